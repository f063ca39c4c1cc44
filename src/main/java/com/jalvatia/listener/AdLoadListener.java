package com.jalvatia.listener;

import com.jalvatia.exception.PBException;
import com.jalvatia.response.AdResponse;

/**
 * Told the result of one ad request: the ad server's answer, or the error.
 */
public interface AdLoadListener {
	/**
	 * AdLoadTask calls these on the thread that runs it.
	 */
	void onAdLoaded(AdResponse response);

	void onAdFailed(PBException exception);
}
