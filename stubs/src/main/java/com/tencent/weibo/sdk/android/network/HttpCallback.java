/*
 * STAND-IN for Tencent Weibo's request callback (the SDK's HttpCallback), which is not rebuilt: it
 * receives a ModelResult.
 */
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object object);
}
