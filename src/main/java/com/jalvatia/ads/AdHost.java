package com.jalvatia.ads;

/**
 * What an ad view takes from the app's ad that holds it: how often a new ad loads and how long a
 * full-screen ad's countdown runs, in seconds.
 */
public interface AdHost {
	/**
	 * Seconds between ad loads.
	 */
	int getRequestInterval();

	int getDisplayTime();
}
