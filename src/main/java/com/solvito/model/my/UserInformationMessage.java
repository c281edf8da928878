/*
 * Extends BaseMessage with a user's profile: account balance, identity and contact details, score,
 * level, points, status, document images and a nationality marker. Each field passes unchanged
 * through its getter and setter, with no validation or derived values. toString lists most fields
 * but leaves out accountBalance, couponNum and anything held in BaseMessage, since it never calls
 * super.toString().
 */
package com.solvito.model.my;

import com.solvito.model.BaseMessage;

public class UserInformationMessage extends BaseMessage {

	/**
	 * Only affects Java serialization if BaseMessage is Serializable; changing it stops previously
	 * serialized instances from loading.
	 */
	private static final long serialVersionUID = 1L;
	// 账户余额
	private String accountBalance;
	// 用户名称
	private String userName;
	// 手机号
	private String mobile;
	// 性别
	private String sex;
	// 身份证地址
	private String idAddress;
	// 身份证号码
	private String idCard;
	// 评分
	private int totalScore;
	// 出生日期
	private String birthDate;
	// 风险等级
	private Integer riskLevel;
	// 用户等级
	private Integer userClass;
	// 积分
	private Integer point;
	// 拼车数
	private Integer grouponCarNum;
	// 用户状态
	private Integer status;
	// 资料是否可以修改
	private String canModified;
	/**
	 * 可用优惠券
	 */
	private String couponNum;
	/**
	 * 身份证照
	 */
	private String identityImg;
	/**
	 * 驾驶证照
	 */
	private String drivingLicenseImg;
	/**
	 * 是否为中国人
	 */
	private Integer isChinese;

	/**
	 * Held as a String, not a number, so counting coupons means parsing it; null means the value
	 * was never set.
	 */
	public String getCouponNum() {
		return couponNum;
	}

	public void setCouponNum(String couponNum) {
		this.couponNum = couponNum;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getIdentityImg() {
		return identityImg;
	}

	public void setIdentityImg(String identityImg) {
		this.identityImg = identityImg;
	}

	public String getDrivingLicenseImg() {
		return drivingLicenseImg;
	}

	public void setDrivingLicenseImg(String drivingLicenseImg) {
		this.drivingLicenseImg = drivingLicenseImg;
	}

	/**
	 * An Integer rather than a boolean, so bean mappers see a property named isChinese, and null
	 * means never set, distinct from 0.
	 */
	public Integer getIsChinese() {
		return isChinese;
	}

	public void setIsChinese(Integer isChinese) {
		this.isChinese = isChinese;
	}

	/**
	 * status, riskLevel, userClass, point and grouponCarNum are nullable Integers; unboxing any of
	 * them into an int before it is set throws NullPointerException.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(Integer riskLevel) {
		this.riskLevel = riskLevel;
	}

	public Integer getUserClass() {
		return userClass;
	}

	public void setUserClass(Integer userClass) {
		this.userClass = userClass;
	}

	public Integer getPoint() {
		return point;
	}

	public void setPoint(Integer point) {
		this.point = point;
	}

	public Integer getGrouponCarNum() {
		return grouponCarNum;
	}

	public void setGrouponCarNum(Integer grouponCarNum) {
		this.grouponCarNum = grouponCarNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIdAddress() {
		return idAddress;
	}

	public void setIdAddress(String idAddress) {
		this.idAddress = idAddress;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * A primitive int, so an unset score reads 0 and cannot be told apart from a real zero, unlike
	 * the nullable Integer fields.
	 */
	public int getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	/**
	 * Held as a String rather than a boolean, so callers compare its text instead of testing a
	 * flag.
	 */
	public String getCanModified() {
		return canModified;
	}

	public void setCanModified(String canModified) {
		this.canModified = canModified;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	/**
	 * Built by plain concatenation, so unset fields print as null; adding a field to the class
	 * does not add it here automatically.
	 */
	@Override
	public String toString() {
		return "UserInformationMessage [userName=" + userName + ", mobile=" + mobile
				+ ", sex=" + sex + ", idAddress=" + idAddress + ", idCard="
				+ idCard + ", totalScore=" + totalScore + ", birthDate="
				+ birthDate + ", riskLevel=" + riskLevel + ", userClass="
				+ userClass + ", point=" + point + ", grouponCarNum="
				+ grouponCarNum + ", status=" + status + ", canModified="
				+ canModified + ", identityImg=" + identityImg
				+ ", drivingLicenseImg=" + drivingLicenseImg + ", isChinese="
				+ isChinese + "]";
	}

}
