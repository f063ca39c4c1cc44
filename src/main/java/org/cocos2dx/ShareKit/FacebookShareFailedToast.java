package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

/**
 * When run, shows a short toast using GameHelper's activity as context.
 */
final class FacebookShareFailedToast implements Runnable {
    public void run() {
        Toast.makeText(GameHelper.getActivity(), R.string.strShareWeiboFailed, Toast.LENGTH_SHORT).show();
    }
}
