package org.cocos2dx.lib;

import com.jalvatia.ads.AdView;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;

/** The game's ad bar: the engine asks for an ad in a slot; the ad view's answers are logged here. */
public class JalvatiaAdManager implements AdListener {
	/**
	 * Set elsewhere in the package; nothing in this class assigns it.
	 */
	static AdView adView;
	/**
	 * One listener serves every slot; getInstance always hands out this same object.
	 */
	private static final JalvatiaAdManager instance = new JalvatiaAdManager();

	/** The engine's call: shows the ad of {@code slot} in the game's ad bar. */
	public static void addJalvaTiaFixed(int slot) {
		// Views may only be touched on the UI thread, so the slot's task is posted there rather
		// than run on the engine's thread.
		AppHelper.getUIHandler().post(new JalvatiaAdTask(slot));
	}

	static JalvatiaAdManager getInstance() {
		return instance;
	}

	static void onAdViewAdded() {
		AppHelper.LogD("JalvatiaAdManager", "ad view added");
	}

	@Override
	public void onReceiveAd() {
		AppHelper.LogD("JalvatiaAdManager", "onReceiveAd");
	}

	@Override
	public void onFailedToReceiveAd(PBException exception) {
		AppHelper.LogD("JalvatiaAdManager", "onFailedToReceiveAd: " + exception);
	}

	@Override
	public void onPresentScreen() {
		AppHelper.LogD("JalvatiaAdManager", "onPresentScreen");
	}

	@Override
	public void onDismissScreen() {
		AppHelper.LogD("JalvatiaAdManager", "onDismissScreen");
	}
}
