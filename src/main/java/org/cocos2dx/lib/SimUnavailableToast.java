/*
 * Shows a short toast with the SIM-unavailable string each time it runs.
 */
package org.cocos2dx.lib;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;

final class SimUnavailableToast implements Runnable {
    @Override
    public void run() {
        Toast.makeText(AppHelper.getActivity(), R.string.strSimUnavailable, Toast.LENGTH_SHORT).show();
    }
}
