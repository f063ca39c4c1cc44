/*
 * Holds connect and read timeouts in milliseconds, used by the report and resource requests.
 */
package com.jalvatia.engine;

class NetConfig {
    static final int CONNECT_TIMEOUT = 20000;
    static final int READ_TIMEOUT = 30000;
}
