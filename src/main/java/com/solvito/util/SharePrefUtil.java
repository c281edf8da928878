/*
 * Keeps one SharedPreferences in a static field; only the first constructor call sets it, and
 * getInstance returns null until then.
 */
package com.solvito.util;

import android.content.SharedPreferences;

/**
 * sharedpreferences 工具类
 */
public class SharePrefUtil {

	public static SharedPreferences preferences;

	/**
	 * 构造方法用于实例化 preferences
	 */
	public SharePrefUtil(SharedPreferences mSharedPreferences) {
		if (preferences == null) {
			preferences = mSharedPreferences;
		}
	}

	public static SharedPreferences getInstance() {
		// 返回sharepreferences 的对象
		return preferences;
	}
}
