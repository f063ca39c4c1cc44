package org.cocos2dx.ShareKit;

import android.text.Editable;
import android.text.TextWatcher;

/** Shows how many of the 140 characters are left; Send is off past the limit. */
final class WeiboTextWatcher implements TextWatcher {
	final ShareWeiboActivity activity;

	WeiboTextWatcher(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int left = ShareWeiboActivity.WEIBO_MAX_LENGTH - s.length();
		activity.counterView.setText(String.valueOf(left));
		activity.sendButton.setEnabled(left >= 0);
	}
}
