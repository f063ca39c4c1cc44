/*
 * Shows the redeem code prompt: an alert with a text field, the redeem tip, and Confirm and Cancel
 * buttons.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.widget.EditText;

import org.cocos2dx.lib.GameHelper;

final class RedeemDialogShower implements Runnable {
	@Override
	public void run() {
        final EditText editText = new EditText(GameHelper.getActivity());		              
        // Because the dialog is not cancelable, Back and outside taps can't dismiss it and it
        // closes only through a button. The confirm listener is given the field so that it can
        // read the typed code.
        final AlertDialog dialog = new AlertDialog.Builder(GameHelper.getActivity())
					        		.setIcon(R.drawable.icon).setMessage(R.string.strTipRedeem)
					        		.setView(editText).setCancelable(false)
					        		.setPositiveButton(R.string.strAlertDialogConfirm, new RedeemConfirmListener(this, editText))
					        		.setNegativeButton(R.string.strAlertDialogCancel, new RedeemCancelListener(this))
					        		.create();
        dialog.show();
	}
}
