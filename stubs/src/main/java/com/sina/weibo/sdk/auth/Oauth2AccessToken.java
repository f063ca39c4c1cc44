/*
 * STAND-IN for Sina Weibo's SDK (sign-in is not rebuilt here): the access token that its sign-in
 * grants, with the user's uid and the time it expires.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;
	private final String uid;

	public Oauth2AccessToken(String token, long expiresTime, String uid) {
		this.token = token;
		this.expiresTime = expiresTime;
		this.uid = uid;
	}

	/** The token in a sign-in answer: "access_token", "expires_in" (seconds from now), "uid". */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresIn = Long.parseLong(values.getString("expires_in"));
		return new Oauth2AccessToken(values.getString("access_token"),
				System.currentTimeMillis() + expiresIn * 1000, values.getString("uid"));
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
	}
}
