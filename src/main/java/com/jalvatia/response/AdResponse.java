/*
 * Parses the ad server's JSON into a size, a base URL and an array of ad contents, filling in
 * defaults for missing keys.
 */
package com.jalvatia.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad server's answer to an ad request, read from its JSON:
 * {"size":"640x100","baseurl":"http://...","ads":[{"type":1,"data":"...","moregame":0}]}.
 * An empty size means the ad fills its view.
 */
public class AdResponse {
	private String size;
	private String baseUrl;
	private AdContent[] contents;

	public static AdResponse parse(String json) throws JSONException {
		JSONObject answer = new JSONObject(json);
		AdResponse response = new AdResponse();
		// Missing keys take defaults: the size becomes empty and the base URL null.
		response.size = answer.optString("size", "");
		response.baseUrl = answer.optString("baseurl", null);
		JSONArray ads = answer.optJSONArray("ads");
		// With no "ads" array the contents array has length zero, so getContents never returns
		// null.
		response.contents = new AdContent[ads == null ? 0 : ads.length()];
		for (int i = 0; i < response.contents.length; i++) {
			JSONObject ad = ads.getJSONObject(i);
			// An ad without a type is HTML, and only moregame 1 counts as true, so 2 reads as
			// false.
			response.contents[i] = new AdContent(ad.optInt("type", AdContent.TYPE_HTML), ad.optString("data", ""),
					ad.optInt("moregame", 0) == 1);
		}
		return response;
	}

	public String getSize() {
		return size;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public AdContent[] getContents() {
		return contents;
	}
}
