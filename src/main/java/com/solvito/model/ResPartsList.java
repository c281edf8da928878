/*
 * Holds one inspection record for an item or part of a car as a serializable bean. It keeps a
 * fixed identity (id, name, type, must-check and custom flags), then a state code, remark, image
 * file and recording file for handing the car over and again for taking it back, plus new-damage
 * and old-damage image lists. There is no logic: values enter through the full constructor or the
 * setters and leave through the getters.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so whatever lists sit in newImgs and oldImg
 * must be Serializable implementations when the object is written, or writeObject fails with
 * NotSerializableException.
 */
public class ResPartsList  implements Serializable {
	private int partsId;//序号
	private String partsName;//物品名称
	private int partsType;//物品类型
	private boolean isMust;//物品是否必检
	private boolean isCustom;//区别自定义客户还是固定客户
	private int sendCondition;//交车状态
	private String sendDescription;//交车备注
	private String sendImgFile;//交车图片
	private String sendPhoneticFile;//交车录音
	private int retrieveCondition;//收车状态
	private String retrieveDescription;//收车备注
	private String retrieveImgFile;//收车图片
	private String retrievePhoneticFile;//收车录音
	private List<String>  newImgs;//新损图片
	private List<String>  oldImg;//旧损图片
	private boolean partsIsNewDamage;//部位新旧损

	private String newSound;
	private String oldSound;

	private String newDescription;



	/**
	 * Fixed stream version id. Earlier serialized objects are read back only while this value
	 * stays the same; changing it makes older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8463904416753296639L;
	
	/**
	 * Leaves ints at 0, booleans false and every String and list null, so a caller must set each
	 * field it later reads.
	 */
	public ResPartsList(){
		
	}
	/**
	 * Takes nineteen values by position, and many neighbours share a type, so swapped Strings,
	 * ints or booleans still compile. The two lists are stored by reference, so later changes the
	 * caller makes to them show through here.
	 */
	public ResPartsList(int partsId, String partsName, int partsType,
			boolean isMust, boolean isCustom, int sendCondition,
			String sendDescription, String sendImgFile,
			String sendPhoneticFile, int retrieveCondition,
			String retrieveDescription, String retrieveImgFile,
			String retrievePhoneticFile, List<String> newImgs,
			List<String> oldImg, boolean partsIsNewDamage,
			String newSound, String oldSound, String newDescription) {
		super();
		this.partsId = partsId;
		this.partsName = partsName;
		this.partsType = partsType;
		this.isMust = isMust;
		this.isCustom = isCustom;
		this.sendCondition = sendCondition;
		this.sendDescription = sendDescription;
		this.sendImgFile = sendImgFile;
		this.sendPhoneticFile = sendPhoneticFile;
		this.retrieveCondition = retrieveCondition;
		this.retrieveDescription = retrieveDescription;
		this.retrieveImgFile = retrieveImgFile;
		this.retrievePhoneticFile = retrievePhoneticFile;
		this.newImgs = newImgs;
		this.oldImg = oldImg;
		this.partsIsNewDamage = partsIsNewDamage;

		this.newSound = newSound;
		this.oldSound = oldSound;
		this.newDescription = newDescription;
	}
	/**
	 * Returns the stored list itself rather than a copy, so edits made through it change this
	 * object.
	 */
	public List<String> getOldImg() {
		return oldImg;
	}
	public void setOldImg(List<String> oldImg) {
		this.oldImg = oldImg;
	}

	public String getOldSound() {
		return oldSound;
	}
	public void setOldSound(String oldSound) {
		this.oldSound = oldSound;
	}

	/**
	 * The boolean is-prefix is put on the full field name, so the bean property is called
	 * partsIsNewDamage.
	 */
	public boolean isPartsIsNewDamage() {
		return partsIsNewDamage;
	}
	public void setPartsIsNewDamage(boolean partsIsNewDamage) {
		this.partsIsNewDamage = partsIsNewDamage;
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
	 * Under JavaBeans naming this getter and setMust expose a property called must, not isMust;
	 * isCustom and setCustom likewise give custom.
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
	public int getSendCondition() {
		return sendCondition;
	}
	public void setSendCondition(int sendCondition) {
		this.sendCondition = sendCondition;
	}
	public String getSendDescription() {
		return sendDescription;
	}
	public void setSendDescription(String sendDescription) {
		this.sendDescription = sendDescription;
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
	public int getRetrieveCondition() {
		return retrieveCondition;
	}
	public void setRetrieveCondition(int retrieveCondition) {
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
	public List<String> getNewImgs() {
		return newImgs;
	}
	public void setNewImgs(List<String> newImgs) {
		this.newImgs = newImgs;
	}


	public String getNewSound() {
		return newSound;
	}

	public void setNewSound(String newSound) {
		this.newSound = newSound;
	}

	public String getNewDescription() {
		return newDescription;
	}

	public void setNewDescription(String newDescription) {
		this.newDescription = newDescription;
	}
}
