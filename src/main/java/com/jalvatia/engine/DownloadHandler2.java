/*
 * Runs on the given looper and turns messages from a DownloadTask's worker threads into progress,
 * completion and failure reports. The message's what value selects the event: 0 for a received
 * buffer, 1 for a finished part, 2 for a cancel and 3 for an error, with the worker's index in
 * arg2. Counters on the shared task and its paused flag decide when the whole job is over. The
 * outcome goes to the task's callback handler as message 3 for success, 8 for a cancel, or 4 with
 * an error code.
 */
package com.jalvatia.engine;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvatia.v4.v.Logger;

import java.io.File;

class DownloadHandler2 extends Handler
{
  /**
   * Total bytes received across all workers, used to compute the overall percentage.
   */
  long downloadedBytes = 0L;
  final DownloadTask request;
  /**
   * Bytes received per worker, indexed by arg2. The array is sized to threadCount, so every index
   * must be below that count.
   */
  long[] threadProgress;

  DownloadHandler2(DownloadTask request, Looper looper)
  {
    super(looper);
    this.request = request;
    this.threadProgress = new long[request.threadCount];
  }

  @Override
  public void handleMessage(Message msg)
  {
    int index = msg.arg2;
    switch (msg.what)
    {
    default:
      return;
    case 0:
      Logger.log("CoCoAdSDK-DownloadRequest", "Index[" + index + "]: Received new buffer:" + msg.arg1);
      this.downloadedBytes += msg.arg1;
      this.threadProgress[index] += msg.arg1;
      DownloadTask.updateBufferReceivedFor(this.request, this.request.downloadId, index, this.threadProgress[index]);
      // Gives the rounded percentage of totalSize received. For example, 512 of 2048 bytes gives
      // 0.25 * 100 = 25.
      DownloadTask.updateProgressFor(this.request, Math.round((int)this.downloadedBytes / (float)this.request.totalSize * 100.0F));
      this.request.callbackHandler.obtainMessage(2, this.request.notificationBuilder).sendToTarget();
      return;
    case 1:
      this.request.completedCount++;
      Logger.log("CoCoAdSDK-DownloadRequest", "Thread:" + msg.arg2 + " download complete." + this.request.completedCount + "/" + this.request.threadCount + " job complete.");
      // The archive is checked only after every worker has completed. It is parsed with
      // PackageManager.getPackageArchiveInfo, and a non-null result marks the task COMPLETED.
      if (this.request.completedCount == this.request.threadCount)
      {
        Logger.log("CoCoAdSDK-DownloadRequest", "Job finished. All threads download complete.");
        PackageManager packageManager = this.request.context.getPackageManager();
        this.request.packageInfo = packageManager.getPackageArchiveInfo(this.request.folderPath + File.separator + this.request.fileName, 0);
        if (this.request.packageInfo != null)
        {
          this.request.showFinishedNotification();
          this.request.callbackHandler.obtainMessage(3, this.request.notificationBuilder).sendToTarget();
          this.request.paused = false;
          this.request.status = DownloadStatus.COMPLETED;
          return;
        }
        // The downloaded archive could not be parsed as a package
        this.request.callbackHandler.obtainMessage(4, 2109, 0).sendToTarget();
        this.request.paused = false;
        DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
        return;
      }
      // Here some workers completed and the others ended in another way. Once all parts are
      // finished, the job fails with 2109 if paused is set, and with 2111 otherwise.
      if (this.request.allPartsFinished())
      {
        Logger.log("CoCoAdSDK-DownloadRequest", "Job finished. Some thread download complete, others failed.");
        if (this.request.paused)
          this.request.callbackHandler.obtainMessage(4, 2109, 0).sendToTarget();
        else
          this.request.callbackHandler.obtainMessage(4, 2111, 0).sendToTarget();
        this.request.paused = false;
        DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
      }
      return;
    case 2:
      this.request.skippedCount++;
      Logger.log("CoCoAdSDK-DownloadRequest", "Thread:" + msg.arg2 + " canceled." + this.request.skippedCount + "/" + this.request.threadCount + " job canceled.");
      if (this.request.allPartsFinished())
      {
        // A cancel posts the empty message 8 instead of an error code and records the task as
        // CANCELED.
        this.request.callbackHandler.sendEmptyMessage(8);
        DownloadTask.recordFailureFor(this.request, DownloadStatus.CANCELED);
      }
      return;
    case 3:
      this.request.errorCount++;
      Logger.log("CoCoAdSDK-DownloadRequest", "Thread:" + msg.arg2 + " download failed." + this.request.errorCount + "/" + this.request.threadCount + " job failed.");
      // An error of 2109 from any worker sets paused, so the final report uses 2109 even if the
      // last worker failed with a different code.
      if (msg.arg1 == 2109)
        this.request.paused = true;
      if (this.request.allPartsFinished())
      {
        if (this.request.paused)
          this.request.callbackHandler.obtainMessage(4, 2109, 0).sendToTarget();
        else
          this.request.callbackHandler.obtainMessage(4, msg.arg1, 0).sendToTarget();
        this.request.paused = false;
        DownloadTask.recordFailureFor(this.request, DownloadStatus.FAILED);
        Logger.log("CoCoAdSDK-DownloadRequest", "Job finished. Download job failed.");
      }
      return;
    }
  }
}
