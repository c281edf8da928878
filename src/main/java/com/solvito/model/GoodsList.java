/*
 * Describes one item carried in a vehicle: its id, name, whether it is required or custom, and its
 * condition at send time and at retrieval. It is a plain Serializable bean whose state lives only
 * in its fields, and no method checks or converts a value.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 车上物品
 */
public class GoodsList implements Serializable {

	private static final long serialVersionUID = -8334910792115210818L;
	
	private int goodsId;			//物品ID
	private String goodsName;		//物品名称
	private boolean isMust;			//是否必选
	private int sendCondition;		//车物品送车状态
	private boolean isCustom;		//是否自定义
	/**
	 * Typed as a String, unlike the int sendCondition, so the send and retrieval conditions cannot
	 * be compared without converting one of them.
	 */
	private String retrieveCondition;// 取车物品状态

	public String getRetrieveCondition() {
		return retrieveCondition;
	}

	public void setRetrieveCondition(String retrieveCondition) {
		this.retrieveCondition = retrieveCondition;
	}

	public GoodsList() {
	}
	
	/**
	 * Sets every field except retrieveCondition, which stays null until setRetrieveCondition is
	 * called.
	 */
	public GoodsList(int goodsId, String goodsName, boolean isMust,
			int sendCondition, boolean isCustom) {
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.isMust = isMust;
		this.sendCondition = sendCondition;
		this.isCustom = isCustom;
	}
	
	public int getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public boolean isMust() {
		return isMust;
	}
	public void setMust(boolean isMust) {
		this.isMust = isMust;
	}
	public int getSendCondition() {
		return sendCondition;
	}
	public void setSendCondition(int sendCondition) {
		this.sendCondition = sendCondition;
	}
	public boolean isCustom() {
		return isCustom;
	}
	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	} 
}
