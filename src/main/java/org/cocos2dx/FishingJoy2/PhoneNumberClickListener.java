/*
 * Click on the phone number in the customer service form: it passes the call to
 * CustomerService.dialCustomerService.
 */
package org.cocos2dx.FishingJoy2;

import android.view.View;

final class PhoneNumberClickListener implements View.OnClickListener {

	final ShowCustomerServiceDialog dialog;

	PhoneNumberClickListener(ShowCustomerServiceDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		CustomerService.dialCustomerService();
	}
}
