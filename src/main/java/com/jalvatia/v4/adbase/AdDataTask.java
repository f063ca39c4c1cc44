package com.jalvatia.v4.adbase;

import com.jalvatia.listener.AdDataListener;

import java.io.IOException;

/**
 * Fetches the ad data that a page asked for and gives it to the listener; null when the request
 * fails.
 */
class AdDataTask implements Runnable {
	private final String url, callback;
	private final AdDataListener listener;

	AdDataTask(String url, String callback, AdDataListener listener) {
		this.url = url;
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public void run() {
		String data = null;
		try {
			// A failed request leaves data null; the listener is still called once.
			data = AdLoadTask.get(url);
		} catch (IOException e) {
		}
		listener.onAdData(callback, data);
	}
}
