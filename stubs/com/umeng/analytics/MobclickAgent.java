/*
 * Stand-in for the Umeng analytics SDK (an analytics service, not served by any registry): the app
 * reports page visits and events to it; here nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
