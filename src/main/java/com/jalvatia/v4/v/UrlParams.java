/*
 * Turns a URL query string into a map of decoded names and values.
 */
package com.jalvatia.v4.v;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParams {
    /** Splits "a=1&b=2" into its decoded names and values. */
    public static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or an empty name is skipped, so "a=1&=2&b" gives only a→1. A
            // repeated name keeps its last value.
            if (eq > 0) {
                params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }
}
