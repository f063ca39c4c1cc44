/*
 * STAND-IN for Facebook's request runner (the SDK's AsyncFacebookRunner), which is not rebuilt. It
 * keeps each request it is sent (graph path, parameters) and calls back a new post id; only a test's
 * own failNext() makes the next request fail with an IOException.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {
	/** The graph paths (null for an old REST method) and parameters sent so far. */
	public static final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
	public static final List<Bundle> params = Collections.synchronizedList(new ArrayList<Bundle>());
	private static boolean failNext;

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);
	}

	public static void failNext() {
		failNext = true;
	}

	/**
	 * Answers on the calling thread; the SDK answers from a new thread.
	 */
	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener,
			Object state) {
		paths.add(graphPath);
		params.add(parameters);
		if (failNext) {
			failNext = false;
			listener.onIOException(new IOException("request failed"), state);
		} else {
			listener.onComplete("{\"id\":\"" + params.size() + "\"}", state);
		}
	}
}
