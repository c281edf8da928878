/*
 * Thin wrappers that pass the tag and message straight to android.util.Log.
 */
package com.solvito.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
