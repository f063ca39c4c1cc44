/*
 * STAND-IN for Facebook's session and sign-in (the SDK's Facebook), which is not rebuilt. It keeps
 * the token and its expiry; its sign-in grants a token for an hour at once and calls back.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {
	private String accessToken;
	private long accessExpires;

	/**
	 * Ignores appId; the SDK's Facebook throws IllegalArgumentException on a null one.
	 */
	public Facebook(String appId) {
	}

	public interface DialogListener {
		void onComplete(Bundle values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** Valid with a token that has no expiry (0) or has not expired yet. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + 3600 * 1000L;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "3600");
		listener.onComplete(values);
	}

	/** The sign-in above answers at once: there is no pending result to hand on. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}
}
