/*
 * Stand-in for the Baidu map SDK's POI search answer (a map search service, not served by any
 * registry): one page of places, or the cities to try instead.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Carries only the places and suggested cities; the SDK's result also gives page numbers and total
 * counts.
 */
public class PoiResult extends SearchResult {
	private List<PoiInfo> allPoi;
	private List<CityInfo> suggestCityList;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi, List<CityInfo> suggestCityList) {
		this.error = error;
		this.allPoi = allPoi;
		this.suggestCityList = suggestCityList;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
