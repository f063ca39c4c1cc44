package com.jalvatia.v4.p;

import android.content.Context;
import android.net.Uri;

import com.jalvatia.engine.EventType;
import com.jalvatia.engine.ReportBuilder;
import com.jalvatia.report.ReportManager;
import com.jalvatia.v4.n.AppInstallDao;

/** Reports the install of an app that an ad handed to the installer, with that ad's info. */
public class PackageWatcherImpl implements PackageWatcher {
    private final Context context;

    public PackageWatcherImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onPackageAdded(String packageName) {
        // Only installs that AppInstallDao holds ad info for are reported; any other package
        // returns here with nothing sent.
        String adInfo = new AppInstallDao().queryByPackageName(packageName);
        if (adInfo == null) {
            return;
        }
        // The package name is encoded so it stays a single query value.
        String report = ReportBuilder.buildFromUrl("", adInfo, EventType.INSTALLED, -1) + "&pkg=" + Uri.encode(packageName);
        ReportManager.getInstance(context).report(report, "InstallList");
    }
}
