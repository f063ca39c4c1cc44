package com.jalvatia.listener;

import com.jalvatia.exception.PBException;

/**
 * Told what happens to an app's ad: an ad received or refused, and its screen shown or closed.
 */
public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(PBException exception);

	void onPresentScreen();

	void onDismissScreen();
}
