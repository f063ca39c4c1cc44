package com.jalvatia.ads;

import android.app.Activity;

import com.jalvatia.exception.PBException;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.adbase.BannerAdView;
import com.jalvatia.v4.adbase.BaseAdView;

/**
 * The more-games ad (type 3) that a banner loads when its ad asks for it: its page is loaded into
 * a full-screen view and shown in a window over the activity once it has loaded.
 */
public class MoreGameAd extends BaseAdView {

	public MoreGameAd(Activity activity) {
		// Built with no parent view and no host.
		super(null, activity, "moregame", null);
	}

	@Override
	protected int getAdType() {
		return 3;
	}

	@Override
	protected void onResponse(AdResponse response) {
		if (webBridge == null) {
			webBridge = new BannerAdView(activity, 8, uiHandler);
		} else {
			// An existing view is destroyed and then reused for the new response.
			webBridge.destroy();
		}
		webBridge.loadResponse(response);
		adReady = true;
	}

	@Override
	protected void onLoadComplete() {
		loading = false;
		webBridge.showInWindow(activity, 1.0);
		uiHandler.sendEmptyMessage(10005);
	}

	@Override
	protected void onAdFailed(PBException exception) {
		loading = false;
	}

	@Override
	public void refreshAd() {
		// Marked not ready before the next load starts.
		adReady = false;
		loadAd(null);
	}

	/** The shown window goes with the ad. */
	@Override
	public synchronized void destroy() {
		if (webBridge != null) {
			webBridge.destroy();
		}
		super.destroy();
	}

	@Override
	protected void runScript(String script) {
		if (webBridge != null) {
			// The script runs in the loaded page; nothing runs before a response has been loaded.
			webBridge.loadUrl("javascript:" + script);
		}
	}
}
