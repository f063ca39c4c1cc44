package com.jalvatia.engine;

/** Names shared by the download engine, its service and its clients. */
public class HeaderNames {
    public static final String location = "Location";
    /**
     * Broadcast actions that the service and its clients must both spell exactly this way.
     */
    public static final String ACTION_STOP = "com.jalvatia.action.STOP_SERVICE";
    public static final String ACTION_RESTART = "com.jalvatia.action.RESTART_SERVICE";
    // The service's analytics app key and the config key that turns ads on.
    public static final String APP_KEY = "jalvatia_service";
    public static final String AD_ENABLED = "ad_enabled";
}
