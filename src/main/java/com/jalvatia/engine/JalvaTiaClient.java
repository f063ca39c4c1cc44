/*
 * Client-side singleton that queues commands for a Messenger-based service and delivers the
 * service's replies to a caller handler. The first registered object registers the stop/restart
 * receiver and starts a bind, preferring a running service instance with the highest pid over this
 * app's own package. Public request methods build a Message carrying the client version and reply
 * messenger and put it on a bounded queue. A dispatcher thread started on connection sends one
 * message at a time, waiting on ackLock until ClientReplyHandler releases it. Removing the last
 * registered object while connected tears everything down and clears the singleton.
 */
package com.jalvatia.engine;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.Toast;

import com.jalvatia.v4.u.ResourceIds;
import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;

public class JalvaTiaClient {
  private static final String TAG = "CoCoAdSDK-JalvaTiaClient";

  private static JalvaTiaClient instance = null;
  private static int queueCapacity = 5;
  Context context;
  /**
   * Static and shared with the receiver, connection callbacks and dispatcher; null means there is
   * no live binding.
   */
  static Messenger serviceMessenger = null;
  private Handler replyHandler = new ClientReplyHandler(this);
  private Messenger replyMessenger = new Messenger(replyHandler);
  private Handler callback;
  MessageQueue messageQueue = new MessageQueue(queueCapacity, new QueuePolicy());
  private ActivityManager activityManager;
  private ArrayList<Object> connections = new ArrayList<Object>();

  /**
   * Set when register starts a bind and cleared in onServiceConnected, so registrations made while
   * binding neither register the receiver again nor bind twice.
   */
  boolean bindPending = false;
  /**
   * Starts with no permits: the dispatcher acquires one after each send and the reply handler
   * releases one per acknowledgement, so the next message waits for a reply.
   */
  Semaphore ackLock = new Semaphore(0);
  /**
   * Set by reply 1000 and read by the stop and restart broadcasts and by onServiceDisconnected.
   */
  boolean restartRequested = false;
  private BroadcastReceiver receiver = new ClientBroadcastReceiver(this);
  Thread dispatcherThread = null;
  Runnable dispatchTask = new MessageDispatcher(this);
  ServiceConnection serviceConnection = new ClientServiceConnection(this);

  /**
   * arg1 carries the timeout (every caller here passes 0) and replyTo lets the service answer on
   * replyMessenger. Callers add their fields to the Bundle returned by getData.
   */
  private Message buildMessage(int timeout, int command) {
    Message msg = Message.obtain(null, command);
    msg.arg1 = timeout;
    msg.replyTo = replyMessenger;
    Bundle data = new Bundle();
    data.putInt("client_version", Constants.CLIENT_VERSION);
    msg.setData(data);
    return msg;
  }

  /**
   * Returns null for a null context. Otherwise the first call's handler is kept, and later
   * handlers are ignored until unregister clears the instance.
   */
  public static synchronized JalvaTiaClient getInstance(Context context, Handler handler) {
    Logger.i(TAG, "getInstance");
    if (context == null) {
      Logger.e(TAG, "Invalid parameters, context is null");
      return null;
    }
    if (instance == null) {
      instance = new JalvaTiaClient(context, handler);
    }
    return instance;
  }

  private JalvaTiaClient(Context appContext, Handler callback) {
    Logger.i(TAG, "Construct JalvaTiaClient");
    // The application context is stored rather than the caller's, so the singleton does not keep a
    // shorter-lived context.
    context = appContext.getApplicationContext();
    this.callback = callback;
    activityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
  }

  /**
   * Scans up to 100 running services for the JalvaTiaService class name in any package and returns
   * the package of the match with the highest pid, or null. Example: matches with pids 812 and
   * 1430 pick the package of 1430.
   */
  private String findRunningServicePackage() {
    List<ActivityManager.RunningServiceInfo> infos = activityManager
        .getRunningServices(100);
    ActivityManager.RunningServiceInfo maxPidService = null;
    for (ActivityManager.RunningServiceInfo each : infos) {
      if (each.service.getClassName().equals(
          "com.jalvatia.engine.JalvaTiaService")) {
        if (maxPidService == null) {
          maxPidService = each;
        } else if (each.pid > maxPidService.pid) {
          maxPidService = each;
        }
      }
    }
    String runningServicePackage = null;
    if (maxPidService != null) {
      Logger.i(TAG, "Found a running service, bind to:"
          + maxPidService.service.getPackageName());
      runningServicePackage = maxPidService.service.getPackageName();
    }
    return runningServicePackage;
  }

