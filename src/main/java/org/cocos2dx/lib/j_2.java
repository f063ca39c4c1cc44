package org.cocos2dx.lib;

import android.util.Base64;

/** Encodes bytes for the feedback post: Base64 on one line, so the text holds no comma. */
public class j_2 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
