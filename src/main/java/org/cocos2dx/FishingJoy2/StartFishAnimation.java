/*
 * Shows the loading overlay and animates the fish image, running the frame animation and a
 * rotation from resources together. StopFishAnimation hides the overlay and clears the rotation.
 * It has to run on the UI thread.
 */
package org.cocos2dx.FishingJoy2;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.cocos2dx.lib.GameHelper;

final class StartFishAnimation implements Runnable {
	@Override
	public void run() {
		LinearLayout loadingLayout = (LinearLayout) GameHelper.getActivity().findViewById(R.id.LoadingLayout);
		loadingLayout.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) GameHelper.getActivity().findViewById(R.id.Fish); 
		iv.setImageResource(R.anim.fishanimation);
		// The cast holds only if the fishanimation resource is an animation list, and
		// setImageResource must come first so that getDrawable returns it.
		AnimationDrawable fish = (AnimationDrawable) iv.getDrawable();
		fish.start();
		Animation rotateAnimation = AnimationUtils.loadAnimation(GameHelper.getActivity(), R.anim.rotateanimation);
		iv.startAnimation(rotateAnimation);
	}
}
