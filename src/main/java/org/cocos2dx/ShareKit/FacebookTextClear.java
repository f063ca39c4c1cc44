/*
 * Runs when the user confirms the Facebook screen's clear prompt and empties its compose field;
 * the dialog and button arguments are not read.
 */
package org.cocos2dx.ShareKit;

import android.content.DialogInterface;

/** The confirmed "clear the text" of ShareFacebookActivity. */
final class FacebookTextClear implements DialogInterface.OnClickListener {
	private final ShareFacebookActivity activity;

	FacebookTextClear(ShareFacebookActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only the text is emptied; the picture and imagePath stay as they were.
		activity.editText.setText("");
	}
}
