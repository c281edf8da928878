/*
 * Extends BaseMessage with a deposit amount, an outstanding debt, a payment number and a boolean
 * flag, each passed unchanged through its accessors.
 */
package com.solvito.model;

/**
 * 提交订单返回
 */
public class VehiclecarResultMessage extends BaseMessage{
	private static final long serialVersionUID = 1L;
	//车押金
	private String carDeposit;
	//欠费金额
	private String debtMoney;
	//支付单号
	private String paymentNo;
	private boolean carDipositFree;

	public String getCarDeposit() {
		return carDeposit;
	}
	public void setCarDeposit(String carDeposit) {
		this.carDeposit = carDeposit;
	}
	public String getDebtMoney() {
		return debtMoney;
	}
	public void setDebtMoney(String debtMoney) {
		this.debtMoney = debtMoney;
	}

	public String getPaymentNo() {
		return paymentNo;
	}
	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	/**
	 * Defaults to false unless set; bean-style mappers derive the property name carDipositFree
	 * from these accessors.
	 */
	public boolean isCarDipositFree() {
		return carDipositFree;
	}
	public void setCarDipositFree(boolean carDipositFree) {
		this.carDipositFree = carDipositFree;
	}
}
