/*
 * Extends BaseMessage1 with a member's point balances and next-level upgrade details, each held as
 * a String and passed unchanged through its getter and setter. No balance is derived from another,
 * so a caller needing the points left before an upgrade reads restPoints rather than computing
 * nextPoints minus currentPoints, and the two may disagree if set inconsistently.
 */
package com.solvito.model.my;

import com.solvito.model.BaseMessage1;

/**
 * 积分信息
 *
 */
public class IntegralInfoMessage extends BaseMessage1{
	/**
	 * Only has an effect on Java serialization if BaseMessage1 or an ancestor implements
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;
	//	总积分
	private String  totalPoints;
	//	冻结积分
	private String  frozenPoints;
	//	剩余积分
	private String  residualPoints;
	//	当前积分
	private String  currentPoints;
	//	下一等级积分
	private String  nextPoints;
	//	升级还需积分
	private String  restPoints;
	// 	升级提示
	private String  upgradeTip;
	//	升级后id
	private String  upgradeClassId;
	//	升级后名称
	private String  upgradeClassName;
	/**
	 * Points arrive as text, so sums or comparisons need parsing first; compared as strings, "100"
	 * sorts before "90".
	 */
	public String getTotalPoints() {
		return totalPoints;
	}
	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}
	public String getFrozenPoints() {
		return frozenPoints;
	}
	public void setFrozenPoints(String frozenPoints) {
		this.frozenPoints = frozenPoints;
	}
	public String getResidualPoints() {
		return residualPoints;
	}
	public void setResidualPoints(String residualPoints) {
		this.residualPoints = residualPoints;
	}
	public String getCurrentPoints() {
		return currentPoints;
	}
	public void setCurrentPoints(String currentPoints) {
		this.currentPoints = currentPoints;
	}
	public String getNextPoints() {
		return nextPoints;
	}
	public void setNextPoints(String nextPoints) {
		this.nextPoints = nextPoints;
	}
	public String getRestPoints() {
		return restPoints;
	}
	public void setRestPoints(String restPoints) {
		this.restPoints = restPoints;
	}
	public String getUpgradeTip() {
		return upgradeTip;
	}
	public void setUpgradeTip(String upgradeTip) {
		this.upgradeTip = upgradeTip;
	}
	public String getUpgradeClassId() {
		return upgradeClassId;
	}
	public void setUpgradeClassId(String upgradeClassId) {
		this.upgradeClassId = upgradeClassId;
	}
	public String getUpgradeClassName() {
		return upgradeClassName;
	}
	public void setUpgradeClassName(String upgradeClassName) {
		this.upgradeClassName = upgradeClassName;
	}	
	
	
	
}
