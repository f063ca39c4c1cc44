/*
 * Keeps a static cache of per-product JSON objects keyed by product id, filled either by
 * addProductInfo or on first lookup from native code. Each getter reads one field and, on a
 * missing product, bad JSON or missing field, logs and returns a default ("" or 0), so callers
 * treat that default as failure. Product names and types come mostly from the id text rather than
 * from the JSON.
 */
package org.cocos2dx.lib;

import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.json.JSONObject;

public class ProductInfoStore {
	
	/**
	 * Created on first use by either fetchProductInfo or addProductInfo.
	 */
	private static Hashtable<String, JSONObject> cache = null;
	
	/**
	 * On a miss it asks native code; a parse failure leaves the result null and uncached, so the
	 * next call asks again, and a null result makes the getters' getString throw, which their
	 * catch turns into the default.
	 */
	private static JSONObject fetchProductInfo(String productId)
	{
		if (cache == null) {
			cache = new Hashtable<String, JSONObject>();
		}
		
		JSONObject info = cache.get(productId);
		if (info == null) {
			try {
				String productInfo = NativeWrapper.nativeGetProductInfo(productId);
				info = new JSONObject(productInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Hashtable does not accept null values
			if (info != null) {
				cache.put(productId, info);
			}
		}
		
		return info;
	}
	
	/**
	 * Replaces any existing entry; invalid JSON leaves an earlier entry untouched.
	 */
	public static void addProductInfo(String productId, String productInfo)
	{
		if (cache == null) {
			cache = new Hashtable<String, JSONObject>();
		}
		
		AppHelper.LogD("IAPProducts", "productID : " + productId + ", info : " + productInfo);
		
		try {
			JSONObject json = new JSONObject(productInfo);
			cache.put(productId, json);
		} catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取CMGC sms key
	 */
	public static String getProductCMGCSMSKey(String productId)
	{
		JSONObject info = fetchProductInfo(productId);
		String key = "";
		try {
			key = info.getString("CMGCSMSKey");
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "CMGCSMSKey is wrong!");
		}
		return key;
	}
	
	public static String getProductDXSMSKey(String productId)
	{
		JSONObject info = fetchProductInfo(productId);
		String key = "";
		try {
			key = info.getString("DXSMSKey");
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "DXSMSKey is wrong!");
		}
		return key;
	}
	
	public static String getProductGid(String productId)
	{
		JSONObject info = fetchProductInfo(productId);
		String gid = "";
		try {
			gid = info.getString("gid");
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "gid is wrong!");
		}
		return gid;
	}
	
	public static int getProductGoodNum(String productId)
	{
		JSONObject info = fetchProductInfo(productId);
		int goodNum = 0;
		try {
			// The count is parsed from a string: "10" gives 10, while "10.5" throws and leaves 0.
			String strGoodNum = info.getString("goodNum");
			goodNum = Integer.parseInt(strGoodNum);
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "goodNum is wrong!");
		}
		return goodNum;
	}
	
	public static String getProductInfoByKey(String productId, String key)
	{
		JSONObject info = fetchProductInfo(productId);
		String content = "";
		try {
			content = info.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "key is not found!");
		}
		return content;
	}
	
	public static String getProductName(String productId) {
		String name;
		
		// Fixed ids match exactly first; then any id containing "GEM", e.g. "GEM_60" with goodNum
		// 60, uses the gem format; everything else, unknown ids included, uses the coin format,
		// with 0 when the count is missing.
		if (productId.equals("ACTIVATE_PRODUCT")) {
			name = AppHelper.getActivity().getResources().getString(R.string.strActivateName);
		} else if (productId.equals("UNLOCK_WEAPON")) {
			name = "\ufffd\ufffd\ufffd\ufffd\u07fc\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else if (productId.equals("UNLOCK_SCENE3")) {
			name = "\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffd\u017c\ufffd";
		} else if (productId.equals("ALIPAY_SALE")) {
		    name = "\u05a7\ufffd\ufffd\ufffd\ufffd\u02eb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		} else if (productId.equals("VIP30")) {
			name = AppHelper.getActivity().getResources().getString(R.string.strVIP1);
		} else if (productId.equals("VIP90")) {
			name = AppHelper.getActivity().getResources().getString(R.string.strVIP2);
		} else if (productId.equals("VIP365")) {
			name = AppHelper.getActivity().getResources().getString(R.string.strVIP3);
		} else if (productId.contains("GEM")) {
			int goodNum = getProductGoodNum(productId);
			name = String.format(AppHelper.getActivity().getResources().getString(R.string.strGemNameFormat), goodNum);
		} else {
			int goodNum = getProductGoodNum(productId);
			name = String.format(AppHelper.getActivity().getResources().getString(R.string.strCoinNameFormat), goodNum);
		}
		
		return name;
	}
	
	public static float getProductPrice(String productId) {
		JSONObject info = fetchProductInfo(productId);
		float price = 0;
		try {
			// "6" gives 6.0f; a missing field leaves 0, which addPayment treats as failure.
			String strGoodPrice = info.getString("goodPrice_cn");
			price = Float.parseFloat(strGoodPrice);
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "goodPrice_cn is wrong!");
		}
		return price;
	}
	
	public static String getProductType(String productId) {
		String type;
		// "GEM" is checked before "COIN", so an id containing both gets the gem unit.
		if (productId.contains("GEM")) {
			type = AppHelper.getActivity().getResources().getString(R.string.strGemUnit);
		} else if (productId.contains("COIN")) {
			type = AppHelper.getActivity().getResources().getString(R.string.strCoinUnit);
		} else {
			type = AppHelper.getActivity().getResources().getString(R.string.strOtherUnit);
		}
		return type;
	}
	
	public static String getProductXMSMSKey(String productId)
	{
		JSONObject info = fetchProductInfo(productId);
		String key = "";
		try {
			key = info.getString("XMSMSKey");
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.LogD("IAPProducts", "product " + productId + "XMSMSKey is wrong!");
		}
		return key;
	}
	
}
