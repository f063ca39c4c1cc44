package com.jalvatia.engine;

/** One row of the download table: a download job. */
public class DownloadData {
    public long id;
    public String url;
    public String adInfo;
    /**
     * One of the DownloadStatus values.
     */
    public long download_status;
    public long total_size;
    public String pkg_name;
    public String version;
    public int failed_count;
    public String file_name;
    public String file_path;
    public long network_type;
    public long request_time;
}
