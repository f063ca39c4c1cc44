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
	public void onClick(View paramView) {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(GameHelper.getActivity());
		localBuilder.setMessage(R.string.strCustomerServiceConfirmCancel);
		localBuilder.setPositiveButton(R.string.strAlertDialogNo,
				new ContinueEditingListener(this));
		localBuilder.setNegativeButton(R.string.strAlertDialogYes,
				new CloseDialogListener(this));
		localBuilder.create().show();
	}
}
