/*
 * Invoice details for a user: the invoice title, the recipient's name, phone and mailing address,
 * and an invoice id, stored alongside the fields inherited from BaseMessage. Every member is a
 * plain getter/setter pair with no validation.
 */
package com.solvito.model;

/**
 * @category 用户发票
 * 
 */
public class UserInvoice extends BaseMessage {
	private String receiptTitle;// 发票抬头
	private String receiptTakerName;// 收件人
	private String receiptPhone;// 收件人电话
	private String receiptAddr;// 邮寄地址
	/**
	 * Long wrapper, so an invoice without an assigned id reads as null rather than 0.
	 */
	private Long userInvoiceId;

	public String getReceiptTitle() {
		return receiptTitle;
	}

	public void setReceiptTitle(String receiptTitle) {
		this.receiptTitle = receiptTitle;
	}

	public String getReceiptTakerName() {
		return receiptTakerName;
	}

	public void setReceiptTakerName(String receiptTakerName) {
		this.receiptTakerName = receiptTakerName;
	}

	public String getReceiptPhone() {
		return receiptPhone;
	}

	public void setReceiptPhone(String receiptPhone) {
		this.receiptPhone = receiptPhone;
	}

	public String getReceiptAddr() {
		return receiptAddr;
	}

	public void setReceiptAddr(String receiptAddr) {
		this.receiptAddr = receiptAddr;
	}

	public Long getUserInvoiceId() {
		return userInvoiceId;
	}

	public void setUserInvoiceId(Long userInvoiceId) {
		this.userInvoiceId = userInvoiceId;
	}

}
