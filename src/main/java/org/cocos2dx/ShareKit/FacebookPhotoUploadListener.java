package org.cocos2dx.ShareKit;

/** The result of the photo upload: answered like the feed post. */
final class FacebookPhotoUploadListener extends FacebookPostListener {
	FacebookPhotoUploadListener(ShareFacebookActivity activity) {
		// Success and failure get the same UI-handler notices as the feed post.
		super(activity);
	}
}
