/*
 * Serializable damage response holding a return code and description, a damage count with a list
 * of Accident records, the account's name, user name and mobile, and a settlement block. The
 * settlement block covers solve id, type, compensation price, reason, state, payment state, and
 * the account and user operation dates. Numbers use boxed types, so any of them may be null, and
 * unboxing a null one throws NullPointerException. damageNum is stored apart from accidentList,
 * and nothing here keeps it equal to the list size.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

public class CarDamageList implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized instances readable.
	 */
	private static final long serialVersionUID = 971240073555873727L;
	private String retCode;
	private String description;
	/**
	 * A count set independently; a value of 3 alongside a list of two Accident records is accepted
	 * unchanged.
	 */
	private Integer damageNum;
	private List<Accident> accidentList;

	private String accountName;
	private String accountUserName;
	private String accountUserMobile;

	private Long solveId;
	/**
	 * solveType, solveState and payState are kept as raw Integer codes with no mapping in this
	 * class.
	 */
	private Integer solveType;
	/**
	 * A Double, so it carries binary floating-point rounding; for example, 0.1 + 0.2 is not
	 * exactly 0.3, and money sums built on it can drift.
	 */
	private Double compensationPrice;
	private String solveReason;
	private Integer solveState;
	private Integer payState;
	/**
	 * Both operation dates are unparsed strings, so ordering them needs parsing first.
	 */
	private String accountOperateDate;
	private String userOperateDate;

	public String getAccountOperateDate() {
		return accountOperateDate;
	}

	public void setAccountOperateDate(String accountOperateDate) {
		this.accountOperateDate = accountOperateDate;
	}

	public String getUserOperateDate() {
		return userOperateDate;
	}

	public void setUserOperateDate(String userOperateDate) {
		this.userOperateDate = userOperateDate;
	}

	public Integer getPayState() {
		return payState;
	}

	public void setPayState(Integer payState) {
		this.payState = payState;
	}

	public Long getSolveId() {
		return solveId;
	}

	public void setSolveId(Long solveId) {
		this.solveId = solveId;
	}

	public Integer getSolveType() {
		return solveType;
	}

	public void setSolveType(Integer solveType) {
		this.solveType = solveType;
	}

	public Double getCompensationPrice() {
		return compensationPrice;
	}

	public void setCompensationPrice(Double compensationPrice) {
		this.compensationPrice = compensationPrice;
	}

	public String getSolveReason() {
		return solveReason;
	}

	public void setSolveReason(String solveReason) {
		this.solveReason = solveReason;
	}

	public Integer getSolveState() {
		return solveState;
	}

	public void setSolveState(Integer solveState) {
		this.solveState = solveState;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountUserName() {
		return accountUserName;
	}

	public void setAccountUserName(String accountUserName) {
		this.accountUserName = accountUserName;
	}

	public String getAccountUserMobile() {
		return accountUserMobile;
	}

	public void setAccountUserMobile(String accountUserMobile) {
		this.accountUserMobile = accountUserMobile;
	}

	public String getRetCode() {
		return retCode;
	}

	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getDamageNum() {
		return damageNum;
	}

	public void setDamageNum(Integer damageNum) {
		this.damageNum = damageNum;
	}

	public List<Accident> getAccidentList() {
		return accidentList;
	}

	public void setAccidentList(List<Accident> accidentList) {
		this.accidentList = accidentList;
	}
}
