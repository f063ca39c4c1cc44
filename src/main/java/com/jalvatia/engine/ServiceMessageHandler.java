package com.jalvatia.engine;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;

import com.jalvatia.data.DownloadedAppInfo;
import com.jalvatia.report.ReportManager;
import com.jalvatia.v4.adbase.AdLoadTask;
import com.jalvatia.v4.n.AppInstallDao;
import com.jalvatia.v4.n.DownloadDao;
import com.jalvatia.v4.n.DownloadFileDao;
import com.jalvatia.v4.q.TaskManager;
import com.jalvatia.v4.server.CounterUrls;
import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service's side of the Messenger. What 1 downloads, 2 sends a report URL, 3 answers the
 * downloaded apps (100, app_list), 4 opens or installs an app, 5 and 6 answer the pre-download
 * list (101, predown_list): all of it, first asked of the ad server, then only the ads whose files
 * are ready. Each message is acknowledged (1 to 5, else 2000; 100 stands for 3); a newer client is
 * told to restart (1000).
 */
class ServiceMessageHandler extends Handler {
    private static final String TAG = "CoCoAdSDK-JalvaTiaService";
    final JalvaTiaService service;

    ServiceMessageHandler(JalvaTiaService service) {
        this.service = service;
    }

    /**
     * Runs on this handler's thread; 3 to 6 read the database or the network, so they are posted
     * to TaskManager instead.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        Logger.i(TAG, "handleMessage, what:" + msg.what + ", client version:" + data.getInt("client_version"));
        // A missing client_version reads as 0.
        if (data.getInt("client_version") > Constants.CLIENT_VERSION) {
            // A newer client restarts the service from its own package.
            service.replyAndStop(msg);
            return;
        }
        switch (msg.what) {
        case 1:
            service.downloadManager.startDownloadInBackground(data.getString("url"), data.getString("adInfo"));
            // Acknowledged at once; the download goes on in the background.
            service.sendReply(msg, 1);
            break;
        case 2:
            // The download engine may hold an earlier service's handler: report through the current manager.
            ReportManager.getInstance(service).report(data.getString("url"), data.getString("sub_type"));
            // The download engine's own reports come without a reply address.
            if (msg.replyTo != null) {
                service.sendReply(msg, 2);
            }
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            // The message is recycled when this returns: the task works on a copy.
            final Message request = Message.obtain(msg);
            TaskManager.getInstance(service).post(new Runnable() {
                @Override
                public void run() {
                    runTask(request);
                }
            });
            break;
        default:
            service.sendReply(msg, 2000);
            break;
        }
    }

    /**
     * Runs on a TaskManager thread with a copy of the message. Case 3 has no separate
     * acknowledgement, as its 100 reply stands for it; case 6 is acknowledged with 2000.
     */
    final void runTask(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
        case 3:
            ArrayList<DownloadedAppInfo> apps = new ArrayList<DownloadedAppInfo>();
            for (String fileName : new DownloadDao().queryFinishedFileNames()) {
                apps.add(new DownloadedAppInfo(fileName));
            }
            reply(msg, 100, "app_list", apps);
            break;
        case 4:
            openOrInstall(data);
            service.sendReply(msg, 4);
            break;
        case 5:
            Logger.i(TAG, "predown list, pid:" + data.getString("pid") + ", appv:" + data.getString("appv"));
            // Order matters: the list is stored, the manager reloads it, then the client gets what
            // is stored. A failed fetch still replies with the entries stored earlier.
            storePreDownloads(data.getString("pid"), data.getString("appv"));
            service.downloadManager.loadPreDownloadData();
            reply(msg, 101, "predown_list", new ArrayList<PreDownloadData>(new DownloadFileDao().queryPreDownloads()));
            service.sendReply(msg, 5);
            break;
        case 6:
            ArrayList<PreDownloadData> ready = new ArrayList<PreDownloadData>();
            for (PreDownloadData each : new DownloadFileDao().queryPreDownloads()) {
                if (each.isApkDownloaded() && each.isResDownloaded()) {
                    ready.add(each);
                }
            }
            reply(msg, 101, "predown_list", ready);
            service.sendReply(msg, 2000);
            break;
        }
    }

    /**
     * Stores the ad server's pre-download list. An entry's apk counts as fetched when a finished
     * download has its file name, and its resource when the file is in the cache folder.
     */
    private void storePreDownloads(String pid, String appv) {
        try {
            JSONArray list = new JSONObject(AdLoadTask.get(CounterUrls.PREDOWN_URL + "?pid=" + Uri.encode(pid)
                    + "&appv=" + Uri.encode(appv))).getJSONArray("list");
            List<String> finished = new DownloadDao().queryFinishedFileNames();
            DownloadFileDao dao = new DownloadFileDao();
            // Entries are inserted one at a time: a missing key throws and ends the loop, leaving
            // the earlier entries stored.
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                PreDownloadData each = new PreDownloadData();
                each.adInfo = entry.getString("adinfo");
                each.pkgName = entry.getString("pkg");
                each.url = entry.getString("apkurl");
                each.apkParams = entry.getString("apkparams");
                each.resUrl = entry.getString("resurl");
                each.resPath = FileUtils.getCacheDir() + File.separator + Uri.parse(each.resUrl).getLastPathSegment();
                each.imagesJson = entry.getJSONArray("images").toString();
                // Matched by file name: the apk URL's last segment against the finished downloads.
                each.apkDownloaded = finished.contains(Uri.parse(each.url).getLastPathSegment());
                each.resDownloaded = new File(each.resPath).exists();
                dao.insert(each, entry.getLong("expire"));
            }
        } catch (IOException | JSONException e) {
            Logger.w(TAG, "No predown list:" + e.getMessage());
        }
    }

    /**
     * Sends the list as a message of its own; if the client is gone the RemoteException is only
     * printed and the list is lost.
     */
    private void reply(Message msg, int what, String key, ArrayList<? extends Parcelable> list) {
        Message replyMsg = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putParcelableArrayList(key, list);
        replyMsg.setData(data);
        try {
            msg.replyTo.send(replyMsg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app when it is installed; otherwise hands its file in the download folder to the
     * installer, first copying a built-in (inner) app's file there from the assets.
     */
    private void openOrInstall(Bundle data) {
        String pkgName = data.getString("build_in_app_name");
        String fileName = data.getString("filename");
        if (service.isPackageInstalled(pkgName)) {
            FileUtils.launchApp(service, pkgName);
            return;
        }
        File file = new File(FileUtils.getDownloadDir(), fileName);
        // A built-in app's file is copied from the assets only when the download folder lacks it.
        if (data.getBoolean("isInner") && !file.exists()) {
            copyAsset(fileName, file);
        }
        if (!file.exists()) {
            Logger.w(TAG, "No file to install:" + file);
            return;
        }
        String adInfo = data.getString("adinfo");
        // Without adinfo, one is built from appInfo and adType: "a=1" with type 3 gives
        // "a=1&adtype=3".
        if (adInfo == null) {
            adInfo = data.getString("appInfo") + "&adtype=" + data.getInt("adType");
        }
        // The package's ad info is saved before the installer is started.
        new AppInstallDao().save(pkgName, adInfo);
        DownloadManager2.installApkFor(service.downloadManager, file.getPath());
    }

    private void copyAsset(String name, File file) {
        file.getParentFile().mkdirs();
        try {
            InputStream in = service.getAssets().open(name);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            Logger.w(TAG, "No built-in file:" + name);
            // A partly copied file is removed, so the check after the copy finds no file and
            // nothing is installed.
            file.delete();
        }
    }
}
