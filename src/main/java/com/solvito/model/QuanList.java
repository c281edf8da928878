/*
 * A coupon list plus the holiday name shown with it; dataList stays null unless the response sets
 * it.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 团车券列表 json对象
 */
public class QuanList {
	private ArrayList<Quan> dataList;
	private String holidayName;	// 节日名称

	public ArrayList<Quan> getDataList() {
		return dataList;
	}

	public String getHolidayName() {
		return holidayName;
	}
}
