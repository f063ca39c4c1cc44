/*
 * STAND-IN for WeChat's SDK (the social service is not rebuilt here): the app's link to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/**
	 * Returns nothing here; the real sendReq returns a boolean.
	 */
	void sendReq(SendMessageToWX.Req req);
}
