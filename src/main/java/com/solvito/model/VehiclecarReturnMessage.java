/*
 * Extends BaseMessage with an outstanding amount and payment number; debtMoney here is a nullable
 * Double, unlike the String of that name in VehiclecarResultMessage.
 */
package com.solvito.model;

/**
 * 还车提交
 *
 */
public class VehiclecarReturnMessage extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private Double debtMoney;
	private String paymentNo;
	
	public Double getDebtMoney() {
		return debtMoney;
	}
	public void setDebtMoney(Double debtMoney) {
		this.debtMoney = debtMoney;
	}
	public String getPaymentNo() {
		return paymentNo;
	}
	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}
	
	
}
