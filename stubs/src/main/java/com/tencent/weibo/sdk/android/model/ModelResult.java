/*
 * STAND-IN for Tencent Weibo's request result (the SDK's ModelResult), which is not rebuilt.
 */
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean success;

	public ModelResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
