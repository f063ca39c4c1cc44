/*
 * Dispatcher loop run on the thread started in onServiceConnected. It takes a queued message,
 * sends it through the shared messenger, waits on ackLock until the reply handler releases it,
 * then calls remove on the queue and loops. A null message is skipped. Every other outcome ends
 * the thread: no bound service (after a 2206 report for downloads), a RemoteException (which
 * starts a rebind) or an interrupt.
 */
package com.jalvatia.engine;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.jalvatia.v4.v.Logger;

class MessageDispatcher implements Runnable {
  final JalvaTiaClient client;
  MessageDispatcher(JalvaTiaClient c) {
    client = c;
  }
  @Override
  public void run() {
    while (!Thread.interrupted()) {
      try {
        Message msg = client.messageQueue.take();
        client.dumpQueue();
        if (msg != null) {
          if (JalvaTiaClient.serviceMessenger != null) {
            Logger.i("CoCoAdSDK-JalvaTiaClient", "Send msg:" + msg.what);
            JalvaTiaClient.serviceMessenger.send(msg);
            // Command 1 is a download request, reported as 2306 once handed to the service.
            if (msg.what == 1) {
              Bundle data = msg.getData();
              String url = data.getString("url");
              String adInfo = data.getString("adInfo");
              client.sendReport(url, adInfo, 2306);
            }
            // Block until the service acknowledges the message.
            Logger.i("CoCoAdSDK-JalvaTiaClient", "mLock.acquire()");
            client.ackLock.acquire();
            Logger.i("CoCoAdSDK-JalvaTiaClient", "Service respond received.");
            client.messageQueue.remove(msg);
            continue;
          } else {
            if (msg.what == 1) {
              Bundle data = msg.getData();
              String url = data.getString("url");
              String adInfo = data.getString("adInfo");
              client.sendReport(url, adInfo, 2206);
            }
          }
        } else {
          Logger.i("CoCoAdSDK-JalvaTiaClient", "msg is null");
          continue;
        }
      } catch (RemoteException re) {
        // The send failed, so a new bind is started; the loop then exits below.
        client.doBindService(false);
      } catch (InterruptedException e) {
        Logger.i("CoCoAdSDK-JalvaTiaClient", "Interrupt exception received");
      }
      // Reached after a missing messenger, RemoteException or interrupt; a new dispatcher is
      // started by the next onServiceConnected.
      break;
    }
  }
}
