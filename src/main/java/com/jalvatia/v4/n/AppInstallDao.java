package com.jalvatia.v4.n;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** The app_install table: the packages handed to the installer, with the ad info of each. */
public class AppInstallDao {
    private static final String TABLE = "app_install";

    public void save(String pkgName, String adInfo) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", pkgName);
        values.put("ad_info", adInfo);
        values.put("install_time", System.currentTimeMillis());
        // pkg_name is the primary key, so saving a package again replaces its ad info and time:
        // the latest save wins.
        ConnectionManager.db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The ad info saved for the package, or null. */
    public String queryByPackageName(String pkgName) {
        // The primary key allows at most one row per package.
        Cursor c = ConnectionManager.db().query(TABLE, new String[] { "ad_info" }, "pkg_name=?", new String[] { pkgName },
                null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
