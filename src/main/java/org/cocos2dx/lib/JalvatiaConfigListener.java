package org.cocos2dx.lib;

import android.view.View;

import com.cyledor.android.stats.CocoaData;
import com.jalvatia.engine.HeaderNames;
import com.jalvatia.v4.b.AnalyticsCallback;

import org.cocos2dx.FishingJoy2.R;

/**
 * A remote config change turns the game's ad bar (the container of every slot's ad) on or off, as
 * the ad service's switch says. The switch already known is applied too when the listener is made,
 * as a slot is added.
 */
final class JalvatiaConfigListener implements AnalyticsCallback {
	final JalvatiaAdTask task;

	JalvatiaConfigListener(JalvatiaAdTask task) {
		this.task = task;
		// Applies the switch already known at once, so a new slot's bar matches the config before
		// any change arrives.
		onConfigChanged();
	}

	@Override
	public void onConfigChanged() {
		// Config changes may be reported off the UI thread; the bar's visibility may only be set
		// on it.
		AppHelper.getUIHandler().post(new Runnable() {
			@Override
			public void run() {
				View bar = AppHelper.getActivity().findViewById(R.id.LinearLayoutAd);
				// The bar's current visibility is the default, so with no switch stored the bar
				// keeps its present state.
				boolean shown = CocoaData.getBoolean(HeaderNames.APP_KEY, HeaderNames.AD_ENABLED,
						bar.getVisibility() == View.VISIBLE);
				bar.setVisibility(shown ? View.VISIBLE : View.GONE);
			}
		});
	}
}
