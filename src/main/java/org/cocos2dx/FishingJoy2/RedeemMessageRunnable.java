package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.GameHelper;

/**
 * When run, shows the given message as a short toast over the game's current activity.
 */
final class RedeemMessageRunnable implements Runnable {
	final String message;

	RedeemMessageRunnable(String m) {
		message = m;
	}
	@Override
	public void run() {
		Toast.makeText(GameHelper.getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
