/*
 * Message for a change of return time and address that adds deposit and drop-off service fee
 * strings to BaseMessage's fields. With no constructor of its own, every field starts null.
 */
package com.solvito.model;

public class ChangeReturnTimeAndAddressMessage extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private String deposit;
	private String dropoffServiceFee;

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
