package com.jalvatia.v4.v;

import android.content.Context;

/** The context and user agent of the SDK's network requests. */
public class NetworkUtils {
    static Context context;
    static String userAgent;

    public static void init(Context appContext, String agent) {
        // The application context is kept, so no Activity is held statically.
        context = appContext.getApplicationContext();
        userAgent = agent;
    }

    public static void setUserAgent(Context appContext, String agent) {
        // Replaces the kept context as well as the agent.
        init(appContext, agent);
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
