package com.jalvatia.engine;

/** Loads the stored, unfinished downloads off the main thread. */
class DbQueryTask implements Runnable {
    final DownloadManager2 manager;

    DbQueryTask(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Runs on whatever thread runs this task.
        manager.loadPendingRequests();
    }
}
