/*
 * Shows an alert titled with the SMS blacklist string and a single confirm button.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;

import org.cocos2dx.FishingJoy2.R;

final class SmsBlacklistDialog implements Runnable {
    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppHelper.getActivity());
        builder.setTitle(AppHelper.getActivity().getResources().getString(R.string.strSMSBlackList));
        // The back key cannot dismiss it; only the confirm button closes it.
        builder.setCancelable(false);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(AppHelper.getActivity().getResources()
                .getString(R.string.strAlertDialogConfirm), null);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
