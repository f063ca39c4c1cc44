/*
 * Holds one download: its URI, target file, priority, database row and notification. startDownload
 * ensures a download row exists, reads the stored total size, starts a private worker
 * HandlerThread and sends the start notification builder to callbackHandler. It then posts
 * UrlCheckTask when the size is unknown, or CreateFileTask when it is known. startDownloadTasks
 * splits the file into threadCount byte ranges recorded in the sub table, or resumes from saved
 * ranges, and runs a RangeDownloader per range on the shared executor. allPartsFinished compares
 * the per-range counters with threadCount, and finish and resetRequest release the worker thread.
 */
package com.jalvatia.engine;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.jalvatia.v4.n.DownloadDao;
import com.jalvatia.v4.n.DownloadSubDao;
import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.client.methods.HttpGet;

public class DownloadTask {
    /**
     * One byte range per pool thread. It is read from the executor's maximum pool size, so the
     * executor must be a ThreadPoolExecutor.
     */
    final int threadCount;
    private Priority priority;

    private ExecutorService executor;
    private HandlerThread workerThread;

    Uri uri;
    Context context;
    Handler callbackHandler;

    String fileName;
    int totalSize;
    String folderPath;
    Runnable createFileTask;
    private Runnable urlCheckTask;

    /**
     * Guarded by lock; startDownload clears it and cancel sets it.
     */
    boolean cancelled;


    /**
     * Handler on workerThread, created by startDownload and nulled by releaseThread;
     * startDownloadTasks uses it when resuming ranges that are already complete.
     */
    Handler workerHandler;
    
    
    /**
     * One of the DownloadStatus values, written to download_status in the database by saveStatus.
     */
    int status;
    PackageInfo packageInfo;
    com.jalvatia.v4.a.NotificationBuilder notificationBuilder;
    private int notificationId;
 
    private String pkgName;
    private String version;

    RandomAccessFile file;

    /**
     * Per-run range counters; allPartsFinished expects their sum to reach threadCount, and
     * recordFailure resets them.
     */
    int errorCount;
    int completedCount;
    int skippedCount;

    private boolean downloadFromWifi;

    private boolean autoInstall; // 是否是马上装的app
    
    private String adInfo;

    /**
     * Counts URL check retries; only the constructor sets it to 0.
     */
    int retryCount;

    /**
     * -1 until a download row exists; startDownload inserts a row for any value of 0 or less.
     */
    long downloadId = -1L;
    private int failedCount;

    Object lock = new Object();
    boolean paused = false;
    
    public DownloadTask(Context context, Uri uri, Handler callbackHandler,
                        ExecutorService executor, Priority priority, String adInfo,
                        String pkgName, String version, int failedCount, boolean downloadFromWifi,
                        boolean autoInstall) {
        this(context, uri, callbackHandler, executor, priority, 0L, 0, adInfo,
                DownloadStatus.NEW, pkgName, version, failedCount,
                downloadFromWifi, autoInstall);
    }

    public DownloadTask(Context context, Uri uri, Handler callbackHandler,
                        ExecutorService executor, Priority priority, long downloadId,
                        int totalSize, String adInfo, int status, String pkgName,
                        String version, int failedCount, boolean downloadFromWifi,
                        boolean autoInstall) {
        this.retryCount = 0;

        this.urlCheckTask = new UrlCheckTask(this);

        this.createFileTask = new CreateFileTask(this);

        this.context = context;
        this.uri = uri;
        // The last path segment is URL-decoded, then cut to its final name. So "my%20app.apk"
        // becomes "my app.apk", and a decoded segment holding slashes or backslashes keeps only
        // its last part.
        this.fileName = lastNameOf(Uri.decode(this.uri.getLastPathSegment()));
        this.totalSize = 0;
        this.folderPath = FileUtils.getDownloadDir();
        this.callbackHandler = callbackHandler;
        this.executor = executor;
        this.threadCount = ((ThreadPoolExecutor) this.executor)
                .getMaximumPoolSize();// 获取线程池中工作线程数的上限
        this.priority = priority;
        this.cancelled = false;
        this.downloadId = downloadId;
        this.totalSize = totalSize;
        this.adInfo = adInfo;
        // adInfo must be non-null here. Its hash is both the notification id and the request code
        // of the task's progress and finished PendingIntents, so tasks with equal adInfo share one
        // id.
        this.notificationId = this.adInfo.hashCode();
        this.notificationBuilder = new com.jalvatia.v4.a.NotificationBuilder(this.context);
        this.status = status;
        this.pkgName = pkgName;
        this.version = version;
        this.failedCount = failedCount;
        this.downloadFromWifi = downloadFromWifi;
        this.autoInstall = autoInstall;
    }

