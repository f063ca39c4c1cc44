package com.jalvatia.engine;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * The download queue, ordered by priority. The task being downloaded stays at its head until it
 * finishes or fails.
 */
class RequestQueue extends PriorityBlockingQueue<DownloadTask> {
    /**
     * PriorityBlockingQueue has no bound of its own: capacity is only its starting size, so
     * addRequest enforces the limit.
     */
    private final int capacity;

    RequestQueue(int capacity, Comparator<DownloadTask> comparator) {
        super(capacity, comparator);
        this.capacity = capacity;
    }

    /** Adds the task unless the queue is full or already holds a task for its URI. */
    synchronized boolean addRequest(DownloadTask request) {
        // The check and the add share this object's lock, so two addRequest calls cannot both add
        // one URI.
        if (size() >= capacity || findMatching(request) != null) {
            return false;
        }
        return add(request);
    }

    /** Takes out and returns the queued task with the same URI, or null. */
    synchronized DownloadTask removeMatching(DownloadTask request) {
        DownloadTask match = findMatching(request);
        if (match != null) {
            remove(match);
        }
        return match;
    }

    DownloadTask removeHead() {
        return poll();
    }

    private DownloadTask findMatching(DownloadTask request) {
        // Tasks match by URI alone; the iterator walks a snapshot, in no priority order.
        Iterator<DownloadTask> iterator = iterator();
        while (iterator.hasNext()) {
            DownloadTask each = iterator.next();
            if (each.getUri().equals(request.getUri())) {
                return each;
            }
        }
        return null;
    }
}
