package org.cocos2dx.ShareKit;

/** Counts the characters left on ShareTencentActivity. */
final class TencentTextWatcher extends ShareTextCounter {
	TencentTextWatcher(ShareTencentActivity activity) {
		// counterView and sendButton are read now, so the screen must have set them first.
		super(activity.counterView, activity.sendButton, ShareTencentActivity.WEIBO_MAX_LENGTH);
	}
}
