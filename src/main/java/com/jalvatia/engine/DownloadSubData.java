package com.jalvatia.engine;

/** One row of the download_sub table: the byte range [from, to] of a job. */
public class DownloadSubData {
    public long download_id;
    public int download_index;
    /**
     * Both ends are included: from 0 to 1023 covers 1024 bytes.
     */
    public long from_position;
    public long to_position;
}
