/*
 * Holds the fields read from an ID card, all kept as text exactly as the response sends them,
 * birthday included, so date handling needs parsing. Read them only after checking retCode.
 */
package com.solvito.model;

/**
 * 身份证识别结果 json对象
 */
public class IdCardDetails {
	private String retCode;	// "ACK"为识别成功
	private String description;
	private String idNumber;	// 身份证号
	private String name;	// 姓名
	private String sex;	// 性别
	private String birthday;	// 出生日期
	private String address;	// 住址

	public String getRetCode() {
		return retCode;
	}

	public String getDescription() {
		return description;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getAddress() {
		return address;
	}
}
