/*
 * STAND-IN for Tencent Weibo's open API client (the SDK's WeiboAPI), which is not rebuilt. It keeps
 * each post it is sent (the account, the text, the picture) and calls back a successful result; only
 * a test's own failNext() makes the next post answer failed.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboAPI {
	/** The posts sent so far. */
	public static final List<WeiboAPI> sent = Collections.synchronizedList(new ArrayList<WeiboAPI>());
	private static boolean failNext;

	public final AccountModel account;
	public String content;
	public Bitmap pic;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public static void failNext() {
		failNext = true;
	}

	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
		addPic(context, content, format, longitude, latitude, null, syncflag, compatibleflag, callback,
				targetClass, resultType);
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass,
			int resultType) {
		this.content = content;
		this.pic = pic;
		sent.add(this);
		boolean success = !failNext;
		failNext = false;
		// Calls back at once on the caller's thread; the real API answers after a network request.
		callback.onResult(new ModelResult(success));
	}
}
