/*
 * Download timeouts taken from NetConfig's read and connect timeouts.
 */
package com.jalvatia.engine;

class DownloadConfig {
    static final int socketTimeout = NetConfig.READ_TIMEOUT;
    static final int connectionTimeout = NetConfig.CONNECT_TIMEOUT;
}
