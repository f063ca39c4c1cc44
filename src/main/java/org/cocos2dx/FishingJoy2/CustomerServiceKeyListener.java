/*
 * Intercepts the Back key on the customer service dialog and shows the same confirm-cancel prompt
 * as the close button, with No on the positive button and Yes on the negative one.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import org.cocos2dx.lib.GameHelper;

class CustomerServiceKeyListener implements DialogInterface.OnKeyListener {
	
	final ShowCustomerServiceDialog dialog; 
	
	CustomerServiceKeyListener(ShowCustomerServiceDialog d) {
		dialog = d;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		
		// Only the key-down half of a Back press opens the prompt, so one press shows one prompt.
		// The up event and every other key return false and get the dialog's usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder builder = new AlertDialog.Builder(GameHelper.getActivity());
			builder.setMessage(R.string.strCustomerServiceConfirmCancel);
			builder.setPositiveButton(R.string.strAlertDialogNo,
					new ContinueEditingListener(this));
			builder.setNegativeButton(R.string.strAlertDialogYes,
					new CloseDialogListener(this));
			builder.create().show();
			return true;
		}

		return false;
	}
}
