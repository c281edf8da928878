/*
 * Holds the bound cards with a status code and description; check retCode before using
 * cardInfoList, which may be null when the response omits it.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * 用户已绑定信用卡列表 json对象
 */
public class CreditCardList {
	private String retCode;	// "ACK"为成功
	private String description;
	private ArrayList<CreditCard> cardInfoList;

	public String getRetCode() {
		return retCode;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<CreditCard> getCardInfoList() {
		return cardInfoList;
	}
}
