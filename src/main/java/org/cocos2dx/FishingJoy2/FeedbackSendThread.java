/*
 * Background thread that posts the feedback text through HttpUtils.postZlib and reads the JSON
 * reply. Only a status of ok shows the success message, dismisses the form and clears both flags.
 * Any other reply, a missing field or an exception shows the failure message and clears only the
 * sending flag, so the form stays open.
 */
package org.cocos2dx.FishingJoy2;

import android.util.Log;

import org.cocos2dx.lib.HttpUtils;
import org.json.JSONObject;

final class FeedbackSendThread extends Thread {

	final String message;

	FeedbackSendThread(String m) {
		message = m;
	}

	@Override
	public void run() {
		try {
			String ret = HttpUtils.postZlib(
					"http://stats.example/?s/feedback", message);
			Log.d("CustomerService", "send:http://stats.example/?s/feedback");
			Log.d("CustomerService", "ret:" + ret);
			if (new JSONObject(ret).getString("status").equals("ok")) {
				CustomerService
						.dialogWithMSG(R.string.strCustomerServiceSendSuccess);
				CustomerService.dialog.dismiss();
				CustomerService.isShowing = false;
				CustomerService.isSending = false;
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CustomerService.dialogWithMSG(R.string.strCustomerServiceSendFaild);
		CustomerService.isSending = false;
	}
}
