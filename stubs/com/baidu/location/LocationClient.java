/*
 * Stand-in for the Baidu location SDK's client (a device, not served by any registry): the
 * location service the app starts with.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}
}
