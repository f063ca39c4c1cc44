package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;

import org.cocos2dx.lib.GameHelper;

/**
 * Twitter: the engine hands over the share item ("title", "image"); ShareTwitterActivity composes
 * it and posts it through the shared TwitterApp.
 */
public class TwitterShare {

	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

	private static TwitterApp twitterApp = null;
	private static Hashtable shareItem = null;

	private static void log(String message) {
		GameHelper.LogD("SHKTwitter", message);
	}

	/** Sets up the Twitter client; until then the compose screen posts nothing. */
	public static void initialized(Activity activity) {
		log("initialized");
		// Until this runs, SharedTwitterApp returns null.
		twitterApp = new TwitterApp(activity, CONSUMER_KEY, CONSUMER_SECRET);
	}

	public static TwitterApp SharedTwitterApp() {
		return twitterApp;
	}

	public static Hashtable getShareItem() {
		return shareItem;
	}

	public static void shareItem(Hashtable shareItem) {
		// A null item throws here, before anything is kept.
		log("shareItem:" + shareItem.toString());
		// Kept before the activity starts, so ShareTwitterActivity can read it through
		// getShareItem.
		TwitterShare.shareItem = shareItem;
		GameHelper.getActivity().startActivity(new Intent(GameHelper.getActivity(), ShareTwitterActivity.class));
	}
}
