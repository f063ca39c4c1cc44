package com.jalvatia.v4.n;

/** A download job as a whole: its record and its ranges, found by file name. */
public class DownloadTaskDao {
    public void delete(String fileName) {
        String[] args = new String[] { fileName };
        // The ranges go first because the subquery finds them through the job rows; the other
        // order would leave them behind.
        ConnectionManager.db().delete("download_sub", "download_id IN (SELECT id FROM download WHERE file_name=?)", args);
        ConnectionManager.db().delete("download", "file_name=?", args);
    }
}
