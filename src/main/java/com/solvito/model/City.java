/*
 * One city for the city picker. The first letter of pinYin is the grouping key, and setSelected
 * lets the client mark the current city locally.
 */
package com.solvito.model;

/**
 * 城市；selected为"Y"表示当前（定位）城市
 */
public class City {
	private String cityId;
	private String cityName;
	private String pinYin;	// 拼音，首字母用于分组
	private String selected;	// "Y"/"N"

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getPinYin() {
		return pinYin;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
}
