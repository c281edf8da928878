/*
 * Serializable base holding only a public error code and error message; AirplaneTrainMessage
 * extends it.
 */
package com.solvito.model;

import java.io.Serializable;

public class BaseMessage1 implements Serializable {
	private static final long serialVersionUID = 1L;
	public String errorCode;
	public String errorMsg;

	public BaseMessage1() {
		super();
	}

	public BaseMessage1(String errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
