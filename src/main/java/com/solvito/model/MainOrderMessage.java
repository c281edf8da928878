/*
 * Bundles one order's detail with its hint message, three picture URLs of different sizes, a page
 * URL, an advertisement list and a lookup name and value, on top of BaseMessage. The nested
 * OrderDetail and MsgHintMessage objects are held by reference, and each getter returns the stored
 * object, so nothing is copied or validated here.
 */
package com.solvito.model;

import java.util.List;

/**
 * 订单
 */
public class MainOrderMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;
	/**
	 * Lookup name and value are separate strings kept side by side, and nothing in this class ties
	 * one to the other.
	 */
	private String lookupName;
	private String lookValue;
	private String lastUpdateTime;
	private OrderDetail order;
	private MsgHintMessage msgHint;
	private String largePicUrl;
	private String mediumPicUrl;
	private String smallPicUrl;
	private String pageUrl;
	/**
	 * Stays null until setAdvs is called, and the list is returned as stored rather than copied.
	 */
	private List<Advertising> advs; // 广告
	
	public String getLookupName() {
		return lookupName;
	}

	public void setLookupName(String lookupName) {
		this.lookupName = lookupName;
	}

	public String getLookValue() {
		return lookValue;
	}

	public void setLookValue(String lookValue) {
		this.lookValue = lookValue;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public OrderDetail getOrder() {
		return order;
	}

	public void setOrder(OrderDetail order) {
		this.order = order;
	}

	public MsgHintMessage getMsgHint() {
		return msgHint;
	}

	public void setMsgHint(MsgHintMessage msgHint) {
		this.msgHint = msgHint;
	}

	public String getLargePicUrl() {
		return largePicUrl;
	}

	public void setLargePicUrl(String largePicUrl) {
		this.largePicUrl = largePicUrl;
	}

	public String getMediumPicUrl() {
		return mediumPicUrl;
	}

	public void setMediumPicUrl(String mediumPicUrl) {
		this.mediumPicUrl = mediumPicUrl;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setSmallPicUrl(String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public List<Advertising> getAdvs() {
		return advs;
	}

	public void setAdvs(List<Advertising> advs) {
		this.advs = advs;
	}

}
