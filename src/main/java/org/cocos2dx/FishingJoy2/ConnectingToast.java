/*
 * Shows a short connecting toast over the game activity; it has to run on the UI thread.
 */
package org.cocos2dx.FishingJoy2;

import android.widget.Toast;

import org.cocos2dx.lib.GameHelper;

final class ConnectingToast implements Runnable {
	@Override
	public void run() {
		Toast.makeText(GameHelper.getActivity(), R.string.strConnecting, Toast.LENGTH_SHORT).show();
	}
}
