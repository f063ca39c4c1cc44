package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

/**
 * When run, shows a long toast using GameHelper's activity as context.
 */
final class WeixinNotInstalledToast implements Runnable {
	public void run() {
		Toast.makeText(GameHelper.getActivity(), R.string.errcode_weixin_uninstalled, Toast.LENGTH_LONG).show();
	}
}
