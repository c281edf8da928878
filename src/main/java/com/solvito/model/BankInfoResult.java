/*
 * Wraps the withdrawal bank list; banks stays null unless the response sets it.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 提现支持的银行列表 json对象
 */
public class BankInfoResult {
	private ArrayList<BankInfo> banks;

	public ArrayList<BankInfo> getBanks() {
		return banks;
	}
}
