/*
 * Passes config-change notifications to BaseAdView, whose loadRemoteConfig then re-reads the
 * static ad flags.
 */
package com.jalvatia.v4.adbase;

import com.jalvatia.v4.b.AnalyticsCallback;

class ConfigCallback implements AnalyticsCallback{
    final BaseAdView baseAdView;

    ConfigCallback(BaseAdView adView) {
        baseAdView = adView;
    }

    @Override
    public void onConfigChanged() {
        baseAdView.loadRemoteConfig();
    }
}
