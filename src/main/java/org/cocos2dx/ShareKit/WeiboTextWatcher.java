package org.cocos2dx.ShareKit;

/** Shows how many of the 140 characters are left on ShareWeiboActivity; Send is off past the limit. */
final class WeiboTextWatcher extends ShareTextCounter {
	WeiboTextWatcher(ShareWeiboActivity activity) {
		// counterView and sendButton are read now, so the screen must have set them first.
		super(activity.counterView, activity.sendButton, ShareWeiboActivity.WEIBO_MAX_LENGTH);
	}
}
