/*
 * One page of point records with the total page count as text; parse totalPages before comparing
 * it with the current page.
 */
package com.solvito.model.my;

import com.solvito.model.BaseMessage;
import java.util.ArrayList;

/**
 * 积分明细列表
 */
public class IntegralDetailListMessage extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private ArrayList<IntegralListBean> records;
	private String totalPages;	// 总页数（字符串）

	public ArrayList<IntegralListBean> getRecords() {
		return records;
	}

	public String getTotalPages() {
		return totalPages;
	}
}
