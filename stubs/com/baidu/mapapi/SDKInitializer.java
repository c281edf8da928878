/*
 * Stand-in for the Baidu map SDK's initializer (a closed device and map service, not served by
 * any registry): the app calls it once at start; there is nothing here to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/**
	 * Empty; the SDK's own initializer sets up its map engine and checks the app's key.
	 */
	public static void initialize(Context context) {
	}
}
