package com.jalvatia.v4.v;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jalvatia.engine.Constants;
import com.jalvatia.v4.adbase.AdInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Storage, network, apk and asset helpers of the download engine.
 */
public class FileUtils {
    /** The download folder on the external storage. */
    public static String getDownloadDir() {
        return Environment.getExternalStorageDirectory() + File.separator + Constants.DOWNLOAD_DIR;
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The storage is mounted and the download folder is there (made if needed). */
    public static boolean isStorageAvailable() {
        // Checked first, so mkdirs is not tried on unmounted storage.
        if (!isStorageReady()) {
            return false;
        }
        File dir = new File(getDownloadDir());
        // isDirectory comes first because mkdirs returns false for a folder already there.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean hasEnoughSpace(long size) {
        // Strictly more than size is needed; a folder that does not exist reports 0 usable bytes,
        // so the check fails.
        return new File(getDownloadDir()).getUsableSpace() > size;
    }

    public static void launchApp(Context context, String packageName) {
        // null when the package is not installed or has no launcher activity; then nothing starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Whether a network is up, asked with the context that NetworkUtils keeps. */
    public static boolean isNetworkAvailable() {
        // NetworkUtils.init must have run first; until then the kept context is null.
        return isNetworkAvailable(NetworkUtils.context);
    }

    /** The folder of the pre-downloaded ads' images on the external storage. */
    public static String getCacheDir() {
        return Environment.getExternalStorageDirectory() + File.separator + "jalvatia/cache";
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Off Wi-Fi an ad's apk is still to be downloaded: pre-downloads run on Wi-Fi only. */
    public static boolean needsDownload(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no network at all this also returns true.
        return info == null || info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /** An image of the app's assets, or null when it cannot be read. */
    public static Drawable loadDrawable(Context context, String name) {
        try {
            // name is a path inside the app's assets.
            InputStream in = context.getAssets().open(name);
            try {
                return Drawable.createFromStream(in, name);
            } finally {
                // Closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // A missing asset gives null; undecodable data may also give null from
            // createFromStream.
            return null;
        }
    }

    public static PackageInfo getApkInfo(Context context, File apk) {
        // null when the file cannot be read as an apk.
        return context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
    }

    public static String getApkPackageName(File apk, Context context) {
        PackageInfo info = getApkInfo(context, apk);
        return info == null ? null : info.packageName;
    }

    /** The icon, name and package of an apk file. */
    public static AdInfo readAdInfo(Context context, File apk) throws IOException {
        PackageInfo info = getApkInfo(context, apk);
        if (info == null) {
            // Callers get an exception here, never an AdInfo with empty fields.
            throw new IOException("not an apk: " + apk);
        }
        // The icon and label are loaded from these paths, so they must point at the file.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        PackageManager pm = context.getPackageManager();
        AdInfo adInfo = new AdInfo();
        adInfo.icon = pm.getApplicationIcon(info.applicationInfo);
        adInfo.name = pm.getApplicationLabel(info.applicationInfo).toString();
        adInfo.packageName = info.packageName;
        return adInfo;
    }
}
