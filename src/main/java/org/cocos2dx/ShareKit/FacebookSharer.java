package org.cocos2dx.ShareKit;

import android.content.Intent;

import java.util.Hashtable;

import org.cocos2dx.lib.GameHelper;

/**
 * Facebook: the engine hands over the share item ("title", "image"); ShareFacebookActivity signs in
 * when needed, composes and posts it.
 */
public class FacebookSharer {

	private static Hashtable shareItem = null;

	public static Hashtable getShareItem() {
		return shareItem;
	}

	public static void shareItem(Hashtable shareItem) {
		// A null item throws here, before anything is kept.
		ShareFacebookActivity.log("shareItem:" + shareItem.toString());
		// Kept before the activity starts, so ShareFacebookActivity can read it through
		// getShareItem.
		FacebookSharer.shareItem = shareItem;
		GameHelper.getActivity().startActivity(new Intent(GameHelper.getActivity(), ShareFacebookActivity.class));
	}
}
