/*
 * Carries a violation query result together with how it was settled. It holds a return code and
 * description, totals for points, money and ticket count, and the list of TrafficViolation
 * entries. It also holds the settlement details (id, type, compensation, reason, settle and
 * payment state, amount paid, deposit, early-return time) and who handled it and when. Every
 * member is a plain getter/setter pair. The numeric values use wrapper types and stay null until
 * set.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

/**
 * 交通违章记录对象
 */
public class TrafficViolationList implements Serializable {
	private static final long serialVersionUID = 4601181325822016271L;
	private String retCode;
	/**
	 * Set on its own; nothing here sums scorePoints from dataList, so it can disagree with the
	 * list if filled separately.
	 */
	private Integer illegalPoints;// 总计扣分
	private String description;
	/**
	 * Total fine set directly, not computed from the fineMoney values in dataList.
	 */
	private Double illegalMoney;// 总计罚款金额
	/**
	 * Set independently of dataList, so it need not equal dataList.size().
	 */
	private Integer illegalCount;// 总计罚单数
	private String accountName;// 会计姓名
	private String accountUserName;// 经办人姓名
	private String accountUserMobile;// 经办人联系方式
	private String accountOperateDate;// 经办时间
	private String userOperateDate;// 用户处理时间

	/**
	 * May be null when no list was set; callers should check before iterating.
	 */
	private List<TrafficViolation> dataList;
	private Long solveId;// 交通违章id
	/**
	 * Only the values 1 and 2 are documented; null means no type was set.
	 */
	private Integer solveType;// 处理违章类型, 1: 用户自己处理并在限定时间内提交,
								// 2: 代用户处理,不同类型,方式与所需程序不同.
	private Double compensationPrice;// 赔偿金额
	private String solveReason;// 操作原因
	private Integer solveState;// 处理状态
	/**
	 * Per the field comment, 1 is paid and 2 is unpaid; null when not set.
	 */
	private Integer payState;// 支付状态, 1: 已支付, 2: 未支付
	private Double illegalPrice;// 已支付金额
	private Double disForegift;// 订金
	/**
	 * Stored as a string, so any day count it holds must be parsed by the caller.
	 */
	private String returnNativeDays;// 提前还车时间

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

	public Integer getIllegalCount() {
		return illegalCount;
	}

	public void setIllegalCount(Integer illegalCount) {
		this.illegalCount = illegalCount;
	}

	public Double getIllegalMoney() {
		return illegalMoney;
	}

	public void setIllegalMoney(Double illegalMoney) {
		this.illegalMoney = illegalMoney;
	}

	public Integer getIllegalPoints() {
		return illegalPoints;
	}

	public void setIllegalPoints(Integer illegalPoints) {
		this.illegalPoints = illegalPoints;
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

	public List<TrafficViolation> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the caller's list object itself, so changes made to it afterwards are visible through
	 * getDataList.
	 */
	public void setDataList(List<TrafficViolation> dataList) {
		this.dataList = dataList;
	}

	public Double getIllegalPrice() {
		return illegalPrice;
	}

	public void setIllegalPrice(Double illegalPrice) {
		this.illegalPrice = illegalPrice;
	}

	public Double getDisForegift() {
		return disForegift;
	}

	public void setDisForegift(Double disForegift) {
		this.disForegift = disForegift;
	}

	public String getReturnNativeDays() {
		return returnNativeDays;
	}

	public void setReturnNativeDays(String returnNativeDays) {
		this.returnNativeDays = returnNativeDays;
	}
}
