package org.cocos2dx.ShareKit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

/**
 * The compose screens' text watcher: shows how many of the post's characters are left (below 0 when
 * the text is too long) and allows Send only within the limit.
 */
class ShareTextCounter implements TextWatcher {
	private final TextView counterView;
	private final Button sendButton;
	private final int maxLength;

	ShareTextCounter(TextView counterView, Button sendButton, int maxLength) {
		this.counterView = counterView;
		this.sendButton = sendButton;
		this.maxLength = maxLength;
	}

	/**
	 * Only the finished text matters, so the before and during callbacks do nothing.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Example: limit 140 with 150 characters shows -10 and disables Send; exactly 140 shows 0
		// and keeps it on.
		int left = maxLength - s.length();
		counterView.setText(String.valueOf(left));
		sendButton.setEnabled(left >= 0);
	}
}
