package com.jalvatia.v4.l;

/**
 * networkType is a ConnectivityManager TYPE_ value, or -1 when no network is active.
 */
public interface NetworkStateListener {
    /** status is DownloadMode.STATE_CONNECTED or STATE_DISCONNECTED. */
    void onConnectivityChanged(int networkType, int status);
}
