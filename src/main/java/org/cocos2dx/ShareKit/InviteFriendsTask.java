package org.cocos2dx.ShareKit;

import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

/** Posts the invitation (the text with its mentions) with the picture at an address. */
final class InviteFriendsTask implements Runnable {
    private final String text;
    private final String icoURL;

    InviteFriendsTask(String text, String icoURL) {
        this.text = text;
        this.icoURL = icoURL;
    }

    @Override
    public void run() {
        // With a null listener, no result of this post reaches the game.
        new StatusesAPI(SinaWeiboShare.accessToken).uploadUrlText(text, icoURL, "0.0", "0.0", null);
    }
}
