/*
 * Cancel button of the pre-install dialog: logs that the user put off the install and closes the
 * dialog without installing.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

class PreInstallCancelListener implements DialogInterface.OnClickListener {

	final PreInstallDialog preInstallDialog;

	PreInstallCancelListener(PreInstallDialog preInstallDlg) {
		preInstallDialog = preInstallDlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FishingJoyAutoUpdateNotifier.log("User put off the install.");
		dialog.dismiss();
	}
}
