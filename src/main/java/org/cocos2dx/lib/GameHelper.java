/*
 * Holds the activity, UI handler and engine view passed to init, and answers the engine's
 * questions about preferences, device, app, network and hashing. Every query that reads activity
 * needs init to have run first. Lookups that can fail return an empty string, 0 or false rather
 * than throwing.
 */
package org.cocos2dx.lib;

import java.security.MessageDigest;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

/**
 * The game helper: the game's activity, its UI handler and the engine's view, logging, the game's
 * preferences, device and app identity, network state and md5.
 */
public class GameHelper {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	private static Activity activity;
	private static Handler uiHandler;
	private static View glSurfaceView;

	/**
	 * Call this before any other method here, because nearly all of them dereference activity.
	 */
	public static void init(Activity gameActivity, Handler handler, View engineView) {
		activity = gameActivity;
		uiHandler = handler;
		glSurfaceView = engineView;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static Handler getUIHandler() {
		return uiHandler;
	}

	public static View getCocos2dxGLSurfaceView() {
		return glSurfaceView;
	}

	public static void LogD(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * This is the same preferences file the game writes to, read privately through the stored
	 * activity.
	 */
	private static SharedPreferences preferences() {
		return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getBooleanForKey(String key) {
		return preferences().getBoolean(key, false);
	}

	/**
	 * A missing key reads as an empty string.
	 */
	public static String getStringForKey(String key) {
		return preferences().getString(key, "");
	}

	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The result is "" when there is no WifiManager, no connection info, or no address.
		String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getAppID() {
		return activity.getPackageName();
	}

	public static String getUid() {
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Returns null when the lookup throws, so the version getters below fall back to "" and 0.
	 */
	private static PackageInfo packageInfo() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName() {
		PackageInfo info = packageInfo();
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode() {
		PackageInfo info = packageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getImsiNumber() {
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this throws SecurityException, and the method
			// then returns "".
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getMd5String(String text) {
		try {
			// Hashes the UTF-8 bytes of the text; a null text or a missing algorithm is caught
			// below and returns "".
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff keeps negative bytes from sign-extending: byte -1 becomes 255 and is
				// written "ff". Each of the 16 bytes gives two digits, so the result is 32
				// lowercase hex characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean networkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, or one that is not connected, the result is false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
