/*
 * Identifies one user message by its content id, user id, type and sub-order id. The four-argument
 * constructor fills every field, while the no-argument one leaves the ints at zero and msgType
 * null for later setters.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 我的消息
 */
public class MsgType implements Serializable {
	
	private static final long serialVersionUID = 5597006380791935228L;
	
	private int carcheckFormId ;			// 消息内容id
	private int userId;						// 用户id
	/**
	 * Type codes are kept as a String, so comparisons must use string values such as "2" rather
	 * than ints.
	 */
	private String msgType;					// 消息类型（1-查分 2-订单 3-行程）
	private int deliveryTaskId;			// 子单id
	
	public MsgType() {
	}
	
	public MsgType(int carcheckFormId, int userId, String msgType,
			int deliveryTaskId) {
		this.carcheckFormId = carcheckFormId;
		this.userId = userId;
		this.msgType = msgType;
		this.deliveryTaskId = deliveryTaskId;
	}



	public int getCarcheckFormId() {
		return carcheckFormId;
	}
	public void setCarcheckFormId(int carcheckFormId) {
		this.carcheckFormId = carcheckFormId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public int getDeliveryTaskId() {
		return deliveryTaskId;
	}
	public void setDeliveryTaskId(int deliveryTaskId) {
		this.deliveryTaskId = deliveryTaskId;
	}
	
	
}
