/*
 * Lazily creates one shared instance. Each downloadResource call starts a thread that streams the
 * URL's body to resPath plus ".part", then renames that file to resPath once it is complete. Only
 * a 200 answer is written. A short body or an I/O error deletes the part file, and an opened
 * connection is disconnected in every case.
 */
package com.jalvatia.engine;

import com.jalvatia.v4.v.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches an ad's resource file (its images) to a local path. */
class ResourceManager {
    private static ResourceManager instance;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    void downloadResource(final String resUrl, final String resPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                // The part file sits beside resPath, so the final rename stays within one folder.
                File part = new File(resPath + ".part");
                try {
                    connection = (HttpURLConnection) new URL(resUrl).openConnection();
                    connection.setConnectTimeout(NetConfig.CONNECT_TIMEOUT);
                    connection.setReadTimeout(NetConfig.READ_TIMEOUT);
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }
                    File file = new File(resPath);
                    // Creates the folder of the final path, which also holds the part file.
                    file.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // getContentLength is -1 when the server sends no length, and then any size
                    // passes; for example, 500 bytes written against a declared 800 throws and the
                    // part is deleted.
                    if (part.length() < connection.getContentLength()) {
                        throw new IOException("cut short at " + part.length() + " bytes");
                    }
                    part.renameTo(file);
                } catch (IOException e) {
                    Logger.debug("CoCoAdSDK-ResourceManager", "download resource failed:" + e.getMessage());
                    // The file is written beside its final path and named so only once complete, as
                    // a file there counts as fetched (res_downloaded): a cut-short part goes.
                    part.delete();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "ResourceDownload").start();
    }
}
