/*
 * Hides the loading overlay and clears the rotation started by StartFishAnimation; the frame
 * animation drawable is not stopped, only hidden along with its layout.
 */
package org.cocos2dx.FishingJoy2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.GameHelper;

final class StopFishAnimation implements Runnable {
	@Override
	public void run() {
		ImageView iv = (ImageView) GameHelper.getActivity().findViewById(R.id.Fish);
		iv.clearAnimation();
		LinearLayout loadingLayout = (LinearLayout) GameHelper.getActivity().findViewById(R.id.LoadingLayout);
		loadingLayout.setVisibility(View.GONE);
	}
}
