/*
 * Prepares the target file on disk for a DownloadTask before its transfer begins, then hands
 * control to the task's download workers. It checks storage, reserves the full totalSize by
 * opening the file read-write and setting its length, shows the pending notification, starts the
 * download tasks, and posts message 1 with the notification builder to the task's callback
 * handler. A failed check or file operation instead posts message 4 with an error code in arg1 and
 * records the task as FAILED.
 */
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

  CreateFileTask(DownloadTask request)
  {
    this.request = request;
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
    // This is the same path that is opened read-write below, so the size check applies to the file
    // that will be written.
    File file = new File(this.request.folderPath + File.separator + this.request.fileName);
    // The file must already have the expected size, or there must be room to allocate it
    if (!(((file.exists()) && (file.length() == this.request.totalSize)) || (FileUtils.hasEnoughSpace(this.request.totalSize))))
    {
      this.request.callbackHandler.obtainMessage(4, 2110, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      return;
    }
    try
    {
      this.request.file = new RandomAccessFile(this.request.folderPath + File.separator + this.request.fileName, "rw");
      // Setting the length to totalSize reserves the whole file up front, so the workers can write
      // their parts at any offset. An existing file that already has the right size is left as it
      // is.
      if (this.request.file.length() != this.request.totalSize)
        this.request.file.setLength(this.request.totalSize);
      this.request.showPendingNotification();
      this.request.startDownloadTasks();
      this.request.callbackHandler.obtainMessage(1, this.request.notificationBuilder).sendToTarget();
    }
    catch (FileNotFoundException e)
    {
      this.request.callbackHandler.obtainMessage(4, 2103, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      // The constructor threw, so no handle was opened. Clearing the field makes the finally block
      // skip the close.
      this.request.file = null;
      e.printStackTrace();
    }
    catch (IOException e)
    {
      this.request.callbackHandler.obtainMessage(4, 2103, 0).sendToTarget();
      DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      e.printStackTrace();
    }
    finally
    {
      // The handle is closed on every path. A close failure posts code 2104 and records FAILED,
      // even after the success message has been sent.
      if (this.request.file != null)
      {
        try
        {
          this.request.file.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
          this.request.callbackHandler.obtainMessage(4, 2104, 0).sendToTarget();
          DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
        }
      }
    }
  }
}
