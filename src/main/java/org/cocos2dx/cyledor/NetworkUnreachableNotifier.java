/*
 * Shows a short toast with the network-unreachable string; networkUnReachableNotify queues it on
 * the UI thread.
 */
package org.cocos2dx.cyledor;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.AppHelper;

class NetworkUnreachableNotifier implements Runnable {
    final CyledorIapAdapter adapter;

    NetworkUnreachableNotifier(final CyledorIapAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        String message = AppHelper.getActivity().getResources().getString(R.string.strNetworkUnReachable);
        Toast.makeText(AppHelper.getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
