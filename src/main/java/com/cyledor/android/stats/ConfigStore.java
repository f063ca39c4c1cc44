package com.cyledor.android.stats;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The app, device and locale info that goes with every report. init sets the context that
 * appInfo reads the package from.
 */
final class ConfigStore {
    /**
     * Must be set by init before appInfo is called.
     */
    private static Context context;

    static void init(Context ctx) {
        context = ctx;
    }

    /**
     * The host app's identity, under the names of AnalyticsKeys: appIdentifier and appVersion.
     */
    static Map<String, String> appInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("appIdentifier", context.getPackageName());
        try {
            // A null versionName is stored as null.
            info.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // no version to report
        }
        return info;
    }

    static Map<String, String> deviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        return info;
    }

    static Map<String, String> localInfo() {
        Map<String, String> info = new HashMap<String, String>();
        // Read on every call, so a change of the default locale shows in the next report.
        Locale locale = Locale.getDefault();
        info.put("language", locale.getLanguage());
        info.put("country", locale.getCountry());
        info.put("timezone", TimeZone.getDefault().getID());
        return info;
    }
}
