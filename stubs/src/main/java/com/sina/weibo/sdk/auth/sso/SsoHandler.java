/*
 * STAND-IN for Sina Weibo's SDK (sign-in is not rebuilt here): single sign-on. There is no Weibo
 * client to open, so the sign-in answers at once, granting a token for the app's key.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	private final WeiboAuth weiboAuth;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		this.weiboAuth = weiboAuth;
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onComplete(weiboAuth.grant());
	}

	/** The Weibo client's answer to the activity; no client is opened here, so none comes. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
