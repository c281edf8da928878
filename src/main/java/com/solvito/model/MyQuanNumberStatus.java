/*
 * Result of redeeming a coupon by its number: a retCode plus description text.
 */
package com.solvito.model;

/**
 * 按券号兑换优惠券的结果 json对象
 */
public class MyQuanNumberStatus {
	private String retCode;	// "ACK"成功，"FAI"失败
	private String description;

	public String getRetCode() {
		return retCode;
	}

	public String getDescription() {
		return description;
	}
}
