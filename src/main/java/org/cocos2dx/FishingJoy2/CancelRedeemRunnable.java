/*
 * When run, tells the native game side that the redeem was cancelled.
 */
package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.NativeWrapper;

final class CancelRedeemRunnable implements Runnable {
	@Override
	public void run() {
		NativeWrapper.nativeRedeemCancel();// send message to cocos2dx
	}
}
