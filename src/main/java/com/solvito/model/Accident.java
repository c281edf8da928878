/*
 * Serializable record of one accident on a vehicle: plate number, accident number, type, reason,
 * description, place, date, handling result, and strings for the accident-number image, accident
 * image and phonetic files. Every field is a String with a plain getter and setter and no
 * validation, so each stays null until set. CarDamageList holds a list of these records.
 */
package com.solvito.model;

import java.io.Serializable;

public class Accident implements Serializable {
	/**
	 * A fixed version id keeps earlier serialized instances readable; changing it makes them fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -2086011595707400476L;
	private String accidentDesc;
	private String plateNumber;
	private String accidentNo;
	private String accidentType;
	private String accidentReason;
	private String accidentNoImgFile;
	private String accidentImgFile;
	private String accidentPhoneticFile;
	private String occurAddress;
	private String occurDate;

	/**
	 * Set and read independently of the other fields; nothing here ties its value to the accident
	 * type or reason.
	 */
	private String handleResult;
	
	public String getHandleResult() {
		return handleResult;
	}
	
	public void setHandleResult(String handleResult) {
		this.handleResult = handleResult;
	}

	public String getAccidentDesc() {
		return accidentDesc;
	}

	public void setAccidentDesc(String accidentDesc) {
		this.accidentDesc = accidentDesc;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getAccidentNo() {
		return accidentNo;
	}

	public void setAccidentNo(String accidentNo) {
		this.accidentNo = accidentNo;
	}

	public String getAccidentType() {
		return accidentType;
	}

	public void setAccidentType(String accidentType) {
		this.accidentType = accidentType;
	}

	public String getAccidentReason() {
		return accidentReason;
	}

	public void setAccidentReason(String accidentReason) {
		this.accidentReason = accidentReason;
	}

	public String getAccidentNoImgFile() {
		return accidentNoImgFile;
	}

	public void setAccidentNoImgFile(String accidentNoImgFile) {
		this.accidentNoImgFile = accidentNoImgFile;
	}

	public String getAccidentImgFile() {
		return accidentImgFile;
	}

	public void setAccidentImgFile(String accidentImgFile) {
		this.accidentImgFile = accidentImgFile;
	}

	public String getAccidentPhoneticFile() {
		return accidentPhoneticFile;
	}

	public void setAccidentPhoneticFile(String accidentPhoneticFile) {
		this.accidentPhoneticFile = accidentPhoneticFile;
	}

	public String getOccurAddress() {
		return occurAddress;
	}

	public void setOccurAddress(String occurAddress) {
		this.occurAddress = occurAddress;
	}

	public String getOccurDate() {
		return occurDate;
	}

	public void setOccurDate(String occurDate) {
		this.occurDate = occurDate;
	}
}
