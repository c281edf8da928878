/*
 * Serializable entry for one added service with a Long id, a name, unit and total fees, a rule and
 * a required value. Apart from the id, every field is a String, and nothing here checks one field
 * against another.
 */
package com.solvito.model;

import java.io.Serializable;

public class AddedServiceList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so it is null until set, and unboxing it while null throws NullPointerException.
	 */
	private Long id;
	private String name;
	/**
	 * Both fees are kept as text, so any arithmetic or comparison must parse them first.
	 */
	private String unitFee;
	private String totalFee;
	private String rule;
	private String required;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnitFee() {
		return unitFee;
	}

	public void setUnitFee(String unitFee) {
		this.unitFee = unitFee;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
