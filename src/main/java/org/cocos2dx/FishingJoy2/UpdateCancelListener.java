/*
 * Handles the cancel button of the update prompt: it logs that the user declined, then dismisses
 * the dialog and does nothing else.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

	final UpdateDialog updateDialog;

	UpdateCancelListener(UpdateDialog updateDlg) {
		updateDialog = updateDlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FishingJoyAutoUpdateNotifier.log("User canceled the update.");
		dialog.dismiss();
	}
}
