/*
 * STAND-IN for Sina Weibo's SDK (sign-in is not rebuilt here): the app's sign-in settings (app key,
 * redirect address, scope); its grant() is the sign-in service answering for the app's key.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class WeiboAuth {
	/** How long a granted token lasts, in seconds. */
	private static final long EXPIRES_IN = 24 * 60 * 60;

	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}

	/** Signs the device's one user in for the app's key: a new token, its life and the user's uid. */
	public Bundle grant() {
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + UUID.randomUUID());
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		values.putString("uid", String.valueOf(appKey.hashCode() & 0x7fffffff));
		return values;
	}
}
