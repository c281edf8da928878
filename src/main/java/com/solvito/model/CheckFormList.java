/*
 * Holds check forms with a status code; read dataList only after retCode is "ACK".
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 车损（交车/收车检查单）列表 json对象
 */
public class CheckFormList {
	private String retCode;	// "ACK"为成功
	private ArrayList<CheckForm> dataList;

	public String getRetCode() {
		return retCode;
	}

	public ArrayList<CheckForm> getDataList() {
		return dataList;
	}
}
