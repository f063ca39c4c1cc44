/*
 * Handles the confirm button of the update dialog by starting the download of the new APK. It
 * returns with only a log line when no download URL is set, and shows a toast if a download is
 * already running. On API 9 and later it queues the file with the system DownloadManager into the
 * public Downloads folder, storing the path, flag and queue id in the update notifier's static
 * fields. On older versions it hands a file in the external storage root to
 * DownloadConfig.downloadApk. The confirming toast is skipped when the Downloads folder can't be
 * made or queueing throws.
 */
package org.cocos2dx.FishingJoy2;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

import org.cocos2dx.lib.DownloadConfig;
import org.cocos2dx.lib.GameHelper;

class DownloadClickListener implements DialogInterface.OnClickListener {

	final UpdateDialog updateDialog;
	
	DownloadClickListener(UpdateDialog updateDlg) {
		updateDialog = updateDlg;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		FishingJoyAutoUpdateNotifier.log("User clicked for downloadApk.");

		if (DownloadConfig.newDownloadUrl == null) {
			FishingJoyAutoUpdateNotifier.log("Can't get the AutoUpdater.newDownloadUrl");
			return;
		}

		if (FishingJoyAutoUpdateNotifier.IsDownloading()) {
			Toast.makeText(GameHelper.getActivity(),
					R.string.strPostReDownloadMessage, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				File dir = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				// mkdir creates only the last folder level; when it fails, the method returns
				// before the downloading flag is set.
				if (!dir.exists() && !dir.mkdir()) {
					FishingJoyAutoUpdateNotifier.log("Cann't create DIRECTORY_DOWNLOADS on external storage!!");
					return;
				}
				// The flag is raised before any risky step so that the catch below can lower it
				// again if anything after this throws.
				FishingJoyAutoUpdateNotifier.downloading = true;
				File apkFile = new File(dir, "FishingJoy.apk");
				// A leftover file of the same name is removed before the new download is queued.
				if (apkFile.exists()) {
					
					apkFile.delete();
				}
				FishingJoyAutoUpdateNotifier.apkFilePath = apkFile.getPath();
				FishingJoyAutoUpdateNotifier.log("downloadApk by DownloadManager from:"
						+ DownloadConfig.newDownloadUrl + " to:"
						+ apkFile.getPath());
				DownloadManager dm = (DownloadManager) updateDialog.activity
						.getSystemService(Context.DOWNLOAD_SERVICE);
				// Wi-Fi or mobile data are allowed but roaming is not. The destination repeats the
				// folder and file name used for apkFilePath above, so the recorded path matches
				// the target.
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(DownloadConfig.newDownloadUrl))
						.setAllowedNetworkTypes(
								DownloadManager.Request.NETWORK_WIFI
										| DownloadManager.Request.NETWORK_MOBILE)
						.setAllowedOverRoaming(false)
						.setTitle(
								GameHelper.getActivity().getString(
										R.string.strDMDownloadloadMessage))
						.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS,
								"FishingJoy.apk");
				FishingJoyAutoUpdateNotifier.downloadId = dm.enqueue(request);
			} catch (Exception e) {
				FishingJoyAutoUpdateNotifier.downloading = false;
				e.printStackTrace();
				return;
			}
		} else {
			// DownloadManager does not exist below API 9, so only the path is recorded and the
			// transfer is left to DownloadConfig.
			File apkFile = new File(
					Environment.getExternalStorageDirectory(),
					"FishingJoy.apk");
			FishingJoyAutoUpdateNotifier.apkFilePath = apkFile.getPath();
			DownloadConfig.downloadApk(apkFile);
		}

		Toast.makeText(GameHelper.getActivity(),
				R.string.strPostDownloadMessage, Toast.LENGTH_SHORT)
				.show();
	}
}
