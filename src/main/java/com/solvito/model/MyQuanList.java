/*
 * One page of coupons for a status; totalCount is text, so parse it before comparing with
 * coupons.size().
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 我的优惠券列表 json对象
 */
public class MyQuanList {
	private String totalCount;	// 该状态下的总数（字符串）
	private ArrayList<MyQuan> coupons;

	public String getTotalCount() {
		return totalCount;
	}

	public ArrayList<MyQuan> getCoupons() {
		return coupons;
	}
}
