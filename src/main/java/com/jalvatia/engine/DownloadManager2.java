/*
 * Manages app-package downloads as a singleton. startDownload reads a package name and version
 * from the URL fragment. If an installed or already-downloaded package is new enough, it launches
 * or installs that package; otherwise it builds a DownloadTask and places it on a capacity-bounded
 * priority queue. Progress is driven by numbered messages posted to an internal handler, whose
 * handling is not in this class. initialize must run first: it creates the executor each task
 * receives, registers the click receiver, marks stored downloads paused and starts the database
 * thread that reloads unfinished and pre-download records. currentRequest holds the active task;
 * handleError finishes it, clears it and schedules the next request after a delay.
 */
package com.jalvatia.engine;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import com.jalvatia.v4.a.NotificationBuilder;
import com.jalvatia.v4.l.NetworkMonitor;
import com.jalvatia.v4.l.NetworkStateListener;
import com.jalvatia.v4.n.AppInstallDao;
import com.jalvatia.v4.n.DownloadDao;
import com.jalvatia.v4.n.DownloadFileDao;
import com.jalvatia.v4.n.DownloadTaskDao;
import com.jalvatia.v4.u.ResourceIds;
import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;
import com.jalvatia.v4.v.UrlParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 implements NetworkStateListener
{
    /**
     * Created lazily by getInstance and kept for the life of the process; uninitialize does not
     * clear it, so a later initialize reuses the same object.
     */
    private static DownloadManager2 instance;
    /**
     * Set by initialize and cleared by uninitialize; startDownload and setCallback do nothing
     * useful while it is false.
     */
    private boolean initialized;
    /**
     * Created in initialize and handed to every DownloadTask built here; uninitialize shuts it
     * down and sets it to null.
     */
    private ExecutorService executor;
    Context context;
    
    /**
     * Capacity passed to RequestQueue, so at most five requests can be queued at once.
     */
    private static int queueCapacity = 5;
    /**
     * Delay in milliseconds before handleError posts message 6 to move on to the next request.
     */
    private static int nextRequestDelay = 5000;
    private static int threadPoolSize = 4;
    /**
     * In handleError's default case, the queue head is dropped only once the current task's failed
     * count reaches this value; below it the task stays queued to be retried.
     */
    private static int maxFailedCount = 10;
    
    /**
     * Instance field initializers (handler, receiver, dbQueryTask, pendingRequests) have already
     * run when this body starts, so pendingRequests can be cleared safely here. Registering with
     * the network monitor means onConnectivityChanged may be called even before initialize.
     */
    private DownloadManager2(Context context, Handler uiHandler) {
        Logger.debug("CoCoAdSDK-DownloadManager", "Construct DownloadManager");
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.packageManager = this.context.getPackageManager();
        this.requestQueue = new RequestQueue(queueCapacity, new PriorityComparator());
        requestQueue.clear();
        pendingRequests.clear();
        this.uiHandler = uiHandler;
        
        networkMonitor = NetworkMonitor.getInstance(this.context);
        networkMonitor.registerListener(this);
        
        // userAgent is static, so it is read from a WebView only once per process, however many
        // times this constructor runs.
        if (userAgent == null) {
            userAgent = new WebView(this.context).getSettings().getUserAgentString();
        }
    }
    
    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore
     * their arguments and keep the context and handler from the first call.
     */
    public static synchronized DownloadManager2 getInstance(Context context, Handler uiHandler) {
        if (instance == null) {
            instance = new DownloadManager2(context, uiHandler);
        }
        
        return instance;
    }

    /**
     * Receives all internal numbered messages: reports (9), next-request triggers (6),
     * pending-request loads (5), pre-download lists (10) and message 7.
     */
    private Handler handler = new DownloadHandler(this);

    /**
     * Registered for the two notification-click actions in initialize and unregistered in
     * uninitialize.
     */
    private BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

    /**
     * Runs on dbThread, which startDbQuery creates.
     */
    private Runnable dbQueryTask = new DbQueryTask(this);

    int networkType;
    boolean networkAvailable;
    DownloadTask currentRequest;
    DownloadCallback callback;
    NotificationBuilder notificationBuilder;
    NetworkMonitor networkMonitor;
    PackageManager packageManager;
    RequestQueue requestQueue;
    ArrayList<DownloadTask> pendingRequests = new ArrayList<DownloadTask>();
    Thread dbThread;
    NotificationManager notificationManager;
    public static String userAgent;
    Handler uiHandler;

    /**
     * Opens the system package installer for the file. FLAG_ACTIVITY_NEW_TASK is needed because
     * the stored context is not required to be an Activity.
     */
    private void installApk(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * These static bridges let the handler, receiver and runnable classes reach private methods of
     * this manager.
     */
    static void installApkFor(DownloadManager2 manager, String filePath) {
        manager.installApk(filePath);
    }

    static void handleErrorFor(DownloadManager2 manager, int errCode) {
        manager.handleError(errCode);
    }

    static void updateEventStatus(DownloadManager2 manager, int eventType, int errCode) {
        manager.reportCurrentRequest(eventType, errCode);
    }

    /**
     * Launches the installed app and returns true only when it is present and its versionCode is
     * at least the requested version. Example: installed 12 with requested 10 launches it;
     * requested 15 returns false. A missing package is logged and also returns false.
     */
    private boolean openInstalledApp(String packageName, int version) {
        boolean result = false;
        
        try {
            Logger.debug("CoCoAdSDK-DownloadManager", "Before query packageName:" + packageName);
            PackageInfo installedAppPkgInfo = packageManager.getPackageInfo(packageName, 0);
            Logger.debug("CoCoAdSDK-DownloadManager", "installedAppPkgInfo:" + (installedAppPkgInfo == null ? "" : installedAppPkgInfo.toString()));
            if (installedAppPkgInfo != null && installedAppPkgInfo.versionCode >= version) {
                FileUtils.launchApp(context, installedAppPkgInfo.packageName);
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("CoCoAdSDK-DownloadManager", "Package:" + packageName + " not found.");
        }
        
        return result;
    }
    
    /**
     * Returns null instead of throwing when the package is not installed.
     */
    final PackageInfo getInstalledPackageInfo(String packageName) {
        PackageInfo result = null;
        
        try {
            Logger.debug("CoCoAdSDK-DownloadManager", "Before query packageName:" + packageName);
            result = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug("CoCoAdSDK-DownloadManager", "Package:" + packageName + " not found.");
        }
        
        return result;
    }
    
    /**
     * Builds the report from the active task, so currentRequest must be non-null here; the string
     * goes to the handler as message 9.
     */
    private void reportCurrentRequest(int eventType, int errCode) {
        String reportData = ReportBuilder.build(currentRequest, eventType, errCode);
        Logger.debug("CoCoAdSDK-DownloadManager", "reportData:" + reportData);
        handler.obtainMessage(9, reportData).sendToTarget();
    }
    
    /**
     * Uses the same file-name derivation as the other lookups: the last URL path segment,
     * percent-decoded. For example, ".../My%20App.apk" gives "My App.apk". Every download row with
     * that file_name gets the new adInfo.
     */
    private void updateAdInfo(String downloadUrl, String adInfo) {
        String fileName  = Uri.parse(downloadUrl).getLastPathSegment();
        fileName = Uri.decode(fileName);
        DownloadDao dao = new DownloadDao();
        ContentValues values = new ContentValues();
        values.put("adInfo", adInfo);
        dao.update(values, "file_name=?", new String[] { fileName });
    }
    
    /**
     * Rejects names that escape the download directory after canonicalization, as well as names
     * that resolve to the directory itself. Example: "a.apk" yields dir/a.apk, while "../b.apk"
     * resolves outside and returns null. The returned path is the plain joined string, not the
     * canonical one.
     */
    private static String resolveDownloadPath(String fileName) {
        if (fileName == null) {
            return null;
        }
        String dirPrefix = FileUtils.getDownloadDir() + File.separator;
        try {
            String basePath = new File(dirPrefix).getCanonicalPath();
            // The trailing separator keeps a sibling such as ".../dl2/x" from passing a prefix
            // check against ".../dl".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            String targetPath = new File(dirPrefix + fileName).getCanonicalPath();
            if (!targetPath.startsWith(basePath) || targetPath.length() == basePath.length()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return dirPrefix + fileName;
    }
    
    /**
     * Reads the APK's own version from disk in two cases: when no download record exists for the
     * file name, or when an install record exists for the package. Either case requires the file
     * to be present. It returns true when that archive's versionCode is at least the requested
     * version.
     */
    private boolean isDownloadedAppUpToDate(String packageName, String downloadUrl, int version) {
        DownloadDao dao = new DownloadDao();
        PackageInfo downloadedAppPkgInfo = null;
        String fileName  = Uri.parse(downloadUrl).getLastPathSegment();
        fileName = Uri.decode(fileName);
        // A null or path-escaping name, including a URL with no path segment, ends the check as
        // not downloaded.
        String filePathString = resolveDownloadPath(fileName);
        if (filePathString == null) {
            Logger.debug("CoCoAdSDK-DownloadManager", "Invalid file name:" + fileName);
            return false;
        }
        Cursor c = dao.queryByFileName(fileName);
        try {
            if (c != null && c.getCount() == 0 && new File(filePathString).exists()) {
                downloadedAppPkgInfo = packageManager.getPackageArchiveInfo(filePathString, 0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        if (downloadedAppPkgInfo == null) {
            if (new AppInstallDao().queryByPackageName(packageName) != null && new File(filePathString).exists()) {
                downloadedAppPkgInfo = packageManager.getPackageArchiveInfo(filePathString, 0);
            }
        }
        
        Logger.debug("CoCoAdSDK-DownloadManager", "downloadedAppPkgInfo:" + (downloadedAppPkgInfo == null ? "" : downloadedAppPkgInfo.toString()));
        return downloadedAppPkgInfo != null && downloadedAppPkgInfo.versionCode >= version;
    }
    
    /**
     * Returns null when the file cannot be parsed as a package archive.
     */
    final String getArchivePackageName(String filePath) {
        PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(filePath, 0);
        return pkgInfo == null ? null : pkgInfo.packageName;
    }
    
    /**
     * While dbThread is set, further calls start nothing, so at most one database load runs from
     * here.
     */
    private void startDbQuery() {
        if (dbThread == null) {
            dbThread = new Thread(dbQueryTask, "AsyncDBQuery");
            dbThread.start();
        }
    }
    
    /**
     * Some codes drop the queue head and show a toast, and 2205 drops it silently. Code 2109 only
     * deletes the stored task record by file name and leaves the queue alone. Whatever the code,
     * the active task is then finished and cleared, and message 6 is posted after
     * nextRequestDelay.
     */
    private void handleError(int errCode) {
        // 根据error code进行错误处理
        Logger.debug("CoCoAdSDK-DownloadManager", "errorCode:" + errCode);
        switch (errCode) {
            case 2107:
                requestQueue.remove();
                Toast.makeText(context, ResourceIds.insufficientSpace, Toast.LENGTH_SHORT).show();
                break;
            case 2110:
                requestQueue.remove();
                Toast.makeText(context, ResourceIds.noInternetAccess, Toast.LENGTH_SHORT).show();
                break;
            case 2102:
                requestQueue.remove();
                Toast.makeText(context, ResourceIds.deviceNotFound, Toast.LENGTH_SHORT).show();
                break;
            case 2109:
                DownloadTaskDao taskDao = new DownloadTaskDao();
                taskDao.delete(currentRequest.getFileName());
                break;
            case 2205:
                requestQueue.remove();
                break;
            default:
                if (currentRequest.getFailedCount() >= maxFailedCount) {
                    requestQueue.remove();
                }
                break;
        }
        
        // Clearing currentRequest lets startDownload treat the next call as having no active task.
        currentRequest.finish();
        currentRequest = null;
        dumpQueue();
        handler.sendEmptyMessageDelayed(6, nextRequestDelay);
    }
    
    /**
     * When the active task has LOW priority, message 7 goes to the handler. Otherwise the new
     * request is reported with 2208 and a queue-full toast is shown.
     */
    private void handleQueueFull(String downloadUrl, String adInfo) {
        Logger.debug("CoCoAdSDK-DownloadManager", "CurrentRequest PRI:" + currentRequest.getPriority());
        if (currentRequest.getPriority() == Priority.LOW) {
            handler.sendEmptyMessage(7);
        } else {
            reportEvent(downloadUrl, adInfo, 2208);
            Toast.makeText(context, ResourceIds.queueFull, Toast.LENGTH_SHORT).show();
        }
    }
    
    private void deleteExpiredPreDownloadData() {
        Logger.debug("CoCoAdSDK-DownloadManager", "delete expire predown data.");
        DownloadFileDao dao = new DownloadFileDao();
        dao.deleteExpired();
    }
    
    /**
     * Logs only; the iterator reads the queue without changing it.
     */
    final void dumpQueue() {
        Iterator<DownloadTask> iterator = requestQueue.iterator();
        Logger.debug("CoCoAdSDK-DownloadManager", "Queue Size:" + requestQueue.size());
        Logger.debug("CoCoAdSDK-DownloadManager", "=============DUMP QUEUE BEGIN==============");
        
        while (iterator.hasNext()) {
            DownloadTask request = iterator.next();
            Logger.debug("CoCoAdSDK-DownloadManager", request.toString());
        }
        
        Logger.debug("CoCoAdSDK-DownloadManager", "=============DUMP QUEUE END================");
    }
    
    /**
     * Returns true when the file holds epoch milliseconds, written by writeDateFile, that fall on
     * today's year, month and day in the default time zone. A missing, empty or non-numeric file
     * gives false. A file written before midnight and read after it also gives false.
     */
    final boolean isDateFileToday(String filePath) {
        boolean result = false;
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            // The reported available byte count is used as the file size, and the whole file is
            // read into one buffer.
            int size = fis.available();
            if (size == 0) {
                return result;
            }
            
            byte[] buf = new byte[size];
            fis.read(buf);
            Long date = Long.parseLong(new String(buf));
            Date stored = new Date(date.longValue());
            Date today = new Date(System.currentTimeMillis());
            result = stored.getYear() == today.getYear() && stored.getMonth() == today.getMonth() && stored.getDate() == today.getDate();
            
        } catch (FileNotFoundException e) {
            Logger.debug("CoCoAdSDK-DownloadManager", "file not found.");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("CoCoAdSDK-DownloadManager", "read file exception.");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {}
           }
        }
        return result;
    }
    
    /**
     * Overwrites the file with the current epoch milliseconds as decimal text, the format
     * isDateFileToday parses.
     */
    final void writeDateFile(String filePath) {
        Long nowDate = System.currentTimeMillis();
        FileOutputStream fos = null;
        
        try {
            fos = new FileOutputStream(filePath);
            fos.write(new String(nowDate + "").getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            Logger.debug("CoCoAdSDK-DownloadManager", "File not found");
        } catch (IOException e) {
            Logger.debug("CoCoAdSDK-DownloadManager", "IOException");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {}
            }
        }
    }
    
    /**
     * Turns each unfinished database row into a DownloadTask. Rows whose status is ACTIVE get HIGH
     * priority and the rest LOW. An adInfo containing "&pred=1" marks the task as a pre-download.
     * Message 5 is sent whether or not rows were found.
     */
    final void loadPendingRequests() {
        Logger.debug("CoCoAdSDK-DownloadManager", "queryPendingRequestFromDB.");
        
        DownloadDao dao = new DownloadDao();
        List<DownloadData> downloadDatas = dao.queryUnfinished();
        if (downloadDatas != null) {
            // The list is filled under its own lock, the same object onConnectivityChanged
            // synchronizes on.
            synchronized (pendingRequests) {
                for (DownloadData downloadData : downloadDatas) {
                    boolean highPriority = downloadData.download_status == DownloadStatus.STATUS_ACTIVE;
                    boolean preDown = downloadData.adInfo != null && downloadData.adInfo.contains("&pred=1");
                    DownloadTask request = new DownloadTask(context, Uri.parse(downloadData.url), handler, executor,
                            highPriority ? Priority.HIGH : Priority.LOW, downloadData.id,
                            (int) downloadData.total_size, downloadData.adInfo, (int) downloadData.download_status, downloadData.pkg_name,
                            downloadData.version, downloadData.failed_count, true, preDown);
                    pendingRequests.add(request);
                }
            }
            handler.sendEmptyMessage(5);
        } else {
            handler.sendEmptyMessage(5);
        }
    }
    
    final void loadPreDownloadData() {
        DownloadFileDao dao = new DownloadFileDao();
        List<PreDownloadData> downloadDatas = dao.queryPreDownloads();
        // The list, possibly null, is passed to the handler as the object of message 10.
        handler.obtainMessage(10, downloadDatas).sendToTarget();
    }
    
    /**
     * Runs its body only once until uninitialize. The executor is created before startDbQuery so
     * reloaded tasks receive a live executor. When storage is ready, the update with a null where
     * clause marks every stored download as paused.
     */
    public void initialize() {
        Logger.debug("CoCoAdSDK-DownloadManager", "initialize");
        if (!initialized) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.ACTION_DOWNLOAD_FINISHED_CLICK);
            filter.addAction(Constants.ACTION_DOWNLOADING_CLICK);
            context.registerReceiver(downloadReceiver, filter);
            if (FileUtils.isStorageReady()) {
                DownloadDao dao = new DownloadDao();
                ContentValues values = new ContentValues();
                values.put("download_status", Integer.valueOf(DownloadStatus.STATUS_PAUSED));
                dao.update(values, null, null);
            }
            startDbQuery();
            deleteExpiredPreDownloadData();
            initialized = true;
        }
    }
    
    /**
     * executor.shutdown lets submitted work finish but accepts no new tasks. The singleton itself
     * is kept.
     */
    public void uninitialize() {
        Logger.debug("CoCoAdSDK-DownloadManager", "unInitialize");
        if (initialized) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
            context.unregisterReceiver(downloadReceiver);
            initialized = false;
        }
    }

    @Override
    public void onConnectivityChanged(int networkType, int status) {
        Logger.debug("CoCoAdSDK-DownloadManager", "onConnectivityChanged, networkType:" + networkType + ", status:" + status);
        networkAvailable = status == DownloadMode.STATE_CONNECTED;
        this.networkType = networkType;
        Logger.debug("CoCoAdSDK-DownloadManager", "mIsNetworkAvailable:" + networkAvailable + ", mCurrentRequest:" + currentRequest);
        if (networkAvailable && currentRequest == null) {
            synchronized (this.pendingRequests) {
                if (networkType == DownloadMode.NETWORK_WIFI) {
                    startDbQuery();
                }
            }
        }
    }

    /**
     * Calls made before initialize are silently dropped.
     */
    public void setCallback(DownloadCallback callback) {
        if (initialized) {
            this.callback = callback;
        }
    }
    
    /**
     * Starts a fresh thread on each call; the runnable carries the manager, URL and adInfo.
     */
    public void startDownloadInBackground(String downloadUrl, String adInfo) {
        new Thread(new DownloadTaskRunnable(this, downloadUrl, adInfo)).start();
    }
    
    /**
     * 手动上报一个事件
     * 
     * @param downloadUrl
     * @param adInfo
     * @param code
     */
    public void reportEvent(String downloadUrl, String adInfo, int code) {
        // Builds the report from the URL and adInfo instead of currentRequest, so it works with no
        // active task. It is sent as message 9, like reportCurrentRequest.
        String reportData = ReportBuilder.buildFromUrl(downloadUrl, adInfo, EventType.MANUAL, code);
        Logger.debug("CoCoAdSDK-DownloadManager", "reportData:" + reportData);
        handler.obtainMessage(9, reportData).sendToTarget();
    }
    
    public void startDownload(String downloadUrl, String adInfo, boolean forPreDownload) {
        if (!initialized) {
            reportEvent(downloadUrl, adInfo, 2200);
            return;
        }
        String url = null;
        String fragment = null;
        if (downloadUrl.indexOf("#") == -1) {
            url = downloadUrl;    
        } else {
            url = downloadUrl.substring(0, downloadUrl.indexOf("#"));
            fragment = Uri.parse(downloadUrl).getFragment();
        }
        
        Logger.debug("CoCoAdSDK-DownloadManager", "downloaUrl:" + downloadUrl + ", adInfo:" + adInfo + ", fragment:" + (fragment == null ? "null" : fragment) + ", url:" + (url == null ? "null" : url));
        
        if (url == null || fragment == null) {
            Logger.error("CoCoAdSDK-DownloadManager", "Invalid parameters");
            reportEvent(downloadUrl, adInfo, 2201);
            return;
        }
        
        Map<String, String> params = UrlParams.parse(fragment);
        String packageName = params.get("pkg");
        String version = params.get("dlappv");
        Logger.debug("CoCoAdSDK-DownloadManager", "packageName:" + packageName + ", appVerCode:" + version);
        // Integer.MIN_VALUE remains when dlappv is absent or not numeric, so any installed or
        // downloaded version then counts as new enough.
        int versionCode = Integer.MIN_VALUE;
        try {
            versionCode = Integer.parseInt(version);
        } catch (NumberFormatException nfe) {
            // nothing to do here
        }
        
        if (openInstalledApp(packageName, versionCode)) {
            // 已安装相同包名并且版本不低于标注版本, 不论是否为预下载均不弹通知
            reportEvent(downloadUrl, adInfo, 2202);
            return;
        }
        
        if (isDownloadedAppUpToDate(packageName, downloadUrl, versionCode)) {
            // 检查下载记录中是否存在相同版本的包名，并且文件确已存在, 不论是否为预下载均不弹通知
            Logger.debug("CoCoAdSDK-DownloadManager", "App downloaded, try to install it");
            reportEvent(downloadUrl, adInfo, 2203);
            AppInstallDao dao = new AppInstallDao();
            dao.save(packageName, adInfo);
            String fileName  = Uri.parse(downloadUrl).getLastPathSegment();
            fileName = Uri.decode(fileName);
            // The path is resolved again because install needs the full file path; a null result
            // skips install but still returns.
            String apkPath = resolveDownloadPath(fileName);
            if (apkPath != null) {
                installApk(apkPath);
            }
            return;
        }
        
        // Pre-downloads get LOW priority and user requests HIGH. The task keeps the raw version
        // string, starts with zero failures and records whether Wi-Fi is connected now.
        DownloadTask request = new DownloadTask(context, Uri.parse(url), handler, executor, 
                forPreDownload ? Priority.LOW : Priority.HIGH, adInfo, packageName,
                version, 0, networkMonitor.isWifiConnected(), forPreDownload);
        
        // Only warns; the request is still queued so it can run once the network returns.
        if (!networkAvailable) {
            Toast.makeText(context, ResourceIds.networkUnavailable, Toast.LENGTH_SHORT).show();
        }
        
        // With no active task, the request is queued and message 6 is posted with the user-click
        // trigger ordinal as arg1. A rejected add is reported as 2207.
        if (currentRequest == null) {
            if (requestQueue.addRequest(request)) {
                // 请求数尚未超过阈值
                handler.obtainMessage(6, TriggerType.TYPE_USERCLICK.ordinal(), 0).sendToTarget();
            } else {
                reportEvent(downloadUrl, adInfo, 2207);
            }
        } else if (currentRequest.getUri().equals(request.getUri())) {
            Logger.debug("CoCoAdSDK-DownloadManager", "Found dup request");
            updateAdInfo(downloadUrl, adInfo);
            if (!forPreDownload) {
                Toast.makeText(context, ResourceIds.alreadyDownloading, Toast.LENGTH_SHORT).show();
                if (notificationBuilder != null) {
                    notificationManager.notify(currentRequest.getNotificationId(), notificationBuilder.build());
                    currentRequest.setPriority(Priority.HIGH);
                }
                reportEvent(downloadUrl, adInfo, 2204);
            }
        } else {
            if (requestQueue.addRequest(request)) {
                handleQueueFull(downloadUrl, adInfo);
            } else {
                // Pulls out a queued task matching the new one, raises it to HIGH and adds it
                // back.
                DownloadTask dup = requestQueue.removeMatching(request);
                if (dup != null) {
                    dup.setPriority(Priority.HIGH);
                    if (requestQueue.addRequest(dup)) {
                        handleQueueFull(downloadUrl, adInfo);
                    }
                } else {
                    // When no matching task is queued, the outcome is the same as
                    // handleQueueFull's non-LOW branch: a 2208 report and a queue-full toast.
                    reportEvent(downloadUrl, adInfo, 2208);
                    Toast.makeText(context, ResourceIds.queueFull, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    

}
