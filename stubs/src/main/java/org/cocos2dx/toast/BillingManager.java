/*
 * STAND-IN for the game's other billing client (a billing service that cannot be had here):
 * every purchase answers unpaid with the billing-failed toast, or the network toast when there
 * is no network.
 */
package org.cocos2dx.toast;

import org.cocos2dx.lib.bk;

public class BillingManager {

	public void purchase(String productId) {
		bk.LogD("BillingManager", "purchase : " + productId);
		if (bk.networkAvailable()) {
			bk.getUIHandler().post(new BillingFailToast(this));
		} else {
			bk.getUIHandler().post(new NetworkUnreachableToast(this));
		}
	}
}
