/*
 * STAND-IN for WeChat's SDK (the social service is not rebuilt here): makes the link to WeChat.
 * The link keeps every request it is sent (sent()) and answers that WeChat is installed and
 * supports the API unless a test sets installed or supported to false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
	public static boolean installed = true;
	public static boolean supported = true;
	private static final List<SendMessageToWX.Req> sent = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());

	public static List<SendMessageToWX.Req> sent() {
		return sent;
	}

	/**
	 * Context, appId and checkSignature are ignored here, unlike the real factory.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean isWXAppSupportAPI() {
				return supported;
			}

			public void sendReq(SendMessageToWX.Req req) {
				sent.add(req);
			}
		};
	}
}
