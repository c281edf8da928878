/*
 * Records one paid item: its direction, voucher number, payment name, time, amount and status.
 * Every field, amount and time included, is a String, so this class does no number or date
 * parsing.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 已支付款项
 */

public class PaidPaymentsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String inOut;
	private String vouchersNo;
	private String paymentName;
	private String payTime;
	/**
	 * Kept as text, so a caller that needs arithmetic must parse it and deal with null or
	 * malformed values itself.
	 */
	private String paymentAmount;
	private String payStatus;

	public String getInOut() {
		return inOut;
	}

	public void setInOut(String inOut) {
		this.inOut = inOut;
	}

	public String getVouchersNo() {
		return vouchersNo;
	}

	public void setVouchersNo(String vouchersNo) {
		this.vouchersNo = vouchersNo;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(String paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

}
