/*
 * Turns the answer to the Tencent post into a short toast: the success string on the compose
 * activity, or TencentShare's shared failure notice.
 */
package org.cocos2dx.ShareKit;

import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.cocos2dx.FishingJoy2.R;

/** The result of ShareTencentActivity's post, on the UI thread: success, else the failure notice. */
final class TencentShareCallback implements HttpCallback {
	private final ShareTencentActivity activity;

	TencentShareCallback(ShareTencentActivity activity) {
		this.activity = activity;
	}

	public void onResult(Object object) {
		ModelResult result = (ModelResult) object;
		// The null check comes first, so a missing result and an unsuccessful one both take the
		// failure path.
		if (result != null && result.isSuccess()) {
			Toast.makeText(activity, R.string.strShareWeiboSuccess, Toast.LENGTH_SHORT).show();
		} else {
			TencentShare.shareFailedNotify();
		}
	}
}
