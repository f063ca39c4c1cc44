/*
 * Shows an alert with the stored text and one confirm button handled by
 * MessageDialogConfirmListener; it has to run on the UI thread.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;

import org.cocos2dx.lib.GameHelper;

final class MessageDialog implements Runnable {

	final String message;
	
	MessageDialog(String m) {
		message = m;
	}
	@Override
	public void run(){
		AlertDialog.Builder builder = new AlertDialog.Builder(GameHelper.getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(R.string.strAlertDialogConfirm, new MessageDialogConfirmListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
