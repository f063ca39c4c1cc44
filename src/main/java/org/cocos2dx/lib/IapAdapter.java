package org.cocos2dx.lib;

/** A payment channel that IapDispatcher hands the engine's purchase calls to. */
public interface IapAdapter {

	/**
	 * Called by IapDispatcher once this adapter is registered with setOtherAdapter.
	 */
	void addPayment(String productId);

	String getAdapterName();

	boolean isLogin();

	void loginAsync();

	boolean networkReachable();

	void networkUnReachableNotify();

	void requestProductData(String productId);

	void setPayMode(int payMode);
}
