/*
 * Holds one bank's code and name; it has getters only, so its values come from deserialization.
 */
package com.solvito.model;

/**
 * 可绑定信用卡的银行
 */
public class Bank {
	private String bankCode;	// 银行代码，也是银行logo图片名
	private String bankName;	// 银行名称

	public String getBankCode() {
		return bankCode;
	}

	public String getBankName() {
		return bankName;
	}
}
