/*
 * STAND-IN for the Twitter client that the game calls (TwitterApp), which is not rebuilt. It keeps
 * each status update it is sent (the text and the picture path, null for text only) and returns as
 * a successful update.
 */
package org.cocos2dx.ShareKit;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwitterApp {
	/** The updates sent so far: {text, picture path}. */
	public static final List<String[]> updates = Collections.synchronizedList(new ArrayList<String[]>());

	/** The keys are what the real client signs in with. */
	public TwitterApp(Context context, String consumerKey, String secretKey) {
	}

	public void updateStatus(String status) throws Exception {
		updates.add(new String[] {status, null});
	}

	public void updateStatus(String status, String imagePath) throws Exception {
		updates.add(new String[] {status, imagePath});
	}
}
