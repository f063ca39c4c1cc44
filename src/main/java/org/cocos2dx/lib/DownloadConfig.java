package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The self-updater: asks the game server for the newest version (versionName, versionCode, url,
 * log), downloads that version's apk and hands it to the installer. Both jobs run on their own
 * thread and end by telling the listener: 0, the HTTP status that was not 200, or -1 on an error.
 */
public class DownloadConfig {
	public static String newVersionName = null;
	public static int newVersionCode = 0;
	public static String newDownloadUrl = null;
	public static String newUpdateLog = null;

	private static AutoUpdateListener listener;
	private static boolean downloading = false;

	public static void checkVersion(final String url, AutoUpdateListener updateListener) {
		// The listener is static and shared: downloadApk reports to whichever listener the last
		// checkVersion set, so a check must come first.
		listener = updateListener;
		new Thread("checkVersion") {
			@Override
			public void run() {
				int resultCode;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					resultCode = conn.getResponseCode();
					// Any status other than 200 is passed on as is, e.g. 404.
					if (resultCode == HttpURLConnection.HTTP_OK) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(conn.getInputStream(), out);
						JSONObject json = new JSONObject(out.toString("UTF-8"));
						// Missing keys leave name, url and log null and versionCode 0.
						newVersionName = json.optString("versionName", null);
						newVersionCode = json.optInt("versionCode");
						newDownloadUrl = json.optString("url", null);
						newUpdateLog = json.optString("log", null);
						// 200 becomes 0, so the listener sees success as 0.
						resultCode = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = -1;
				}
				// Called on this worker thread, never the UI thread.
				listener.onCheckVersionResponse(resultCode);
			}
		}.start();
	}

	public static boolean IsDownloading() {
		return downloading;
	}

	/** Downloads the new version's apk into {@code apkFile}. */
	public static void downloadApk(final File apkFile) {
		// Set before the thread starts so IsDownloading is true at once; cleared before the
		// listener hears the result.
		downloading = true;
		new Thread("downloadApk") {
			@Override
			public void run() {
				int resultCode;
				try {
					// Uses the url from the last successful check; with none, the error path
					// reports -1.
					HttpURLConnection conn = (HttpURLConnection) new URL(newDownloadUrl).openConnection();
					resultCode = conn.getResponseCode();
					if (resultCode == HttpURLConnection.HTTP_OK) {
						OutputStream out = new FileOutputStream(apkFile);
						try {
							copy(conn.getInputStream(), out);
						} finally {
							// Closed even when the copy fails, which can leave a partial file
							// behind.
							out.close();
						}
						resultCode = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCode = -1;
				}
				downloading = false;
				listener.onDownloadApkResponse(resultCode);
			}
		}.start();
	}

	/** Opens the package installer on the apk at {@code path}. */
	public static void installApkByActivity(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a context that is not an activity start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Only the input is closed here; the caller closes the output.
			in.close();
		}
	}
}
