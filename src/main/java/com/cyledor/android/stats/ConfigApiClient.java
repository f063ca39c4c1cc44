package com.cyledor.android.stats;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * The statistics server's client: JSON reports are posted to a path of the server, and the remote
 * config of an app key is fetched from /statistics/config. The JVM's proxy settings
 * (http.proxyHost, http.proxyPort), when set, are applied to every request.
 */
final class ConfigApiClient {
    static final String BASE_URL = "http://cocoadata.example";

    /**
     * One client serves every request, so a proxy set on it stays for all later requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static void postJson(Context context, String path, HttpEntity entity, AsyncHttpResponseHandler handler) {
        useProxySettings();
        client.post(context, BASE_URL + path, entity, "application/json", handler);
    }

    /**
     * Asks for the config values of appId; the query carries appId and the app's attributes.
     */
    static void fetchConfig(Context context, String appId, Map<String, String> attributes, AsyncHttpResponseHandler handler) {
        RequestParams params = new RequestParams(attributes);
        // Put after the attributes, so it wins over an attribute named appId.
        params.put("appId", appId);
        useProxySettings();
        client.get(context, BASE_URL + "/statistics/config", params, handler);
    }

    private static void useProxySettings() {
        String host = System.getProperty("http.proxyHost");
        if (host != null && host.length() > 0) {
            // The port defaults to 80. A port that is not a number throws NumberFormatException.
            client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }
}
