/*
 * Receives the payment SDK's outcome and reports it to IapDispatcher for the product held in
 * CyledorIapAdapter.currentProductId, shows a result toast, then clears that id. Cancel and
 * failure are handled identically, as a failed transaction with the same failure toast.
 */
package org.cocos2dx.cyledor;

import com.ck.android.app.PaymentResultListener;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.AppHelper;
import org.cocos2dx.lib.IapDispatcher;

class PaymentResultHandler implements PaymentResultListener {
    final CyledorIapAdapter adapter;

    PaymentResultHandler(final CyledorIapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void payCancel(String message) {
        IapDispatcher.didFailedTransaction(CyledorIapAdapter.currentProductId);
        CyledorIapAdapter.showToast(AppHelper.getActivity().getResources().getString(R.string.strPayFailed));
        // Clearing must come after the dispatch, or the dispatcher would receive null.
        CyledorIapAdapter.currentProductId = null;
    }

    @Override
    public void payFail(String message) {
        IapDispatcher.didFailedTransaction(CyledorIapAdapter.currentProductId);
        CyledorIapAdapter.showToast(AppHelper.getActivity().getResources().getString(R.string.strPayFailed));
        CyledorIapAdapter.currentProductId = null;
    }

    @Override
    public void paySuccess(String message) {
        IapDispatcher.didCompleteTransaction(CyledorIapAdapter.currentProductId);
        CyledorIapAdapter.showToast(AppHelper.getActivity().getResources().getString(R.string.strPaySuccess));
        CyledorIapAdapter.currentProductId = null;
    }
}
