/*
 * Stand-in for the Baidu map SDK's coordinate (a map service, not served by any registry): a
 * latitude / longitude pair in decimal degrees, as a POI's location.
 */
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
