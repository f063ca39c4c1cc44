/*
 * Stores the pre-download ads, at most one row per ad_info when written through insert, each with
 * an expiry time in milliseconds that deleteExpired compares against the clock.
 */
package com.jalvatia.v4.n;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvatia.engine.PreDownloadData;

import java.util.ArrayList;
import java.util.List;

/** The download_file table: the ads whose apk and resources are fetched ahead of time. */
public class DownloadFileDao {
    private static final String TABLE = "download_file";

    public void deleteExpired() {
        // Removes rows whose expire_time is earlier than now; a row with a null expire_time never
        // matches, since a SQL comparison with null is not true.
        ConnectionManager.db().delete(TABLE, "expire_time<?", new String[] { String.valueOf(System.currentTimeMillis()) });
    }

    public void deleteByAdInfo(String adInfo) {
        ConnectionManager.db().delete(TABLE, "ad_info=?", new String[] { adInfo });
    }

    /** Stores an entry of the ad server's list, in place of an earlier row of the same ad. */
    public void insert(PreDownloadData data, long expireTime) {
        // Deleting first makes insert replace an earlier row of the same ad rather than add a
        // second one.
        deleteByAdInfo(data.adInfo);
        ContentValues values = new ContentValues();
        values.put("ad_info", data.adInfo);
        values.put("pkg_name", data.pkgName);
        values.put("apk_url", data.url);
        values.put("apk_params", data.apkParams);
        values.put("res_url", data.resUrl);
        values.put("res_path", data.resPath);
        values.put("images", data.imagesJson);
        // The flags are kept as 0 or 1 and read back as true for any non-zero value.
        values.put("apk_downloaded", data.apkDownloaded ? 1 : 0);
        values.put("res_downloaded", data.resDownloaded ? 1 : 0);
        values.put("expire_time", expireTime);
        ConnectionManager.db().insert(TABLE, null, values);
    }

    public List<PreDownloadData> queryPreDownloads() {
        List<PreDownloadData> list = new ArrayList<PreDownloadData>();
        // Ordered by id, that is, in the order the rows were inserted; a replaced ad moves to the
        // end because its new row gets a new id.
        Cursor c = ConnectionManager.db().query(TABLE, null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                PreDownloadData data = new PreDownloadData();
                data.adInfo = c.getString(c.getColumnIndexOrThrow("ad_info"));
                data.pkgName = c.getString(c.getColumnIndexOrThrow("pkg_name"));
                data.url = c.getString(c.getColumnIndexOrThrow("apk_url"));
                data.apkParams = c.getString(c.getColumnIndexOrThrow("apk_params"));
                data.resUrl = c.getString(c.getColumnIndexOrThrow("res_url"));
                data.resPath = c.getString(c.getColumnIndexOrThrow("res_path"));
                data.imagesJson = c.getString(c.getColumnIndexOrThrow("images"));
                data.apkDownloaded = c.getInt(c.getColumnIndexOrThrow("apk_downloaded")) != 0;
                data.resDownloaded = c.getInt(c.getColumnIndexOrThrow("res_downloaded")) != 0;
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
