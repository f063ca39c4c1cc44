package com.jalvatia.v4.util;

import android.content.Context;
import android.net.Uri;

import com.jalvatia.engine.ReportBuilder;
import com.jalvatia.v4.server.CounterUrls;

/**
 * Sends the ad views' event reports (clicks, click counts, flow steps, timings) to the ad server's
 * event URL with the publisher, app version and placement, through ReportBuilder.send (each on its
 * own thread while a network is up).
 */
public class EventTracker {
	private static EventTracker instance = null;
	private final Context context;
	private String publisherId, appVersion, placeId;

	private EventTracker(Context context) {
		this.context = context;
	}

	public static synchronized EventTracker getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so an Activity passed in is not held.
			instance = new EventTracker(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Reports sent before this carry these three values unset.
	 */
	public void setAppInfo(String publisherId, String appVersion, String placeId) {
		this.publisherId = publisherId;
		this.appVersion = appVersion;
		this.placeId = placeId;
	}

	/** A click (event) on an ad of adType, with the click's parameters, for the given report list. */
	public void reportClick(int adType, int event, String params, String list) {
		// params goes in as is, so it must already be encoded name=value pairs.
		send("list=" + list + "&adtype=" + adType + "&evt=" + event + "&" + params);
	}

	public void reportClickCount(int adType, int event, int action, int count, String list) {
		// list is appended without encoding.
		send("list=" + list + "&adtype=" + adType + "&evt=" + event + "&act=" + action + "&tt=" + count);
	}

	public void report(int event, int action, int type, String adInfo, String packageName) {
		// packageName and adInfo are appended without encoding; adInfo must already be a query
		// fragment.
		send("evt=" + event + "&act=" + action + "&type=" + type + "&pkg=" + packageName + "&" + adInfo);
	}

	/** A step (code) in the flow of the ad described by adInfo. */
	public void trackFlow(String adInfo, int code) {
		send("flow=" + code + "&" + adInfo);
	}

	public void trackTiming(long millis, String event, String adInfo) {
		// Only event is encoded here.
		send("timing=" + millis + "&event=" + Uri.encode(event) + "&" + adInfo);
	}

	/** The next getInstance makes a new tracker; this one still sends what it is given. */
	public void release() {
		// The same lock as the synchronized getInstance.
		synchronized (EventTracker.class) {
			// A tracker already replaced leaves the newer instance in place.
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void send(String params) {
		// Example: pid "p1", appv "2.0", placeid "x" and params "evt=3" give
		// EVENT_URL?pid=p1&appv=2.0&placeid=x&evt=3.
		ReportBuilder.send(CounterUrls.EVENT_URL + "?pid=" + Uri.encode(publisherId) + "&appv="
				+ Uri.encode(appVersion) + "&placeid=" + Uri.encode(placeId) + "&" + params, context);
	}
}
