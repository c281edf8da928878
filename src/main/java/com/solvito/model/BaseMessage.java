/*
 * Serializable base for response messages, holding public String fields for return code, error
 * code, error message, description, result message, and a second return code and description.
 * Callers can set the fields directly or set all seven at once through the full constructor.
 */
package com.solvito.model;

import java.io.Serializable;

public class BaseMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retCode;
	public String errorCode;
	public String errorMsg;
	public String description;
	public String resultMsg;
	public String retCode1;
	public String description1;

	/**
	 * Leaves all seven fields null.
	 */
	public BaseMessage() {
		super();
	}

	public BaseMessage(String retCode, String errorCode, String errorMsg,
			String description, String resultMsg, String retCode1,
			String description1) {
		this.retCode = retCode;
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.description = description;
		this.resultMsg = resultMsg;
		this.retCode1 = retCode1;
		this.description1 = description1;
	}
}
