/*
 * Builds Baidu location options: high-accuracy mode, bd09ll coordinates and full address data.
 */
package com.solvito.util;

import com.baidu.location.LocationClientOption;

/**
 * 定位参数：高精度、百度经纬度，带地址（调用方要城市名），只定位一次（回调里即 stop）
 */
public class InitLocationUtil {
	public static LocationClientOption initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// A scan span of 0 asks for a single fix instead of periodic updates.
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		return option;
	}
}
