package org.cocos2dx.ShareKit;

import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

import java.io.IOException;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

/**
 * The result of the feed post. The runner calls back on its own thread, so the notice is posted to
 * the UI handler: this (success) or FacebookShareFailedToast.
 */
class FacebookPostListener implements RequestListener, Runnable {
	private final ShareFacebookActivity activity;

	FacebookPostListener(ShareFacebookActivity activity) {
		this.activity = activity;
	}

	public void onComplete(String response, Object state) {
		ShareFacebookActivity.log("onComplete:" + response);
		// Posting this makes run() show the Toast on the UI thread; GameHelper.init must have
		// supplied the handler.
		GameHelper.getUIHandler().post(this);
	}

	public void onIOException(IOException e, Object state) {
		e.printStackTrace();
		// The failure notice goes through the same handler.
		GameHelper.getUIHandler().post(new FacebookShareFailedToast());
	}

	/** The success notice. */
	public void run() {
		Toast.makeText(activity, R.string.strShareWeiboSuccess, Toast.LENGTH_SHORT).show();
	}
}
