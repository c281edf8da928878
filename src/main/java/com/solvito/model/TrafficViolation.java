/*
 * One traffic violation record. It holds the vehicle identifiers (plate number, VIN, engine
 * number, plate province letter), the fine amount, the content, place and time of the violation,
 * the points deducted, and a handled state. Every member is a plain getter/setter pair with no
 * checks. The fine and points use wrapper types, so they read as null when unset rather than 0.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 交通违章对象
 * 
 */
public class TrafficViolation implements Serializable {
	private static final long serialVersionUID = 573193990202241187L;
	private String plateNumber;// 车牌号
	private String vin;// 车架号
	private String engineNo;// 发动机号
	private String plateId;// 车牌(车牌省份缩写字母)
	/**
	 * Double, not a primitive, so callers must handle null before doing arithmetic.
	 */
	private Double fineMoney;// 罚款金额
	private String illegalContent;// 违章内容
	private String illegalPlace;// 违章地点
	/**
	 * Kept as a raw string; no parsing or format check happens here.
	 */
	private String illegalDate;// 违章时间
	/**
	 * Integer, so unboxing a never-set value into an int throws NullPointerException.
	 */
	private Integer scorePoints;// 扣分
	/**
	 * Held as a string, so compare it against "0" and "1" as text, not as numbers.
	 */
	private String state;// 状态，0未处理，1已处理。

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	public Double getFineMoney() {
		return fineMoney;
	}

	public void setFineMoney(Double fineMoney) {
		this.fineMoney = fineMoney;
	}

	public String getIllegalContent() {
		return illegalContent;
	}

	public void setIllegalContent(String illegalContent) {
		this.illegalContent = illegalContent;
	}

	public String getIllegalPlace() {
		return illegalPlace;
	}

	public void setIllegalPlace(String illegalPlace) {
		this.illegalPlace = illegalPlace;
	}

	public Integer getScorePoints() {
		return scorePoints;
	}

	public void setScorePoints(Integer scorePoints) {
		this.scorePoints = scorePoints;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIllegalDate() {
		return illegalDate;
	}

	public void setIllegalDate(String illegalDate) {
		this.illegalDate = illegalDate;
	}

}
