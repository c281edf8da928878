/*
 * One usable voucher with a fixed serialVersionUID so it can be passed between screens; price is
 * text and needs parsing before arithmetic.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 可用的代金券
 */
public class QuanMoneyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String couponNo;	// 券号
	private String price;	// 面额
	private String availEndDate;	// 有效期截止

	public String getCouponNo() {
		return couponNo;
	}

	public String getPrice() {
		return price;
	}

	public String getAvailEndDate() {
		return availEndDate;
	}
}
