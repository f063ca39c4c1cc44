package com.jalvatia.engine;

import com.jalvatia.v4.v.Logger;

/**
 * Restarts the client's own service once the older one has stopped: it waits for the old service
 * to go, then starts and binds the service with the restart flag.
 */
class RestartServiceTask implements Runnable {
    private static final long STOP_DELAY = 1000;
    final ClientBroadcastReceiver receiver;

    RestartServiceTask(ClientBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            // Waits 1000 ms for the old service to stop; an interrupt cancels the restart.
            Thread.sleep(STOP_DELAY);
        } catch (InterruptedException e) {
            return;
        }
        Logger.i("CoCoAdSDK-JalvaTiaClient", "Restart my service");
        // The argument true is the restart flag.
        receiver.client.doBindService(true);
    }
}
