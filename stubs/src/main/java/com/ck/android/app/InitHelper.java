/*
 * STAND-IN for the payment plugin's client side (billing is not rebuilt here): SDK init keeps
 * the keys it is given and answers success.
 */
package com.ck.android.app;

import android.content.Context;

public class InitHelper {

	final Context context;
	String appKey;
	String secretKey;

	public InitHelper(Context context) {
		this.context = context;
	}

	public void initSDK(String appKey, String secretKey, InitCallback callback) {
		this.appKey = appKey;
		this.secretKey = secretKey;
		callback.initSuccess("初始化成功：" + appKey);
	}
}
