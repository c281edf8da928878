/*
 * Holds one bound withdrawal card with its bank, branch location and account holder details. All
 * values are text from the response, and the class has getters only. userPaymentMethodId and
 * bankId are separate ids.
 */
package com.solvito.model;

/**
 * 用户已绑定的提现银行卡
 */
public class UserBank {
	private String userPaymentMethodId;
	private String bankId;
	private String bankName;
	private String province;	// 开户省份
	private String city;	// 开户城市
	private String bankBranchName;	// 开户支行
	private String bankAccountName;	// 户名
	private String bankAccountNo;	// 账号

	public String getUserPaymentMethodId() {
		return userPaymentMethodId;
	}

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getBankBranchName() {
		return bankBranchName;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public String getBankAccountNo() {
		return bankAccountNo;
	}
}
