package com.jalvatia.engine;

import com.jalvatia.v4.b.AnalyticsCallback;

/** A change of the service's remote config turns its ads (and the package watching) on or off. */
class AnalyticsConfigListener implements AnalyticsCallback {
    final JalvaTiaService service;

    AnalyticsConfigListener(JalvaTiaService service) {
        this.service = service;
    }

    @Override
    public void onConfigChanged() {
        // Called by CocoaData only when a fetched config differs from the known one.
        service.refreshAdState();
    }
}
