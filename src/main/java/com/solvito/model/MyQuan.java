/*
 * One coupon on the my-coupons screen, with every field held as text. Price and the dates need
 * parsing before any arithmetic or comparison, and statusVal is display text rather than a code to
 * branch on.
 */
package com.solvito.model;

/**
 * 我的优惠券
 */
public class MyQuan {
	private String couponTitle;	// 标题
	private String price;	// 面额
	private String availStartDate;	// 有效期开始
	private String availEndDate;	// 有效期结束
	private String statusVal;	// 状态文字（可使用/已使用/已过期）
	private String usedDate;	// 使用时间
	private String carName;	// 车型
	private String orderNo;	// 订单号
	private String description;	// 使用说明，多行以换行分隔

	public String getCouponTitle() {
		return couponTitle;
	}

	public String getPrice() {
		return price;
	}

	public String getAvailStartDate() {
		return availStartDate;
	}

	public String getAvailEndDate() {
		return availEndDate;
	}

	public String getStatusVal() {
		return statusVal;
	}

	public String getUsedDate() {
		return usedDate;
	}

	public String getCarName() {
		return carName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getDescription() {
		return description;
	}
}
