/*
 * Shows a dialog titled with the update-failed text, using the given message as its body and a
 * single confirm button. The button's listener receives this object and through it the notifier
 * and message.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.app.Dialog;

import org.cocos2dx.lib.GameHelper;

class UpdateFailedDialog implements Runnable {

	final FishingJoyAutoUpdateNotifier notifier;
	final String message;
	
	UpdateFailedDialog(final FishingJoyAutoUpdateNotifier n,  final String m) {
		notifier = n;
		message = m;
	}		
	
	@Override
	public void run() {
		Dialog dialog = new AlertDialog.Builder(GameHelper.getActivity()).setIcon(R.drawable.icon).setTitle(R.string.strUpdateFailedMessage)
                .setMessage(message).setPositiveButton(R.string.strAlertDialogConfirm,
                		new UpdateFailedConfirmListener(this))
                .create();
		dialog.show();
	}
}
