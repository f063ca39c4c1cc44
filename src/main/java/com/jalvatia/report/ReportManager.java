package com.jalvatia.report;

import android.content.Context;

import com.jalvatia.engine.ReportBuilder;
import com.jalvatia.v4.v.Logger;

/**
 * Sends the report URLs that the service is handed (click counters, download events, installs),
 * each once, while the service runs.
 */
public class ReportManager {
    private static final String TAG = "CoCoAdSDK-ReportManager";
    private static ReportManager instance;
    private final Context context;
    /**
     * Guarded by this object's lock.
     */
    private boolean stopped;

    private ReportManager(Context context) {
        this.context = context;
    }

    public static synchronized ReportManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity or service.
            instance = new ReportManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void report(String url, String subType) {
        Logger.debug(TAG, "report " + subType + ":" + url);
        if (!stopped) {
            ReportBuilder.send(url, context);
        }
    }

    /** Sends nothing more; the next getInstance makes a new manager. */
    public void stop() {
        // The class lock and the instance lock are taken one after the other, never nested. A
        // report already past the check still sends.
        synchronized (ReportManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (this) {
            stopped = true;
        }
    }
}
