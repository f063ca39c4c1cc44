package com.cyledor.android.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * Holds static state shared by all calls. appContext is set only in startSession, so startSession
 * must run first; until then beginView, endView, storeEvent and sendPayload fail on a null
 * appContext.
 */
public class EventStatistics {

	static final String LOG_TAG = "CocoaConfig_" + EventStatistics.class.getSimpleName();
	
	private static Context appContext = null;
	private static JsonMapper jsonMapper = new JsonMapper();

    /**
     * Constructs an event payload (map) from the given values
     * @param appId
     * 			the id of the app
     * @param event
     * 			the event content
     * @param ctx
     * 			context instance
     * @return
     * 			an event payload with appId, event, sdk version, app, device and local info
     */
    private static Map<String, Object> buildEventPayload(String appId, HashMap<String, Object> event, Context ctx) {
    	Map<String, Object> payload = new HashMap<String, Object>();
    	
    	payload.put("appId", appId);
    	payload.put("event", event);
    	payload.put("sdk_version", "1.0.0");
    	ConfigStore.init(ctx);
 		payload.put("app", ConfigStore.appInfo());
 		ConfigStore.init(ctx);
 		payload.put("device", ConfigStore.deviceInfo());
 		ConfigStore.init(ctx);
 		payload.put("local", ConfigStore.localInfo());
 		return payload;
    }
    
    /**
     * Begin logging a statistics activity
     * @param appId
     * 			the id of the app
     */
    protected static void beginActivity(String appId) {
    	// An activity is recorded as a view named "cocoa_activity", so it shares its stored key
    	// with beginView/endView calls that use that name.
    	beginView(appId, "cocoa_activity");
    }

    /**
     * Send start event
     * Send all history event in last session
     * @param appId
     *          the id of the app
     * @param ctx
     *          context instance
     */
    protected static void startSession(String appId, final Context ctx) {
        EventStatistics.appContext = ctx;
        // send start event
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("eventId", "cocoa_start");
        event.put("timestamp", System.currentTimeMillis());
        // Passing false stores the start event in history instead of posting it. Because that
        // happens before the history is read below, the start event goes out in the same history
        // report.
        sendPayload(buildEventPayload(appId, event, ctx), false);
        // send history event
        String key = historyKey(appId);
        SharedPreferences tracker = appContext.getSharedPreferences("cocoa_data_statistics", Activity.MODE_PRIVATE);
        String value = tracker.getString(key, null);
        // A missing or blank history value sends no history report at all.
        if (value != null && value.trim().length() > 0) {
            List list = jsonMapper.fromJson(value, ArrayList.class);
            Map<String, Object> payload = new HashMap<String, Object>();
            payload.put("appId", appId);
            payload.put("history", list);
            payload.put("timestamp", System.currentTimeMillis());
            payload.put("sdk_version", "1.0.0");
            ConfigStore.init(appContext);
            payload.put("app", ConfigStore.appInfo());
            ConfigStore.init(appContext);
            payload.put("device", ConfigStore.deviceInfo());
            ConfigStore.init(appContext);
            payload.put("local", ConfigStore.localInfo());
            try {
                StringEntity entity = new StringEntity(jsonMapper.toJson(payload), "UTF-8");
                // This method never clears the history key itself; the tracker and key are handed
                // to HistoryResponseHandler together with the request.
                ConfigApiClient.postJson(appContext, "/statistics/report", entity, new HistoryResponseHandler(tracker, key));
            } catch (Exception e) {
                // Error creating HTTP entity
                Log.e(LOG_TAG, "HttpEntity error:" + e.getMessage());
            }
        }
    }
    
    /**
     * Logs event
     * @param appId
     * 			the id of the app
     * @param ctx
     * 			context instance
     * @param eventId
     * 			the event id
     */
    protected static void trackEvent(String appId, Context ctx, String eventId) {
    	HashMap<String, Object> event = new HashMap<String, Object>();
	    	event.put("eventId", eventId);
	    	event.put("timestamp", System.currentTimeMillis());
    	sendPayload(buildEventPayload(appId, event, ctx), true);
    }

    /**
     * Logs event
     * @param appId
     * 			the id of the app
     * @param ctx
     * 			context instance
     * @param eventId
     * 			the event id
     * @param eventLabel
     * 			the event label
     */
    protected static void trackEventWithLabel(String appId, Context ctx, String eventId, String eventLabel) {
    	HashMap<String, Object> event = new HashMap<String, Object>();
	    	event.put("eventId", eventId);
	    	event.put("eventLabel", eventLabel);
	    	event.put("timestamp", System.currentTimeMillis());
    	sendPayload(buildEventPayload(appId, event, ctx), true);
    }
    
    /**
     * Logs event
     * @param appId
     * 			the id of the app
     * @param ctx
     * 			context instance
     * @param eventId
     * 			the event id
     * @param eventLabel
     * 			the event label
     * @param params
     * 			the event params
     */
    protected static void trackLabeledEvent(String appId, Context ctx, String eventId, String eventLabel, HashMap<String, String> params) {
    	HashMap<String, Object> event = new HashMap<String, Object>();
	    	event.put("eventId", eventId);
	    	event.put("eventLabel", eventLabel);
	    	event.put("eventProperties", params);
	    	event.put("timestamp", System.currentTimeMillis());
    	sendPayload(buildEventPayload(appId, event, ctx), true);
    }
    
