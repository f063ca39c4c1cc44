package com.jalvatia.v4.adbase;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdLoadListener;
import com.jalvatia.response.AdResponse;
import com.jalvatia.v4.server.CounterUrls;
import com.jalvatia.v4.v.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * Requests an ad for the ad view's placement and the screen's size, and tells the load listener
 * the ad server's answer or the error (2004 for a failed request, 2005 for an unreadable answer).
 */
public class AdLoadTask implements Runnable {
	private final Activity activity;
	private final AdRequest adRequest;
	private final BaseAdView adView;
	private final AdLoadListener listener;

	AdLoadTask(Activity activity, AdRequest adRequest, BaseAdView adView, AdLoadListener listener) {
		this.activity = activity;
		this.adRequest = adRequest;
		this.adView = adView;
		this.listener = listener;
	}

	@Override
	public void run() {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// toQuery() goes in as it is; only the place id is encoded. sw and sh give the screen in
		// pixels, for example sw=1080&sh=1920.
		String url = CounterUrls.AD_URL + "?" + adRequest.toQuery() + "&placeid=" + Uri.encode(adView.getPlaceId())
				+ "&sw=" + metrics.widthPixels + "&sh=" + metrics.heightPixels;
		try {
			listener.onAdLoaded(AdResponse.parse(get(url)));
		} catch (IOException e) {
			listener.onAdFailed(new PBException(2004, "ad request failed: " + e.getMessage()));
		} catch (JSONException e) {
			listener.onAdFailed(new PBException(2005, "unreadable ad response"));
		}
	}

	/** GETs the URL with the SDK's user agent and gives the body as text; a status other than 200 throws. */
	public static String get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 15 s each, shorter than NetConfig's 20 s and 30 s.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Without an SDK user agent, the connection's default one is sent.
			if (NetworkUtils.getUserAgent() != null) {
				connection.setRequestProperty("User-Agent", NetworkUtils.getUserAgent());
			}
			// Any status but 200 throws, for example "HTTP 404", which run() reports as 2004.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response names.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
