/*
 * Holder for a cash account reply: return code, description, and total, available and return
 * amounts, all kept as strings. The class does not implement Serializable, unlike most of the
 * models.
 */
package com.solvito.model;

public class CashAccountInfo {
	private String retCode;
	/**
	 * The field and its accessors are spelled desctiption, and anything that maps by name must use
	 * that spelling.
	 */
	private String desctiption;
	/**
	 * The amounts are text, and nothing here checks that the available amount fits within the
	 * total.
	 */
	private String totalAmount;
	private String availAmount;
	private String returnAmount;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getDesctiption() {
		return desctiption;
	}

	public void setDesctiption(String desctiption) {
		this.desctiption = desctiption;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getAvailAmount() {
		return availAmount;
	}

	public void setAvailAmount(String availAmount) {
		this.availAmount = availAmount;
	}

	public String getReturnAmount() {
		return returnAmount;
	}

	public void setReturnAmount(String returnAmount) {
		this.returnAmount = returnAmount;
	}
}
