package com.jalvatia.v4.adbase;

import android.os.Message;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdLoadListener;
import com.jalvatia.response.AdResponse;

/**
 * Hands an ad load's result to the ad view's handler: 10001 with the answer, 10002 with the error.
 */
class ListenerAdapter implements AdLoadListener {
	final BaseAdView baseAdView;

	ListenerAdapter(BaseAdView adView) {
		baseAdView = adView;
	}

	@Override
	public void onAdLoaded(AdResponse response) {
		// The answer travels in obj, so it reaches the handler's thread whatever thread the loader
		// calls from.
		Message.obtain(baseAdView.uiHandler, 10001, response).sendToTarget();
	}

	@Override
	public void onAdFailed(PBException exception) {
		// The error travels in obj the same way.
		Message.obtain(baseAdView.uiHandler, 10002, exception).sendToTarget();
	}
}
