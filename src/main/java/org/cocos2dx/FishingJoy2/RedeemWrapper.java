/*
 * Static entry points for the redeem code feature. redeemWithCode checks a per-code status kept in
 * preferences, builds a signed verification URL and starts RedeemVerifyThread. That thread then
 * calls back into connectToURL, getJsonString, hashSign, saveRedeemStatus and the notify and show
 * methods. Messages and toasts are posted to the game's GL surface view so that they run on the UI
 * thread from any caller. The static timestamp written while building a URL is read by the
 * verifying thread to recheck the server's sign, and each new URL replaces it.
 */
package org.cocos2dx.FishingJoy2;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameHelper;
import org.json.JSONObject;

public class RedeemWrapper {
	/**
	 * Holds decimal millisecond text and is null until the first URL is built. It is written by
	 * generateTimestamp and read by the verifying thread.
	 */
	static String timestamp = null;
	
	/**
	 * Local per-code states; in redeemWithCode only CODE_USED stops a request from being sent.
	 */
	final static int CODE_UNUSED = 1;
	final static int CODE_LOCKED = 2;
	final static int CODE_USED = 3;
	
	/**
	 * Reads this code's state from the RedeemCode preferences. A code never saved, or a null
	 * preferences object, gives CODE_UNUSED.
	 */
	private static int getRedeemStatus(final String code) {
		SharedPreferences p = GameHelper.getActivity().getSharedPreferences("RedeemCode", 0);
		int status = CODE_UNUSED;
		if(p != null) {
			status = p.getInt(code, CODE_UNUSED);
		} 
		return status;
	}
	/**
	 * Maps a state to the status text sent in the URL; any number outside the three states gives
	 * an empty string.
	 */
	private static String getStatusString(int status) {
		String ret = "";
		switch(status) {
		case CODE_USED:
			ret = "used";
		break;
		case CODE_LOCKED:
			ret = "locked";
		break;
		case CODE_UNUSED:
			ret = "unused";
		break;
		
		}
		return ret;
	}
	/**
	 * Stores the state with the code itself as key. commit writes synchronously, so the value is
	 * on disk when this returns.
	 */
	static void saveRedeemStatus(final String code, int status) {
		SharedPreferences p = GameHelper.getActivity().getSharedPreferences("RedeemCode", 0);
		if(p != null) {
			SharedPreferences.Editor editor = p.edit();
			editor.putInt(code, status);
			editor.commit();    
		} 
	}
	private static String generateTimestamp() {
		timestamp = String.format("%d", System.currentTimeMillis());
		return timestamp;
	}
	
	/**
	 * Posts the prompt through the UI handler; if there is no handler, nothing is shown.
	 */
	public static void showRedeemView() {
        Handler uiHandler = GameHelper.getUIHandler();
        if(uiHandler != null)
        	uiHandler.post(new RedeemDialogShower());
	}
	/**
	 * Posting to the surface view runs the message on the UI thread, which lets the verifying
	 * thread call this; the view must already exist.
	 */
	static void showRedeemMessage(final String message) {
		View redeemView = GameHelper.getCocos2dxGLSurfaceView();		
        redeemView.post(new RedeemMessageRunnable(message));
	}
	
	static void notifyRedeemSuccess(int amount, boolean isCoin) {
		View redeemView = GameHelper.getCocos2dxGLSurfaceView();		
        redeemView.post(new RedeemSuccessToast(amount, isCoin));
	}
	/**
	 * Unlike the other posting methods, this one checks the view for null before posting.
	 */
	public static void cancelRedeem() {
		
		View redeemView = GameHelper.getCocos2dxGLSurfaceView();
		if(redeemView != null)redeemView.post(new CancelRedeemRunnable());
	}

