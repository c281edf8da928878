/*
 * Holds one car-rental booking as it is being filled in. It keeps the flight and voucher numbers,
 * the user and mobile number, the car model id, and the pick-up and return date, time, city,
 * county, coordinates and address. It also keeps the credit card id and whether the exemption
 * service is bought. Every member is a plain getter/setter pair except startTime and endTime.
 * Those two getters rebuild their value from the separate date and time fields on each call, so
 * the date and time setters must run before the combined values are read. Serializable lets a
 * whole instance go through Java serialization.
 */
package com.solvito.model;

import java.io.Serializable;

/**
 * 购物车
 * */

public class ShoppingCar implements Serializable{
	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable by this
	 * class.
	 */
	private static final long serialVersionUID = 618376193646548745L;
	private String flightNo;//航班号
	private String vouchersNo;//优惠券号
	private String userId;//用户id
	private String mobile;//手机号码
	private String vcarBrandId;//车型编号
	private String takeCarDate;//取车日期
	private String takeCarTime;//取车时间
	private String returnCarDate;//还车日期
	private String returnCarTime;//还车时间
	/**
	 * Combined "date time" string derived by getStartTime from takeCarDate and takeCarTime, not an
	 * independent input.
	 */
	private String startTime;//取车时间
	/**
	 * Combined "date time" string derived by getEndTime from returnCarDate and returnCarTime.
	 */
	private String endTime;//还车时间
	private String takeCityCode;//取车城市编号
	private String takeCarCityName;//取车城市名称
	private String takeCarCountyCode;//取车区县编号
	private String takeCarCountyName;//取车区县名称
	private String fromLatitude;//取车纬度
	private String fromLongitude;//取车经度
	private String fromAddress;//取车地址
	private String returnCityCode;//还车城市代号
	private String returnCarCityName;//还车城市名称
	private String returnCarCountyCode;//还车区县代号
	private String returnCarCountyName;//还车区县名称
	private String toLatitude;//还车纬度
	private String toLongitude;//还车经度
	private String toAddress;//还车地址
	private String creditCardId;//信用卡编号
	/**
	 * Primitive boolean, so it is false until set and never null.
	 */
	private boolean icdInsuranceBought;//是否购买免责服务
	public String getFlightNo() {
		return flightNo;
	}
	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	public String getVouchersNo() {
		return vouchersNo;
	}
	public void setVouchersNo(String vouchersNo) {
		this.vouchersNo = vouchersNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getVcarBrandId() {
		return vcarBrandId;
	}
	public void setVcarBrandId(String vcarBrandId) {
		this.vcarBrandId = vcarBrandId;
	}
	public String getTakeCarDate() {
		return takeCarDate;
	}
	public void setTakeCarDate(String takeCarDate) {
		this.takeCarDate = takeCarDate;
	}
	public String getTakeCarTime() {
		return takeCarTime;
	}
	public void setTakeCarTime(String takeCarTime) {
		this.takeCarTime = takeCarTime;
	}
	public String getReturnCarDate() {
		return returnCarDate;
	}
	public void setReturnCarDate(String returnCarDate) {
		this.returnCarDate = returnCarDate;
	}
	public String getReturnCarTime() {
		return returnCarTime;
	}
	public void setReturnCarTime(String returnCarTime) {
		this.returnCarTime = returnCarTime;
	}
	/**
	 * Returns "" when takeCarDate is null or empty. Otherwise it joins date, one space and time;
	 * for example, date D with time "09:30:00" gives "D 09:30:00".
	 */
	public String getStartTime() {
		if(takeCarDate==null||"".equals(takeCarDate)){
			return "";
		}else {
			// A missing time does not blank the result; it falls back to midnight, so date D with
			// a null time gives "D 00:00:00".
			if(takeCarTime==null||"".equals(takeCarTime)){
				// The default is written back into the field, so after this getter runs,
				// getTakeCarTime returns "00:00:00" instead of null or empty.
				takeCarTime = "00:00:00";
			}
			// Recomputed on every call with a pick-up date, replacing whatever setStartTime stored
			// before.
			startTime = takeCarDate+" "+takeCarTime;
		}
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		// Same rule as getStartTime on the return side: an empty or null returnCarDate yields ""
		// and leaves endTime untouched.
		if(returnCarDate==null||"".equals(returnCarDate)){
			return "";
		}else {
			if(returnCarTime==null||"".equals(returnCarTime)){
				// Writes the midnight default back into returnCarTime, so getReturnCarTime changes
				// after this getter is called.
				returnCarTime = "00:00:00";
			}
			// Rebuilt on each call, replacing any value given to setEndTime.
			endTime = returnCarDate+" "+returnCarTime;
		}
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getTakeCityCode() {
		return takeCityCode;
	}
	public void setTakeCityCode(String takeCityCode) {
		this.takeCityCode = takeCityCode;
	}
	public String getTakeCarCityName() {
		return takeCarCityName;
	}
	public void setTakeCarCityName(String takeCarCityName) {
		this.takeCarCityName = takeCarCityName;
	}
	public String getTakeCarCountyCode() {
		return takeCarCountyCode;
	}
	public void setTakeCarCountyCode(String takeCarCountyCode) {
		this.takeCarCountyCode = takeCarCountyCode;
	}
	public String getTakeCarCountyName() {
		return takeCarCountyName;
	}
	public void setTakeCarCountyName(String takeCarCountyName) {
		this.takeCarCountyName = takeCarCountyName;
	}
	public String getFromLatitude() {
		return fromLatitude;
	}
	public void setFromLatitude(String fromLatitude) {
		this.fromLatitude = fromLatitude;
	}
	public String getFromLongitude() {
		return fromLongitude;
	}
	public void setFromLongitude(String fromLongitude) {
		this.fromLongitude = fromLongitude;
	}
	public String getFromAddress() {
		return fromAddress;
	}
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	public String getReturnCityCode() {
		return returnCityCode;
	}
	public void setReturnCityCode(String returnCityCode) {
		this.returnCityCode = returnCityCode;
	}
	public String getReturnCarCityName() {
		return returnCarCityName;
	}
	public void setReturnCarCityName(String returnCarCityName) {
		this.returnCarCityName = returnCarCityName;
	}
	public String getReturnCarCountyCode() {
		return returnCarCountyCode;
	}
	public void setReturnCarCountyCode(String returnCarCountyCode) {
		this.returnCarCountyCode = returnCarCountyCode;
	}
	public String getReturnCarCountyName() {
		return returnCarCountyName;
	}
	public void setReturnCarCountyName(String returnCarCountyName) {
		this.returnCarCountyName = returnCarCountyName;
	}
	public String getToLatitude() {
		return toLatitude;
	}
	public void setToLatitude(String toLatitude) {
		this.toLatitude = toLatitude;
	}
	public String getToLongitude() {
		return toLongitude;
	}
	public void setToLongitude(String toLongitude) {
		this.toLongitude = toLongitude;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getCreditCardId() {
		return creditCardId;
	}
	public void setCreditCardId(String creditCardId) {
		this.creditCardId = creditCardId;
	}
	public boolean isIcdInsuranceBought() {
		return icdInsuranceBought;
	}
	public void setIcdInsuranceBought(boolean icdInsuranceBought) {
		this.icdInsuranceBought = icdInsuranceBought;
	}
}
