/*
 * Stand-in for the JPush push service's client (a push server, not served by any registry): the
 * app registers with it at start. Here nothing connects; a run delivers a push by broadcasting the
 * intent that the service would.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
