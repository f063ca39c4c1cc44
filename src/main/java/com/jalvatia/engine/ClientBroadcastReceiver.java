/*
 * Handles the two broadcasts that register() subscribes to. A stop broadcast ends the dispatcher
 * and drops the binding, and a restart broadcast either clears the restart flag or binds again.
 */
package com.jalvatia.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvatia.v4.v.Logger;

class ClientBroadcastReceiver extends BroadcastReceiver {
  final JalvaTiaClient client;
  ClientBroadcastReceiver(JalvaTiaClient c) {
    client = c;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    Logger.i("CoCoAdSDK-JalvaTiaClient", "action:" + action);
    if (action.equals(HeaderNames.ACTION_STOP)) {
      client.stopDispatcher();
      if (JalvaTiaClient.serviceMessenger != null) {
        client.context.unbindService(client.serviceConnection);
        JalvaTiaClient.serviceMessenger = null;
      }
      // restartRequested is set when the service answers 1000, which replyAndStop sends just
      // before broadcasting ACTION_STOP, so that stop is followed by a restart on a separate
      // thread.
      if (client.restartRequested) {
        Logger.i("CoCoAdSDK-JalvaTiaClient", "Going to restart my service");
        new Thread(new RestartServiceTask(this)).start();
      }
    } else if (action.equals(HeaderNames.ACTION_RESTART)) {
      // If the flag is set, this broadcast only clears it; otherwise the client binds again
      // without the restart extra.
      if (client.restartRequested) {
        client.restartRequested = false;
      } else {
        client.doBindService(false);
      }
    }
  }
}
