package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm button of the redeem-code dialog: it reads the code from the EditText given at
 * construction.
 */
class RedeemConfirmListener implements DialogInterface.OnClickListener {

	final RedeemDialogShower shower;
	final EditText editText;

	RedeemConfirmListener(RedeemDialogShower s, EditText text) {
		shower = s;
		editText = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The text goes on as typed, untrimmed and unchecked, so an empty entry is passed too.
		RedeemWrapper.redeemWithCode(editText.getText().toString());
	}
}
