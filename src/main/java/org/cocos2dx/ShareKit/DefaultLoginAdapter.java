package org.cocos2dx.ShareKit;

/**
 * The login that a share starts when there is no token: once signed in, the kept item goes on to
 * the compose screen.
 */
public class DefaultLoginAdapter implements LoginAdapter {

    @Override
    public void onLoginSuccess() {
        // Runs from LoginTask.onComplete, after the new token has been stored.
        SinaWeiboShare.share2weibo();
    }
}
