package com.jalvatia.engine;

import android.net.ConnectivityManager;

/** Network types and states that NetworkMonitor reports. */
public class DownloadMode {
    public static final int NETWORK_WIFI = ConnectivityManager.TYPE_WIFI;
    /**
     * Another name for NETWORK_WIFI.
     */
    public static final int WIFI = NETWORK_WIFI;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 0;
}
