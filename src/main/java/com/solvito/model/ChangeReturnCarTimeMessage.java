/*
 * Message for a change of car return time that adds a deposit string to BaseMessage's fields. It
 * declares its own retCode1 and description1, which hide BaseMessage's public fields of the same
 * names. Its constructor and accessors therefore touch only the subclass copies, and the inherited
 * fields stay null.
 */
package com.solvito.model;

public class ChangeReturnCarTimeMessage extends BaseMessage {
	private static final long serialVersionUID = 1L;
	private String deposit;
	private String retCode1;
	private String description1;

	/**
	 * Implicitly runs BaseMessage's no-arg constructor first, so every inherited field starts
	 * null.
	 */
	public ChangeReturnCarTimeMessage(String deposit, String retCode1,
			String description1) {
		this.deposit = deposit;
		this.retCode1 = retCode1;
		this.description1 = description1;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}

	public String getRetCode1() {
		return retCode1;
	}

	public void setRetCode1(String retCode1) {
		this.retCode1 = retCode1;
	}

	public String getDescription1() {
		return description1;
	}

	public void setDescription1(String description1) {
		this.description1 = description1;
	}

	@Override
	public String toString() {
		return "ChangeReturnCarTimeMessage [deposit=" + deposit + ", retCode1="
				+ retCode1 + ", description1=" + description1 + "]";
	}
}
