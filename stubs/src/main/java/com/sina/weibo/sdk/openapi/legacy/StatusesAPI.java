/*
 * STAND-IN for Sina Weibo's SDK (the service is not rebuilt here): posting a status. It keeps each
 * post's text and picture (a file path or an address) in posts() and answers onComplete; a picture
 * file that cannot be opened answers onIOException. Only a test's own failNext() makes the next post
 * answer onError, as the service does when it refuses a post.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StatusesAPI {
	private static final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());
	private static boolean failNext;

	public StatusesAPI(Oauth2AccessToken accessToken) {
	}

	/** The posts so far, as {text, picture} (picture null for a text post). */
	public static List<String[]> posts() {
		return posts;
	}

	public static void failNext() {
		failNext = true;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		try {
			new FileInputStream(file).close();
		} catch (IOException e) {
			listener.onIOException(e);
			return;
		}
		post(content, file, listener);
	}

	public void uploadUrlText(String content, String url, String lat, String lon, RequestListener listener) {
		post(content, url, listener);
	}

	/**
	 * Answers on the calling thread before returning, whereas the SDK answers from a background
	 * thread.
	 */
	private static void post(String content, String picture, RequestListener listener) {
		posts.add(new String[] { content, picture });
		if (failNext && listener != null) {
			failNext = false;
			listener.onError(new WeiboException());
		} else if (listener != null) {
			Map<String, String> status = new HashMap<String, String>();
			status.put("text", content);
			status.put("pic", picture);
			listener.onComplete(new JSONObject(status).toString());
		}
	}
}
