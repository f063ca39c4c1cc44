/*
 * Shows a dialog with the app icon, the pre-install title text, and OK and Cancel buttons. Both
 * button listeners receive this object, which carries the notifier passed in. It has to run on the
 * UI thread.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.app.Dialog;

import org.cocos2dx.lib.GameHelper;

class PreInstallDialog implements Runnable {
	final FishingJoyAutoUpdateNotifier notifier;
	
	PreInstallDialog(final FishingJoyAutoUpdateNotifier n) {
		notifier = n;	
	}
	
	@Override
	public void run() {
		Dialog dialog = new AlertDialog.Builder(GameHelper.getActivity()).setIcon(R.drawable.icon) .setTitle(R.string.strPreInstallMessage)
                .setPositiveButton(R.string.strAlertDialogOK, new PreInstallOkListener(this))
                .setNegativeButton(R.string.strAlertDialogCancel, new PreInstallCancelListener(this)) .create();
		dialog.show();
	}

}
