package com.jalvatia.v4.adbase;

import android.view.View;

/**
 * The close button: takes the banner away and tells the listener (message 10006).
 */
class ClickHandler implements View.OnClickListener {
	final BannerAdView banner;

	ClickHandler(BannerAdView banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		// The banner is detached before the listener hears of the close.
		banner.detach();
		banner.handler.sendEmptyMessage(10006);
	}
}
