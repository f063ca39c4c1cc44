/*
 * Turns a message code from a posting thread into a toast on the compose activity.
 */
package org.cocos2dx.ShareKit;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;

/** Shows, on the UI thread, how the worker threads' post went. */
final class TwitterPostHandler extends Handler {
	/**
	 * These are the codes that TwitterUpdateThread sends when a post ends.
	 */
	static final int POST_SUCCESS = 0;
	static final int POST_FAILED = 1;

	private final ShareTwitterActivity activity;

	TwitterPostHandler(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any code other than POST_SUCCESS shows the failure string, not only POST_FAILED; for
		// example, what = 1 gives strShareWeiboFailed.
		int text = msg.what == POST_SUCCESS ? R.string.strShareWeiboSuccess : R.string.strShareWeiboFailed;
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
