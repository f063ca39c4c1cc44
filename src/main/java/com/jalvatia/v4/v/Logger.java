/*
 * Static wrappers over android.util.Log. Each long-named method logs at one level (debug, info,
 * warn, error), and each short name forwards to it, so changing a long method changes its alias
 * too.
 */
package com.jalvatia.v4.v;

import android.util.Log;

/** The SDK's log; the short names are the same levels as the long ones. */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * log is another name for debug, not a level of its own.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
