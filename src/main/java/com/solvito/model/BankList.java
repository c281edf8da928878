/*
 * Wraps the bindable bank list; bankList stays null unless the response sets it.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 银行列表 json对象
 */
public class BankList {
	private ArrayList<Bank> bankList;

	public ArrayList<Bank> getBankList() {
		return bankList;
	}
}
