/*
 * STAND-IN for Sina Weibo's SDK (the service is not rebuilt here): following users. It keeps the
 * users followed and answers friends() with them, as {"users": [{"id", "screen_name"}, ...]}.
 */
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendshipsAPI {
	private static final List<JSONObject> followed = Collections.synchronizedList(new ArrayList<JSONObject>());

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
	}

	public void create(long uid, String screenName, RequestListener listener) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", uid);
		user.put("screen_name", screenName);
		followed.add(new JSONObject(user));
		if (listener != null) {
			listener.onComplete(new JSONObject(user).toString());
		}
	}

	/**
	 * Ignores uid: lists all users followed here, not that uid's follows.
	 */
	public void friends(long uid, RequestListener listener) {
		JSONArray users = new JSONArray(followed);
		listener.onComplete(new JSONObject(Collections.singletonMap("users", users)).toString());
	}
}
