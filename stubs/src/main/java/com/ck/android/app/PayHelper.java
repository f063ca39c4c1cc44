/*
 * STAND-IN for the payment plugin's client side (billing is not rebuilt here): every payment
 * answers unpaid (payFail, naming the order) unless a test has called payNext() first.
 */
package com.ck.android.app;

import android.content.Context;

public class PayHelper {

	private static boolean payNext = false;

	protected final Context context;

	public PayHelper(Context context) {
		this.context = context;
	}

	/** Only for a test: the next payment answers paid. */
	public static void payNext() {
		payNext = true;
	}

	public void startAliPay(ProductInfo productInfo, PaymentResultListener listener) {
		pay("支付宝", productInfo, listener);
	}

	public void startSZFPay(ProductInfo productInfo, PaymentResultListener listener) {
		pay("神州付", productInfo, listener);
	}

	public void startUnion(ProductInfo productInfo, PaymentResultListener listener) {
		pay("银联", productInfo, listener);
	}

	protected void pay(String channel, ProductInfo productInfo, PaymentResultListener listener) {
		String order = channel + "订单 " + productInfo.fields.get("product_name") + "（"
				+ productInfo.fields.get("money") + "元）";
		if (payNext) {
			payNext = false;
			listener.paySuccess(order + "已支付");
		} else {
			listener.payFail(order + "未支付");
		}
	}
}
