/*
 * Holds the answer to a payment order request. The fields from appId through sign make up a WeChat
 * pay request, while payInfo is the Alipay order string, so a caller reads one set or the other
 * depending on the channel. paymentNo identifies the payment in either case.
 */
package com.solvito.model;

/**
 * 支付下单返回：微信支付参数或支付宝支付串
 */
public class PayWechatAlipayBean extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private String paymentNo;	// 支付单号
	private String appId;
	private String partnerId;
	private String prepayId;
	private String packageValue;
	private String nonceStr;
	private String timeStamp;
	private String sign;
	private String payInfo;	// 支付宝支付串

	public String getPaymentNo() {
		return paymentNo;
	}

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}

	public String getPayInfo() {
		return payInfo;
	}
}
