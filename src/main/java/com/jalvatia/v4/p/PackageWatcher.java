package com.jalvatia.v4.p;

/** Told by AppMonitor of each package installed. */
public interface PackageWatcher {
    /**
     * Called with the name of a package just installed.
     */
    void onPackageAdded(String packageName);
}
