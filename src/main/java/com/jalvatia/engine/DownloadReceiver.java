/*
 * Handles clicks on download notifications. A finished-download click opens the app if its package
 * is installed and launchable; otherwise it installs the APK at full_path, provided it parses as a
 * package archive. A click on an in-progress notification demotes the matching current request to
 * LOW.
 */
package com.jalvatia.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatia.v4.v.Logger;

import java.io.File;

class DownloadReceiver extends BroadcastReceiver {

	final DownloadManager2 manager;

	 DownloadReceiver(DownloadManager2 manager) {
	  this.manager = manager;
	 }

	 @Override
	 public void onReceive(Context context, Intent intent) {
	  String action = intent.getAction();
	  Logger.debug("CoCoAdSDK-DownloadManager", "action:" + intent.getAction());
	  if (action.equals(Constants.ACTION_DOWNLOAD_FINISHED_CLICK)) {

	   String fullPath = intent.getStringExtra("full_path");
	   String pkgName = intent.getStringExtra("pkg_name");
	   Logger.debug("CoCoAdSDK-DownloadManager", "pkgName:" + pkgName + ", full_path:" + fullPath);
	   // Opening wins over installing; the install path is tried only if pkg_name is missing, not
	   // installed, or has no launch intent.
	   if ((pkgName != null) && (manager.getInstalledPackageInfo(pkgName) != null)) {
	    Intent openIntent = manager.packageManager.getLaunchIntentForPackage(pkgName);
	    if (openIntent != null) {

	     manager.context.startActivity(openIntent); // 打开包
	     return;
	    }
	   }
	   if (new File(fullPath).exists()) {// apkpath不空，而且存在，安装apkpath包
	    if (manager.packageManager.getPackageArchiveInfo(
	      fullPath, 0) != null) {
	     DownloadManager2.installApkFor(manager, fullPath);// 执行安装
	    }
	   }

	   // 用户点击高优先级的通知进来
	  } else if (action.equals(Constants.ACTION_DOWNLOADING_CLICK)) {
	   // id defaults to 0 when absent. After demotion, DownloadHandler stops posting notifications
	   // for this request, because it notifies only HIGH ones.
	   if ((manager.currentRequest != null)
	     && (intent.getIntExtra("id", 0) == manager.currentRequest
	       .getNotificationId())) {
	    manager.currentRequest.setPriority(Priority.LOW);
	   }
	  }
	 }

	}
