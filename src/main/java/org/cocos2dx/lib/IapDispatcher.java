/*
 * Sends each purchase call from the engine to the one adapter stored by setOtherAdapter, and
 * passes the adapter's results back to native code through NativeWrapper. Every forwarding method
 * dereferences that adapter, so setOtherAdapter has to run first; the did… callbacks do not use
 * the adapter.
 */
package org.cocos2dx.lib;

/**
 * The engine's purchase entry points: its calls go to the registered adapter, and the adapter's
 * answers go back to the engine.
 */
public class IapDispatcher {
	private static IapAdapter otherAdapter = null;

	/**
	 * A later call replaces the earlier adapter, since only one is held.
	 */
	public static void setOtherAdapter(IapAdapter adapter) {
		otherAdapter = adapter;
	}

	public static void addPayment(String productId) {
		otherAdapter.addPayment(productId);
	}

	public static String getAdapterName() {
		return otherAdapter.getAdapterName();
	}

	public static boolean isLogin() {
		return otherAdapter.isLogin();
	}

	public static void loginAsync() {
		otherAdapter.loginAsync();
	}

	public static boolean networkReachable() {
		return otherAdapter.networkReachable();
	}

	public static void networkUnReachableNotify() {
		otherAdapter.networkUnReachableNotify();
	}

	public static void requestProductData(String productId) {
		otherAdapter.requestProductData(productId);
	}

	public static void setPayMode(int payMode) {
		otherAdapter.setPayMode(payMode);
	}

	/**
	 * The adapter calls this and the three methods below to report results; each goes straight to
	 * native code.
	 */
	public static void didFailedTransaction(String productId) {
		NativeWrapper.nativeDidFailedTransaction(productId);
	}

	public static void didCompleteTransaction(String productId) {
		NativeWrapper.nativeDidCompleteTransaction(productId);
	}

	public static void didRequestSucceed(String productId) {
		NativeWrapper.nativeDidRequestSucceed(productId);
	}

	public static void didLoginFailed() {
		NativeWrapper.nativeDidLoginFailed();
	}
}
