/*
 * Splits orders into a current list and a history list and gives the page count as text;
 * totalPages needs parsing before it can bound paging.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 行程列表 json对象，errorCode为"0"时有效
 */
public class OrderList extends BaseMessage1 {
	private static final long serialVersionUID = 1L;
	private ArrayList<OrderDetail> orders;	// 当前订单
	private ArrayList<OrderDetail> historyOrders;	// 历史订单
	private String totalPages;	// 总页数（字符串）

	public ArrayList<OrderDetail> getOrders() {
		return orders;
	}

	public ArrayList<OrderDetail> getHistoryOrders() {
		return historyOrders;
	}

	public String getTotalPages() {
		return totalPages;
	}
}
