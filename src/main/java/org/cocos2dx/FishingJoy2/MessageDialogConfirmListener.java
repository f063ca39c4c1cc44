/*
 * Confirm button of a message dialog: pressing it only closes the dialog it was pressed in.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

final class MessageDialogConfirmListener implements DialogInterface.OnClickListener {

	final MessageDialog messageDialog;

	MessageDialogConfirmListener(MessageDialog m) {
		messageDialog = m;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
