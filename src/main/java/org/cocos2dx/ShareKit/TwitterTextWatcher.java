package org.cocos2dx.ShareKit;

/** Counts the characters left on ShareTwitterActivity. */
final class TwitterTextWatcher extends ShareTextCounter {
	TwitterTextWatcher(ShareTwitterActivity activity) {
		// counterView and sendButton are read now, so the screen must have set them first.
		super(activity.counterView, activity.sendButton, ShareTwitterActivity.WEIBO_MAX_LENGTH);
	}
}
