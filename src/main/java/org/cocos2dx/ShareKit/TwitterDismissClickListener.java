package org.cocos2dx.ShareKit;

import android.content.DialogInterface;
import android.view.View;

/** The confirmed "remove the picture" of ShareTwitterActivity: Send then posts the text only. */
final class TwitterDismissClickListener implements DialogInterface.OnClickListener {
	private final ShareTwitterActivity activity;

	TwitterDismissClickListener(ShareTwitterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Both fields change together, so the hidden picture and the text-only post agree.
		activity.imagePath = "";
		activity.imageContainer.setVisibility(View.GONE);
	}
}
