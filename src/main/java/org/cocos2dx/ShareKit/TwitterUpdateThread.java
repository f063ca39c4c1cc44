package org.cocos2dx.ShareKit;

/** Posts the text through TwitterApp off the UI thread and tells the screen's handler how it went. */
class TwitterUpdateThread extends Thread {
	private final ShareTwitterActivity activity;
	final TwitterApp app;
	final String content;

	TwitterUpdateThread(ShareTwitterActivity activity, TwitterApp app, String content) {
		this.activity = activity;
		this.app = app;
		this.content = content;
	}

	/**
	 * Subclasses override this; any exception it throws is reported as POST_FAILED.
	 */
	void post() throws Exception {
		app.updateStatus(content);
	}

	@Override
	public void run() {
		try {
			post();
			// The message carries the result to the UI thread; no Toast may be shown from here.
			activity.handler.sendEmptyMessage(TwitterPostHandler.POST_SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(TwitterPostHandler.POST_FAILED);
		}
	}
}
