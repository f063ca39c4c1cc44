package com.jalvatia.v4.b;

import com.cyledor.android.stats.CocoaData;

/**
 * The ad SDK's name for the statistics facade; everything is CocoaData's.
 */
public class g extends CocoaData {
}
