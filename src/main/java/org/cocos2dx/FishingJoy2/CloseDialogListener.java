package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

/** "Yes" to giving up the form: closes it, so that the next show opens it again. */
final class CloseDialogListener implements DialogInterface.OnClickListener {

	final Object owner;

	CloseDialogListener(Object o) {
		owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Closes the form itself, not the question dialog passed in.
		CustomerService.dialog.dismiss();
		// Cleared so the next show opens the form again.
		CustomerService.isShowing = false;
	}
}
