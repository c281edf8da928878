/*
 * Stand-in for the Baidu map SDK's suggested city (a map search service, not served by any
 * registry): a city where the keyword has results, with their number.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
