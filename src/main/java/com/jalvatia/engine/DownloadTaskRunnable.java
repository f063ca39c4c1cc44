package com.jalvatia.engine;

import android.os.Looper;

/** Starts a user's download from a background thread. */
class DownloadTaskRunnable implements Runnable {
    final DownloadManager2 manager;
    final String downloadUrl;
    final String adInfo;

    DownloadTaskRunnable(DownloadManager2 manager, String downloadUrl, String adInfo) {
        this.manager = manager;
        this.downloadUrl = downloadUrl;
        this.adInfo = adInfo;
    }

    /**
     * Looper.prepare throws on a thread that already has a looper, so each instance needs a fresh
     * thread.
     */
    @Override
    public void run() {
        // startDownload may show toasts, which need a looper on this thread.
        Looper.prepare();
        manager.startDownload(downloadUrl, adInfo, false);
    }
}
