/*
 * Keeps the byte ranges of each download job; DownloadDao sums their buffer_received to judge
 * whether a job is finished.
 */
package com.jalvatia.v4.n;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalvatia.engine.DownloadSubData;

/** The download_sub table: the byte ranges of each job and the bytes each holds. */
public class DownloadSubDao {
    private static final String TABLE = "download_sub";

    public long insert(DownloadSubData data) {
        ContentValues values = new ContentValues();
        values.put("download_id", data.download_id);
        values.put("download_index", data.download_index);
        values.put("from_position", data.from_position);
        values.put("to_position", data.to_position);
        // Each range starts with no bytes, whatever the data object holds; update then raises the
        // count.
        values.put("buffer_received", 0L);
        return ConnectionManager.db().insert(TABLE, null, values);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return ConnectionManager.db().update(TABLE, values, where, whereArgs);
    }

    public Cursor query(long downloadId) {
        // Ordered by download_index so ranges come back in index order; the caller must close the
        // cursor.
        return ConnectionManager.db().query(TABLE, null, "download_id=?", new String[] { String.valueOf(downloadId) },
                null, null, "download_index");
    }
}
