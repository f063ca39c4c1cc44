package com.jalvatia.engine;

import java.util.Comparator;

/** Puts HIGH tasks ahead of LOW ones. */
class PriorityComparator implements Comparator<DownloadTask> {
    @Override
    public int compare(DownloadTask a, DownloadTask b) {
        // Reversed, so HIGH, declared last, sorts first; equal priorities keep no set order.
        return b.getPriority().compareTo(a.getPriority());
    }
}
