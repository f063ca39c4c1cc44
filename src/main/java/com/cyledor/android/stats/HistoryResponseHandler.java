package com.cyledor.android.stats;

import android.content.SharedPreferences;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Clears the history key once the history report is accepted (200); on any other answer or a
 * failed request the history is kept and goes out again on the next startSession.
 */
final class HistoryResponseHandler extends BinaryResponseHandler {
    /**
     * The preferences and the key that hold the history waiting to be sent.
     */
    private SharedPreferences tracker;
    private String key;

    HistoryResponseHandler(SharedPreferences tracker, String key) {
        this.tracker = tracker;
        this.key = key;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        Log.d(EventStatistics.LOG_TAG, "HTTP history onSuccess statusCode = " + statusCode);
        // Only 200 clears; any other success status keeps the history.
        if (statusCode == HttpStatus.SC_OK) {
            SharedPreferences.Editor editor = tracker.edit();
            editor.remove(key);
            // commit writes synchronously, so the key is gone from disk when this returns.
            editor.commit();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        Log.d(EventStatistics.LOG_TAG, "HTTP history onFailure statusCode=" + statusCode);
    }
}
