/*
 * Holds a heading and a body text for a cancellation or refund notice, on top of the BaseMessage
 * fields, and both are stored and returned unchanged.
 */
package com.solvito.model;

/**
 * 行程取消订单/退款 提示语
 */
public class ItineraryCancleOrderTipMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private String headMsg;
	private String contentMsg;
	
	public String getHeadMsg() {
		return headMsg;
	}
	public void setHeadMsg(String headMsg) {
		this.headMsg = headMsg;
	}
	public String getContentMsg() {
		return contentMsg;
	}
	public void setContentMsg(String contentMsg) {
		this.contentMsg = contentMsg;
	}
	
}
