/*
 * Looks up the app's own package info to read the version name declared for it.
 */
package com.solvito.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AndroidUtils {
	/** 当前版本名（清单里的 versionName），取不到时为空串 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Lookup failures are only printed, and the caller receives an empty string instead of
			// an exception.
			return "";
		}
	}
}
