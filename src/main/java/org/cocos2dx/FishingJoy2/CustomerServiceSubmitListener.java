/*
 * Checks the customer service form when Submit is tapped and starts sending only when every check
 * passes. Each failed check shows its own message dialog and stops.
 */
package org.cocos2dx.FishingJoy2;

import android.view.View;

class CustomerServiceSubmitListener implements View.OnClickListener {
	
	final ShowCustomerServiceDialog dialog; 
	
	CustomerServiceSubmitListener(ShowCustomerServiceDialog d) {
		dialog = d;
	}
	
	@Override
	public void onClick(View v) {
		if (!CustomerService.checkSubmitTime()){
			CustomerService.dialogWithMSG(R.string.strCustomerServiceSubmitLater);
			return;
		} 
		if (!CustomerService.checkContactFormat()){
			CustomerService.dialogWithMSG(R.string.strCustomerServiceCollectContact);
			return;
		} 
		// The message needs at least six characters; a length of 5 shows the too-short message.
		if (CustomerService.getMessageLength() < 6) {
			CustomerService.dialogWithMSG(R.string.strCustomerServiceTextAtLeast);
			return;
		}
		// The in-progress flag is checked last, so a tap during a send gets the sending notice
		// instead of a second request.
		if (CustomerService.isSending){
			CustomerService.dialogWithMSG(R.string.strCustomerServiceSending);
			return ;
		}
		CustomerService.sendToServer();
		CustomerService.isSending = true;
	}
}
