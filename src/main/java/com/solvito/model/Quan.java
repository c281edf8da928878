/*
 * Describes one group-buy car coupon, used both in the grab list and among the user's own coupons.
 * It has getters only, so every value comes from deserialization. It is Serializable with a fixed
 * serialVersionUID so a coupon can be passed between screens.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 团车券（抢券列表、我的券），以Serializable在界面间传递
 */
public class Quan implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed numbers such as this one, state and unitPrice are null when the response omits them,
	 * so unboxing one needs a null check first.
	 */
	private Integer id;	// 团车券id
	private Integer assetId;	// 车品牌id
	private String assetName;	// 车型名称
	private String cityId;
	private String cityName;
	private String startDate;	// 用车开始日期 yyyy-MM-dd
	private String endDate;	// 用车结束日期 yyyy-MM-dd
	/**
	 * Plain ints, unlike the boxed fields around them, so a missing value reads as 0 rather than
	 * null.
	 */
	private int minDayBuy;	// 最少租（可连租）天数
	private int maxDayBuy;	// 最多租天数
	private Double originalPrice;	// 原价
	private Double unitPrice;	// 团购单价（元/天）
	private Integer totalNum;	// 总数
	private Integer salesVolume;	// 已售
	private Integer state;	// -1已抢光；我的券：0可使用，1已使用，2已过期，3已取消
	private Integer forNewUser;	// 1为新用户专享
	private String buyLastTime;	// 剩余抢购时间
	private String defPicUrl;	// 车型图片路径
	private String description;	// 券说明
	private String ruleDesc;	// 使用规则
	private String vouchersNo;	// 券号
	private Double payPrice;	// 支付金额
	/**
	 * These two states are strings, so compare them with equals rather than as numbers.
	 */
	private String payState;	// "0"为未支付
	private String refundState;	// "1"为已退款
	private String orderNo;	// 使用券的订单号

	public Integer getId() {
		return id;
	}

	public Integer getAssetId() {
		return assetId;
	}

	public String getAssetName() {
		return assetName;
	}

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getMinDayBuy() {
		return minDayBuy;
	}

	public int getMaxDayBuy() {
		return maxDayBuy;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public Integer getSalesVolume() {
		return salesVolume;
	}

	public Integer getState() {
		return state;
	}

	public Integer getForNewUser() {
		return forNewUser;
	}

	public String getBuyLastTime() {
		return buyLastTime;
	}

	public String getDefPicUrl() {
		return defPicUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getRuleDesc() {
		return ruleDesc;
	}

	public String getVouchersNo() {
		return vouchersNo;
	}

	public Double getPayPrice() {
		return payPrice;
	}

	public String getPayState() {
		return payState;
	}

	public String getRefundState() {
		return refundState;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
