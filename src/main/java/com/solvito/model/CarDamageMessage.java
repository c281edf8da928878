/*
 * Message returned to the front end, carrying three car damage money amounts as nullable Double
 * fields, each set and read on its own through plain accessors.
 */
package com.solvito.model;

/**
 * 损坏车辆管理返回到前台
 */
public class CarDamageMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private Double damageDebtMoney;/** 车损欠款金额*/
	private Double refundPrice;/** 应退金额*/ 
	/**
	 * Fields left unset stay null, so readers must handle a missing amount.
	 */
	private Double carDamagePrice;
	
	public Double getDamageDebtMoney() {
		return damageDebtMoney;
	}
	public void setDamageDebtMoney(Double damageDebtMoney) {
		this.damageDebtMoney = damageDebtMoney;
	}
	public Double getRefundPrice() {
		return refundPrice;
	}
	public void setRefundPrice(Double refundPrice) {
		this.refundPrice = refundPrice;
	}

	public Double getCarDamagePrice() {
		return carDamagePrice;
	}

	public void setCarDamagePrice(Double carDamagePrice) {
		this.carDamagePrice = carDamagePrice;
	}
}
