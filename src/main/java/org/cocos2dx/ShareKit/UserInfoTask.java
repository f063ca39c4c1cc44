/*
 * Reads the signed-in user's profile from Sina Weibo and passes the raw response string to native
 * code.
 */
package org.cocos2dx.ShareKit;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.NativeWrapper;

/** Asks Sina Weibo for the signed-in user's info and hands the answer (JSON) to the game. */
final class UserInfoTask implements Runnable, RequestListener {

    @Override
    public void run() {
        // Uses the token and uid that LoginTask stored in SinaWeiboShare after sign-in, and passes
        // this object as the listener for the answer.
        new UsersAPI(SinaWeiboShare.accessToken).show(SinaWeiboShare.mUid, this);
    }

    @Override
    public void onComplete(String response) {
        NativeWrapper.nativeMultiModeDidGetMyUserInfo(response);
    }

    /**
     * The native side is called only from onComplete; binary answers, I/O failures and API errors
     * reach the game in no form.
     */
    @Override
    public void onComplete4binary(ByteArrayOutputStream responseOS) {
    }

    @Override
    public void onIOException(IOException e) {
    }

    @Override
    public void onError(WeiboException e) {
    }
}
