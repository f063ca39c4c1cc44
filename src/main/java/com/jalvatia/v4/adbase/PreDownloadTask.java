package com.jalvatia.v4.adbase;

/**
 * Asks the download service for the pre-download list of the publisher and app version; the
 * answer comes to the ad view's handler as message 2.
 */
class PreDownloadTask implements Runnable {
	final BaseAdView baseAdView;

	PreDownloadTask(BaseAdView adView) {
		baseAdView = adView;
	}

	@Override
	public void run() {
		// Without an engine the task does nothing, and no message 2 follows.
		if (baseAdView.adEngine != null) {
			baseAdView.adEngine.getPreDownloadList(baseAdView.getPublisherId(), baseAdView.getAppVersion());
		}
	}
}
