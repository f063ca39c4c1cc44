package com.jalvatia.v4.b;

/**
 * The app attributes that an SDK sets for its analytics app key with setAttribute/setProperty.
 * They go out with that key's config request in place of the host app's own values.
 */
public enum AnalyticsKeys {
    /**
     * Constants are used by name as written, so renaming one changes the attribute it sets.
     */
    appIdentifier,
    appVersion,
    channel
}
