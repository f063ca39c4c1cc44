/*
 * Turns a download event into a report URL and sends it. buildFromUrl appends the ad info directly
 * after the base URL's '?', then the event, the code and the encoded download URL; the task
 * overload also adds the package and the failure count. send only opens the connection and reads
 * the response code on its own thread, logging the outcome.
 */
package com.jalvatia.engine;

import android.content.Context;
import android.net.Uri;

import com.jalvatia.v4.v.FileUtils;
import com.jalvatia.v4.v.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the report URL of a download event: the ad info, the event, its result code and the
 * download URL; send() requests it.
 */
public class ReportBuilder {
    static final String REPORT_URL = "http://report.example/download?";

    /**
     * adInfo is appended unencoded, so it must already be query text; for example, adInfo "a=1",
     * event 6 and code 0 give ...?a=1&event=6&code=0&durl= followed by the encoded URL.
     */
    public static String buildFromUrl(String downloadUrl, String adInfo, int eventType, int code) {
        return REPORT_URL + adInfo + "&event=" + eventType + "&code=" + code + "&durl=" + Uri.encode(downloadUrl);
    }

    public static String build(String downloadUrl, String adInfo, int eventType, int code) {
        return buildFromUrl(downloadUrl, adInfo, eventType, code);
    }

    static String build(DownloadTask task, int eventType, int code) {
        return buildFromUrl(task.getUri().toString(), task.getAdInfo(), eventType, code) + "&pkg="
                + Uri.encode(task.getPkgName()) + "&failed=" + task.getFailedCount();
    }

    /** Requests the report URL on a new thread when a network is up. */
    public static void send(final String reportUrl, Context context) {
        // With no network the report is dropped, not queued or retried.
        if (!FileUtils.isNetworkAvailable(context)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(reportUrl).openConnection();
                    connection.setConnectTimeout(NetConfig.CONNECT_TIMEOUT);
                    connection.setReadTimeout(NetConfig.READ_TIMEOUT);
                    // Reading the response code is what sends the request; the body is not read.
                    Logger.debug("CoCoAdSDK-ReportBuilder", "report:" + connection.getResponseCode());
                } catch (IOException e) {
                    Logger.debug("CoCoAdSDK-ReportBuilder", "report failed:" + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "ReportSender").start();
    }
}