    /**
     * Logs event
     * @param appId
     * 			the id of the app
     * @param ctx
     * 			context instance
     * @param eventId
     * 			the event id
     * @param params
     * 			the event params
     */
    protected static void trackEventWithProperties(String appId, Context ctx, String eventId, HashMap<String, String> params) {
    	HashMap<String, Object> event = new HashMap<String, Object>();
    	event.put("eventId", eventId);
    	event.put("eventProperties", params);
    	event.put("timestamp", System.currentTimeMillis());
    	sendPayload(buildEventPayload(appId, event, ctx), true);
    }
    
    /**
     * Start logging a statistics view
     * @param appId
     * 			the id of the app
     */
    protected static void beginView(String appId, String viewName) {
    	// The key is appId + "_" + viewName, e.g. "abc" and "main" give "abc_main". A second
    	// beginView for the same view overwrites the earlier start time.
    	String key = viewKey(appId, viewName);
        Map<String, String> map = new HashMap<String, String>();
        // The start time is stored as a millisecond string inside a JSON map, e.g.
        // {"viewBegin":"1000"}.
        map.put("viewBegin", String.valueOf(System.currentTimeMillis()));
        SharedPreferences tracker = appContext.getSharedPreferences("cocoa_data_statistics", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = tracker.edit();
        editor.putString(key, jsonMapper.toJson(map));
        editor.commit();
    }

    /**
     * Persist event in sharedPreferences
     * @param data
     * 			the event json info
     */
    static void storeEvent(String appId, HashMap<String, Object> data){
    	String key = historyKey(appId);
    	SharedPreferences tracker = appContext.getSharedPreferences("cocoa_data_statistics", Activity.MODE_PRIVATE);
    	String value = tracker.getString(key, null);
        List list;
        if (value != null) {
            list = jsonMapper.fromJson(value, ArrayList.class);
        } else {
            list = new ArrayList();
        }
        // The whole list is read, extended by one entry and rewritten on every call. Nothing here
        // trims it, so it grows until the key is removed elsewhere.
        list.add(data);
        value = jsonMapper.toJson(list);
    	SharedPreferences.Editor editor = tracker.edit();
        editor.putString(key, value);
        editor.commit();
    }
    
    /**
     * Send event, or store it when it is not sent directly or cannot be sent
     * @param payload
     *          the event info for the payload
     * @param isSend
     *          is send directly or not
     */
    private static void sendPayload(Map<String, Object> payload, boolean isSend) {
        // With isSend false nothing goes over the network. If building the entity throws, control
        // falls through and the event is stored instead.
        if(isSend) {
            try {
                StringEntity entity = new StringEntity(jsonMapper.toJson(payload), "UTF-8");
                ConfigApiClient.postJson(appContext, "/statistics/report", entity, new EventResponseHandler(payload));
                return;
            } catch (Exception e) {
                //Error creating HTTP entity
                Log.e(LOG_TAG, "HttpEntity error:" + e.getMessage());
            }
        }
        // Only appId and the event map are kept. The app, device and local info are collected
        // again when the history is reported in startSession.
        storeEvent((String) payload.get("appId"), (HashMap<String, Object>) payload.get("event"));
    }

    /**
     * End logging a statistics activity
     * @param appId
     * 			the id of the app
     */
    protected static void endActivity(String appId) {
        endView(appId, "cocoa_activity");
    }
    
    /**
     * Ends logging a statistics view, stores a view event if SharedPreferences contains key for viewName
     * @param appId
     * 			the id of the app
     */
    protected static void endView(String appId, String viewName){
    	String key = viewKey(appId, viewName);
    	SharedPreferences tracker = appContext.getSharedPreferences("cocoa_data_statistics", Activity.MODE_PRIVATE);
    	Map<String, String> data;
        String value = tracker.getString(key, null);
        // An endView with no matching beginView, or a repeated endView, records nothing.
        if(value == null || value.trim().length() == 0){
            return;
        }
        // The stored map keeps viewBegin and gains viewEnd and viewName, e.g.
        // {"viewBegin":"1000","viewEnd":"4000","viewName":"main"}.
        data = jsonMapper.fromJson(value, HashMap.class);
        data.put("viewEnd", String.valueOf(System.currentTimeMillis()));
        data.put("viewName", viewName);
        HashMap<String, Object> event = new HashMap<String, Object>();
        event.put("eventId", "cocoa_view");
        event.put("eventProperties", data);
        event.put("timestamp", System.currentTimeMillis());
        // View events are only stored, never posted here. They reach the server in the history
        // report of the next startSession.
        storeEvent(appId, event);
        SharedPreferences.Editor editor = tracker.edit();
        // Removing the begin entry makes a second endView for this view a no-op.
        editor.remove(key);
        editor.commit();
    }

    private static String historyKey(String appId) {
        return appId + "_history";
    }
    
    private static String viewKey(String appId, String viewName) {
        return appId + "_" + viewName;
    }

}
