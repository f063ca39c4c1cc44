package com.jalvatia.v4.v;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.jalvatia.engine.Constants;

import java.io.File;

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
        if (!isStorageReady()) {
            return false;
        }
        File dir = new File(getDownloadDir());
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean hasEnoughSpace(long size) {
        return new File(getDownloadDir()).getUsableSpace() > size;
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Whether a network is up, asked with the context that NetworkUtils keeps. */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) NetworkUtils.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
