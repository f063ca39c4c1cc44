/*
 * STAND-IN for the payment plugin's client side (billing is not rebuilt here): the answer to
 * InitHelper.initSDK.
 */
package com.ck.android.app;

public interface InitCallback {

	void initSuccess(String message);

	void initFail(String message);
}
