/*
 * Is one day of the availability list; Gson fills it by field name.
 */
package com.solvito.carrental.activity.calendar;

/**
 * 库存日历里的一天（Gson 解析）：onSale 不为 0 时这一天不可租。
 */
public class ResultItem {

	/** 日期，yyyy-MM-dd */
	private String startDay;
	private int onSale;

	public String getStartDay() {
		return startDay;
	}

	public int getOnSale() {
		return onSale;
	}
}
