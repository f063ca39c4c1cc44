package com.jalvatia.v4.adbase;

import android.view.View;

/**
 * The install button of a downloaded apk's banner hands the click on to the banner.
 */
class InstallClickListener implements View.OnClickListener {
	final BannerAdView banner;
	private final String adSource, clickUrl;
	private final AdInfo adInfo;

	InstallClickListener(BannerAdView banner, String adSource, String clickUrl, AdInfo adInfo) {
		this.banner = banner;
		this.adSource = adSource;
		this.clickUrl = clickUrl;
		this.adInfo = adInfo;
	}

	@Override
	public void onClick(View v) {
		// The values were fixed when the button was made; a later ad in the banner does not change
		// them.
		banner.handleClick(clickUrl, adSource, adInfo);
	}
}
