/*
 * Pairs an error code with one OrderDetail to give a status wrapper for a single sub-order, and
 * both fields start null.
 */
package com.solvito.model;

/**
 * 各个子单的状态
 */
public class OrderInfo {
	private String errorCode;
	private OrderDetail order;
	

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public OrderDetail getOrder() {
		return order;
	}

	public void setOrder(OrderDetail order) {
		this.order = order;
	}


}
