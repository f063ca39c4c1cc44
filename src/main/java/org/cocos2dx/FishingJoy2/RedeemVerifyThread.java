package org.cocos2dx.FishingJoy2;

import org.cocos2dx.lib.GameHelper;

/**
 * Runs the redeem request off the UI thread and posts every outcome back through RedeemWrapper.
 */
final class RedeemVerifyThread extends Thread {

	final String url;
	final String code;
	
	RedeemVerifyThread(String redeemUrl, final String redeemCode) {
		url = redeemUrl;
		code = redeemCode;
	}
	
	@Override
	public void run() {
		// A failed request yields an empty or unparsable reply. getJsonString then gives an empty
		// status, which ends in the generic failure message.
		String ret = RedeemWrapper.connectToURL(url);
		RedeemWrapper.logDebug("response value is " + ret);
		// parse from ret  ==> status field
		String result = RedeemWrapper.getJsonString(ret, "result");
		String statusValue = RedeemWrapper.getJsonString(result, "status");
		if(statusValue.equals("ok")) {
			// ==> info field
			String info = RedeemWrapper.getJsonString(result, "info");
			// ==> sign field
			String sign = RedeemWrapper.getJsonString(result, "sign");
			// parse coin , gem, sign value
			String coin = RedeemWrapper.getJsonString(info, "coin");
			String gem = RedeemWrapper.getJsonString(info, "gold");

			// compute the local sign from coin, gem and the request timestamp
			String signFormat = String.format("%s,%s,%s", coin, gem, RedeemWrapper.timestamp);			
			// Uses the timestamp set by the buildRedeemUrl call for this request. The check must
			// happen before the buildRedeemUrl call below replaces that timestamp.
			String localSign = String.format("%d", RedeemWrapper.hashSign(signFormat));
			RedeemWrapper.logDebug("current time stamp is " + RedeemWrapper.timestamp);
			RedeemWrapper.logDebug("local sign is :" + localSign);
			RedeemWrapper.logDebug("remote sign is :" + sign);
			// if the local sign equals the sign from server, it is successful
			
			if(localSign.equals(sign)) {				
				// parse coin value pop up display add print message				
				int coinValue = Integer.parseInt(coin);
				// Zero amounts are skipped, so a reply that credits only gems shows a single
				// notice.
				if(coinValue != 0) {
					RedeemWrapper.notifyRedeemSuccess(coinValue, true);
				} 
				int gemValue = Integer.parseInt(gem);
				if(gemValue != 0) {
					RedeemWrapper.notifyRedeemSuccess(gemValue, false);
				}
				// we execute next request.
				RedeemWrapper.saveRedeemStatus(code, RedeemWrapper.CODE_USED);
				// build new Url , set code to used;
				String usedUrl = RedeemWrapper.buildRedeemUrl(code, RedeemWrapper.CODE_USED);
				RedeemWrapper.logDebug("usedURL is " + usedUrl);
				// The reply to this second request is not read. The local record above already
				// marks the code as used.
				RedeemWrapper.connectToURL(usedUrl);

			} else{
				RedeemWrapper.showRedeemMessage(GameHelper.getActivity().getResources().getString(R.string.strRedeemFailed));				
			}
		} else if(statusValue.equals("code used")) {
			// if is "code used", we alert 
			RedeemWrapper.saveRedeemStatus(code, RedeemWrapper.CODE_USED);
			// The server's verdict is stored locally, so later attempts with this code are refused
			// without a request.
			RedeemWrapper.showRedeemMessage(GameHelper.getActivity().getResources().getString(R.string.strCodeUsed));
		} else {
			// else alert this code num is wrong.
			RedeemWrapper.showRedeemMessage(GameHelper.getActivity().getResources().getString(R.string.strRedeemFailed));
		}
	}
}
