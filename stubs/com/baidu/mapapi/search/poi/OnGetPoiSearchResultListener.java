/*
 * Stand-in for the Baidu map SDK's POI search listener (a map search service, not served by any
 * registry): answers arrive on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
