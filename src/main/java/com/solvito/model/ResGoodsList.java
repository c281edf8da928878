/*
 * Describes one vehicle item in its current state: its id, name, required and custom flags, and
 * integer send and retrieve conditions. Unlike GoodsList, both conditions are ints, so this bean
 * holds the retrieval state as a number rather than text.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 当前的车物品列表
 */
public class ResGoodsList implements Serializable {

	private static final long serialVersionUID = 3897423343139507506L;
	
	private int goodsId;				//物品ID
	private String goodsName;          	//物品名称
	private boolean isMust;		       	//是否必选
	private boolean isCustom;         	//是否自选
	private int sendCondition;        	//车物品送车状态
	private int retrieveCondition;		//车物品取车状态
	
	/**
	 * Leaves both conditions at zero, both flags false and goodsName null.
	 */
	public ResGoodsList() {}

	/**
	 * Sets all six fields in one call, and super() only runs Object's constructor.
	 */
	public ResGoodsList(int goodsId, String goodsName, boolean isMust,
			boolean isCustom, int sendCondition, int retrieveCondition) {
		super();
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.isMust = isMust;
		this.isCustom = isCustom;
		this.sendCondition = sendCondition;
		this.retrieveCondition = retrieveCondition;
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

	public boolean isCustom() {
		return isCustom;
	}

	public void setCustom(boolean isCustom) {
		this.isCustom = isCustom;
	}

	public int getSendCondition() {
		return sendCondition;
	}

	public void setSendCondition(int sendCondition) {
		this.sendCondition = sendCondition;
	}

	public int getRetrieveCondition() {
		return retrieveCondition;
	}

	public void setRetrieveCondition(int retrieveCondition) {
		this.retrieveCondition = retrieveCondition;
	}
	
	
}
