package com.jalvatia.v4.adbase;

import android.os.Bundle;
import android.os.Message;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.v4.server.CounterUrls;

import java.io.IOException;

/**
 * Sends a click of the ad page to the ad server's click URL, counts it for the click count that
 * destroy sends, and hands the server's answer back to the page's callback (message 10003).
 */
class ClickUrlTask implements Runnable {
	private final BaseAdView adView;
	private final AdRequest adRequest;
	private final String query, adInfo, callback;

	ClickUrlTask(BaseAdView adView, AdRequest adRequest, String query, String adInfo, String callback) {
		this.adView = adView;
		this.adRequest = adRequest;
		this.query = query;
		this.adInfo = adInfo;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Counted before the request, so a click whose request fails still counts.
		adView.clickCount++;
		// On an IOException the callback is still answered, with a null result.
		String result = null;
		try {
			// Builds CLICK_URL?<request query>&<query>&<adInfo>; query and adInfo are appended as
			// given, so they must already be encoded key=value text.
			result = AdLoadTask.get(CounterUrls.CLICK_URL + "?" + adRequest.toQuery() + "&" + query + "&" + adInfo);
		} catch (IOException e) {
		}
		Message msg = Message.obtain(adView.uiHandler, 10003);
		Bundle data = new Bundle();
		data.putString("result", result);
		data.putString("callback", callback);
		msg.setData(data);
		msg.sendToTarget();
	}
}
