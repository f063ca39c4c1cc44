/*
 * Runs the download manager's message loop, so every change to the shared DownloadManager2 queue
 * and current request happens on this handler's thread. Message 6 starts the next eligible queued
 * request, but only while currentRequest is null. Messages 0, 1, 2 and 3 carry the running task's
 * notification builder and turn start, stop, progress and finish into event updates, callbacks and
 * notifications. Message 4 reports an error, and message 8 frees the slot after a cancel. Messages
 * 5, 9 and 10 merge requests loaded from the database, forward a report to the UI handler, and
 * start pre-downloads on Wi-Fi.
 */
package com.jalvatia.engine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalvatia.v4.a.NotificationBuilder;
import com.jalvatia.v4.n.DownloadDao;
import com.jalvatia.v4.n.DownloadFileDao;
import com.jalvatia.v4.v.Logger;

import java.util.List;

class DownloadHandler extends Handler {
	
	 /**
	  * The manager whose queue, current request, network flags, notification manager and callback
	  * every branch reads and changes.
	  */
	 final DownloadManager2  manager;

	 DownloadHandler(DownloadManager2  manager) {
	  this.manager = manager;
	 }

	 @Override
	 public void handleMessage(Message msg) {
	  Logger.debug("CoCoAdSDK-DownloadManager", "handleMessage, what:" + msg.what);
	  switch (msg.what) {
	  case 6:/* 下载请求 */
	   Logger.debug("CoCoAdSDK-DownloadManager", "New download request.");
	   // A request starts only when none is running and the network is up; otherwise the queue is
	   // left alone until a later message 6.
	   if ((manager.currentRequest == null) && (manager.networkAvailable)) {
	    manager.dumpQueue();
	    DownloadTask request = null;
	    /* Drop queued requests that may not be downloaded on the current network */
	    while ((request = manager.requestQueue.peek()) != null) {
	     boolean remove = false;
	     // Without Wi-Fi, these tests drop LOW requests and any HIGH request that is Wi-Fi-only or
	     // no longer NEW. With Wi-Fi, all three tests fail and the head is kept. For example, on
	     // mobile data a HIGH request that is not Wi-Fi-only survives only while its status is
	     // NEW.
	     if ((request.getPriority() == Priority.LOW)
	       && (!manager.networkMonitor.isWifiConnected())) {
	      remove = true;
	     } else if ((request.getPriority() == Priority.HIGH)
	       && (!request.isDownloadFromWifi())
	       && (request.getStatus() != DownloadStatus.NEW)
	       && (!manager.networkMonitor.isWifiConnected())) {
	      remove = true;
	     } else if ((request.getPriority() == Priority.HIGH)
	       && (request.isDownloadFromWifi())
	       && (!manager.networkMonitor.isWifiConnected())) {
	      remove = true;
	     }
	     // The loop ends at the first request that is kept, or with request null once every queued
	     // request has been dropped.
	     if (!remove) {
	      break;
	     }
	     manager.requestQueue.remove(request);
	    }
	    if (request == null) {
	     break;
	    }
	    // The request is peeked rather than taken, so it stays at the head of requestQueue while
	    // it runs, until the finish branch calls removeHead.
	    manager.currentRequest = request;
	    manager.currentRequest.startDownload();
	   } else {
	    Logger.warn("CoCoAdSDK-DownloadManager", "mCurrentRequest:"
	      + manager.currentRequest + ", mIsNetworkAvailable:"
	      + manager.networkAvailable);
	   }
	   break;
	  case 5:/* 查询数据库 */
	   manager.dbThread = null;
	   // pendingRequests is read and cleared while holding its own monitor, so another thread
	   // adding to it under the same lock cannot interleave. Clearing it after addAll keeps the
	   // same requests from being queued twice, and only a non-empty merge sends 6.
	   synchronized (manager.pendingRequests) {
	    if (!manager.pendingRequests.isEmpty()) {
	     Logger.debug("CoCoAdSDK-DownloadManager", "There are "
	       + manager.pendingRequests.size()
	       + " pending download job found in DB.");
	     // Add pending request to current download queue
	     manager.requestQueue.addAll(manager.pendingRequests);
	     manager.dumpQueue();
	     // Clean pending download request in memory.
	     manager.pendingRequests.clear();
	     // Continue to handle new download request from user
	     // 开始处理新的下载请求
	     sendEmptyMessage(6);
	    } else {
	     Logger.debug("CoCoAdSDK-DownloadManager", "No pending download request in DB.");
	    }
	   }
	   break;
	  case 4:/* 下载错误 */
	   // arg1 is the sender's error code, for example 2102 from UrlCheckTask after its URL checks
	   // fail. The notification and FAILED event need a current request, while onError and
	   // handleErrorFor run either way.
	   Logger.warn("CoCoAdSDK-DownloadManager", "Error happens while downloading, errorCode:"
	     + msg.arg1);
	   if (manager.currentRequest != null) {
	    manager.notificationManager.cancel(manager.currentRequest
	      .getNotificationId());

	    DownloadManager2
	      .updateEventStatus(manager, EventType.FAILED, msg.arg1);
	   }
	   if (manager.callback != null) {
	    manager.callback.onError();
	   }
	   DownloadManager2.handleErrorFor(manager, msg.arg1);
	   break;
	  case 8:// 取消
	   // Records CANCELED, then resetRequest releases the task's worker thread and zeroes its
	   // failure count before the slot is freed and 6 is sent. The request is not removed from
	   // requestQueue here, so message 6 can pick it again.
	   Logger.debug("CoCoAdSDK-DownloadManager", "Cancel complete.");
	   DownloadManager2.updateEventStatus(manager, EventType.CANCELED, -1);
	   manager.currentRequest.resetRequest();
	   manager.currentRequest = null;
	   sendEmptyMessage(6);
	   break;
	  case 7:// 高优先级
	   Logger.debug("CoCoAdSDK-DownloadManager", "We receive a high PRI request, cancel the on-going one.");

	   // cancel only sets the task's cancelled flag under its lock; the slot is freed later, when
	   // message 8 arrives.
	   manager.currentRequest.cancel();

	   break;
	  case 0:// 开始下载
	   // msg.obj is the builder that DownloadTask.startDownload sends with code 0.
	   manager.notificationBuilder = (NotificationBuilder) msg.obj;
	   DownloadManager2.updateEventStatus(manager, EventType.STARTED, -1);
	   // Resumed requests, whose status is no longer NEW, start without a notification here.
	   if ((manager.currentRequest.getStatus() == DownloadStatus.NEW)
	     && (!manager.currentRequest.isAutoInstall())) {// 马上装的下载任务，不用触发通知
	    manager.notificationManager.notify(
	      manager.currentRequest.getNotificationId(),
	      manager.notificationBuilder.build());
	   }

	   break;

	  case 1:// 下载中断
	   manager.notificationBuilder = (NotificationBuilder) msg.obj;
	   // A request in any status other than NEW or FAILED records STOPPED; a NEW or FAILED one
	   // records PAUSED.
	   if ((manager.currentRequest.getStatus() != DownloadStatus.NEW)
	     && (manager.currentRequest.getStatus() != DownloadStatus.FAILED)) {
	    DownloadManager2.updateEventStatus(manager, EventType.STOPPED, -1);
	   } else {
	    DownloadManager2.updateEventStatus(manager, EventType.PAUSED, -1);
	   }
	   if (manager.callback != null) {
	    manager.callback.onStop();
	   }
	   // Stop, progress and finish notifications are posted only for HIGH requests, so a request
	   // demoted to LOW by DownloadReceiver gets no further notifications from these branches.
	   if (manager.currentRequest.getPriority() == Priority.HIGH) {
	    manager.notificationManager.notify(
	      manager.currentRequest.getNotificationId(),
	      manager.notificationBuilder.build());
	   }
	   break;

	  case 2:// 进度通知
	   manager.notificationBuilder = (NotificationBuilder) msg.obj;
	   if (manager.currentRequest.getPriority() == Priority.HIGH) {
	    manager.notificationManager.notify(
	      manager.currentRequest.getNotificationId(),
	      manager.notificationBuilder.build());// 高优先级走这儿
	   }
	   break;
	  case 3:// 下载完成
	   Logger.debug("CoCoAdSDK-DownloadManager", "MSG_DOWNLOAD_FINISH");
	   manager.notificationBuilder = (NotificationBuilder) msg.obj;
	   // Install the downloaded file.
	   if (!manager.currentRequest.isAutoInstall()) {
	    DownloadManager2.installApkFor(manager, manager.currentRequest.getFilePath());
	   }

	   // The package name read from the downloaded archive is stored in the download row and on
	   // the task before FINISHED is recorded.
	   String pkgName = manager.getArchivePackageName(manager.currentRequest.getFilePath());
	   DownloadDao dao = new DownloadDao();
	   dao.updatePkgName(manager.currentRequest.getDownloadId(),
	     pkgName);
	   // 马上装的下载任务，下载完成后移除广告对应的数据
	   if (manager.currentRequest.isAutoInstall()) {
	    new DownloadFileDao().deleteByAdInfo(manager.currentRequest.getAdInfo());
	   }
	   manager.currentRequest.setPkgName(pkgName);
	   DownloadManager2.updateEventStatus(manager, EventType.FINISHED, -1);

	   if (manager.callback != null) {
	    manager.callback.onFinish();
	   }

	   if (manager.currentRequest.getPriority() == Priority.HIGH) {
	    manager.notificationManager.notify(
	      manager.currentRequest.getNotificationId(),
	      manager.notificationBuilder.build());
	   }
	   // The finished request leaves the head of requestQueue, where case 6 left it. Its worker
	   // thread is then released and failedCount zeroed before the slot is freed.
	   manager.notificationBuilder = null;
	   manager.requestQueue.removeHead();

	   manager.currentRequest.resetRequest();
	   manager.currentRequest = null;

	   // Continue to handle the next request in queue.

	   DownloadTask request = manager.requestQueue.peek();
	   // Message 6 is sent only when another request is waiting, so an empty queue leaves the
	   // manager idle.
	   if (request != null) {
	    // 开始处理新的下载请求
	    sendEmptyMessage(6);
	   }
	   break;
	  case 9:
	   // Packs the URL from msg.obj with a fixed sub_type and the client version, and sends it as
	   // message 2 to the manager's UI handler.
	   Bundle bundle = new Bundle();
	   bundle.putString("url", (String) msg.obj);
	   bundle.putString("sub_type", "DownloadList");
	   bundle.putInt("client_version", Constants.CLIENT_VERSION);
	   Message reportMsg = Message.obtain(manager.uiHandler,
	     2);
	   reportMsg.setData(bundle);
	   reportMsg.sendToTarget();
	   break;
	  case 10:
	   Object preDownloadsObj = msg.obj;

	   // Pre-downloads run only when msg.obj is a List and the network is up as Wi-Fi; otherwise
	   // the message does nothing.
	   if (preDownloadsObj != null
	     && (preDownloadsObj instanceof List)
	     && manager.networkAvailable
	     && (manager.networkType == DownloadMode.WIFI)) {
	    @SuppressWarnings("unchecked")
	    List<PreDownloadData> preDownloads = (List<PreDownloadData>) preDownloadsObj;
	    for (PreDownloadData preDownData : preDownloads) {
	     if (!preDownData.isApkDownloaded()) {
	      Logger.debug("CoCoAdSDK-DownloadManager", "download predown apk.");
	      // The APK URL is the stored URL joined to its parameters with "&", so "base?x=1" and
	      // "y=2" give "base?x=1&y=2". Each item starts an APK download, a resource download, both
	      // or neither, depending on its two flags.
	      manager.startDownload(
	        preDownData.getApkUrl()
	          + "&"
	          + preDownData.getApkParams(),
	        preDownData.getAdInfo(), true);
	     }
	     if (!preDownData.isResDownloaded()) {
	      Logger.debug("CoCoAdSDK-DownloadManager", "download predown res.");
	      ResourceManager.getInstance().downloadResource(
	        preDownData.getResUrl(),
	        preDownData.getResPath());
	     }
	    }
	   }

	   break;
	  }
	 }

	}
