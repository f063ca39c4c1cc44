package com.jalvatia.v4.q;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The service's background thread: the work that its message handler keeps off the main thread
 * (database queries, installs) runs there in order, from start() until stop().
 */
public class TaskManager {
    private static TaskManager instance;
    private HandlerThread thread;
    private Handler handler;

    /**
     * The context is not kept; all callers share one instance.
     */
    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public synchronized void start() {
        // A second start() while the thread runs keeps that thread.
        if (thread == null) {
            thread = new HandlerThread("TaskManager");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void stop() {
        if (thread != null) {
            // quit() drops tasks still queued; the next start() makes a fresh thread.
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    public synchronized void post(Runnable task) {
        // A task posted before start() or after stop() is dropped, not queued.
        if (handler != null) {
            handler.post(task);
        }
    }
}
