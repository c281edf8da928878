/*
 * Stand-in for the Baidu location SDK's listener (a device, not served by any registry): receives
 * each fix of a LocationClient on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
