package org.cocos2dx.ShareKit;

/** Counts the characters left on ShareFacebookActivity. */
final class FacebookTextWatcher extends ShareTextCounter {
	FacebookTextWatcher(ShareFacebookActivity activity) {
		// counterView and sendButton are read now, so the screen must have set them first.
		super(activity.counterView, activity.sendButton, ShareFacebookActivity.WEIBO_MAX_LENGTH);
	}
}
