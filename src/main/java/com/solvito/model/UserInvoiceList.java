/*
 * Invoice management message that adds a list of UserInvoice entries to what BaseMessage1 carries.
 */
package com.solvito.model;

import java.util.ArrayList;

/**
 * @category 发票管理
 * 
 */
public class UserInvoiceList extends BaseMessage1 {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setInvoices is called; the getter returns the stored list itself.
	 */
	private ArrayList<UserInvoice> invoices;

	public ArrayList<UserInvoice> getInvoices() {
		return invoices;
	}

	public void setInvoices(ArrayList<UserInvoice> invoices) {
		this.invoices = invoices;
	}

}
