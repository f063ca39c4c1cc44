package com.jalvatia.v4.adbase;

import android.graphics.drawable.Drawable;

/**
 * What a banner shows of a downloaded apk: its icon, its name and its package.
 */
public class AdInfo {
	/**
	 * A plain holder: every field is null until set.
	 */
	public Drawable icon;
	public String name;
	public String packageName;
}
