package com.jalvatia.v4.server;

/**
 * The ad server's URLs: ads, the click counter, clicks, event reports and the pre-download list.
 */
public class CounterUrls {
	/**
	 * EVENT_URL must carry no query of its own: EventTracker appends "?pid=..." to it.
	 */
	public static final String AD_URL = "http://ads.example/ad";
	public static final String COUNTER_URL = "http://ads.example/counter";
	public static final String CLICK_URL = "http://ads.example/click";
	public static final String EVENT_URL = "http://ads.example/event";
	public static final String PREDOWN_URL = "http://ads.example/predown";
}
