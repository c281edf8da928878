/*
 * Stand-in for the Umeng share SDK's log helper (a sharing service's library, not served by any
 * registry): writes to the Android log.
 */
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
