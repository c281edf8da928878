/*
 * Holds a credit card both as typed in while binding, through its setters, and as one item of the
 * bound-card list from the server. It is Serializable with a fixed serialVersionUID so a card can
 * move between screens. id and selected have no setters, so only server data supplies them, and a
 * card built from the form leaves them null.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 信用卡（绑卡时填写的信息，也是已绑定卡列表的一项）
 */
public class CreditCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;	// 卡id
	private String bankName;
	private String bankCode;	// 银行代码
	private String bankNo;
	private String cardNo;	// 卡号
	private String cvv2;
	private String validDate;	// 有效期
	private String name;	// 持卡人
	private String mobile;	// 预留手机号
	private String selected;	// "Y"为选中

	public String getId() {
		return id;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSelected() {
		return selected;
	}
}
