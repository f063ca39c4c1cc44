package com.jalvatia.v4.adbase;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatia.listener.AdDataListener;
import com.jalvatia.response.AdContent;

/**
 * The web view of an ad page. The page asks the SDK for things by opening jalvatia:// URLs, which
 * become messages to the ad view's handler:
 * download, click and timing (url, adInfo), addata (adInfo, callback; answered to the callback),
 * installed (apps, callback), install (pkg) and refresh (on=1 or 0).
 */
class AdWebView extends WebView implements AdDataListener {
	/**
	 * The handler receives every message the page triggers, and the answers to its data requests.
	 */
	final Handler handler;
	private int adWidth = 0, adHeight = 0;

	AdWebView(Activity activity, Handler handler, int mode) {
		super(activity);
		this.handler = handler;
		getSettings().setJavaScriptEnabled(true);
		setBackgroundColor(Color.TRANSPARENT);
		// Every link the page follows goes through handleRequest first.
		setWebViewClient(new PageClient());
		// Full-screen modes take focus so that the key handler gets the back key.
		if (mode > 4) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		}
	}

	/** Loads an ad's HTML on the base URL, or its page's URL; the page learns its size once loaded. */
	void loadContent(String baseUrl, String data, int type, int width, int height) {
		// A width of 0 or less means onPageFinished sends the page no size.
		adWidth = width;
		adHeight = height;
		if (type == AdContent.TYPE_URL) {
			loadUrl(data);
		} else {
			loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
		}
	}

	boolean handleRequest(String url) {
		Uri uri = Uri.parse(url);
		if (!"jalvatia".equals(uri.getScheme())) {
			return false;
		}
		Message msg;
		String command = uri.getHost();
		if ("download".equals(command)) {
			msg = withParams(10011, uri);
		} else if ("click".equals(command)) {
			msg = withParams(10012, uri);
		} else if ("timing".equals(command)) {
			msg = withParams(10016, uri);
		} else if ("addata".equals(command)) {
			msg = withParams(10019, uri);
			// Makes this view the AdDataListener, so the handler's answer comes back through
			// onAdData.
			msg.obj = this;
		} else if ("installed".equals(command)) {
			// Passes the whole URL, so the handler reads apps and callback itself.
			msg = Message.obtain(handler, 10014, url);
		} else if ("install".equals(command)) {
			msg = Message.obtain(handler, 10015, uri.getQueryParameter("pkg"));
		} else if ("refresh".equals(command)) {
			// Only on=1 gives arg1 1; a missing or any other value gives 0.
			msg = Message.obtain(handler, 10013, "1".equals(uri.getQueryParameter("on")) ? 1 : 0, 0);
		} else {
			return true;
		}
		msg.sendToTarget();
		return true;
	}

	/**
	 * A missing parameter is stored as null under its key; all three keys are always present.
	 */
	private Message withParams(int what, Uri uri) {
		Message msg = Message.obtain(handler, what);
		Bundle data = new Bundle();
		data.putString("url", uri.getQueryParameter("url"));
		data.putString("adInfo", uri.getQueryParameter("adInfo"));
		data.putString("callback", uri.getQueryParameter("callback"));
		msg.setData(data);
		return msg;
	}

	/** Answers the page's callback with the data, through the handler (message 10003). */
	@Override
	public void onAdData(String callback, String data) {
		Message msg = Message.obtain(handler, 10003);
		Bundle bundle = new Bundle();
		bundle.putString("result", data);
		bundle.putString("callback", callback);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Assumes the view is an AdWebView, since the casts fail on any other WebView.
	 */
	static class PageClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return ((AdWebView) view).handleRequest(url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AdWebView web = (AdWebView) view;
			// Runs after every finished page, reloads included. For example, 320x50 at density 2.0
			// runs SDKsetSize(320,50,2.0).
			if (web.adWidth > 0) {
				web.loadUrl("javascript:SDKsetSize(" + web.adWidth + "," + web.adHeight + ","
						+ web.getResources().getDisplayMetrics().density + ");");
			}
		}
	}
}
