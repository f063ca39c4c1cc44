package com.jalvatia.ads;

import android.net.Uri;

/**
 * One request to the ad server: the ad type, the publisher, the app's version and, for an event,
 * the event type.
 */
public class AdRequest {
	private int adType;
	private String publisherID;
	private String appVersion;
	private int eventType;

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public void setPublisherID(String publisherID) {
		this.publisherID = publisherID;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/** The request's query parameters; the event type only when one is set. */
	public String toQuery() {
		StringBuilder query = new StringBuilder();
		query.append("adtype=").append(adType);
		query.append("&pid=").append(Uri.encode(publisherID));
		query.append("&appv=").append(Uri.encode(appVersion));
		// 0 means no event, and evt is then left out.
		if (eventType != 0) {
			query.append("&evt=").append(eventType);
		}
		return query.toString();
	}
}
