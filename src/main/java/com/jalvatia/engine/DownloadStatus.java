package com.jalvatia.engine;

/** The download_status values of a download record. */
public class DownloadStatus {
    /**
     * Stored in download_status, so existing values must keep their numbers.
     */
    public static final int NEW = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int COMPLETED = 3;
    public static final int FAILED = 4;
    public static final int CANCELED = 5;
}
