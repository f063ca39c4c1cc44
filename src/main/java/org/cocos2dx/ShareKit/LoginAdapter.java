package org.cocos2dx.ShareKit;

/**
 * What a Sina Weibo login goes on with once the user is signed in; SinaWeiboShare keeps it while
 * LoginTask runs.
 */
public interface LoginAdapter {
    /**
     * Runs after the token is stored, so implementations can use SinaWeiboShare.accessToken.
     */
    void onLoginSuccess();
}
