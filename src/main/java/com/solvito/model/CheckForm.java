/*
 * Serializable vehicle check form with a type, a plate number, send and retrieve dates, and the
 * dates on which the user confirmed each of them. It also holds lists of GoodsList, PartsList and
 * SurfaceList items. Dates are unparsed strings, and each list is stored and returned by
 * reference, so edits made through a getter's list change the form itself.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

public class CheckForm  implements Serializable{
	/**
	 * A fixed version id keeps earlier serialized forms readable; changing it breaks
	 * deserialization of those forms.
	 */
	private static final long serialVersionUID = 8981705013391381770L;
	private String checkFormType;
	private String plateNumber;
	private String sendDate;
	private String retrieveDate;
	/**
	 * The user confirmation dates are separate from the send and retrieve dates, and nothing here
	 * orders or compares them.
	 */
	private String sendUserAffirmDate;
	private String retrieveUserAffirmDate;
	/**
	 * Each of the three lists stays null until its setter runs, so callers must check before
	 * iterating.
	 */
	private List<GoodsList> goodsList;
	private List<PartsList> partsList;
	private List<SurfaceList> surfaceList;

	public String getCheckFormType() {
		return checkFormType;
	}

	public void setCheckFormType(String checkFormType) {
		this.checkFormType = checkFormType;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getRetrieveDate() {
		return retrieveDate;
	}

	public void setRetrieveDate(String retrieveDate) {
		this.retrieveDate = retrieveDate;
	}

	public String getSendUserAffirmDate() {
		return sendUserAffirmDate;
	}

	public void setSendUserAffirmDate(String sendUserAffirmDate) {
		this.sendUserAffirmDate = sendUserAffirmDate;
	}

	public String getRetrieveUserAffirmDate() {
		return retrieveUserAffirmDate;
	}

	public void setRetrieveUserAffirmDate(String retrieveUserAffirmDate) {
		this.retrieveUserAffirmDate = retrieveUserAffirmDate;
	}

	public List<GoodsList> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsList> goodsList) {
		this.goodsList = goodsList;
	}

	public List<PartsList> getPartsList() {
		return partsList;
	}

	public void setPartsList(List<PartsList> partsList) {
		this.partsList = partsList;
	}

	public List<SurfaceList> getSurfaceList() {
		return surfaceList;
	}

	public void setSurfaceList(List<SurfaceList> surfaceList) {
		this.surfaceList = surfaceList;
	}
}
