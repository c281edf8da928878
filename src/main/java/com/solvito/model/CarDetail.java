/*
 * Pairs a status code with car details, which are held in an OrderDetail; check errorCode before
 * reading carInfo.
 */
package com.solvito.model;

/**
 * 车辆详情 json对象，errorCode为"0"时carInfo有效
 */
public class CarDetail {
	private String errorCode;
	private OrderDetail carInfo;	// 车辆信息

	public String getErrorCode() {
		return errorCode;
	}

	public OrderDetail getCarInfo() {
		return carInfo;
	}
}
