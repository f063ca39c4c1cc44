package com.jalvatia.v4.b;

/**
 * Told when the remote config values of an analytics app key change.
 */
public interface AnalyticsCallback {
    /**
     * Carries no values; it only signals that a change happened.
     */
    void onConfigChanged();
}
