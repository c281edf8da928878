/*
 * Holds the server's reply to a date-change price request, as strings only. Gson fills the fields
 * by name, and the class exposes only getters.
 */
package com.solvito.carrental.activity.calendar;

/**
 * 修改用车时间的询价结果（Gson 解析）：新的总价和需补交的续租费用，失败时看 description。
 */
public class ChangeOrderTimePrice {

	private String retCode;
	private String description;
	private String totalPrice;
	private String deposit;

	public String getRetCode() {
		return retCode;
	}

	public String getDescription() {
		return description;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getDeposit() {
		return deposit;
	}
}
