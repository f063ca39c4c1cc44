/*
 * Tracks, per app key, the app's attributes, the remote config last fetched from the statistics
 * server, and who to tell when it changes; session, event and view calls pass straight to
 * EventStatistics. All static state is guarded by the class lock. init must come before
 * setConfigListener, since the fetch reads the package from the context that init stores. A 200
 * answer is parsed as a JSON object, its values turned to strings, and stored only if it differs
 * from what is known; then that key's listener and every global listener are told.
 */
package com.cyledor.android.stats;

import android.content.Context;
import android.util.Log;

import com.jalvatia.v4.b.AnalyticsCallback;
import com.jalvatia.v4.b.AnalyticsKeys;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * The statistics SDK's public facade. Apps report sessions, events and views through the
 * EventStatistics calls below; an app key's remote config is fetched from the statistics server
 * when its config listener is set, a default is returned until a value is known, and the
 * listeners are told when the values change. init starts a session unless the same app key was
 * inited less than the session timeout ago.
 */
public class CocoaData extends EventStatistics {

    /**
     * Reads whole numbers as Long, so a config value of 5 is stored as "5", not "5.0".
     */
    private static final JsonMapper jsonMapper = new JsonMapper();
    /**
     * Per app key, AnalyticsKeys constant name to value; sent as query parameters when that key's
     * config is fetched.
     */
    private static final Map<String, Map<String, String>> attributes = new HashMap<String, Map<String, String>>();
    private static final Map<String, Map<String, String>> configs = new HashMap<String, Map<String, String>>();
    /**
     * One listener per app key; setting a new one replaces the old.
     */
    private static final Map<String, AnalyticsCallback> listeners = new HashMap<String, AnalyticsCallback>();
    /**
     * Told on every app key's change; a listener added twice is told twice.
     */
    private static final List<AnalyticsCallback> configListeners = new ArrayList<AnalyticsCallback>();
    /**
     * The time of each key's latest init, updated on every call.
     */
    private static final Map<String, Long> lastInits = new HashMap<String, Long>();
    /**
     * In milliseconds.
     */
    private static long sessionTimeout = 30000;
    private static Context context;

    public static void startSession(String appId, Context ctx) {
        EventStatistics.startSession(appId, ctx);
    }

    public static void trackEvent(String appId, Context ctx, String eventId) {
        EventStatistics.trackEvent(appId, ctx, eventId);
    }

    public static void trackEventWithLabel(String appId, Context ctx, String eventId, String eventLabel) {
        EventStatistics.trackEventWithLabel(appId, ctx, eventId, eventLabel);
    }

    public static void trackEventWithProperties(String appId, Context ctx, String eventId, HashMap<String, String> params) {
        EventStatistics.trackEventWithProperties(appId, ctx, eventId, params);
    }

    public static void trackLabeledEvent(String appId, Context ctx, String eventId, String eventLabel, HashMap<String, String> params) {
        EventStatistics.trackLabeledEvent(appId, ctx, eventId, eventLabel, params);
    }

    public static void beginView(String appId, String viewName) {
        EventStatistics.beginView(appId, viewName);
    }

    public static void endView(String appId, String viewName) {
        EventStatistics.endView(appId, viewName);
    }

    public static void beginActivity(String appId) {
        EventStatistics.beginActivity(appId);
    }

    public static void endActivity(String appId) {
        EventStatistics.endActivity(appId);
    }

    public static void init(Context ctx, String appKey) {
        boolean newSession;
        synchronized (CocoaData.class) {
            context = ctx;
            long now = System.currentTimeMillis();
            // Because every init stores its time, repeated inits keep the session alive: with
            // inits at 0, 20000 and 45000, the gaps are 20000 and 25000, both at most 30000, so
            // only the first starts a session.
            Long last = lastInits.put(appKey, now);
            newSession = last == null || now - last > sessionTimeout;
        }
        // Started outside the lock.
        if (newSession) {
            EventStatistics.startSession(appKey, ctx);
        }
    }

    public static synchronized void setAttribute(String appKey, AnalyticsKeys key, String value) {
        Map<String, String> values = attributes.get(appKey);
        if (values == null) {
            values = new HashMap<String, String>();
            attributes.put(appKey, values);
        }
        // A later value for the same key overwrites the earlier one.
        values.put(key.name(), value);
    }

    public static void setProperty(String appKey, AnalyticsKeys key, String value) {
        setAttribute(appKey, key, value);
    }

    public static synchronized void setSessionTimeout(long millis) {
        sessionTimeout = millis;
    }

    /**
     * Sets the listener of appKey's config and fetches that config.
     */
    public static void setConfigListener(String appKey, AnalyticsCallback listener) {
        synchronized (CocoaData.class) {
            listeners.put(appKey, listener);
        }
        // Fetches each time a listener is set, even if the same one is set again.
        fetchConfig(appKey);
    }

    public static void setListener(String appKey, AnalyticsCallback listener) {
        setConfigListener(appKey, listener);
    }

    /**
     * Adds a listener that is told when the config of any app key changes.
     */
    public static synchronized void addConfigListener(AnalyticsCallback listener) {
        configListeners.add(listener);
    }

    public static synchronized String getConfigValue(String appKey, String key, String defaultValue) {
        Map<String, String> values = configs.get(appKey);
        String value = values == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * "true" and "1" are true, any other known value false.
     */
    public static boolean getBoolean(String appKey, String key, boolean defaultValue) {
        String value = getConfigValue(appKey, key, null);
        // "TRUE" and "1" give true; "yes" and "0" give false.
        return value == null ? defaultValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static void fetchConfig(final String appKey) {
        Map<String, String> query;
        synchronized (CocoaData.class) {
            // The query is built under the lock from the latest context, so a later setAttribute
            // does not change a request already sent.
            ConfigStore.init(context);
            query = new HashMap<String, String>(ConfigStore.appInfo());
            if (attributes.containsKey(appKey)) {
                // An attribute with the same name as an appInfo entry replaces it.
                query.putAll(attributes.get(appKey));
            }
        }
        // Asynchronous; the handler runs when the server answers.
        ConfigApiClient.fetchConfig(context, appKey, query, new BinaryResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // Only 200 is taken; other success codes leave the config as it is.
                if (statusCode == HttpStatus.SC_OK) {
                    updateConfig(appKey, jsonMapper.fromJson(new String(binaryData, StandardCharsets.UTF_8), HashMap.class));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Log.d(LOG_TAG, "HTTP config onFailure statusCode=" + statusCode);
            }
        });
    }

    /**
     * A JSON null value becomes the string "null", which getConfigValue then returns instead of
     * the default.
     */
    private static void updateConfig(String appKey, Map<String, Object> answer) {
        Map<String, String> values = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : answer.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        List<AnalyticsCallback> told = new ArrayList<AnalyticsCallback>();
        synchronized (CocoaData.class) {
            Map<String, String> known = configs.get(appKey);
            // An empty answer for a key with no config counts as no change, so nobody is told.
            if (values.equals(known == null ? new HashMap<String, String>() : known)) {
                return;
            }
            configs.put(appKey, values);
            if (listeners.get(appKey) != null) {
                told.add(listeners.get(appKey));
            }
            told.addAll(configListeners);
        }
        // Called after the lock is released, so a slow listener does not hold up other threads'
        // calls.
        for (AnalyticsCallback listener : told) {
            listener.onConfigChanged();
        }
    }
}
