/*
 * Holds the server's reply for the pick-up/return date page: the per-day availability list, the
 * two change permissions and the opening and service hours as strings. Gson fills the fields by
 * name, and callers read them through getters.
 */
package com.solvito.carrental.activity.calendar;

import java.util.List;

/**
 * 取还车时间选择页的库存查询结果（Gson 解析）：每日库存、能否改取/还车时间，
 * 营业时间和服务时间（字符串形式的时、分，为空时页面用默认值）。
 */
public class Result {

	private String retCode;
	/**
	 * Stays null if the reply has no such list.
	 */
	private List<ResultItem> carPriceList;
	/** 返回里没有这两项时按可修改处理 */
	private boolean canChangeTakeCarTime = true;
	private boolean canChangeReturnCarTime = true;

	/** 营业时间 */
	private String startHour;
	private String startMinutes;
	private String endHour;
	private String endMinutes;

	/** 服务时间 */
	private String serviceStartHour;
	private String serviceStartMinutes;
	private String serviceEndHour;
	private String serviceEndMinutes;

	public String getRetCode() {
		return retCode;
	}

	public List<ResultItem> getCarPriceList() {
		return carPriceList;
	}

	public boolean isCanChangeTakeCarTime() {
		return canChangeTakeCarTime;
	}

	public boolean isCanChangeReturnCarTime() {
		return canChangeReturnCarTime;
	}

	public String getStartHour() {
		return startHour;
	}

	public String getStartMinutes() {
		return startMinutes;
	}

	public String getEndHour() {
		return endHour;
	}

	public String getEndMinutes() {
		return endMinutes;
	}

	public String getServiceStartHour() {
		return serviceStartHour;
	}

	public String getServiceStartMinutes() {
		return serviceStartMinutes;
	}

	public String getServiceEndHour() {
		return serviceEndHour;
	}

	public String getServiceEndMinutes() {
		return serviceEndMinutes;
	}
}
