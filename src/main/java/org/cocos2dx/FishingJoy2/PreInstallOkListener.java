/*
 * OK button of the pre-install dialog: starts installing the downloaded update with the game's
 * current activity and the apk path that FishingJoyAutoUpdateNotifier keeps.
 */
package org.cocos2dx.FishingJoy2;

import android.content.DialogInterface;

import org.cocos2dx.lib.GameHelper;

class PreInstallOkListener implements DialogInterface.OnClickListener {

	final PreInstallDialog preInstallDialog;

	PreInstallOkListener(PreInstallDialog preInstallDlg) {
		preInstallDialog = preInstallDlg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FishingJoyAutoUpdateNotifier.doInstallAction(GameHelper.getActivity(),
				FishingJoyAutoUpdateNotifier.apkFilePath);
	}
}
