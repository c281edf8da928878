/*
 * Groups an error code with two city lists, the full list and the hot cities. The getters return
 * the stored ArrayList itself, so a caller that modifies the list changes this object's state.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 *城市列表 
 */
public class LocationList {

	private String errorCode;
	private ArrayList<City> cityList;
	private ArrayList<City> hotCities;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<City> getHotCities() {
		return hotCities;
	}

	public void setHotCities(ArrayList<City> hotCities) {
		this.hotCities = hotCities;
	} 
}
