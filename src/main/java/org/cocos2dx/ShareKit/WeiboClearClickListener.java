/*
 * Runs when the user confirms the Weibo screen's clear prompt and empties its compose field; the
 * dialog and button arguments are not read.
 */
package org.cocos2dx.ShareKit;

import android.content.DialogInterface;

/** Confirmed: clears the text. */
final class WeiboClearClickListener implements DialogInterface.OnClickListener {
	final ShareWeiboActivity activity;

	WeiboClearClickListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the text is emptied; the picture and imagePath stay as they were.
		activity.editText.setText("");
	}
}
