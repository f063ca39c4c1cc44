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
    public void PaymentCancel() {
        IapDispatcher.didFailedTransaction(CyledorIapAdapter.currentProductId);
        CyledorIapAdapter.showToast(AppHelper.getActivity().getResources().getString(R.string.strPayFailed));
        CyledorIapAdapter.currentProductId = null;
    }

    @Override
    public void PaymentFail() {
        IapDispatcher.didFailedTransaction(CyledorIapAdapter.currentProductId);
        CyledorIapAdapter.showToast(AppHelper.getActivity().getResources().getString(R.string.strPayFailed));
        CyledorIapAdapter.currentProductId = null;
    }

    @Override
    public void PaymentSuccess(final String productID, int orderType, String payStatus) {
        IapDispatcher.didCompleteTransaction(CyledorIapAdapter.currentProductId);
        CyledorIapAdapter.showToast(AppHelper.getActivity().getResources().getString(R.string.strPaySuccess));
        CyledorIapAdapter.currentProductId = null;
    }
}
