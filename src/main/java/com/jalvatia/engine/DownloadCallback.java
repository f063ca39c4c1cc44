package com.jalvatia.engine;

/** Told when the current download fails, stops or finishes. */
public interface DownloadCallback {
    /**
     * Called when the current download fails.
     */
    void onError();

    void onStop();

    void onFinish();
}
