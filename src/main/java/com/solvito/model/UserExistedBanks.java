/*
 * Holder for a JSON reply that pairs a return code with the list of UserBank entries already bound
 * to the user.
 */
package com.solvito.model;

import java.util.List;

/**
 * 用户已绑定银行卡json对象
 */
public class UserExistedBanks {
	private String retCode;
	/**
	 * Null until set; an empty list and a missing list are different states here.
	 */
	private List<UserBank> userPaymentMethods;

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public List<UserBank> getUserPaymentMethods() {
		return userPaymentMethods;
	}

	public void setUserPaymentMethods(List<UserBank> userPaymentMethods) {
		this.userPaymentMethods = userPaymentMethods;
	}

}
