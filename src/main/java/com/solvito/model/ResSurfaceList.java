/*
 * Holds the inspection record for one body-surface area of a car as a serializable bean. It keeps
 * identity and a must-check flag, then a state code, remark, image file and voice file for handing
 * over and again for taking back, plus new and old damage image lists and sound paths. It does
 * nothing beyond storing values: the full constructor or the setters fill it, and the getters read
 * it back.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

/**
 * For serialization to succeed, the lists held in newImg and oldImg must be Serializable
 * implementations, because every non-transient field is written.
 */
public class ResSurfaceList   implements Serializable {
	private int surfaceId;//车身部位主键
	private String surfaceName;//车身部位名称
	private String	surfaceCode;//车身部位代码
	private boolean isMust;//车身部位是否必检
	private int sendCondition;//交车状态
	private String sendDescription;//交车备注
	private String sendImgFile;//交车图片文件
	private String sendPhoneticFile;//交车语音文件
	private int retrieveCondition;//收车状态
	private String retrieveDescription;//收车备注
	private String retrieveImgFile;//收车图片文件
	private String retrievePhoneticFile;//收车语音文件
	private boolean surfaceIsNewDamage;//部位新旧损	
	/**
	 * No meaning for flag is fixed in this class; it starts false and only changes through the
	 * constructor or setFlag.
	 */
	private boolean flag;//标记
	private List<String> newImg;//新损图片
	private List<String> oldImg;//旧损图片
	private String oldSound;
	private String newSound;

	/**
	 * Stream version id for Java serialization. If it is altered, previously written instances no
	 * longer deserialize.
	 */
	private static final long serialVersionUID = 3554241401342499441L;
	/**
	 * Leaves ints at 0, booleans false and references null until setters fill them.
	 */
	public ResSurfaceList(){
		
	}
	
	/**
	 * Takes eighteen positional values and stores them as given, with the two lists kept by
	 * reference. Unlike the ResPartsList constructor, oldSound comes before newSound here, and
	 * surfaceIsNewDamage sits right beside flag, so a swap compiles without complaint.
	 */
	public ResSurfaceList(int surfaceId, String surfaceName,
			String surfaceCode, boolean isMust, int sendCondition,
			String sendDescription, String sendImgFile,
			String sendPhoneticFile, int retrieveCondition,
			String retrieveDescription, String retrieveImgFile,
			String retrievePhoneticFile, boolean surfaceIsNewDamage, boolean flag,
			List<String> newImg, List<String> oldImg, String oldSound,
			String newSound) {
		super();
		this.surfaceId = surfaceId;
		this.surfaceName = surfaceName;
		this.surfaceCode = surfaceCode;
		this.isMust = isMust;
		this.sendCondition = sendCondition;
		this.sendDescription = sendDescription;
		this.sendImgFile = sendImgFile;
		this.sendPhoneticFile = sendPhoneticFile;
		this.retrieveCondition = retrieveCondition;
		this.retrieveDescription = retrieveDescription;
		this.retrieveImgFile = retrieveImgFile;
		this.retrievePhoneticFile = retrievePhoneticFile;
		this.surfaceIsNewDamage = surfaceIsNewDamage;
		this.flag = flag;
		this.newImg = newImg;
		this.oldImg = oldImg;
		this.oldSound = oldSound;
		this.newSound = newSound;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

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
	
	public boolean isSurfaceIsNewDamage() {
		return surfaceIsNewDamage;
	}
	public void setSurfaceIsNewDamage(boolean surfaceIsNewDamage) {
		this.surfaceIsNewDamage = surfaceIsNewDamage;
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
	/**
	 * JavaBeans introspection reads isMust and setMust as a property named must.
	 */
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
}
