/*
 * Registers itself for package-added broadcasts only while at least one watcher is held, and
 * unregisters when the last one leaves; register and unregister share the instance lock.
 */
package com.jalvatia.v4.p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its watchers the package of each app installed, while one is registered. */
public class AppMonitor extends BroadcastReceiver {
    private final Context context;
    private final List<PackageWatcher> watchers = new CopyOnWriteArrayList<PackageWatcher>();

    public AppMonitor(Context context) {
        this.context = context;
    }

    public synchronized void register(PackageWatcher watcher) {
        // A watcher already held is not added twice, so each hears each package once.
        if (watchers.contains(watcher)) {
            return;
        }
        if (watchers.isEmpty()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: data URI, and a filter without that scheme would
            // not match them.
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
        }
        watchers.add(watcher);
    }

    public synchronized void unregister(PackageWatcher watcher) {
        if (watchers.remove(watcher) && watchers.isEmpty()) {
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For package:com.example.app the part after the scheme is com.example.app.
        String packageName = intent.getData().getSchemeSpecificPart();
        for (PackageWatcher watcher : watchers) {
            watcher.onPackageAdded(packageName);
        }
    }
}
