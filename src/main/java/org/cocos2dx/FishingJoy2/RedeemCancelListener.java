/*
 * Cancel button of the redeem-code dialog: it passes the cancel on to RedeemWrapper and does
 * nothing else itself.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

class RedeemCancelListener implements DialogInterface.OnClickListener {

	final RedeemDialogShower shower;

	RedeemCancelListener(RedeemDialogShower s) {
		shower = s;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RedeemWrapper.cancelRedeem();
	}
}
