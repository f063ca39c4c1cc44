package com.jalvatia.engine;

/** The event of a download report. */
public class EventType {
    /**
     * These values go into the report URL's event parameter, so renumbering one changes what the
     * report server receives.
     */
    public static final int STARTED = 1;
    public static final int PAUSED = 2;
    public static final int STOPPED = 3;
    public static final int FAILED = 4;
    public static final int CANCELED = 5;
    public static final int FINISHED = 6;
    // A result code reported by hand (DownloadManager2.reportEvent) or by the client.
    public static final int MANUAL = 7;
    public static final int DOWNLOAD = 8;
    // An app that an ad handed to the installer was installed.
    public static final int INSTALLED = 9;
}
