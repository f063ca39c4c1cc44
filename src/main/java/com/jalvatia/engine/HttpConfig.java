/*
 * Holds the user agent string, which ends with the client version constant.
 */
package com.jalvatia.engine;

class HttpConfig {
    static final String userAgent = "Mozilla/5.0 (Linux; U; Android) JalvaTia/" + Constants.CLIENT_VERSION;
}