    /**
     * Returns null for a null segment, as for a URI with no path; otherwise "a\\b\\c.apk" becomes
     * "c.apk".
     */
    private static String lastNameOf(String segment) {
        if (segment == null) {
            return null;
        }
        return new File(segment.replace('\\', '/')).getName();
    }

    final void showFinishedNotification() {
        // The broadcast carries full_path and, once packageInfo is set, pkg_name: the extras
        // DownloadReceiver reads on a click. FLAG_ONE_SHOT lets this PendingIntent fire only once.
        Intent intent = new Intent(Constants.ACTION_DOWNLOAD_FINISHED_CLICK);

        intent.putExtra("full_path", this.folderPath + File.separator
                + this.fileName);
        if (this.packageInfo != null) {
            intent.putExtra("pkg_name", this.packageInfo.packageName);
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context,
                this.notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT);

        this.notificationBuilder
                .setText(com.jalvatia.v4.u.ResourceIds.DOWNLOAD_FINISHED);
        this.notificationBuilder.setProgress(0, 0, false);
        this.notificationBuilder.setAutoCancel(true);
        this.notificationBuilder.setContentIntent(pendingIntent);
        this.notificationBuilder
                .setIcon(android.R.drawable.stat_sys_download_done);
    }

    /**
     * Persists how many bytes one range has received, keyed by download row and range index, so a
     * later startDownloadTasks can resume that range.
     */
    private int updateBufferReceived(long downId, int index, long bufferReceived) {
        DownloadSubDao dao = new DownloadSubDao();
        ContentValues values = new ContentValues();
        values.put("buffer_received", Long.valueOf(bufferReceived));

        return dao.update(values, "download_id=" + downId
                + " and download_index=" + index, null);
    }

    static int updateBufferReceivedFor(DownloadTask task, long downId, int index, long bufferReceived) {
        return task.updateBufferReceived(downId, index, bufferReceived);
    }

    /**
     * Counts one more failure, clears the range counters for the next run, and stores the new
     * status and failure count.
     */
    private void recordFailure(int status) {
        this.failedCount += 1;// 失败次数
        resetCounters();
        saveStatus(status, this.failedCount);
    }

    private void saveStatus(int status, int failedCount) {
        this.status = status;

        // Update download_table status
        ContentValues values = new ContentValues();
        values.put("download_status", Integer.valueOf(status));/* 更新下载状态 */
        values.put("failed_count", Integer.valueOf(failedCount));/* 下载失败次数 */

        new DownloadDao().update(values, "id=" + this.downloadId, null);
    }

    /**
     * One row per range is written before its RangeDownloader starts, so a later run finds the
     * saved ranges through queryParts.
     */
    private void insertSubData(long downId, int index, long fromPosition,
                               long toPosition) {
        DownloadSubData subData = new DownloadSubData();
        subData.download_id = downId;
        subData.download_index = index;
        subData.from_position = fromPosition;
        subData.to_position = toPosition;

        DownloadSubDao subDao = new DownloadSubDao();
        subDao.insert(subData);
    }

    static void updateProgressFor(DownloadTask task, int progress) {
        task.updateProgress(progress);
    }

    static void setRangeHeadersFor(DownloadTask task, HttpGet request, int fromPos, int toPos) {
        task.setRangeHeaders(request, fromPos, toPos);
    }

