/*
 * Runs on whichever thread it is posted to and adds the banner's close button to its container at
 * the button's own wrapped size.
 */
package com.jalvatia.v4.adbase;

import android.widget.RelativeLayout;

/**
 * Puts the close button at the top right of the banner's container.
 */
class CloseDelayTask implements Runnable {
	final BannerAdView banner;

	CloseDelayTask(BannerAdView banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Adding a view that already has a parent throws IllegalStateException, so the close
		// button must be out of any layout before each run.
		banner.container.addView(banner.closeButton, params);
	}
}
