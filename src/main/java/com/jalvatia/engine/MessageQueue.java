package com.jalvatia.engine;

import android.os.Message;

import com.jalvatia.v4.v.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The client's messages for the service, oldest first, at most capacity of them. take() waits for
 * a message and leaves it at the head: the dispatcher removes it once the service acknowledges it.
 * A full queue drops the message that its policy chooses.
 */
class MessageQueue implements Iterable<Message> {
    private final LinkedList<Message> messages = new LinkedList<Message>();
    private final int capacity;
    private final QueuePolicy policy;

    MessageQueue(int capacity, QueuePolicy policy) {
        this.capacity = capacity;
        this.policy = policy;
    }

    /**
     * With capacity 1 the policy drops the head itself; the new message always goes in.
     */
    synchronized void put(Message msg) {
        if (messages.size() >= capacity) {
            Message dropped = policy.selectDropped(messages);
            messages.remove(dropped);
            Logger.w("CoCoAdSDK-JalvaTiaClient", "Queue full, drop msg:" + dropped.what);
        }
        messages.add(msg);
        notifyAll();
    }

    /**
     * The head stays queued: a second take() returns the same message until remove() is called.
     */
    synchronized Message take() throws InterruptedException {
        while (messages.isEmpty()) {
            wait();
        }
        return messages.getFirst();
    }

    /**
     * Message has no equals of its own, so only that very object is removed.
     */
    synchronized boolean remove(Message msg) {
        return messages.remove(msg);
    }

    synchronized int size() {
        return messages.size();
    }

    @Override
    public synchronized Iterator<Message> iterator() {
        return new ArrayList<Message>(messages).iterator();
    }
}
