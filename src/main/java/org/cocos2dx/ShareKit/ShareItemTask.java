package org.cocos2dx.ShareKit;

import java.util.Hashtable;

/** Hands the engine's share item to SinaWeiboShare on the UI thread. */
final class ShareItemTask implements Runnable {
    private final Hashtable shareItem;

    ShareItemTask(Hashtable shareItem) {
        this.shareItem = shareItem;
    }

    @Override
    public void run() {
        // The table goes on as the engine gave it; this task makes no copy.
        SinaWeiboShare.handleShareItem(shareItem);
    }
}
