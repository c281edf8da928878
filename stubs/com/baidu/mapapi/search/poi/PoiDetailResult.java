/*
 * Stand-in for the Baidu map SDK's POI detail answer (a map search service, not served by any
 * registry): the app asks for no details, so it is never sent.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
