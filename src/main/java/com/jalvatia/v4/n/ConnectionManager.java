/*
 * Holds the one SQLiteOpenHelper for the process: init must run before any DAO call reaches db(),
 * and release closes the database and clears the helper until init runs again. getDatabase, init
 * and release share the instance lock.
 */
package com.jalvatia.v4.n;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download engine's SQLite database: download (the jobs), download_sub (each job's byte
 * ranges), download_file (the pre-download ads) and app_install (apps handed to the installer).
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    /**
     * Null before init and after release.
     */
    private SQLiteOpenHelper helper;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // The application context is kept, so the helper outlives the caller's activity.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "jalvatia_download.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs only when the database file does not yet exist; with version 1 and
                // an empty onUpgrade, the schema written here is the only one.
                db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, file_path TEXT,"
                        + " url TEXT, adInfo TEXT, download_status INTEGER DEFAULT 0, total_size INTEGER DEFAULT 0,"
                        + " pkg_name TEXT, version TEXT, failed_count INTEGER DEFAULT 0, network_type INTEGER,"
                        + " request_time INTEGER)");
                db.execSQL("CREATE TABLE download_sub (id INTEGER PRIMARY KEY AUTOINCREMENT, download_id INTEGER,"
                        + " download_index INTEGER, from_position INTEGER, to_position INTEGER,"
                        + " buffer_received INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE download_file (id INTEGER PRIMARY KEY AUTOINCREMENT, ad_info TEXT, pkg_name TEXT,"
                        + " apk_url TEXT, apk_params TEXT, res_url TEXT, res_path TEXT, images TEXT,"
                        + " apk_downloaded INTEGER DEFAULT 0, res_downloaded INTEGER DEFAULT 0, expire_time INTEGER)");
                // pkg_name is the key, so AppInstallDao's replace-on-conflict keeps one row per
                // package.
                db.execSQL("CREATE TABLE app_install (pkg_name TEXT PRIMARY KEY, ad_info TEXT, install_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void release() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    synchronized SQLiteDatabase getDatabase() {
        // getWritableDatabase opens the file on its first call and hands back the same open
        // database after that.
        return helper.getWritableDatabase();
    }

    static SQLiteDatabase db() {
        return instance.getDatabase();
    }
}
