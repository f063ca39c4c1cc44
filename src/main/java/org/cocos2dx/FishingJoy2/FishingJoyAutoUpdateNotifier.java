/*
 * Drives the self-update flow from two sides. As an AutoUpdateListener it reacts to the version
 * check by posting an UpdateDialog when the server's version code is higher than the installed
 * one, and to the APK download by posting a pre-install or failure dialog. As a BroadcastReceiver
 * it follows a DownloadManager job by the static downloadId, keeps the downloading flag in step
 * with its status, and on success posts an install notification that doInstallAction later cancels
 * by the same ID.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.io.File;

import org.cocos2dx.lib.GameHelper;
import org.cocos2dx.lib.DownloadConfig;
import org.cocos2dx.lib.AutoUpdateListener;
import org.cocos2dx.lib.GameServerUrl;

public class FishingJoyAutoUpdateNotifier extends BroadcastReceiver
		implements AutoUpdateListener {

	/**
	 * Cleared when the server's version is not newer than the installed one.
	 */
	public static boolean isNeedUpDate = false;
	static String apkFilePath = null;
	/**
	 * ID of the DownloadManager job this receiver follows; 0 means none, which cancelDownload and
	 * the success path rely on.
	 */
	static long downloadId = 0L;
	/**
	 * True while the followed job is paused, pending or running; cleared on success, failure or
	 * cancel.
	 */
	static boolean downloading = false;

	/**
	 * True while either this receiver's DownloadManager job or the DownloadConfig download is in progress.
	 */
	public static boolean IsDownloading() {
		return downloading || DownloadConfig.IsDownloading();
	}

	static void log(String message) {
		GameHelper.LogD("FishingJoyAutoUpdateNotifier", message);
	}

	/**
	 * cancelDownload : want to cancel the most recent download. call
	 * remove(long...) to remove the enqueued download.
	 */
	public static void cancelDownload() {
		downloading = false;

		// DownloadManager exists only from Gingerbread (API 9), and a zero ID means there is no
		// job to remove; the flag above is cleared either way.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (0 != downloadId)) {
			DownloadManager dm = (DownloadManager) GameHelper.getActivity()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			dm.remove(downloadId);
			downloadId = 0;
		}
	}

	public static void doInstallAction(Context context, String filePath) {
		log("doInstallAction, apkFilePath: " + filePath);

		log("cancelInstallNotification");
		final NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same ID as the install notification posted in onReceive, so this cancel removes it.
		final int NOTIFICATION_ID = 31415926;
		mgr.cancel(NOTIFICATION_ID);
		DownloadConfig.installApkByActivity(context, apkFilePath);
	}

	public static String getCheckVersionUrl() {
		String url = GameServerUrl.genURLWithOP("v2update");
		log("getCheckVersionUrl: " + url);
		return url;
	}

	public static boolean isNeedUpDate() {
		return isNeedUpDate;
	}

	@Override
	public void onCheckVersionResponse(int resultCode) {
		log("onCheckVersionResponse: " + resultCode);
		Activity activity = GameHelper.getActivity();
		Handler handler = GameHelper.getUIHandler();
		// Nothing happens when the game activity or UI handler is gone.
		if (handler == null || activity == null)
			return;
		// Only result 0 is acted on, and only when both a version name and a download URL arrived.
		// With server code 12 and installed code 11 the dialog is posted; with 11 and 11
		// isNeedUpDate is cleared.
		if (resultCode == 0) {
			if (DownloadConfig.newVersionName != null
					&& DownloadConfig.newDownloadUrl != null) {
				if (DownloadConfig.newVersionCode <= GameHelper
						.getVersionCode()) {
					isNeedUpDate = false;
				} else {
					log(String
							.format("New version(%s)(%d) available, url(%s)",
									DownloadConfig.newVersionName,
									DownloadConfig.newVersionCode,
									DownloadConfig.newDownloadUrl));
					handler.post(new UpdateDialog(this, activity));
				}
			}
		}
	}

	@Override
	public void onDownloadApkResponse(int resultCode) {
		log("onDownloadApkResponse: " + resultCode);
		Activity activity = GameHelper.getActivity();
		Handler handler = GameHelper.getUIHandler();
		if (handler == null || activity == null)
			return;

		Runnable runnable;
		// A nonzero code such as 3 posts UpdateFailedDialog with "return error code:3"; zero posts
		// PreInstallDialog. Both go through the UI handler because dialogs must be shown on the UI
		// thread.
		if (resultCode != 0) {
			String message = "return error code:" + resultCode;
			runnable = new UpdateFailedDialog(this, message);
		} else {

			runnable = new PreInstallDialog(this);

		}
		handler.post(runnable);
	}

	@Override
	/**
	 * Receives DownloadManager broadcasts.
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		log("DownloadReceiver.onReceive: " + action);

		// Both actions are handled by querying the followed job; any other action is only logged.
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
				|| DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
			DownloadManager dm = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
			Cursor c = dm.query(query);
			// A null or empty cursor means the followed job was not found; the cursor is closed
			// before returning.
			if (c == null || c.getCount() <= 0) {
				log("DownloadReceiver.onReceive cann't find download query");
				if (c != null)
					c.close();
				return;
			}
			// Tapping the download's notification cancels it, which removes the job and clears the
			// flag.
			if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
				log("DownloadManager.ACTION_NOTIFICATION_CLICKED, do cancel download.");
				c.close();
				cancelDownload();
				return;
			}

			// The query filters on a single ID, so the first row is the job; of the columns read
			// below, only status drives the logic and the rest are logged.
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_ID);
			log("Column_id : " + c.getLong(columnIndex));
			columnIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			log("Column_bytes_downloaded so far : "+ c.getLong(columnIndex));
			columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
			log("Column last modified timestamp : " + c.getLong(columnIndex));
			columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
			log("Column local uri : " + c.getString(columnIndex));
			columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = c.getInt(columnIndex);
			log("Column status : " + status);
			columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
			log("Column reason : " + c.getInt(columnIndex));

			// Paused, pending and running all count as downloading.
			switch (status) {
			case DownloadManager.STATUS_PAUSED:
				downloading = true;
				log("Download paused");
				break;
			case DownloadManager.STATUS_PENDING:
				downloading = true;
				log("Download pending");
				break;
			case DownloadManager.STATUS_RUNNING:
				downloading = true;
				log("Download in progress!");
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				downloading = false;
				log("Download successful!");
				// Reset so a later cancelDownload leaves the finished job alone.
				downloadId = 0;

				// While the game is running the pre-install dialog is posted as well; the
				// notification below is built in either case.
				if (GameHelper.getActivity() != null) {
					onDownloadApkResponse(0);
				}
				log("receive response when app not running!");
				// Show notification for installation at this time.
				try {
					apkFilePath = c
							.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (apkFilePath.startsWith("file://")) {
						apkFilePath = apkFilePath
								.substring("file://".length());
					}

					log("pause new apk file path from Cursor:"
							+ apkFilePath);
					File file = new File(apkFilePath);
					// The notification is posted only if the file exists; otherwise nothing is
					// shown.
					if (file.exists()){					
						log("Create pendingIndent");
						// set up pending intent
						Intent installIntent = new Intent();
						// NEW_TASK is required to start an activity from a receiver's context;
						// ACTION_VIEW with the APK MIME type hands the file to the package
						// installer.
						installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setAction(android.content.Intent.ACTION_VIEW);
						installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, 0);

						// set up message
						String alarmAppName = context.getResources().getString(R.string.app_name);
						String tickerText = context.getResources().getString(R.string.strPreInstallMessage);							
						log("Create Notification:" + alarmAppName + " text:" + tickerText);
						Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
						notification.defaults |= Notification.DEFAULT_SOUND;
						notification.defaults |= Notification.DEFAULT_VIBRATE;
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						notification.setLatestEventInfo(context, alarmAppName, tickerText, pendingIntent);
						log("Push notification");
						final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						final int NOTIFICATION_ID = 31415926;
						// Same ID that doInstallAction cancels.
						mgr.notify(NOTIFICATION_ID, notification);
					} 
				} catch (Exception exception) {
					// Any failure while building the notification, for example a null local URI,
					// is printed; the cursor is still closed after the switch.
					exception.printStackTrace();
				}
				break;
			case DownloadManager.STATUS_FAILED:
				// Failure only clears the flag; downloadId keeps its value.
				downloading = false;
				log("Download failed");
				break;
			default:
				log("Unknown status id: " + status);
				break;
			}
			c.close();
		} else {
			log("DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) = "
					+ DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action));
			log("DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action) = "
					+ DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action));
		}
	}
}
