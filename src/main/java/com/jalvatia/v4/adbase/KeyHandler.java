package com.jalvatia.v4.adbase;

import android.view.KeyEvent;
import android.view.View;

/**
 * The back key closes a full-screen banner, as its close button does.
 */
class KeyHandler implements View.OnKeyListener {
	final BannerAdView banner;

	KeyHandler(BannerAdView banner) {
		this.banner = banner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Other keys stay unhandled, so the view's default handling still gets them.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Only the key-up closes the banner. Down and repeat events are consumed too, so each
		// press closes it once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			banner.clickListener.onClick(v);
		}
		return true;
	}
}
