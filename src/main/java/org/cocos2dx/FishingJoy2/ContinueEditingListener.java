package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

/** "No" to giving up the form: closes the question, the form stays open for editing. */
final class ContinueEditingListener implements DialogInterface.OnClickListener {

	final Object owner;

	ContinueEditingListener(Object o) {
		owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the question closes; CustomerService's showing flag stays set.
		dialog.dismiss();
	}
}
