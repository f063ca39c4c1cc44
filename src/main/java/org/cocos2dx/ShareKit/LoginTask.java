package org.cocos2dx.ShareKit;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.cocos2dx.lib.GameHelper;

/**
 * Signs in to Sina Weibo on the UI thread; the granted token is kept (in SinaWeiboShare and in
 * AccessTokenStore) before the login adapter goes on.
 */
final class LoginTask implements Runnable, WeiboAuthListener {

    @Override
    public void run() {
        SinaWeiboShare.ssoHandler = new SsoHandler(GameHelper.getActivity(), SinaWeiboShare.weiboAuth);
        SinaWeiboShare.ssoHandler.authorize(this);
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
        SinaWeiboShare.accessToken = token;
        // An empty or non-numeric uid throws NumberFormatException here; then nothing below runs:
        // no store, no adapter.
        SinaWeiboShare.mUid = Long.parseLong(token.getUid());
        AccessTokenStore.writeAccessToken(GameHelper.getActivity(), token);
        // mLoginAdapter must be set before authorize starts; the token is in place before it runs.
        SinaWeiboShare.mLoginAdapter.onLoginSuccess();
    }
}
