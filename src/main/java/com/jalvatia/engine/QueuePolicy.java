package com.jalvatia.engine;

import android.os.Message;

import java.util.List;

/**
 * Chooses the message that a full MessageQueue drops for a new one: the oldest that waits behind
 * the head, since the head may be with the service already.
 */
class QueuePolicy {
    Message selectDropped(List<Message> queued) {
        // A full queue [A, B, C] drops B; with only A queued, A goes.
        return queued.get(queued.size() > 1 ? 1 : 0);
    }
}
