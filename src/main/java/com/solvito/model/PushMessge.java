/*
 * Carries one push notification: the kind of message, a request id, status and date, an ID number,
 * several period counts and a gold value. Only getRequestDate does any work, reformatting the
 * stored date through UtilDate, while every other accessor returns its field unchanged.
 */
package com.solvito.model;

import com.solvito.util.UtilDate;

/**
 * 个推
 */
public class PushMessge {
	/**
	 * The codes listed in these two comments are the only meanings given here, and the class does
	 * not check that a value falls among them.
	 */
	private int MessageType;			// 0车来款留言消息 1查分的消息 
	private int moduleMessageType; 		// #0车来款留言消息 1查分同意 2查分拒绝 3承保成功 4订单消息   #
	private String requestId;
	private int requestStatus;
	private String requestDate;
	private String personIDNumber;
	/**
	 * Counts default to zero and are not derived from one another here, since each is stored
	 * exactly as set.
	 */
	private int todayCount;
	private int weekCount;
	private int monthCount;
	private int allCount;
	private int unLookCount;
	private int gold;
	public int getMessageType() {
		return MessageType;
	}
	public void setMessageType(int messageType) {
		MessageType = messageType;
	}
	public int getModuleMessageType() {
		return moduleMessageType;
	}
	public void setModuleMessageType(int moduleMessageType) {
		this.moduleMessageType = moduleMessageType;
	}
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	
	public int getRequestStatus() {
		return requestStatus;
	}
	public void setRequestStatus(int requestStatus) {
		this.requestStatus = requestStatus;
	}
	/**
	 * Parses the stored text with the SOMEDATEANDTIME_EN pattern and reformats it with
	 * DATEANDTIME_CN, while a null date yields an empty string, so this getter does not return the
	 * stored text itself.
	 */
	public String getRequestDate() {
		if (requestDate != null) {
			return UtilDate.formateDateToString(
					UtilDate.stringToDate(requestDate,
							UtilDate.SOMEDATEANDTIME_EN),
					UtilDate.DATEANDTIME_CN);
		}
		return "";
	}
	public void setRequestDate(String requestDate) {
		this.requestDate = requestDate;
	}
	public String getPersonIDNumber() {
		return personIDNumber;
	}
	public void setPersonIDNumber(String personIDNumber) {
		this.personIDNumber = personIDNumber;
	}
	public int getTodayCount() {
		return todayCount;
	}
	public void setTodayCount(int todayCount) {
		this.todayCount = todayCount;
	}
	public int getWeekCount() {
		return weekCount;
	}
	public void setWeekCount(int weekCount) {
		this.weekCount = weekCount;
	}
	public int getMonthCount() {
		return monthCount;
	}
	public void setMonthCount(int monthCount) {
		this.monthCount = monthCount;
	}
	public int getAllCount() {
		return allCount;
	}
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public int getUnLookCount() {
		return unLookCount;
	}
	public void setUnLookCount(int unLookCount) {
		this.unLookCount = unLookCount;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
}
