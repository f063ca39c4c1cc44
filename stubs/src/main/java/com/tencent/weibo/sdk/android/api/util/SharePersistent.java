/*
 * STAND-IN for Tencent Weibo's stored sign-in (the SDK's SharePersistent), which is not rebuilt. It
 * keeps the account's token in the SDK's preferences; with none stored yet, its sign-in grants one.
 */
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.sdk.android.model.AccountModel;

import java.util.UUID;

public class SharePersistent {
	private static final SharePersistent INSTANCE = new SharePersistent();

	public static SharePersistent getInstance() {
		return INSTANCE;
	}

	public AccountModel getAccount(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ANDROID_SDK", Context.MODE_PRIVATE);
		String token = prefs.getString("ACCESS_TOKEN", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("ACCESS_TOKEN", token).commit();
		}
		return new AccountModel(token);
	}
}
