/*
 * STAND-IN for Sina Weibo's SDK (the service is not rebuilt here): a user's info. The service
 * knows the signed-in user by uid only and answers {"id": uid}.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Collections;

import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		// Calls back at once on the caller's thread, unlike the real call, which asks the server.
		listener.onComplete(new JSONObject(Collections.singletonMap("id", uid)).toString());
	}
}
