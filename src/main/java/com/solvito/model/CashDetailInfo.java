/*
 * One page of cash records plus the overall total; totalCount is text and needs parsing before
 * comparing it with records loaded.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 现金账户收支明细 json对象
 */
public class CashDetailInfo {
	private String totalCount;	// 记录总数（字符串）
	private ArrayList<CashDetail> records;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<CashDetail> getRecords() {
		return records;
	}
}
