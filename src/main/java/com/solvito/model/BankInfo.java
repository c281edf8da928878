/*
 * One withdrawal bank with a fixed serialVersionUID, so lists of it can be passed between screens;
 * its fields come from deserialization.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 可提现的银行（以Serializable列表在界面间传递）
 */
public class BankInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankId;	// 银行id
	private String bankName;	// 银行名称

	public String getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}
}
