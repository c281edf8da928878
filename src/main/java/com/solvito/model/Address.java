/*
 * Holds one map search result for the address picker, filled field by field through plain setters.
 * Latitude and longitude are kept as text, so any numeric use needs parsing first.
 */
package com.solvito.model;

/**
 * 搜索到的地址（地图检索结果），只在地址选择列表里使用，不来自服务器JSON。
 */
public class Address {
	private String name;	// 地点名称
	private String address1;	// 详细地址
	private String cityName;	// 所在城市
	private String lat;	// 纬度
	private String lon;	// 经度

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}
}
