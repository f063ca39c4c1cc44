/*
 * Runnable that shows the short Weibo share-succeeded toast over the game activity when run on the
 * UI handler.
 */
package org.cocos2dx.ShareKit;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameHelper;

final class WeiboShareSuccessToastAlt implements Runnable {
    
    @Override
    public void run() {
        Toast.makeText(GameHelper.getActivity(), R.string.strShareWeiboSuccess, Toast.LENGTH_SHORT).show();
    }

}
