package org.cocos2dx.ShareKit;

/**
 * What the share platforms (SinaWeiboShare, WeixinShare) have in common: whether sharing is on.
 */
public class ShareBase {

    /** Every platform that this build carries is on; nothing in the game turns one off. */
    public static boolean enabled() {
        // Callers may check this before offering a share, but it never refuses.
        return true;
    }
}
