/*
 * STAND-IN for the WeChat payment plugin's client side (billing is not rebuilt here): SDK init
 * keeps what it is given.
 */
package com.ck.wechat.app;

import android.content.Context;

public class InitHelper {

	private static final InitHelper instance = new InitHelper();

	Context context;
	String appKey;
	String secretKey;

	public static InitHelper getInstance() {
		return instance;
	}

	public void initSDK(Context context, String appKey, String secretKey) {
		this.context = context;
		this.appKey = appKey;
		this.secretKey = secretKey;
	}
}
