/*
 * Receives the result of a retried SDK init. Success sets the shared CyledorIapAdapter.INIT flag,
 * while failure only logs and leaves INIT unchanged.
 */
package org.cocos2dx.cyledor;

import com.ck.android.app.InitCallback;

import org.cocos2dx.lib.AppHelper;

class InitRetryCallback implements InitCallback {
    final InitRetryTask task;

    InitRetryCallback(final InitRetryTask task) {
        this.task = task;
    }

    @Override
    public void initSuccess(String message) {
        AppHelper.LogD("CKIAPAdapter", "retry initSuccess : " + message);
        CyledorIapAdapter.INIT = true;
    }

    @Override
    public void initFail(String message) {
        AppHelper.LogD("CKIAPAdapter", "retry initFail : " + message);
    }
}
