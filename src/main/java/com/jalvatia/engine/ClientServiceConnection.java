/*
 * Binding callbacks that publish or clear the shared static service messenger, and start or stop
 * the dispatcher thread that drains the client's queue.
 */
package com.jalvatia.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.jalvatia.v4.v.Logger;

class ClientServiceConnection implements ServiceConnection {
  final JalvaTiaClient client;
  ClientServiceConnection(JalvaTiaClient c) {
    client = c;
  }
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    Logger.i("CoCoAdSDK-JalvaTiaClient", "onServiceConnected, mReStartMyService:"
        + client.restartRequested);
    // Clearing bindPending lets a later register() bind again once this connection is gone.
    client.bindPending = false;
    JalvaTiaClient.serviceMessenger = new Messenger(service);
    // A fresh dispatcher thread is created on each connect, because a dispatcher ends its loop
    // when sending fails or it is interrupted.
    client.dispatcherThread = new Thread(client.dispatchTask,
        "ClientMsgDispatcher");
    client.dispatcherThread.start();
  }
  @Override
  public void onServiceDisconnected(ComponentName name) {
    Logger.i("CoCoAdSDK-JalvaTiaClient",
        "onServiceDisconnected, mReStartMyService:" + client.restartRequested);
    JalvaTiaClient.serviceMessenger = null;
    client.stopDispatcher();
    // A rebind happens here only when the service announced a restart with reply 1000.
    if (client.restartRequested) {
      client.doBindService(false);
    }
  }
}
