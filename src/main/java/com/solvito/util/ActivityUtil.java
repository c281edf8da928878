/*
 * Reads the current display size in pixels from the context's resources, so the values follow the
 * current orientation.
 */
package com.solvito.util;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class ActivityUtil {
	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
