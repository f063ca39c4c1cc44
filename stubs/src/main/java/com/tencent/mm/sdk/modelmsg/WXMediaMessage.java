/*
 * STAND-IN for WeChat's SDK (the social service is not rebuilt here): a message, its media and the
 * thumbnail's bytes.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
