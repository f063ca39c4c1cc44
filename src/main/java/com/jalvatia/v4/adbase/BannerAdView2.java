package com.jalvatia.v4.adbase;

import android.app.Activity;
import android.view.ViewGroup;

import com.jalvatia.ads.AdHost;
import com.jalvatia.exception.PBException;
import com.jalvatia.response.AdResponse;

/**
 * The banner ad type (1): shows each ad in a BannerAdView in the host's container and, while
 * refreshing, loads the next ad after the host's request interval (message 10021); a failed load
 * is tried again after the same interval.
 */
public class BannerAdView2 extends BaseAdView {

	public BannerAdView2(AdHost adHost, Activity activity, String placeId, ViewGroup adContainer) {
		super(adHost, activity, placeId, adContainer);
	}

	@Override
	protected int getAdType() {
		return 1;
	}

	@Override
	protected void onResponse(AdResponse response) {
		// The first answer creates the banner view; later answers clear and reuse it.
		if (webBridge == null) {
			webBridge = new BannerAdView(activity, 1, uiHandler);
		} else {
			webBridge.destroy();
		}
		// The display time is read from the host again for every ad.
		webBridge.setDisplayTime(adHost.getDisplayTime());
		webBridge.loadResponse(response);
		adReady = true;
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onLoadComplete() {
		loading = false;
		uiHandler.sendEmptyMessage(10004);
		// A completed load always shows the ad with refreshing on.
		showAd(true);
	}

	/** Shows the banner in the container; while refreshing, the next ad loads after the interval. */
	void showAd(boolean refreshing) {
		webBridge.showInGroup(adContainer);
		scheduleRefresh(refreshing);
	}

	void onBannerTimer() {
		refreshAd();
	}

	@Override
	public void refreshAd() {
		// The ad counts as not ready until the next answer arrives.
		adReady = false;
		loadAd(null);
	}

	@Override
	protected void onAdFailed(PBException exception) {
		loading = false;
		// A failed load is retried after the full interval, with no backoff.
		scheduleRefresh(true);
	}

	private void scheduleRefresh(boolean refreshing) {
		// Clearing first keeps at most one refresh pending. An interval of 30 gives 30000 ms, and
		// the long multiply cannot overflow.
		uiHandler.removeMessages(10021);
		if (refreshing) {
			uiHandler.sendEmptyMessageDelayed(10021, adHost.getRequestInterval() * 1000L);
		}
	}

	/** A destroyed banner loads no more ads. */
	@Override
	public synchronized void destroy() {
		// The pending refresh is dropped before teardown, so no load starts afterwards.
		uiHandler.removeMessages(10021);
		super.destroy();
	}

	@Override
	protected void runScript(String script) {
		webBridge.loadUrl("javascript:" + script);
	}
}