  private void dumpConnections() {
    Logger.i(TAG, "============DUMP CONNECTION BEGIN===========");
    for (Object obj : connections) {
      Logger.i(TAG, "connection:" + obj);
    }
    Logger.i(TAG, "============DUMP CONNECTION END============");
  }

  final void dumpQueue() {
    Iterator<Message> iterator = messageQueue.iterator();
    Logger.i(TAG, "Queue Size:" + messageQueue.size());
    Logger.i(TAG, "=============DUMP QUEUE BEGIN==============");
    while (iterator.hasNext()) {
      Message msg = iterator.next();
      Logger.i(TAG, "Msg:" + msg.what);
    }
    Logger.i(TAG, "=============DUMP QUEUE END================");
  }

  /**
   * Posts the parcelable app_list to the caller as what 1. The class loader is set so the
   * parcelables can be created from this app's classes. Nothing is sent once context is null after
   * unregister.
   */
  void dispatchAppList(Message msg) {
    Bundle data = msg.getData();
    if (callback == null || context == null) {
      return;
    }
    data.setClassLoader(context.getClassLoader());
    ArrayList appList = data
        .getParcelableArrayList("app_list");
    Message reply = Message
        .obtain(null, 1);
    reply.obj = appList;
    callback.sendMessage(reply);
  }

  /**
   * Same as dispatchAppList, for predown_list, posted as what 2.
   */
  void dispatchPreDownloadList(Message msg) {
    Bundle data = msg.getData();
    if (callback == null || context == null) {
      return;
    }
    data.setClassLoader(context.getClassLoader());
    ArrayList preDownloadList = data
        .getParcelableArrayList("predown_list");
    Message reply = Message
        .obtain(null, 2);
    reply.obj = preDownloadList;
    callback.sendMessage(reply);
  }

