/*
 * Holds one score-query record: request id and status, total score, person and supplier names, sex
 * type, ensure status, request date, ID number, level, plate number and a query flag. Only
 * getRequestDate transforms data, reformatting the stored date through UtilDate, while the other
 * getters return their fields as stored.
 */
package com.solvito.model;

import com.solvito.util.UtilDate;

/**
 * 查分记录
 */
public class QueryRecord {
	
	private String requestId;
	private int requestStatus;
	/**
	 * A plain int that defaults to zero, so an unset score and a score of zero look the same.
	 */
	private int totalScore;
	private String sexType;
	private String supplierName;
	private String personName;
	private int ensureStatus;
	private String requestDate;
	private String personIDNumber;
	private int schedule;			//等级
	private String carPlateNumber; //车牌号
	/**
	 * Stored as a String rather than a boolean, so callers must compare text values.
	 */
	private String isQueryYn;           //是否查分
	
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public int getRequestStatus() {
		return requestStatus;
	}
	public void setRequestStatus(int requestStatus) {
		this.requestStatus = requestStatus;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public String getSexType() {
		return sexType;
	}
	public void setSexType(String sexType) {
		this.sexType = sexType;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public int getEnsureStatus() {
		return ensureStatus;
	}
	public void setEnsureStatus(int ensureStatus) {
		this.ensureStatus = ensureStatus;
	}
	/**
	 * Parses with DATEANDTIME_EN and formats with SOMEDATEANDTIME_CN, the reverse of the pairing
	 * in the PushMessge date getter, so the two classes expect their stored dates in different
	 * shapes; a null date returns an empty string.
	 */
	public String getRequestDate() {
		if (requestDate != null) {
			return UtilDate.formateDateToString(
					UtilDate.stringToDate(requestDate,
							UtilDate.DATEANDTIME_EN),
					UtilDate.SOMEDATEANDTIME_CN);
		}
		return "";
	}
	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}
	public String getPersonIDNumber() {
		return personIDNumber;
	}
	public void setPersonIDNumber(String personIDNumber) {
		this.personIDNumber = personIDNumber;
	}
	public int getSchedule() {
		return schedule;
	}
	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}
	public String getCarPlateNumber() {
		return carPlateNumber;
	}
	public void setCarPlateNumber(String carPlateNumber) {
		this.carPlateNumber = carPlateNumber;
	}
	public String getIsQueryYn() {
		return isQueryYn;
	}
	public void setIsQueryYn(String isQueryYn) {
		this.isQueryYn = isQueryYn;
	}
	
}
