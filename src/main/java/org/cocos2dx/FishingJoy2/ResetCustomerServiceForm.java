/*
 * Clears the contact and message fields of the customer service dialog, then calls
 * CustomerService.updateLeftText; CustomerService.dialog must already be built and shown.
 */
package org.cocos2dx.FishingJoy2;

import android.widget.EditText;

final class ResetCustomerServiceForm implements Runnable {
	@Override
	public void run() {	
		((EditText) CustomerService.dialog
				.findViewById(R.id.contact)).setText("");
		((EditText) CustomerService.dialog
				.findViewById(R.id.message)).setText("");
		CustomerService.updateLeftText();
	}

}
