package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.bk;

/**
 * When run, shows a long toast using bk's activity as context.
 */
final class WeixinNotInstalledToast implements Runnable {
	public void run() {
		Toast.makeText(bk.getActivity(), R.string.errcode_weixin_uninstalled, Toast.LENGTH_LONG).show();
	}
}
