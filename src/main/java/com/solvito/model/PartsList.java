/*
 * Describes one required vehicle part through two phases: its condition, description, image and
 * sound file at send time and at retrieval time, plus images and a sound uploaded by the user. The
 * constructor covers only the identity and send-phase fields, and the retrieval and upload fields
 * are filled later through setters. It is a Serializable bean with no logic, so each getter
 * returns exactly what was last stored.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

/**
 * 车必备零件
 */
public class PartsList implements Serializable {
	private static final long serialVersionUID = 8252014124775062271L;
	
	private int  partsId;								// 零件ID
	private String  partsName;
	private int  partsType;								// 零件类型
	private boolean  isMust;							// 是否是必备安全配件
	private boolean  isCustom;							// 是否是自定义
	/**
	 * Send-phase description, which pairs with retrieveDescription for the retrieval phase.
	 */
	private String sendDescription;
	private int  sendCondition;							// 送车零件状态
	private String  sendImgFile;						// 送车零件的显示图片
	private String  sendPhoneticFile;					// 送车零件的提示音
	
	/**
	 * Retrieval condition is a String while sendCondition is an int, so the two phases use
	 * different types for the same kind of value.
	 */
	private String  retrieveCondition;					// 取车零件状态
	private String  retrieveDescription;					// 取车零件描述
	private String  retrieveImgFile;					// 取车零件的显示图片
	private String  retrievePhoneticFile;				// 取车零件的提示音
	/**
	 * Stays null until setNewimg is called, and the stored list is returned as is, so callers
	 * should check for null before iterating.
	 */
	private List<String> newimg;						// 给用户上传的零件图片
	private String newSound;                            // 给用户上传的零件音频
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

	/**
	 * Leaves the ints at zero, the booleans false and every reference null.
	 */
	public PartsList() {
	}
	
	/**
	 * Fills the nine identity and send-phase fields, while retrieveCondition, retrieveDescription,
	 * retrieveImgFile, retrievePhoneticFile, newimg and newSound remain null.
	 */
	public PartsList(int partsId, String partsName, int partsType,
			boolean isMust, boolean isCustom, String sendDescription,
			int sendCondition, String sendImgFile, String sendPhoneticFile) {
		this.partsId = partsId;
		this.partsName = partsName;
		this.partsType = partsType;
		this.isMust = isMust;
		this.isCustom = isCustom;
		this.sendDescription = sendDescription;
		this.sendCondition = sendCondition;
		this.sendImgFile = sendImgFile;
		this.sendPhoneticFile = sendPhoneticFile;
	}

	public int getPartsId() {
		return partsId;
	}
	public void setPartsId(int partsId) {
		this.partsId = partsId;
	}
	public String getPartsName() {
		return partsName;
	}
	public void setPartsName(String partsName) {
		this.partsName = partsName;
	}
	public int getPartsType() {
		return partsType;
	}
	public void setPartsType(int partsType) {
		this.partsType = partsType;
	}
	/**
	 * Boolean accessors follow the isX/setX pattern, so JavaBeans tools see properties named must
	 * and custom rather than isMust and isCustom.
	 */
	public boolean isMust() {
		return isMust;
	}
	public void setMust(boolean isMust) {
		this.isMust = isMust;
	}
	public boolean isCustom() {
		return isCustom;
	}
	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}
	public String getSendDescription() {
		return sendDescription;
	}
	public void setSendDescription(String sendDescription) {
		this.sendDescription = sendDescription;
	}
	public int getSendCondition() {
		return sendCondition;
	}
	public void setSendCondition(int sendCondition) {
		this.sendCondition = sendCondition;
	}
	public String getSendImgFile() {
		return sendImgFile;
	}
	public void setSendImgFile(String sendImgFile) {
		this.sendImgFile = sendImgFile;
	}
	public String getSendPhoneticFile() {
		return sendPhoneticFile;
	}
	public void setSendPhoneticFile(String sendPhoneticFile) {
		this.sendPhoneticFile = sendPhoneticFile;
	}

	public List<String> getNewimg() {
		return newimg;
	}

	public void setNewimg(List<String> newimg) {
		this.newimg = newimg;
	}

	public String getNewSound() {
		return newSound;
	}

	public void setNewSound(String newSound) {
		this.newSound = newSound;
	}
	
}
