/*
 * Queued by requestProductData when the payment SDK is not yet initialised: runs SDK
 * initialisation again with the ID and key that CyledorIapAdapter.initialized() stored, then shows
 * a short retry toast.
 */
package org.cocos2dx.cyledor;

import android.widget.Toast;

import com.ck.android.app.InitHelper;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.AppHelper;

class InitRetryTask implements Runnable {
    final CyledorIapAdapter adapter;

    InitRetryTask(final CyledorIapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        new InitHelper(AppHelper.getActivity()).initSDK(CyledorIapAdapter.jalvatiaId,
                CyledorIapAdapter.secretKey, new InitRetryCallback(this));
        // The toast appears as soon as initialisation is started, not after its result.
        String message = AppHelper.getActivity().getResources().getString(R.string.strCKTryAgain);
        Toast.makeText(AppHelper.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
