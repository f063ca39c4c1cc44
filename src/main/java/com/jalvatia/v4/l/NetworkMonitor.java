/*
 * Keeps one monitor per process on the application context; start registers it for connectivity
 * broadcasts and stop removes it, so stop must follow a start. Listeners live in a copy-on-write
 * list, so a listener added while a broadcast is being handed out does not disturb that loop. Each
 * report reads the active network afresh rather than the intent's extras.
 */
package com.jalvatia.v4.l;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.jalvatia.engine.DownloadCallback;
import com.jalvatia.engine.DownloadMode;
import com.jalvatia.v4.v.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity and tells its listeners the active network's type and state: once
 * when they register (as the sticky connectivity broadcast would) and on each change after
 * start(). It is also told the end of each download.
 */
public class NetworkMonitor extends BroadcastReceiver implements DownloadCallback {
    private static final String TAG = "CoCoAdSDK-NetworkMonitor";
    private static NetworkMonitor instance;

    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();

    private NetworkMonitor(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity; the context
            // passed on later calls is not used.
            instance = new NetworkMonitor(context.getApplicationContext());
        }
        return instance;
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stop() {
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered,
        // as before start or after a second stop.
        context.unregisterReceiver(this);
    }

    public void registerListener(final NetworkStateListener listener) {
        listeners.add(listener);
        // Posted to the main looper, so the first report comes after registerListener returns and
        // on the main thread, even when the caller registers from another thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                tell(listener);
            }
        });
    }

    public boolean isWifiConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (NetworkStateListener listener : listeners) {
            tell(listener);
        }
    }

    private void tell(NetworkStateListener listener) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // With no active network the type is -1 and the state is disconnected; a connected wifi
        // network gives (TYPE_WIFI, STATE_CONNECTED).
        listener.onConnectivityChanged(info == null ? -1 : info.getType(),
                connected ? DownloadMode.STATE_CONNECTED : DownloadMode.STATE_DISCONNECTED);
    }

    @Override
    public void onError() {
        // The download callbacks only log, with the wifi state at that moment.
        Logger.debug(TAG, "download failed, wifi:" + isWifiConnected());
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "download stopped, wifi:" + isWifiConnected());
    }

    @Override
    public void onFinish() {
        Logger.debug(TAG, "download finished, wifi:" + isWifiConnected());
    }
}
