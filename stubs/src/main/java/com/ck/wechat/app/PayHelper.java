/*
 * STAND-IN for the WeChat payment plugin's client side (billing is not rebuilt here): the
 * payment plugin's PayHelper, answering unpaid unless a test has called payNext(); the plugin
 * shows its answer itself, as a toast.
 */
package com.ck.wechat.app;

import android.content.Context;
import android.widget.Toast;

import com.ck.android.app.PaymentResultListener;

public class PayHelper extends com.ck.android.app.PayHelper {

	public PayHelper(Context context) {
		super(context);
	}

	public void startWeChatPay(ProductInfo productInfo) {
		pay("微信", productInfo, new PaymentResultListener() {

			@Override
			public void paySuccess(String message) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void payFail(String message) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}

			@Override
			public void payCancel(String message) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
