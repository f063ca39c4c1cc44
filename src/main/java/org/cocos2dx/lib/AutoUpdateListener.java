package org.cocos2dx.lib;

/** The self-updater's listener: told how the version check and the apk download ended (0 = ok). */
public interface AutoUpdateListener {
	/**
	 * Called on DownloadConfig's worker thread, not the UI thread.
	 */
	void onCheckVersionResponse(int resultCode);

	void onDownloadApkResponse(int resultCode);
}
