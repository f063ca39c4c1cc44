package org.cocos2dx.lib;

import android.view.View;

import com.cyledor.android.stats.CocoaData;
import com.jalvatia.engine.HeaderNames;
import com.jalvatia.v4.b.AnalyticsCallback;

/** A remote config change turns the game's ad bar on or off, as the ad service's switch says. */
final class JalvatiaConfigListener implements AnalyticsCallback {
	final JalvatiaAdTask task;

	JalvatiaConfigListener(JalvatiaAdTask task) {
		this.task = task;
	}

	@Override
	public void onConfigChanged() {
		AppHelper.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				View bar = JalvatiaAdManager.adView;
				boolean shown = CocoaData.getBoolean(HeaderNames.APP_KEY, HeaderNames.AD_ENABLED,
						bar.getVisibility() == View.VISIBLE);
				bar.setVisibility(shown ? View.VISIBLE : View.GONE);
			}
		});
	}
}
