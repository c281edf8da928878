/*
 * Stand-in for the Baidu location SDK's result (a device, not served by any registry): one fix as
 * LocationClient reports it. A failed fix has no city and no address.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;
	private final String addrStr;
	private final String district;
	private final String cityCode;

	/**
	 * Package-private here, so only LocationClient builds fixes; the SDK's class has a public
	 * constructor.
	 */
	BDLocation(double latitude, double longitude, String city, String addrStr, String district, String cityCode) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.addrStr = addrStr;
		this.district = district;
		this.cityCode = cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getDistrict() {
		return district;
	}

	public String getCityCode() {
		return cityCode;
	}
}
