package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.cocos2dx.ShareKit.TwitterShare;
import org.cocos2dx.cyledor.CyledorIapAdapter;
import org.cocos2dx.ShareKit.SinaWeiboShare;
import org.cocos2dx.ShareKit.WeixinShare;
import org.cocos2dx.lib.GameHelper;
import org.cocos2dx.lib.DownloadConfig;

/** The game's launcher: sets the game helper going, shows the game's layout and starts its parts. */
public class FishingJoy2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before findViewById, which finds GameView only in this layout.
		setContentView(R.layout.game_main);
		// Runs first: startFishAnimation and stopFishAnimation post to GameHelper's UI handler.
		GameHelper.init(this, new Handler(), findViewById(R.id.GameView));
		CyledorIapAdapter.initialized();
		TwitterShare.initialized(this);
		DownloadConfig.checkVersion(FishingJoyAutoUpdateNotifier.getCheckVersionUrl(), new FishingJoyAutoUpdateNotifier());
		SinaWeiboShare.initialized(this);
		WeixinShare.initialized(this);
	}

	/** Sina Weibo's sign-in answers the game's activity. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the Weibo callback, whatever its request code.
		SinaWeiboShare.authorizeCallBack(requestCode, resultCode, data);
	}

	/** The engine asks for the loading fish while it loads a scene. */
	public static void startFishAnimation() {
		// Posted to the UI handler, so the engine may call this from its own thread.
		GameHelper.getUIHandler().post(new StartFishAnimation());
	}

	public static void stopFishAnimation() {
		GameHelper.getUIHandler().post(new StopFishAnimation());
	}
}
