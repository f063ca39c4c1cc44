package org.cocos2dx.FishingJoy2;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps the form's "characters left" count up to date while the message is typed. */
final class MessageTextWatcher implements TextWatcher {

	final ShowCustomerServiceDialog dialog;

	MessageTextWatcher(ShowCustomerServiceDialog d) {
		dialog = d;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Counted after each edit, once the field holds its new text, whether typed, pasted or
		// deleted.
		CustomerService.updateLeftText();
	}
}
