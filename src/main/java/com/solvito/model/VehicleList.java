/*
 * Holds cars as Vehicle items; check errorCode before reading carList, which stays null unless the
 * response sets it.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 车辆列表 json对象，errorCode为"0"时有效
 */
public class VehicleList {
	private String errorCode;
	private ArrayList<Vehicle> carList;

	public String getErrorCode() {
		return errorCode;
	}

	public ArrayList<Vehicle> getCarList() {
		return carList;
	}
}
