package org.cocos2dx.ShareKit;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.NativeWrapper;

/** Asks Sina Weibo for the friends of the signed-in user and hands the answer (JSON) to the game. */
final class FriendsInfoTask implements Runnable, RequestListener {

    @Override
    public void run() {
        // Needs accessToken and mUid as LoginTask.onComplete sets them.
        new FriendshipsAPI(SinaWeiboShare.accessToken).friends(SinaWeiboShare.mUid, this);
    }

    @Override
    public void onComplete(String response) {
        // The response string goes to the native side unparsed.
        NativeWrapper.nativeMultiModeDidGetFriendsInfo(response);
    }

    @Override
    public void onComplete4binary(ByteArrayOutputStream responseOS) {
    }

    /**
     * On an I/O error or an API error the game gets no call at all.
     */
    @Override
    public void onIOException(IOException e) {
    }

    @Override
    public void onError(WeiboException e) {
    }
}
