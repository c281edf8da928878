/*
 * One catch-all response type shared by many calls; each call fills only the fields it returns and
 * leaves the rest at their defaults. Depending on the endpoint, success is signalled by retCode or
 * by errorCode, so callers must check the one that endpoint uses. It is Serializable with a fixed
 * serialVersionUID and also serves as the payment info handed between screens, which is why the
 * payment fields have setters.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 通用返回结果（登录、注册、绑卡、上传、下单等），也作为支付信息(payResult)在界面间传递
 */
public class Result implements Serializable {
	private static final long serialVersionUID = 1L;
	private String retCode;	// "ACK"成功，"NVC"无风控，"NPA"需立即支付
	private String description;
	private String errorCode;	// 有的接口以errorCode作答："0"成功，"73"需支付，"70"需短信验证
	private String errorMsg;
	private String userId;
	private String fullName;
	private String mobile;
	/**
	 * Boxed Integer and Double fields are null when absent, so unbox them only after a null check.
	 */
	private Integer userClass;	// 会员等级
	private Integer riskLevel;	// 风险等级
	private Integer grouponCarNum;	// 团车券数量
	private Integer point;	// 积分
	private Integer status;	// 用户状态
	private String fileName;	// 上传后的图片路径
	private String bankName;
	private String bankCode;
	private String creditCardId;
	private String orderNo;	// 订单号
	private String paymentNo;	// 支付单号
	private String vouchersNo;	// 券号
	/**
	 * Amounts such as this one, grouponPrice and couponPrice are text and need parsing before
	 * arithmetic.
	 */
	private String prePayFeeNum;	// 待支付金额
	/**
	 * Primitive double, so an absent value reads as 0.0, unlike carDamagePrice and
	 * damageDebtMoney, which stay null.
	 */
	private double paymentPrice;	// 已付订金
	private Double carDamagePrice;	// 车损金额
	private Double damageDebtMoney;	// 车损欠款
	private String grouponPrice;	// 团车券价格
	private String couponNo;	// 优惠券号
	private String couponPrice;	// 优惠券金额

	public String getRetCode() {
		return retCode;
	}

	public String getDescription() {
		return description;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getUserId() {
		return userId;
	}

	public String getFullName() {
		return fullName;
	}

	public String getMobile() {
		return mobile;
	}

	public Integer getUserClass() {
		return userClass;
	}

	public Integer getRiskLevel() {
		return riskLevel;
	}

	public Integer getGrouponCarNum() {
		return grouponCarNum;
	}

	public Integer getPoint() {
		return point;
	}

	public Integer getStatus() {
		return status;
	}

	public String getFileName() {
		return fileName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public String getCreditCardId() {
		return creditCardId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	public String getVouchersNo() {
		return vouchersNo;
	}

	public void setVouchersNo(String vouchersNo) {
		this.vouchersNo = vouchersNo;
	}

	public String getPrePayFeeNum() {
		return prePayFeeNum;
	}

	public void setPrePayFeeNum(String prePayFeeNum) {
		this.prePayFeeNum = prePayFeeNum;
	}

	public double getPaymentPrice() {
		return paymentPrice;
	}

	public void setPaymentPrice(double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}

	public Double getCarDamagePrice() {
		return carDamagePrice;
	}

	public Double getDamageDebtMoney() {
		return damageDebtMoney;
	}

	public String getGrouponPrice() {
		return grouponPrice;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public String getCouponPrice() {
		return couponPrice;
	}
}
