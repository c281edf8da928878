/*
 * Stand-in for the Baidu map SDK's POI search (a map search service, not served by any registry):
 * it searches the places in pois.txt (a classpath resource beside this class) by city and keyword
 * and answers the listener on the main thread, like the service's answer arriving later:
 *   places in the city whose name, address or category contains the keyword -> NO_ERROR with the
 *   requested page (an empty page past the last one);
 *   none in the city but some in other cities -> AMBIGUOUS_KEYWORD with those cities;
 *   none anywhere -> RESULT_NOT_FOUND.
 * After destroy() no answer is delivered.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private static List<String[]> places;

	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns nothing here, where the SDK's searchInCity returns whether the request was sent; the
	 * search itself runs at once on the caller's thread, and only the answer is posted.
	 */
	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = search(option);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	private static PoiResult search(PoiCitySearchOption option) {
		String city = cityKey(option.city);
		List<PoiInfo> inCity = new ArrayList<PoiInfo>();
		Map<String, CityInfo> otherCities = new LinkedHashMap<String, CityInfo>();
		for (String[] place : places()) {
			if (!(place[1].contains(option.keyword) || place[2].contains(option.keyword) || place[3].contains(option.keyword))) {
				continue;
			}
			if (cityKey(place[0]).equals(city)) {
				PoiInfo poi = new PoiInfo();
				poi.city = place[0];
				poi.name = place[1];
				poi.address = place[2];
				poi.location = new LatLng(Double.parseDouble(place[4]), Double.parseDouble(place[5]));
				inCity.add(poi);
			} else {
				CityInfo cityInfo = otherCities.get(place[0]);
				if (cityInfo == null) {
					cityInfo = new CityInfo();
					cityInfo.city = place[0];
					otherCities.put(place[0], cityInfo);
				}
				cityInfo.num++;
			}
		}
		if (!inCity.isEmpty()) {
			int from = Math.min(option.pageNum * option.pageCapacity, inCity.size());
			int to = Math.min(from + option.pageCapacity, inCity.size());
			return new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(inCity.subList(from, to)), null);
		}
		if (!otherCities.isEmpty()) {
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null, new ArrayList<CityInfo>(otherCities.values()));
		}
		return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
	}

	/** "深圳市" 与 "深圳" 是同一城市 */
	private static String cityKey(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			List<String[]> list = new ArrayList<String[]>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						PoiSearch.class.getResourceAsStream("pois.txt"), "UTF-8"));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.trim().length() > 0 && !line.startsWith("#")) {
							list.add(line.split("\\|"));
						}
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("pois.txt", e);
			}
			places = list;
		}
		return places;
	}
}
