/*
 * Turns the service's reply codes into client actions: acknowledgements release the semaphore the
 * dispatcher waits on, list replies go to the caller's handler, and 1000 marks a requested
 * restart.
 */
package com.jalvatia.engine;

import android.os.Handler;
import android.os.Message;

import com.jalvatia.v4.v.Logger;

class ClientReplyHandler extends Handler {
  final JalvaTiaClient client;
  ClientReplyHandler(JalvaTiaClient c) {
    client = c;
  }

  @Override
  public void handleMessage(Message msg) {
    String TAG = "CoCoAdSDK-JalvaTiaClient";
    Logger.i(TAG, "Respond from Service:" + msg.what);
    switch (msg.what) {
    // Code 100 both acknowledges the pending message and carries the app list.
    case 100:
      Logger.i(TAG, "mLock.release()");
      client.ackLock.release();
      client.dispatchAppList(msg);
      break;
    case 1000:
      client.restartRequested = true;
      break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 2000:
      Logger.i(TAG, "mLock.release()");
      client.ackLock.release();
      break;
    // The pre-download list is forwarded without releasing ackLock.
    case 101:
      client.dispatchPreDownloadList(msg);
      break;
    }
  }
}