	static void logDebug(String message) {
		GameHelper.LogD("RedeemWrapper", message);
	}
	/**
	 * Walks the string from its last char to its first. Each step shifts the running value left 6
	 * and masks it to 28 bits, then adds the char and the char shifted left 14. If any of bits 21
	 * to 27 are set, those bits shifted down 21 are XORed back in. For "A" (65): 65 + 65*16384 =
	 * 1065025, which is below 2^21, so there is no XOR and the result is 1065025. Null or empty
	 * input gives 1.
	 */
	static long hashSign(String s) {  
		  
        if (s == null || s.length() == 0)  
            return 1;  
        long ll = 0;  
          
          
        for (int i=s.length()-1;i>=0;i--) {  
            char c = s.charAt(i);  
            long t = (ll<<6) & 0xFFFFFFF ;  
            ll = t + c + ((long) c << 14);
            long s1 = (ll&0xFE00000);  
            if (s1 != 0) {  
            	ll = ll ^ (s1 >> 21); 
            }  
        }  
        return ll;  
    }
	/**
	 * Returns only the first line of the response body, or null when the body is empty. On an
	 * exception the trace is printed and the value so far is returned: "" if opening the
	 * connection failed, or the HTTP status message if only the body read failed.
	 */
	public static String connectToURL(String uri) {
		String ret = "";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(uri);
			conn = (HttpURLConnection) url .openConnection();
			conn.setConnectTimeout(15000);// 设置连接超时时间
			conn.setReadTimeout(30000);// 设置读取超时时间
			ret = conn.getResponseMessage();
			conn.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));  
            ret = br.readLine();
            br.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		
		return ret;
	}
	/**
	 * Returns the named field as text. It returns "" when value is null, is not a JSON object or
	 * lacks the key, so a caller comparing with fixed strings sees no match.
	 */
	static String getJsonString(String value, String key) {
		String ret = "";
		try {
			JSONObject object = new JSONObject(value);
			ret = object.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Builds the verification URL for one code and state, and as a side effect renews timestamp.
	 * The query carries two checks. sign is hashSign of the comma-joined fields. sig is the MD5
	 * text of the fields, with sign and a constant suffix, concatenated without separators.
	 */
	static String buildRedeemUrl(String code, int status) {
		 // 1.  get mac address
		String mac = GameHelper.getLocalMacAddress();
		 // 2.  strip the colons from the mac address
		String uniq = mac.replaceAll(":", ""); 
		 // 3.  get the current time stamp and convert it to string
		String ts = generateTimestamp();
		 // 4.  get user id , which get from MyGame SDK
		String uid;
		// if get uid from MyGame SDK failed , we set it to mac address
		if (GameHelper.getStringForKey("MyGameUserId").length() > 0)
			uid = GameHelper.getStringForKey("MyGameUserId");
		else
			uid = uniq;
		 // 5.  the status of the redeem code
		String cl = getStatusString(status);
		// 6.  get channel id information
		String ch = NativeWrapper.getChannalIDString();
		 // 7.  get app id information
		String ai = GameHelper.getAppID();
		String appVer = NativeWrapper.getVersionName();
		// 8.  get a sign string according to the signatrue rule
		String signFormat = String.format("%s,%s,%s,%s,%s,%s,%s,%s,appVer",
				 uniq, "sinaweibo", code, ts,  uid, cl, ch, ai, appVer);
		 // 9.  get a sign value from sign string use hashSign function
		String sign = String.format("%d", hashSign(signFormat));
		 // 10.	get a md5 string for sig field, all params(before add the sig param) is append
		String signValue = String.format("%s%s%s%s%s%s%s%s%s%s%s",
				 uniq, "sinaweibo", sign, code, ts,  uid, cl, ch, ai, appVer, "SIGN_SALT_PLACEHOLDER");
		
		String sig = GameHelper.getMd5String(signValue);
		
		logDebug("sig value is " + sig);
		// The free-text values code, uid, channel, appid and appVer are URI-encoded; mac, sign,
		// timestamp, status and sig go in as they are.
		String redeemUrl = String.format("%s?mac=%s&from=%s&sign=%s"
										 + "&code=%s&timestamp=%s&uid=%s&status=%s&channel=%s&appid=%s"
										 + "&appVer=%s&sig=%s",
										"http://redeem.example:3001/fish2/verifyExchangeCode", uniq, "sinaweibo", sign,
										Uri.encode(code), ts, Uri.encode(uid), cl, Uri.encode(ch), Uri.encode(ai),
										Uri.encode(appVer), sig);
		return redeemUrl;
	}
	/**
	 * A null or empty code cancels the prompt. A code stored as used is refused locally without a
	 * request. Every other state, including locked, sends a request marked unused.
	 */
	public static void redeemWithCode(final String code) {
		if(code == null || code.length() == 0) {
			cancelRedeem();
			return;
		}
		int status = getRedeemStatus(code); // first check the redeemcode status
		switch (status) {
		case CODE_USED:
			// alert that the redeemcode is used and can not use again
			showRedeemMessage(GameHelper.getActivity().getResources().getString(R.string.strCodeUsed));
			break;

		default:
			// The URL is built before the thread starts, so timestamp is already set when the
			// reply's sign is checked.
			String redeemUrl = buildRedeemUrl(code, CODE_UNUSED);
			View redeemView = GameHelper.getCocos2dxGLSurfaceView();
	        // The connecting toast is posted to the UI thread, while the network call runs on its
	        // own thread.
	        redeemView.post(new ConnectingToast());
			logDebug("request url first time:" + redeemUrl);			
			RedeemVerifyThread connectThread = new RedeemVerifyThread(redeemUrl, code);
			connectThread.start();
			break;

		}
		
		
		
	}
}
