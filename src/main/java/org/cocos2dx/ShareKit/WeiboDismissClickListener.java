package org.cocos2dx.ShareKit;

import android.content.DialogInterface;
import android.view.View;

/** Confirmed: removes the picture, so Send posts the text alone. */
final class WeiboDismissClickListener implements DialogInterface.OnClickListener {
	final ShareWeiboActivity activity;

	WeiboDismissClickListener(ShareWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both fields change together, so the screen and the post agree.
		activity.imagePath = "";
		activity.imageContainer.setVisibility(View.GONE);
	}
}
