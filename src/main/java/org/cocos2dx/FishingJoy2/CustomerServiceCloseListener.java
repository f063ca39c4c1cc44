/*
 * Handles the close button of the customer service form by asking for confirmation in a second
 * dialog. The No text sits on the positive button and Yes on the negative one. What each choice
 * does is left to listeners that receive this object.
 */
package org.cocos2dx.FishingJoy2;

import android.app.AlertDialog;
import android.view.View;

import org.cocos2dx.lib.GameHelper;

class CustomerServiceCloseListener implements View.OnClickListener {
	
	final ShowCustomerServiceDialog dialog; 
	
	CustomerServiceCloseListener(ShowCustomerServiceDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(GameHelper.getActivity());
		builder.setMessage(R.string.strCustomerServiceConfirmCancel);
		builder.setPositiveButton(R.string.strAlertDialogNo,
				new ContinueEditingListener(this));
		builder.setNegativeButton(R.string.strAlertDialogYes,
				new CloseDialogListener(this));
		builder.create().show();
	}
}
