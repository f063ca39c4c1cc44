package com.jalvatia.v4.adbase;

import android.app.Activity;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdDataListener;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.server.CounterUrls;

/**
 * The full-screen ad type (5): shows its ad in a window over the activity with the close button,
 * and answers the page's requests for more ad data (message 10019).
 */
public class InterstitialAdView extends BaseAdView {

	public InterstitialAdView(Activity activity, String placeId) {
		// It has no host or container, since its ad shows in a window over the activity.
		super(null, activity, placeId, null);
	}

	@Override
	protected int getAdType() {
		return 5;
	}

	@Override
	protected void onResponse(AdResponse response) {
		if (webBridge == null) {
			// The first answer creates the view; later answers clear and reuse it.
			webBridge = new BannerAdView(activity, 5, uiHandler);
		} else {
			webBridge.destroy();
		}
		webBridge.loadResponse(response);
		adReady = true;
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onLoadComplete() {
		loading = false;
		webBridge.showInWindow(activity, 1.0);
		// The shown message follows the window, so the listener hears of it only once the ad is
		// visible.
		uiHandler.sendEmptyMessage(10005);
	}

	/** Asks the ad server for the ad data that adInfo names and gives it to the listener for the callback. */
	void requestAdData(String adInfo, String callback, AdDataListener listener) {
		// A new request with this type, publisher and version. adInfo is appended as given, so it
		// must already be query text.
		AdRequest request = new AdRequest();
		request.setAdType(getAdType());
		request.setPublisherID(getPublisherId());
		request.setAppVersion(getAppVersion());
		String url = CounterUrls.AD_URL + "?" + request.toQuery() + "&" + adInfo;
		// Each request gets its own thread; the answer reaches the page through the listener.
		new Thread(new AdDataTask(url, callback, listener), "addata").start();
	}

	@Override
	protected void onAdFailed(PBException exception) {
		// Unlike a banner, a failed full-screen load is not retried.
		loading = false;
	}

	@Override
	public void refreshAd() {
		adReady = false;
		loadAd(null);
	}

	/** The shown window goes with the ad. */
	@Override
	public synchronized void destroy() {
		// webBridge is null if no answer ever arrived.
		if (webBridge != null) {
			webBridge.destroy();
		}
		super.destroy();
	}

	@Override
	protected void runScript(String script) {
		webBridge.loadUrl("javascript:" + script);
	}
}
