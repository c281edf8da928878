/*
 * Serves both as one saved or history address in the user's list and as the answer to a coordinate
 * lookup. Setters on the name, address, alias, tag, city and coordinates let the client build or
 * adjust an address locally, and setFromWeb records whether it came from the server.
 */
package com.solvito.model;

/**
 * 用户常用/历史地址，也是按经纬度查询地址的返回（errorCode为"0"时有效）
 */
public class UserAddress extends BaseMessage1 {
	private static final long serialVersionUID = 1L;
	private String id;	// 地址id
	private String addressName;	// 地址名称
	private String address;	// 详细地址
	private String alias;	// "house"家，"company"公司，"history"历史
	private String tag;	// 标签（常用地址）
	private String city;	// 城市名称
	/**
	 * cityId, county, countyId and takeCarCountCode have no setters, so only server data fills
	 * them.
	 */
	private String cityId;
	private String county;	// 区县名称
	private String countyId;
	private String takeCarCountCode;	// 区县代码
	/**
	 * Coordinates are text, so parse them before any numeric use.
	 */
	private String lat;	// 纬度
	private String lon;	// 经度
	private boolean fromWeb;	// 是否来自服务器

	public String getId() {
		return id;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCounty() {
		return county;
	}

	public String getCountyId() {
		return countyId;
	}

	public String getTakeCarCountCode() {
		return takeCarCountCode;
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

	public void setFromWeb(boolean fromWeb) {
		this.fromWeb = fromWeb;
	}
}