    private void setRangeHeaders(HttpGet request, int fromPos, int toPos) {
        request.setHeader("Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        request.setHeader("Content-Type", "text/html; charset=utf-8");
        // Both ends of the range are inclusive, matching startDownloadTasks: range 0 of a
        // 1000-byte file on three threads asks for bytes=0-332.
        request.setHeader("Range", "bytes="+fromPos+"-"+toPos);//添加要获取资源的范围
        request.setHeader("Accept-Encoding", "gzip, deflate, sdch");
        request.setHeader("Accept-Language",
                "en-US,en;q=0.8,zh;q=0.6,zh-CN;q=0.4");
        request.setHeader("DNT", "1");
    }

    private Cursor queryDownloadRecord(long downId) {
        return new DownloadDao().query(downId);
    }

    /**
     * The intent carries the notification id, so DownloadReceiver can match a click to the current
     * request. FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code, and
     * progress runs against a maximum of 100.
     */
    private void updateProgress(int progress) {
        Logger.debug("CoCoAdSDK-DownloadRequest", "Progress:" + progress);
        Intent intent = new Intent();// 创建Intent对象
        intent.setAction(Constants.ACTION_DOWNLOADING_CLICK);
        intent.putExtra("id", this.notificationId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, this.notificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        this.notificationBuilder.setProgressIntent(pendingIntent);
        this.notificationBuilder.setProgress(100, progress, false);
    }

    static void recordFailureFor(DownloadTask task, int status) {
        task.recordFailure(status);
    }

    /**
     * Returns the saved ranges, or null when the query fails or finds none. An empty cursor is
     * closed here; a returned one must be closed by the caller.
     */
    private Cursor queryParts() {
        Cursor cursor = new DownloadSubDao().query(this.downloadId);
        if (cursor != null) {
            if (cursor.getCount() == 0)
                cursor.close();
            else
                return cursor;
        }
        return null;
    }

    private void resetCounters() {
        this.completedCount = 0;
        this.errorCount = 0;
        this.skippedCount = 0;
    }

    /**
     * True once every range has ended as completed, failed or skipped; with three threads, 2
     * completed plus 1 error counts as finished.
     */
    final boolean allPartsFinished() {
        return this.completedCount + this.errorCount + this.skippedCount == this.threadCount;
    }

    private void showStartNotification() {
        this.notificationBuilder.setTitle(this.fileName);
        this.notificationBuilder.setProgress(0, 0, true);
        this.notificationBuilder.setText(com.jalvatia.v4.u.ResourceIds.DOWNLOADING);
        this.notificationBuilder.setIcon(android.R.drawable.stat_sys_download);

        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0,
                intent, 0);
        this.notificationBuilder.setContentIntent(pendingIntent);
        // The ticker is set only for a NEW download, so a resumed one is not announced again.
        if (this.status == DownloadStatus.NEW)
            this.notificationBuilder.setTicker(com.jalvatia.v4.u.ResourceIds.DOWNLOADING + " "
                    + this.fileName);
        else
            this.notificationBuilder.setTicker(null);
    }

    /**
     * Removes any pending URL check or file creation before quitting the looper, and nulls both
     * fields so a second call does nothing.
     */
    private void releaseThread() {
        if (this.workerHandler != null) {
            this.workerHandler.removeCallbacks(this.urlCheckTask);
            this.workerHandler.removeCallbacks(this.createFileTask);
            this.workerHandler = null;
        }
        if (this.workerThread != null) {
            this.workerThread.quit();
            this.workerThread = null;
        }
    }

    final void showPendingNotification() {
        this.notificationBuilder.setText(com.jalvatia.v4.u.ResourceIds.DOWNLOAD_PENDING);
        this.notificationBuilder.setProgress(100, 0, false);
    }

    /**
     * Stores totalSize in the download row so the next startDownload reads it and posts
     * createFileTask instead of the URL check.
     */
    final void saveTotalSize() {
        ContentValues values = new ContentValues();
        values.put("total_size", Integer.valueOf(this.totalSize));/* 更新文件总大小 */

        new DownloadDao().update(values, "id=" + this.downloadId, null);
    }

    @Override
    public String toString() {
        return "Uri:" + this.uri.toString() + ", FileName:" + this.fileName
                + ", mFolderPath:" + this.folderPath + ", totalSize:"
                + this.totalSize + ", PRI:" + this.priority
                + ", DownloadStatus:" + this.status + ", mDownloadFromWiFi:"
                + this.downloadFromWifi;
    }

    int getNotificationId() {
        return this.notificationId;
    }

    /**
     * An id of 0 or less means the insert failed. The task is then marked FAILED and downloadId
     * keeps its old value, which makes startDownload stop.
     */
    void setDownloadId(long downLoadId) {
        /* 下载项入库 */

        if (downLoadId <= 0L) {
            Logger.debug("CoCoAdSDK-DownloadRequest", "DB operation error");
            recordFailure(DownloadStatus.FAILED);
        } else {
            this.downloadId = downLoadId;
        }
    }

    void setPriority(Priority priority) {
        this.priority = priority;
    }

    void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Integer division floors the range length, and the last range takes the remainder: 1000 bytes
     * over 3 threads give 0-332, 333-665 and 666-999. With no saved ranges, each range is inserted
     * and started at 0 bytes received; otherwise each saved range starts with its stored
     * buffer_received.
     */
    final void startDownloadTasks() {
        int rangeLength = this.totalSize / this.threadCount;// 向下取整
        Cursor cursor = queryParts();
        Logger.debug("CoCoAdSDK-DownloadRequest", "mTotalSize:" + this.totalSize
                + ", perPayloadSize:" + rangeLength + ", mDownloadTableId:"
                + this.downloadId);
        if (cursor == null) {
            for (int i = 0; i < this.threadCount; i++) {
                long fromPosition = i * rangeLength;
                long toPosition = (i + 1) * rangeLength - 1;
                if (i == this.threadCount - 1) {
                    toPosition = this.totalSize - 1;
                }
                insertSubData(this.downloadId, i, fromPosition, toPosition);
                this.executor.execute(new RangeDownloader(this, i,
                        fromPosition, toPosition, /* bufferReceived= */0L));
            }
        } else {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long fromPosition = cursor.getLong(cursor
                            .getColumnIndexOrThrow("from_position"));
                    long toPosition = cursor.getLong(cursor
                            .getColumnIndexOrThrow("to_position"));
                    long bufferReceived = cursor.getLong(cursor
                            .getColumnIndexOrThrow("buffer_received"));
                    int index = cursor.getInt(cursor
                            .getColumnIndexOrThrow("download_index"));
                    // The cursor advances before the branch, so both paths move it forward exactly
                    // once per row.
                    cursor.moveToNext();
                    // A range is complete once its received bytes cover it: from 0 to 332 with 333
                    // received gives 0 + 333 >= 333. Instead of being downloaded again, it sends
                    // workerHandler message 0 with the range length and index, then message 1 with
                    // 0 and the index.
                    if (fromPosition + bufferReceived >= toPosition + 1L) {
                        this.workerHandler.obtainMessage(0,
                                (int) (toPosition - fromPosition + 1L), index)
                                .sendToTarget();
                        this.workerHandler
                                .obtainMessage(1, 0, index).sendToTarget();
                    } else {
                        this.executor.execute(new RangeDownloader(this, index,
                                fromPosition, toPosition, bufferReceived));
                    }
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    String getFilePath() {
        return this.folderPath + File.separator + this.fileName;
    }

    String getFileName() {
        return this.fileName;
    }

    Priority getPriority() {
        return this.priority;
    }

    Uri getUri() {
        return this.uri;
    }

    long getDownloadId() {
        return this.downloadId;
    }

    String getAdInfo() {
        return this.adInfo;
    }

    int getStatus() {
        return this.status;
    }

    PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    int getFailedCount() {
        return this.failedCount;
    }

    boolean isDownloadFromWifi() {
        return this.downloadFromWifi;
    }

    boolean isAutoInstall() {
        return this.autoInstall;
    }

    String getPkgName() {
        return this.pkgName;
    }

    void startDownload() {
        Logger.debug("CoCoAdSDK-DownloadRequest", "postDownloadRequest, mDownloadTableId:"
                + this.downloadId);
        // The row and total size are settled before the worker thread starts. The builder goes to
        // callbackHandler with code 0, and cancelled is cleared before the first task is posted.
        if (this.downloadId <= 0L) {
            setDownloadId(insertDownloadRecord());
        }
        if (this.downloadId <= 0L) {
            Logger.debug("CoCoAdSDK-DownloadRequest",
                    "postDownloadRequest, mDownloadTableId is smaller than zero,we didn't need download,make sure DB operator is right.");
            return;
        }
        Cursor cursor = queryDownloadRecord(this.downloadId);
        if (cursor == null) {
            Logger.debug("CoCoAdSDK-DownloadRequest",
                    "postDownloadRequest, mDownloadTableId is bigger than zero,but can't query any record from DB.give up download.");
            return;
        }
        try {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                // A stored total_size of 0 means the size is still unknown, so the check below
                // posts urlCheckTask to fetch it.
                this.totalSize = cursor.getInt(cursor
                        .getColumnIndexOrThrow("total_size"));
            }
        } finally {
            cursor.close();
        }
        this.workerThread = new HandlerThread("DownloadRequest-Thread");
        this.workerThread.start();
        this.workerHandler = new DownloadHandler2(this,
                this.workerThread.getLooper());

        showStartNotification();

        this.callbackHandler
                .obtainMessage(0, this.notificationBuilder)
                .sendToTarget();

        synchronized (this.lock) {
            this.cancelled = false;
        }
        if (this.totalSize == 0)
            this.workerHandler.post(this.urlCheckTask);
        else
            this.workerHandler.post(this.createFileTask);
    }

    /** Ends this run of the task after an error; the task may run again later. */
    void finish() {
        releaseThread();
    }

    /**
     * Like finish, but also zeroes failedCount; DownloadHandler calls it after a finished or
     * cancelled run.
     */
    void resetRequest() {
        this.failedCount = 0;
        releaseThread();
    }

    void cancel() {
        synchronized (this.lock) {
            if (!this.cancelled) {
                this.cancelled = true;
            }
        }
    }

    /**
     * Builds the row from the current fields, storing a null adInfo as an empty string;
     * startDownload passes the returned id to setDownloadId.
     */
    long insertDownloadRecord() {
        DownloadData data = new DownloadData();
        data.file_name = this.fileName;
        data.file_path = (this.folderPath + File.separator + this.fileName);
        data.url = this.uri.toString();
        data.adInfo = (this.adInfo == null ? "" : this.adInfo);
        data.network_type = 0L;
        data.request_time = System.currentTimeMillis();
        data.pkg_name = this.pkgName;
        DownloadDao downLoadDao = new DownloadDao();
        return downLoadDao.insert(data);
    }

    void deleteRecord() {
        new DownloadDao().delete(this.downloadId);
    }
}
