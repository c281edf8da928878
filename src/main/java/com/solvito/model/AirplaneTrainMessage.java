/*
 * Response message that adds to BaseMessage1's error code and message a showCityList string, a
 * list of AirplaneTrainBean cities, a list of will-online city strings and a list of unavailable
 * districts. Everything is filled through the single four-argument constructor or the setters, and
 * each list is stored and returned as the same reference that was passed in.
 */
package com.solvito.model;

import java.util.ArrayList;

public class AirplaneTrainMessage extends BaseMessage1 {
	private static final long serialVersionUID = 1L;
	private String showCityList;
	/**
	 * The field name starts with a capital letter while its accessors use getUnAvailDistricts and
	 * setUnAvailDistricts, so tools that map by field name and tools that map by accessor see
	 * different names.
	 */
	private ArrayList<UnAvailDistrict> UnAvailDistricts;
	private ArrayList<AirplaneTrainBean> cityList;
	private ArrayList<String> willOnlineCityList;

	/**
	 * The only constructor, so no no-arg construction exists; the parameter order differs from the
	 * field order, with willOnlineCityList second.
	 */
	public AirplaneTrainMessage(String showCityList,
			ArrayList<String> willOnlineCityList,
			ArrayList<AirplaneTrainBean> cityList,
			ArrayList<UnAvailDistrict> unAvailDistricts) {
		this.showCityList = showCityList;
		this.willOnlineCityList = willOnlineCityList;
		this.cityList = cityList;
		this.UnAvailDistricts = unAvailDistricts;
	}

	public ArrayList<String> getWillOnlineCityList() {
		return willOnlineCityList;
	}

	public void setWillOnlineCityList(ArrayList<String> willOnlineCityList) {
		this.willOnlineCityList = willOnlineCityList;
	}

	public ArrayList<AirplaneTrainBean> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<AirplaneTrainBean> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<UnAvailDistrict> getUnAvailDistricts() {
		return UnAvailDistricts;
	}

	public void setUnAvailDistricts(ArrayList<UnAvailDistrict> unAvailDistricts) {
		UnAvailDistricts = unAvailDistricts;
	}

	public String getShowCityList() {
		return showCityList;
	}

	public void setShowCityList(String showCityList) {
		this.showCityList = showCityList;
	}

	@Override
	public String toString() {
		return "AirplaneTrainMessage [showCityList=" + showCityList
				+ ", willOnlineCityList=" + willOnlineCityList + ", cityList="
				+ cityList + ", UnAvailDistricts=" + UnAvailDistricts + "]";
	}
}
