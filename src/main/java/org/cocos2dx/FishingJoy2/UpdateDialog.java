/*
 * Shows the new-version dialog with DownloadConfig's update log as its message. OK starts the
 * download through DownloadClickListener and Cancel goes to UpdateCancelListener.
 * DownloadClickListener reads the activity field to get the DownloadManager service.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import org.cocos2dx.lib.DownloadConfig;
import org.cocos2dx.lib.GameHelper;

class UpdateDialog implements Runnable {

	final FishingJoyAutoUpdateNotifier notifier;
	final Activity activity;
	
	UpdateDialog(final FishingJoyAutoUpdateNotifier n,  final Activity a) {
		notifier = n;
		activity = a;
	}		
	@Override
	public void run() {
		
		// The needs-update flag is raised as soon as the dialog is shown, before the user picks a
		// button.
		FishingJoyAutoUpdateNotifier.isNeedUpDate = true;
		Dialog dialog = new AlertDialog.Builder(GameHelper.getActivity()).setIcon(R.drawable.icon).setTitle(R.string.strNewVersionMessage)
				.setPositiveButton(R.string.strAlertDialogOK,
						new DownloadClickListener(this))
				.setNegativeButton(R.string.strAlertDialogCancel,
						new UpdateCancelListener(this))
				.setMessage(DownloadConfig.newUpdateLog).create();
		dialog.show();
	}
}
