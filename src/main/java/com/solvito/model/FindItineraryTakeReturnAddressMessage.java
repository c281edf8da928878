/*
 * Carries three fee amounts as strings (pickup service fee, deposit and drop-off service fee) on
 * top of the fields from BaseMessage. Each getter returns exactly what its setter stored, with no
 * parsing or defaults, so an unset field reads as null.
 */
package com.solvito.model;

/**
 * 选择行程取/还车地点，获取免押金/服务费
 */
public class FindItineraryTakeReturnAddressMessage extends BaseMessage {

	private static final long serialVersionUID = 1L;
	private String pickupServiceFee;
	private String deposit;
	private String dropoffServiceFee;
	
	public String getPickupServiceFee() {
		return pickupServiceFee;
	}
	public void setPickupServiceFee(String pickupServiceFee) {
		this.pickupServiceFee = pickupServiceFee;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getDropoffServiceFee() {
		return dropoffServiceFee;
	}
	public void setDropoffServiceFee(String dropoffServiceFee) {
		this.dropoffServiceFee = dropoffServiceFee;
	}
	
}