  /**
   * Targets the running service's package if one was found, else this app's own package. Starting
   * before binding keeps the service running after unbind. restart adds restart_by_me, which makes
   * onStartCommand broadcast ACTION_RESTART.
   */
  void doBindService(boolean restart) {
    String pkgName = findRunningServicePackage();
    Logger.i(TAG, "doBindService, packageName:" + pkgName);
    Intent service = new Intent("com.jalvatia.service");
    if (pkgName != null) {
      service.setPackage(pkgName);
    } else {
      service.setPackage(context.getPackageName());
    }
    if (restart) {
      service.putExtra("restart_by_me", true);
    }
    context.startService(service);
    context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  /**
   * Interrupts the dispatcher, which may be blocked in take or ackLock.acquire, and waits for it
   * to end. If the caller is interrupted during join, dispatcherThread stays set.
   */
  final void stopDispatcher() {
    if (dispatcherThread != null) {
      dispatcherThread.interrupt();
      try {
        dispatcherThread.join();
      } catch (InterruptedException e) {
        return;
      }
      dispatcherThread = null;
    }
  }

  /**
   * Download event report; result codes 2201, 2205 and 2305 come from requestDownload, and 2206
   * and 2306 come from the dispatcher.
   */
  final void sendReport(String url, String adInfo, int result) {
    String reportUrl = ReportBuilder.build(url, adInfo, EventType.DOWNLOAD,
        result);
    ReportBuilder.send(reportUrl, context);
  }

   public void queryStatus() {
    // Without network the caller gets what 1 with a null obj, the same code as a real app list,
    // and callback must be non-null here.
    if (!FileUtils.isNetworkAvailable()) {
      Message reply = Message
          .obtain(null, 1);
      callback.sendMessage(reply);
      return;
    }
    dumpConnections();
    Message msg = buildMessage(0, 3);
    // Queued rather than sent, so it reaches the service only once a dispatcher is running.
    messageQueue.put(msg);
  }

  public void getPreDownloadReadyAds() {
    Logger.i(TAG, "getPreDownloadReadyAds");
    // Command 6; without network nothing is queued and the caller gets no reply.
    if (FileUtils.isNetworkAvailable()) {
      dumpConnections();
      Message msg = buildMessage(0,
          6);
      messageQueue.put(msg);
    }
  }

  /**
   * Null url or adInfo is reported as 2201 and dropped. With no network a toast is shown and 2205
   * is reported. Otherwise command 1 is queued and 2305 is reported, and the dispatcher later
   * reports 2306 on send or 2206 if no service is bound.
   */
  public void requestDownload(String url, String adInfo) {
    Logger.i(TAG, "requestDownload, sService:" + serviceMessenger + ", url:"
        + (url == null ? "null" : url) + ", adInfo:"
        + (adInfo == null ? "null" : adInfo));
    dumpConnections();
    if ((url == null) || (adInfo == null)) {
      sendReport(url, adInfo, 2201);
      return;
    }
    if (!FileUtils.isNetworkAvailable()) {
      Toast.makeText(context, ResourceIds.NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT)
          .show();
      sendReport(url, adInfo, 2205);
    } else {
      Message msg = buildMessage(0,
          1);
      Bundle data = msg.getData();
      data.putString("url", url);
      data.putString("adInfo", adInfo);
      msg.setData(data);
      messageQueue.put(msg);
      sendReport(url, adInfo, 2305);
    }
  }

  /**
   * Duplicate objects are ignored. The receiver is registered and a bind started only when no
   * service is connected and no bind is pending; the object is added even while a bind is in
   * progress.
   */
  public void register(Object object) {
    Logger.i(TAG, "initialize, object:" + object + ", sConnectionMap.size:"
        + connections.size() + ", sService:" + serviceMessenger);
    dumpConnections();
    if (connections.contains(object)) {
      return;
    }
    if (serviceMessenger == null) {
      if (!bindPending) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HeaderNames.ACTION_STOP);
        filter.addAction(HeaderNames.ACTION_RESTART);
        context.registerReceiver(receiver, filter);
        doBindService(false);
        bindPending = true;
      }
    }
    connections.add(object);
  }

   /**
    * Queues command 4 with the package, file and ad fields; show_notification is always false from
    * this path. Without network only a toast is shown.
    */
   public void installBuiltInApp(String pkgName,String fileName,String adinfo,String appinfo,int adType,boolean isInner) {
    Logger.i(TAG, "installBuiltInApp, sService:" + serviceMessenger
        + ", packageName:" + pkgName);
    dumpConnections();
    if (!FileUtils.isNetworkAvailable()) {
      Toast.makeText(context, ResourceIds.NETWORK_ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
      return;
    }
      Message msg = buildMessage(0, 4);
      Bundle data = msg.getData();
      data.putString("build_in_app_name", pkgName);
      data.putBoolean("show_notification", false);
      data.putBoolean("isInner", isInner);
      data.putString("filename", fileName);
      data.putString("adinfo", adinfo);
      data.putString("appInfo", appinfo);
      data.putInt("adType", adType);

      msg.setData(data);
      messageQueue.put(msg);

  }

  /**
   * identityQuery is passed through as the appInfo field.
   */
  public void handleAppClick(String packageName, String fileName, String adInfo, String identityQuery, int adType, boolean isInner) {
    installBuiltInApp(packageName, fileName, adInfo, identityQuery, adType, isInner);
  }

  /**
   * Unknown objects are logged and ignored. Teardown needs both a connected service and no objects
   * left. It then unregisters the receiver, joins the dispatcher, unbinds and clears context, the
   * shared messenger and the singleton, so the next getInstance builds a new client.
   */
  public void unregister(Object object) {
    Logger.i(TAG, "unInitialize, object:" + object + ", sConnectionMap.size:"
        + connections.size() + ", sService:" + serviceMessenger);
    dumpConnections();
    if (!connections.remove(object)) {
      Logger.w(TAG, "Try to remove an unknown object");
      return;
    }
    if (serviceMessenger == null || !connections.isEmpty()) {
      return;
    }
    Logger.i(TAG, "No app need service, unbindService");
    context.unregisterReceiver(receiver);
    stopDispatcher();
    context.unbindService(serviceConnection);
    context = null;
    serviceMessenger = null;
    instance = null;
  }

  public void submitReport(String url, String type) {
    Logger.i(TAG, "submitReport, sService:" + serviceMessenger + ", url:" + url
        + ", subType:" + type);
    dumpConnections();
    // Null url or type is dropped without any report or reply.
    if (url == null || type == null) {
      return;
    }
    Message msg = buildMessage(0,
        2);
    Bundle data = msg.getData();
    data.putString("url", url);
    data.putString("sub_type", type);
    msg.setData(data);
    messageQueue.put(msg);
  }

  /**
   * Command 5 carries pid and appv; without network nothing is queued.
   */
  public void getPreDownloadList(final String pid,final String ver) {
    Logger.i(TAG, "getPreDownloadList");
    if (FileUtils.isNetworkAvailable()) {
      dumpConnections();
      Message msg = buildMessage(0,
          5);
      Bundle data = msg.getData();
      data.putString("pid",pid);
      data.putString("appv",ver);
      msg.setData(data);
      messageQueue.put(msg);
    }
  }

}
