package com.jalvatia.v4.adbase;

import android.view.View;

/**
 * A click on an image ad: a pre-downloaded ad hands on its click URL and source; a bundled image
 * (no pre-downloaded ad) is the built-in market's ad (message 10008).
 */
class ImageClickListener implements View.OnClickListener {
	final BannerAdView banner;

	ImageClickListener(BannerAdView banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		// No pre-downloaded ad means a bundled image is shown.
		if (banner.preDownloadData != null) {
			// No AdInfo object goes with a pre-downloaded ad's click.
			banner.handleClick(banner.preDownloadData.getUrl(), banner.preDownloadData.getAdInfo(), null);
		} else {
			banner.handler.sendEmptyMessage(10008);
		}
	}
}
