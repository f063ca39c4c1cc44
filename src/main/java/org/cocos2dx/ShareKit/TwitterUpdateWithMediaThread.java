package org.cocos2dx.ShareKit;

/** Posts the text with the picture at imagePath, like TwitterUpdateThread. */
final class TwitterUpdateWithMediaThread extends TwitterUpdateThread {
	private final String imagePath;

	TwitterUpdateWithMediaThread(ShareTwitterActivity activity, TwitterApp app, String content, String imagePath) {
		super(activity, app, content);
		this.imagePath = imagePath;
	}

	@Override
	void post() throws Exception {
		// Any throw here reaches run in the base, which reports POST_FAILED.
		app.updateStatus(content, imagePath);
	}
}
