/*
 * Reads and writes download job records. Whether a job is finished is not stored; it is worked out
 * by comparing total_size with the sum of buffer_received over the job's download_sub rows, so the
 * two queries below split jobs into unfinished and finished by the same sum. Every call goes
 * through ConnectionManager.db(), so init must have run.
 */
package com.jalvatia.v4.n;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvatia.engine.DownloadData;

import java.util.ArrayList;
import java.util.List;

/** The download table: one record per download job. */
public class DownloadDao {
    private static final String TABLE = "download";

    /**
     * Returns the new row id, which the job's download_sub rows use as download_id;
     * SQLiteDatabase.insert returns -1 on failure.
     */
    public long insert(DownloadData data) {
        ContentValues values = new ContentValues();
        values.put("file_name", data.file_name);
        values.put("file_path", data.file_path);
        values.put("url", data.url);
        values.put("adInfo", data.adInfo);
        values.put("download_status", data.download_status);
        values.put("total_size", data.total_size);
        values.put("pkg_name", data.pkg_name);
        values.put("version", data.version);
        values.put("failed_count", data.failed_count);
        values.put("network_type", data.network_type);
        values.put("request_time", data.request_time);
        return ConnectionManager.db().insert(TABLE, null, values);
    }

    /**
     * Returns the number of rows changed; zero when the where clause matches nothing.
     */
    public int update(ContentValues values, String where, String[] whereArgs) {
        return ConnectionManager.db().update(TABLE, values, where, whereArgs);
    }

    /**
     * Changes only pkg_name of the job with that id; no row changes if the id is unknown.
     */
    public void updatePkgName(long id, String pkgName) {
        ContentValues values = new ContentValues();
        values.put("pkg_name", pkgName);
        update(values, "id=?", new String[] { String.valueOf(id) });
    }

    /**
     * Hands back an open cursor, which the caller must close.
     */
    public Cursor query(long id) {
        return ConnectionManager.db().query(TABLE, null, "id=?", new String[] { String.valueOf(id) }, null, null, null);
    }

    public Cursor queryByFileName(String fileName) {
        return ConnectionManager.db().query(TABLE, null, "file_name=?", new String[] { fileName }, null, null, null);
    }

    /** The jobs whose size is not known yet or whose ranges hold fewer bytes than the size. */
    public List<DownloadData> queryUnfinished() {
        List<DownloadData> list = new ArrayList<DownloadData>();
        // Example: total_size 1000 with ranges holding 400 and 500 sums to 900, so the job is
        // unfinished; size 0 (not known yet) always counts as unfinished, and IFNULL makes a job
        // with no ranges sum to 0.
        Cursor c = ConnectionManager.db().rawQuery("SELECT * FROM download WHERE total_size = 0 OR total_size >"
                + " (SELECT IFNULL(SUM(buffer_received), 0) FROM download_sub WHERE download_id = download.id)"
                + " ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                DownloadData data = new DownloadData();
                // Columns are read by name, so their order in SELECT * does not matter.
                data.id = c.getLong(c.getColumnIndexOrThrow("id"));
                data.url = c.getString(c.getColumnIndexOrThrow("url"));
                data.adInfo = c.getString(c.getColumnIndexOrThrow("adInfo"));
                data.download_status = c.getLong(c.getColumnIndexOrThrow("download_status"));
                data.total_size = c.getLong(c.getColumnIndexOrThrow("total_size"));
                data.pkg_name = c.getString(c.getColumnIndexOrThrow("pkg_name"));
                data.version = c.getString(c.getColumnIndexOrThrow("version"));
                data.failed_count = c.getInt(c.getColumnIndexOrThrow("failed_count"));
                data.file_name = c.getString(c.getColumnIndexOrThrow("file_name"));
                data.file_path = c.getString(c.getColumnIndexOrThrow("file_path"));
                data.network_type = c.getLong(c.getColumnIndexOrThrow("network_type"));
                data.request_time = c.getLong(c.getColumnIndexOrThrow("request_time"));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The file names of the jobs whose ranges hold all of their bytes. */
    public List<String> queryFinishedFileNames() {
        List<String> names = new ArrayList<String>();
        // The same sum as above: 1000 against 400 plus 600 is finished; a job of size 0 is never
        // listed here.
        Cursor c = ConnectionManager.db().rawQuery("SELECT file_name FROM download WHERE total_size > 0 AND total_size <="
                + " (SELECT IFNULL(SUM(buffer_received), 0) FROM download_sub WHERE download_id = download.id)"
                + " ORDER BY id", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }

    /** Deletes the job and its ranges. */
    public void delete(long id) {
        String[] args = new String[] { String.valueOf(id) };
        // Ranges are removed with their job, so no download_sub row is left pointing at an id that
        // no longer exists.
        ConnectionManager.db().delete("download_sub", "download_id=?", args);
        ConnectionManager.db().delete(TABLE, "id=?", args);
    }
}
