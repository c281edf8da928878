/*
 * One cash account record, with every field kept as text from the response.
 */
package com.solvito.model;

/**
 * 现金账户的一条收支记录
 */
public class CashDetail {
	private String title;	// 标题
	/**
	 * Kept as text, so the sign and formatting arrive as sent and must be parsed before any
	 * arithmetic.
	 */
	private String amount;	// 金额，支出带"-"号
	private String createdOn;	// 时间
	private String withdrawStatus;	// 提现状态
	private String orderNo;	// 订单号

	public String getTitle() {
		return title;
	}

	public String getAmount() {
		return amount;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public String getWithdrawStatus() {
		return withdrawStatus;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
