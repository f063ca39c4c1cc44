package org.cocos2dx.lib;

import android.view.View;

import com.cyledor.android.stats.CocoaData;
import com.jalvatia.engine.HeaderNames;
import com.jalvatia.v4.b.AnalyticsCallback;

/**
 * A remote config change turns the game's ad bar on or off, as the ad service's switch says. The
 * switch already known is applied too when the listener is made, as the bar is added, and after
 * each ad that the bar receives (JalvatiaAdManager.onReceiveAd), as showing an ad makes the bar
 * visible.
 */
final class JalvatiaConfigListener implements AnalyticsCallback {
	final JalvatiaAdTask task;

	JalvatiaConfigListener(JalvatiaAdTask task) {
		this.task = task;
		onConfigChanged();
	}

	@Override
	public void onConfigChanged() {
		AppHelper.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				applySwitch();
			}
		});
	}

	static void applySwitch() {
		View bar = JalvatiaAdManager.adView;
		boolean shown = CocoaData.getBoolean(HeaderNames.APP_KEY, HeaderNames.AD_ENABLED,
				bar.getVisibility() == View.VISIBLE);
		bar.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
