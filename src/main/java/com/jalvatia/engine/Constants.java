package com.jalvatia.engine;

/** Values that the download engine and the ad views share. */
public class Constants {
    public static final String ACTION_DOWNLOAD_FINISHED_CLICK = "com.jalvatia.action.DOWNLOAD_FINISHED_CLICK";
    public static final String ACTION_DOWNLOADING_CLICK = "com.jalvatia.action.DOWNLOADING_CLICK";
    /**
     * The client version number.
     */
    public static final int CLIENT_VERSION = 14;
    // Only package archives are downloaded.
    public static final String DOWNLOAD_CONTENT_TYPE = "application/vnd.android.package-archive";
    // Below the external storage directory.
    public static final String DOWNLOAD_DIR = "jalvatia/download";
    public static final String MARKET_APK_NAME = "market.apk";
}
