/*
 * Serializable record of damage to one car part. It holds a parent name, a name, the plate number,
 * and the retrieve-time condition, description, image file and phonetic file strings, plus a
 * newSound string and a newImg list of strings. Every field is a plain property with no
 * validation, and the list is stored and returned as the same reference.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

public class CarDamage implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized forms readable; changing it breaks
	 * deserialization of those forms.
	 */
	private static final long serialVersionUID = -4802094243137634228L;
	private String parentName;
	private String name;
	private String plateNumber;

	private String retrieveCondition;
	private String retrieveDescription;
	private String retrieveImgFile;
	private String retrievePhoneticFile;

	/**
	 * Set separately from the retrieve fields; nothing in the class copies values between the new
	 * and the retrieve fields.
	 */
	private String newSound;
	private List<String> newImg;

	public List<String> getNewImg() {
		return newImg;
	}

	public void setNewImg(List<String> newImg) {
		this.newImg = newImg;
	}

	public String getNewSound() {
		return newSound;
	}

	public void setNewSound(String newSound) {
		this.newSound = newSound;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRetrieveCondition() {
		return retrieveCondition;
	}

	public void setRetrieveCondition(String retrieveCondition) {
		this.retrieveCondition = retrieveCondition;
	}

	public String getRetrieveDescription() {
		return retrieveDescription;
	}

	public void setRetrieveDescription(String retrieveDescription) {
		this.retrieveDescription = retrieveDescription;
	}

	public String getRetrieveImgFile() {
		return retrieveImgFile;
	}

	public void setRetrieveImgFile(String retrieveImgFile) {
		this.retrieveImgFile = retrieveImgFile;
	}

	public String getRetrievePhoneticFile() {
		return retrievePhoneticFile;
	}

	public void setRetrievePhoneticFile(String retrievePhoneticFile) {
		this.retrievePhoneticFile = retrievePhoneticFile;
	}

}
