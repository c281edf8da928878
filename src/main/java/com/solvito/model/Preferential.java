/*
 * Describes one sales promotion by its id, title, short name, start date and end date, and all
 * five are stored as strings.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class structure, so adding or
 * removing members changes the identity of its serialized form.
 */
public class Preferential implements Serializable {

	private String  salesPromotionId;
	private String salesPromotionTitle;
	private String spShortName;
	/**
	 * Start and end dates are plain strings, and nothing here checks that one comes before the
	 * other.
	 */
	private String spStartDate;
	private String spEndDate;
	
	public String getSalesPromotionId() {
		return salesPromotionId;
	}

	public void setSalesPromotionId(String salesPromotionId) {
		this.salesPromotionId = salesPromotionId;
	}

	public String getSalesPromotionTitle() {
		return salesPromotionTitle;
	}

	public void setSalesPromotionTitle(String salesPromotionTitle) {
		this.salesPromotionTitle = salesPromotionTitle;
	}

	public String getSpShortName() {
		return spShortName;
	}

	public void setSpShortName(String spShortName) {
		this.spShortName = spShortName;
	}

	public String getSpStartDate() {
		return spStartDate;
	}

	public void setSpStartDate(String spStartDate) {
		this.spStartDate = spStartDate;
	}

	public String getSpEndDate() {
		return spEndDate;
	}

	public void setSpEndDate(String spEndDate) {
		this.spEndDate = spEndDate;
	}

	
}
