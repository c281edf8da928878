/*
 * Describes one surface item: an id, name and code, whether it is required, and two parallel sets
 * of condition, description, image file and voice file, one for send and one for retrieve (return
 * car). It also carries a flag for whether images have finished loading, plus the names of new
 * image and sound files in a temporary directory. The eleven-argument constructor fills the
 * identity, send-side, flag and temporary fields. It leaves the retrieve-side fields null until
 * their setters run. The no-argument constructor leaves every field at its Java default.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

public class SurfaceList implements Serializable {
	private static final long serialVersionUID = 807747762279183936L;
	private int surfaceId;
	private String surfaceName;
	private String surfaceCode;
	/**
	 * Exposed as the bean property "must" through isMust and setMust.
	 */
	private boolean isMust;
	/**
	 * The send condition is an int while retrieveCondition is a String, so the two sides cannot be
	 * compared directly.
	 */
	private int sendCondition;
	private String sendDescription;
	private String sendImgFile;
	private String sendPhoneticFile;
	private String retrieveCondition;
	private String retrieveDescription;// 还车时的描述
	private String retrieveImgFile;// 还车图片
	private String retrievePhoneticFile;// 还车语音
	private boolean flag;// 是否加载完图片
	/**
	 * Holds the list object handed in, not a copy, so later changes by the caller show through
	 * getNewImg.
	 */
	private List<String> newImg;// 新增的临时目录下的图片名
	private String newSound;// 新增的临时目录下的音频文件名

	/**
	 * Does not set retrieveCondition, retrieveDescription, retrieveImgFile or
	 * retrievePhoneticFile; those stay null until set separately.
	 */
	public SurfaceList(int surfaceId, String surfaceName, String surfaceCode,
			boolean isMust, int sendCondition, String sendDescription,
			String sendImgFile, String sendPhoneticFile, boolean flag,
			List<String> newImg, String newSound) {
		super();
		this.surfaceId = surfaceId;
		this.surfaceName = surfaceName;
		this.surfaceCode = surfaceCode;
		this.isMust = isMust;
		this.sendCondition = sendCondition;
		this.sendDescription = sendDescription;
		this.sendImgFile = sendImgFile;
		this.sendPhoneticFile = sendPhoneticFile;
		this.flag = flag;
		// Stores the caller's list reference as given; a null argument leaves newImg null.
		this.newImg = newImg;
		this.newSound = newSound;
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

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Leaves surfaceId and sendCondition at 0, isMust and flag false, and every object field null.
	 */
	public SurfaceList() {
		super();
	}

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

	public int getSurfaceId() {
		return surfaceId;
	}

	public void setSurfaceId(int surfaceId) {
		this.surfaceId = surfaceId;
	}

	public String getSurfaceName() {
		return surfaceName;
	}

	public void setSurfaceName(String surfaceName) {
		this.surfaceName = surfaceName;
	}

	public String getSurfaceCode() {
		return surfaceCode;
	}

	public void setSurfaceCode(String surfaceCode) {
		this.surfaceCode = surfaceCode;
	}

	public boolean isMust() {
		return isMust;
	}

	public void setMust(boolean isMust) {
		this.isMust = isMust;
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
	
	
	
}
