/*
 * STAND-IN for the game's native engine (cocos2d-x C++), which cannot run here. The values the
 * engine would give (ids, secret key, channel, version, product info, flags) come from the
 * settings file assets/engine_settings.json; the calls into the game's engine are recorded in
 * calls() so that a run can read them.
 */
package org.cocos2dx.lib;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class NativeWrapper {
	private static JSONObject settings;
	private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/** The calls made into the engine so far, as "name(arg, ...)". */
	public static List<String> calls() {
		return calls;
	}

	static void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		calls.add(call.append(')').toString());
	}

	private static synchronized JSONObject settings() {
		if (settings == null) {
			try (InputStream in = GameHelper.getActivity().getAssets().open("engine_settings.json")) {
				byte[] data = new byte[in.available()];
				int n = 0;
				while (n < data.length) {
					n += in.read(data, n, data.length - n);
				}
				settings = new JSONObject(new String(data, "UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("engine settings", e);
			}
		}
		return settings;
	}

	public static String nativeGetJalvatiaID() {
		return settings().optString("jalvatiaId");
	}

	public static String nativeGetSerectKey() {
		return settings().optString("secretKey");
	}

	public static String getChannalIDString() {
		return settings().optString("channel");
	}

	public static String getVersionName() {
		return settings().optString("versionName");
	}

	public static boolean nativeSupportAlipay() {
		return settings().optBoolean("supportAlipay");
	}

	public static boolean nativeShareEventOpened() {
		return settings().optBoolean("shareEventOpened");
	}

	public static String nativeGetAutoFollowUid() {
		return settings().optString("autoFollowUid");
	}

	/** The product's info as the engine gives it: a JSON text, or "" for an unknown product. */
	public static String nativeGetProductInfo(String productId) {
		JSONObject product = settings().optJSONObject("products").optJSONObject(productId);
		return product == null ? "" : product.toString();
	}

	public static void nativeRedeemSuccess(int amount, boolean isCoin) {
		record("nativeRedeemSuccess", amount, isCoin);
	}

	public static void nativeRedeemCancel() {
		record("nativeRedeemCancel");
	}

	public static void nativeDidShareSuccess() {
		record("nativeDidShareSuccess");
	}

	public static void nativeMultiModeDidLoginCancel() {
		record("nativeMultiModeDidLoginCancel");
	}

	public static void nativeMultiModeInviteSuccess(String userId, String phoneId) {
		record("nativeMultiModeInviteSuccess", userId, phoneId);
	}

	public static void nativeDidFailedTransaction(String productId) {
		record("nativeDidFailedTransaction", productId);
	}

	public static void nativeDidCompleteTransaction(String productId) {
		record("nativeDidCompleteTransaction", productId);
	}

	public static void nativeDidRequestSucceed(String productId) {
		record("nativeDidRequestSucceed", productId);
	}

	public static void nativeDidLoginFailed() {
		record("nativeDidLoginFailed");
	}

	public static void nativeMultiModeDidGetMyUserInfo(String json) {
		record("nativeMultiModeDidGetMyUserInfo", json);
	}

	public static void nativeMultiModeDidGetFriendsInfo(String json) {
		record("nativeMultiModeDidGetFriendsInfo", json);
	}
}
