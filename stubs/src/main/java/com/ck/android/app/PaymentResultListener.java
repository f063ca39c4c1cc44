/*
 * STAND-IN for the payment plugin's client side (billing is not rebuilt here): the answer to a
 * payment started by PayHelper.
 */
package com.ck.android.app;

public interface PaymentResultListener {

	void paySuccess(String message);

	void payFail(String message);

	void payCancel(String message);
}
