package com.jalvatia.engine;

import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class CreateFileTask
  implements Runnable
{
  final DownloadTask request;

  CreateFileTask(DownloadTask paramDownloadRequest)
  {
    this.request = paramDownloadRequest;
  }

  @Override
  public void run()
  {
    Logger.log("CoCoAdSDK-DownloadRequest", "createFileOnDisk");
    if (!FileUtils.isStorageAvailable())
    {
      this.request.callbackHandler.obtainMessage(4, 2205, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      return;
    }
    File localFile = new File(this.request.folderPath + File.separator + this.request.fileName);
    // The file must already have the expected size, or there must be room to allocate it
    if (!(((localFile.exists()) && (localFile.length() == this.request.totalSize)) || (FileUtils.hasEnoughSpace(this.request.totalSize))))
    {
      this.request.callbackHandler.obtainMessage(4, 2110, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      return;
    }
    try
    {
      this.request.file = new RandomAccessFile(this.request.folderPath + File.separator + this.request.fileName, "rw");
      if (this.request.file.length() != this.request.totalSize)
        this.request.file.setLength(this.request.totalSize);
      this.request.showPendingNotification();
      this.request.startDownloadTasks();
      this.request.callbackHandler.obtainMessage(1, this.request.notificationBuilder).sendToTarget();
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      this.request.callbackHandler.obtainMessage(4, 2103, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      this.request.file = null;
      localFileNotFoundException.printStackTrace();
    }
    catch (IOException localIOException)
    {
      this.request.callbackHandler.obtainMessage(4, 2103, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      localIOException.printStackTrace();
    }
    finally
    {
      if (this.request.file != null)
      {
        try
        {
          this.request.file.close();
        }
        catch (IOException localIOException)
        {
          localIOException.printStackTrace();
          this.request.callbackHandler.obtainMessage(4, 2104, 0).sendToTarget();
          DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
        }
      }
    }
  }
}
