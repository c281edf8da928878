/*
 * Exposes three static String constants, an application ID, a merchant number and a payment key,
 * read without creating an instance.
 */
package com.solvito.model;

/**
 *   微信静态常量
 ***/
public class WechatConstants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 应用ID
	public static final String MCH_ID = "YOUR_MCH_ID" ;// 商户号
	public static final String API_KEY = "YOUR_API_KEY";// 商户支付密钥

}
