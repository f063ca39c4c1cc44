package com.jalvatia.listener;

/**
 * Given the ad data that a page asked for, with the name of the page's callback.
 */
public interface AdDataListener {
	/**
	 * data is null when the fetch failed; called on the thread that runs AdDataTask.
	 */
	void onAdData(String callback, String data);
}
