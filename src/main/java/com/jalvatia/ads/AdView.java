package com.jalvatia.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.jalvatia.listener.AdListener;
import com.jalvatia.v4.adbase.BannerAdView2;

/**
 * A banner ad that an app adds to its layout for one placement. Once it is attached to a window it
 * loads its ad from the ad server, shows it, and loads the next one at the request interval.
 */
public class AdView extends RelativeLayout implements AdHost {
	private final BannerAdView2 banner;
	/**
	 * Defaults: a new ad every 30 seconds, and a 15-second countdown.
	 */
	private int requestInterval = 30;
	private int displayTime = 15;

	public AdView(Activity activity, String placeId) {
		super(activity);
		// This view is both the banner's parent and its AdHost.
		banner = new BannerAdView2(this, activity, placeId, this);
	}

	public void setPublisherId(String publisherId) {
		banner.setPublisherId(publisherId);
	}

	public void setRequestInterval(int seconds) {
		requestInterval = seconds;
	}

	public void setDisplayTime(int seconds) {
		displayTime = seconds;
	}

	public void setAdListener(AdListener listener) {
		banner.setAdListener(listener);
	}

	@Override
	public int getRequestInterval() {
		return requestInterval;
	}

	@Override
	public int getDisplayTime() {
		return displayTime;
	}

	/** Removes the ad and sends its click count. */
	public void destroy() {
		banner.destroy();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Each attach to a window loads again, with a request that has no fields set.
		banner.loadAd(new AdRequest());
	}
}
