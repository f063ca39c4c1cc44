package org.cocos2dx.ShareKit;

import android.content.Intent;
import android.widget.Toast;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

/**
 * Tencent Weibo: the engine hands over the share item ("title", "image"); ShareTencentActivity
 * composes and posts it.
 */
public class TencentShare {

	private static Hashtable shareItem = null;

	private static void log(String message) {
		GameHelper.LogD("SHKTencentWeibo", message);
	}

	public static Hashtable getShareItem() {
		return shareItem;
	}

	public static void shareItem(Hashtable shareItem) {
		// A null item throws here, before anything is kept.
		log("shareItem:" + shareItem.toString());
		// Kept before the activity starts, so ShareTencentActivity can read it through
		// getShareItem.
		TencentShare.shareItem = shareItem;
		GameHelper.getActivity().startActivity(new Intent(GameHelper.getActivity(), ShareTencentActivity.class));
	}

	/** Called on the UI thread: by the compose screen and by the post's callback. */
	public static void shareFailedNotify() {
		// Uses the game activity, so GameHelper.init must have run; a Toast needs the UI thread.
		Toast.makeText(GameHelper.getActivity(), R.string.strShareWeiboFailed, Toast.LENGTH_SHORT).show();
	}
}
