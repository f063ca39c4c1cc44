/*
 * Reports a successful redeem by showing a toast chosen by amount and type, then notifies the
 * native game layer with the same amount and flag. It has to run on the UI thread for the toast.
 */
package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameHelper;

final class RedeemSuccessToast implements Runnable {
	final int amount;

	final boolean isCoin;
	RedeemSuccessToast(int amount, boolean isCoin) {
		this.amount = amount;					
		this.isCoin = isCoin;
	}
	@Override
	public void run() {		
		
		// Two amounts get fixed texts. 499 shows the activation text while isActivate is false,
		// and 777 shows the invitation text. Any other amount is formatted into the coin or gem
		// message, for example 100 with isCoin true uses the coin format.
		if(amount == 499 && GameHelper.getBooleanForKey("isActivate") == false) {	
			Toast.makeText(GameHelper.getActivity(), R.string.strRedeemActiveSuccess, Toast.LENGTH_SHORT).show();
		} else {
			if(amount == 777) {
				Toast.makeText(GameHelper.getActivity(), R.string.strInvitationCodeSuccess, Toast.LENGTH_SHORT).show();
			} else {
				String t;
				if (isCoin)
					t = GameHelper.getActivity().getResources().getString(R.string.strRedeemSuccessFmt);
				else
					t = GameHelper.getActivity().getResources().getString(R.string.strRedeemSuccessGem);
				String message = String.format(t, amount);
				Toast.makeText(GameHelper.getActivity(), message, Toast.LENGTH_SHORT).show();				
			}
		}
					 
		// This runs after every branch, so native code sees each reward whichever toast was shown.
		NativeWrapper.nativeRedeemSuccess(amount, isCoin);// send message to cocos2dx
	}
}
