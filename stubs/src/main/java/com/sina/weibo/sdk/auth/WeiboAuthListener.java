/*
 * STAND-IN for Sina Weibo's SDK (sign-in is not rebuilt here): what hears the sign-in's answer.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);
}
