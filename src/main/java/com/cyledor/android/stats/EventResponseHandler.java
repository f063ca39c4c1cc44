/*
 * Handles the HTTP reply to one event report sent by EventStatistics.sendPayload: on failure, or
 * on a reply whose status is not 200, it appends the payload's event to the app's stored history
 * so it can be resent later.
 */
package com.cyledor.android.stats;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

final class EventResponseHandler extends BinaryResponseHandler {
    private Map payload;

	/**
	 * The payload must hold a String under "appId" and a HashMap under "event", as
	 * buildEventPayload produces; other types throw ClassCastException in the callbacks.
	 */
	EventResponseHandler(Map payload) {
        this.payload = payload;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        Log.d(EventStatistics.LOG_TAG, "HTTP event onSuccess statusCode = " + statusCode);
        if (statusCode != HttpStatus.SC_OK) {
            // event report failed and store in file
            // will be sent next time app start
            EventStatistics.storeEvent((String) payload.get("appId"), (HashMap<String, Object>) payload.get("event"));
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
    	Log.d(EventStatistics.LOG_TAG, "HTTP event onFailure statusCode=" + statusCode);
        EventStatistics.storeEvent((String) payload.get("appId"), (HashMap<String, Object>)payload.get("event"));
    }
}
