package org.cocos2dx.cyledor;

import com.ck.android.app.InitCallback;

import org.cocos2dx.lib.AppHelper;

/**
 * Receives the SDK's init result. On success it sets the shared CyledorIapAdapter.INIT flag;
 * failure only logs and leaves the flag unchanged.
 */
class SdkInitCallback implements InitCallback {

    @Override
    public void initSuccess(String message) {
        AppHelper.LogD("CKIAPAdapter", "initSuccess : " + message);
        CyledorIapAdapter.INIT = true;
    }

    @Override
    public void initFail(String message) {
        AppHelper.LogD("CKIAPAdapter", "initFail : " + message);
    }
}
