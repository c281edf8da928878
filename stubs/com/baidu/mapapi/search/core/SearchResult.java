/*
 * Stand-in for the Baidu map SDK's search answer (a map search service, not served by any
 * registry): every answer carries its error state.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	/**
	 * Only three codes in this stub; the SDK's enum also has network, key and other failure codes.
	 */
	public enum ERRORNO {
		/** 有结果 */
		NO_ERROR,
		/** 没有结果 */
		RESULT_NOT_FOUND,
		/** 本城市没有结果，别的城市有：见 PoiResult.getSuggestCityList() */
		AMBIGUOUS_KEYWORD
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
