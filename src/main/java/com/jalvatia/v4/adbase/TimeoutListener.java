package com.jalvatia.v4.adbase;

/**
 * The end of the countdown closes the banner, as its close button does.
 */
class TimeoutListener implements CountdownView.OnTimeoutListener {
	final BannerAdView banner;

	TimeoutListener(BannerAdView banner) {
		this.banner = banner;
	}

	@Override
	public void onTimeout() {
		// The banner itself stands in as the clicked view.
		banner.clickListener.onClick(banner);
	}
}
