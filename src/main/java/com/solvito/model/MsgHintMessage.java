/*
 * Holds two message strings and a debt flag for order or itinerary detail hints, and debt stays
 * false until setDebt is called.
 */
package com.solvito.model;

/**
 * 订单/行程的详情的提示
 */
public class MsgHintMessage{
	
	private String TMSG;
	private String EMSG;
	private boolean debt;
	
	public String getTMSG() {
		return TMSG;
	}
	public void setTMSG(String tMSG) {
		TMSG = tMSG;
	}
	public String getEMSG() {
		return EMSG;
	}
	public void setEMSG(String eMSG) {
		EMSG = eMSG;
	}
	public boolean isDebt() {
		return debt;
	}
	public void setDebt(boolean debt) {
		this.debt = debt;
	}

	
}
