package org.cocos2dx.ShareKit;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.Facebook;

/** After sign-in, keeps the token and its expiry in the screen's preferences for the next share. */
final class FacebookLoginListener implements Facebook.DialogListener {
	private final ShareFacebookActivity activity;

	FacebookLoginListener(ShareFacebookActivity activity) {
		this.activity = activity;
	}

	public void onComplete(Bundle values) {
		// The key names here are the ones a later read of prefs must use; commit writes before
		// returning.
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putString("access_token", activity.facebook.getAccessToken());
		editor.putLong("access_expires", activity.facebook.getAccessExpires());
		editor.commit();
	}
}
