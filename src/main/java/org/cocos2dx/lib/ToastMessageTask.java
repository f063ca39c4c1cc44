/*
 * Shows one short toast, chosen by a flag fixed at construction: the SIM-unavailable message when
 * true, otherwise the try-again message.
 */
package org.cocos2dx.lib;

import android.widget.Toast;

import org.cocos2dx.FishingJoy2.R;

final class ToastMessageTask implements Runnable {
    final boolean simUnavailable;

    ToastMessageTask(final boolean simUnavailable) {
        this.simUnavailable = simUnavailable;
    }

    @Override
    public void run()
    {
        if (simUnavailable) {
            Toast.makeText(AppHelper.getActivity(), R.string.strSimUnavailable, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Toast.makeText(AppHelper.getActivity(), R.string.strCKTryAgain, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
