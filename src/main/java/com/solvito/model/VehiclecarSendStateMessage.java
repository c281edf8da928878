/*
 * Carries an order's task state as a string code; compare it with equals against values such as
 * "NOS".
 */
package com.solvito.model;

/**
 * 订单状态查询返回；errorCode为"0"时taskState有效
 */
public class VehiclecarSendStateMessage extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private String taskState;	// "NOS"没有订单用车，"UNDERWAY_SUCCESS"订单已结束

	public String getTaskState() {
		return taskState;
	}
}
