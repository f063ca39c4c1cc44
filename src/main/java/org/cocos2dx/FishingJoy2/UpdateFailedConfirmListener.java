/*
 * Handles the confirm button of the update-failed dialog: pressing it only dismisses the dialog
 * and starts no other step.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

class UpdateFailedConfirmListener implements DialogInterface.OnClickListener {

	final UpdateFailedDialog failedDialog;

	UpdateFailedConfirmListener(UpdateFailedDialog failedDlg) {
		failedDialog = failedDlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
