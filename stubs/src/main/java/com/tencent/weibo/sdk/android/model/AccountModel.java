/*
 * STAND-IN for Tencent Weibo's signed-in account (the SDK's AccountModel), which is not rebuilt.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	public final String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}
}
