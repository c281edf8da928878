/*
 * Holds the extra fields of a push message: msgType is a string code, and orderNo and
 * carcheckFormId identify the order and check form it concerns.
 */
package com.solvito.model.jpush;

/**
 * 推送消息的附加字段(extras)
 */
public class JPushMessage {
	private String msgType;	// accountSendForm/accountRetrieveForm/userNoShow/forcibleFinishedDeliveryTask
	private String orderNo;
	private String carcheckFormId;

	public String getMsgType() {
		return msgType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getCarcheckFormId() {
		return carcheckFormId;
	}
}
