/*
 * Represents one points record, built in a single step by the six-argument constructor and
 * afterwards readable or changeable field by field, with toString listing every field for logging.
 * Unlike the message classes it does not implement Serializable.
 */
package com.solvito.model.my;

/**
 * 积分列表
 *
 */
public class IntegralListBean {
	//	奖励政策id
	private String  rewardPolicyId;
	//奖励政策
	private String  rewardPolicy;
	//积分值，可能为正数或负数
	private String  points;
	// 订单号	
	private String  orderNo;
	// 记录时间
	private String  rewardDate;
	//	过期时间
	private String  expiredDate;
	
	
	/**
	 * Because this is the only constructor, Java supplies no no-argument one, so tools that
	 * instantiate beans through a default constructor cannot create this type; each argument, null
	 * included, is stored as given.
	 */
	public IntegralListBean(String rewardPolicyId, String rewardPolicy,
			String points, String orderNo, String rewardDate, String expiredDate) {
		super();
		this.rewardPolicyId = rewardPolicyId;
		this.rewardPolicy = rewardPolicy;
		this.points = points;
		this.orderNo = orderNo;
		this.rewardDate = rewardDate;
		this.expiredDate = expiredDate;
	}
	public String getRewardPolicyId() {
		return rewardPolicyId;
	}
	public void setRewardPolicyId(String rewardPolicyId) {
		this.rewardPolicyId = rewardPolicyId;
	}
	public String getRewardPolicy() {
		return rewardPolicy;
	}
	public void setRewardPolicy(String rewardPolicy) {
		this.rewardPolicy = rewardPolicy;
	}
	/**
	 * Returned as text; totalling records means parsing each value, so "50" and "-20" together
	 * give 30.
	 */
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getRewardDate() {
		return rewardDate;
	}
	public void setRewardDate(String rewardDate) {
		this.rewardDate = rewardDate;
	}
	public String getExpiredDate() {
		return expiredDate;
	}
	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}
	/**
	 * String concatenation prints an unset field as the word null rather than throwing.
	 */
	@Override
	public String toString() {
		return "IntegralListBean [rewardPolicyId=" + rewardPolicyId
				+ ", rewardPolicy=" + rewardPolicy + ", points=" + points
				+ ", orderNo=" + orderNo + ", rewardDate=" + rewardDate
				+ ", expiredDate=" + expiredDate + "]";
	}
	
	
}
