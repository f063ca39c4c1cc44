/*
 * Bound and started service whose Messenger delivers client messages to ServiceMessageHandler.
 * onCreate brings up the connection, network, download, report and task managers, then the
 * analytics setup. onDestroy stops them and releases the worker thread and handler. It returns
 * START_STICKY and, when started with restart_by_me, broadcasts ACTION_RESTART. replyAndStop
 * answers a client with 1000, broadcasts ACTION_STOP and stops itself, which clients treat as a
 * cue to restart.
 */
package com.jalvatia.engine;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.jalvatia.report.ReportManager;
import com.jalvatia.v4.b.AnalyticsKeys;
import com.jalvatia.v4.b.g;
import com.jalvatia.v4.l.NetworkMonitor;
import com.jalvatia.v4.n.ConnectionManager;
import com.jalvatia.v4.p.AppMonitor;
import com.jalvatia.v4.p.PackageWatcher;
import com.jalvatia.v4.p.PackageWatcherImpl;
import com.jalvatia.v4.q.TaskManager;
import com.jalvatia.v4.v.Logger;
import com.jalvatia.v4.v.NetworkUtils;

public class JalvaTiaService extends Service {

  private static final String TAG = "CoCoAdSDK-JalvaTiaService";
  
  /**
   * Set only in refreshAdState; onDestroy unregisters the package watcher only when it is true,
   * matching the registration.
   */
  private boolean adEnabled = false;

  Handler workerHandler;
  private TaskManager taskManager;

  ReportManager reportManager;
  DownloadManager2 downloadManager;
  private NetworkMonitor networkMonitor;
  HandlerThread workerThread;
  private ConnectionManager connectionManager;
  PackageManager packageManager;
  private PackageWatcher packageWatcher;
  private AppMonitor appMonitor;
  /**
   * Field initializers run in order, so serviceHandler exists before messenger wraps it.
   */
  Handler serviceHandler = new ServiceMessageHandler(this);
  private final Messenger messenger = new Messenger(serviceHandler);

  @Override
  public IBinder onBind(Intent intent) {
    Logger.i(TAG, "onBind");
    return messenger.getBinder();
  }

  @Override
  public void onCreate() {
    Logger.i(TAG, "onCreate, service package name:" + getPackageName());
    super.onCreate();
    connectionManager = ConnectionManager.getInstance();
    connectionManager.init(this);
    networkMonitor = NetworkMonitor.getInstance(this);
    networkMonitor.start();
    downloadManager = DownloadManager2.getInstance(this, serviceHandler);
    downloadManager.initialize();
    // The download manager reports to serviceHandler and uses the already started network monitor
    // as its callback.
    downloadManager.setCallback(networkMonitor);
    reportManager = ReportManager.getInstance(this);
    NetworkUtils.init(this, null);
    taskManager = TaskManager.getInstance(this);
    taskManager.start();
    appMonitor = new AppMonitor(this);
    packageWatcher = new PackageWatcherImpl(this);
    packageManager = getPackageManager();
    initSdk();
  }

  @Override
  public void onDestroy() {
    Logger.i(TAG, "onDestroy");
    super.onDestroy();
    reportManager.stop();
    downloadManager.uninitialize();
    networkMonitor.stop();
    connectionManager.release();
    taskManager.stop();
    if (adEnabled) {
      appMonitor.unregister(packageWatcher);
    }
    releaseResources();
  }

  @Override
  public int onStartCommand(Intent intent, int flag, int startId) {
    Logger.i(TAG, "onStartCommand, service package name:" + getPackageName());
    // intent is null when the system recreates the sticky service, hence the check.
    if (intent != null) {
      if (intent.getBooleanExtra("restart_by_me", false)) {
        sendBroadcast(new Intent(HeaderNames.ACTION_RESTART));
      }
    }
    return START_STICKY;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Logger.i(TAG, "onUnbind");
    // Returning true makes the system call onRebind for later binds instead of onBind.
    return true;
  }

  /**
   * Returning early also skips refreshAdState, so adEnabled stays false and no watcher is
   * registered. The session timeout of 7,200,000 ms is two hours.
   */
  private void initSdk() {
    // The analytics module is optional; skip its setup when it is not packaged.
    try {
      Class.forName("com.jalvatia.v4.b.g");
    } catch(ClassNotFoundException cnfe) {
      return;
    }
    g.init(this, HeaderNames.APP_KEY);
    g.setProperty(HeaderNames.APP_KEY, AnalyticsKeys.appIdentifier, "com.jalvatia.punchboxservice");
    g.setProperty(HeaderNames.APP_KEY, AnalyticsKeys.appVersion, String.valueOf(Constants.CLIENT_VERSION));
    g.setSessionTimeout(7200000);
    g.setListener(HeaderNames.APP_KEY, new AnalyticsConfigListener(this));
    refreshAdState();
  }

  void replyAndStop(Message msg) {
    sendReply(msg, 1000);
    sendBroadcast(new Intent(HeaderNames.ACTION_STOP));
    stopSelf();
  }

  /**
   * NameNotFoundException means the package is not installed.
   */
  boolean isPackageInstalled(String packageName) {
    try {
      packageManager.getApplicationInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Sends a bare reply code to the client's replyTo; a RemoteException is only printed.
   */
  final void sendReply(Message msg, int reply) {
    Message replyMsg = Message.obtain(null, reply);
    try {
      msg.replyTo.send(replyMsg);
    } catch (RemoteException e) {
      e.printStackTrace();
    }
  }

  final void refreshAdState() {
    // AD_ENABLED defaults to false when the analytics store has no value.
    adEnabled = g.getBoolean(HeaderNames.APP_KEY, HeaderNames.AD_ENABLED, false);
    if (adEnabled) {
      appMonitor.register(packageWatcher);
    }
  }

  /**
   * Pending work is cleared before the thread quits; both fields are nulled, so a second call does
   * nothing.
   */
  final void releaseResources() {
    if (workerHandler != null) {
      workerHandler.removeCallbacksAndMessages(null);
      workerHandler = null;
    }
    if (workerThread != null) {
      workerThread.quit();
      workerThread = null;
    }
  }
}
