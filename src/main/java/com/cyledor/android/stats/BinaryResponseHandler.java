package com.cyledor.android.stats;

import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * loopj's binary handler for the statistics server's answers. The stock handler takes only
 * octet-stream and image content types and turns any other answer (the server answers JSON) into
 * a failure, so this one accepts every content type.
 */
abstract class BinaryResponseHandler extends BinaryHttpResponseHandler {

    BinaryResponseHandler() {
        // The pattern ".*" matches every content type, so the server's JSON answers reach
        // onSuccess instead of failing.
        super(new String[] { ".*" });
    }
}
