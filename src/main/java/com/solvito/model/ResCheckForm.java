/*
 * Holds one rental's pick-up and return check sheet as a serializable bean: vehicle details,
 * mileage and fuel at each handover, condition flags, item and damage lists, the fee breakdown,
 * and payment and coupon data. Nearly every member is a plain field accessor with no validation or
 * cross-field check, so totals such as allPrice, needPayPrice or finalPrice hold whatever the
 * caller stored and are never derived here from the component fees. The only logic is in
 * getStartDate and getEndDate, which reformat the stored rental times for display, while
 * getStartDateString and getEndDateString return them unchanged. Callers either fill the form
 * through the long positional constructor or start from the empty one and use setters, and the six
 * fields declared after the accessors can only be filled by setters.
 */
package com.solvito.model;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements Serializable, so writing a populated form also requires the element types of the
 * three check lists and of the coupon list to be serializable; a null or empty list writes without
 * that requirement.
 */
public class ResCheckForm implements Serializable{

	/**
	 * Pinned so that serialized forms still read back after the class is recompiled; changing it
	 * makes previously written instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 4981000185173465952L;

	//车辆信息
	private String carLegendCode;	//车型代码
	
	private String retCode;
	
	private String description;
	
	private String plateNumber;	//车牌号
	
	private String brand;	//车辆品牌
	
	private String model;	//车型描述
	
	private String seats;	//车座位数
	
	private String transmission;	//车型变速器类型
	
	/**
	 * Boxed, so it stays null until set, and unboxing it into double arithmetic while null throws
	 * NullPointerException; the same holds for every other Double field of the form.
	 */
	private Double oilL;	//油量
	
	/**
	 * Primitive, so an unset value reads as 0 and cannot be told apart from an explicit 0; the
	 * same holds for the other int fields.
	 */
	private int oilType;	//油型
	
	private int oilModel;	//车型燃油类型
	
	//车况及物品
	private Double sendCarMileage;	//取车公里数
	
	private Double sendOilDegree;	//取车前油量
	
	private Double sendOilL;	//取车前油量升，用于计费
	
	private Double retrieveCarMileage;	//还车公里数
	
	private Double retrieveOilDegree;	//还车前油量
	
	private Double retrieveOilL;	//还车前油量升，用于计费
	
	/**
	 * Primitive booleans start as false, so a form built with the empty constructor reports all
	 * eight send and retrieve condition flags as false until each is set.
	 */
	private boolean isSendSurfaceNomal;	//取车车身状况
	
	private boolean isRetrieveSurfaceNomal;	//还车车身状况
	
	private boolean isSendContrlNomal;	//取车外部操作系统状况
	
	private boolean isRetrieveContrlNomal;	//还车外部操作系统状况
	
	private boolean isSendInteriorNomal;	//取车仪表盘表面状况
	
	private boolean isRetrieveInteriorNomal;	//还车仪表盘表面状况
	
	private boolean isSendToolNomal;	//取车车辆随身工具完好性
	
	private boolean isRetrieveToolNomal;	//还车车辆随身工具完好性
	
	/**
	 * Held by reference: the constructor and setter store the caller's list and the getter hands
	 * back that same list, so changes made through either side are seen by the other; null until
	 * set.
	 */
	private ArrayList<ResSurfaceList> surfaceList;	//车身额外损伤
	
	private ArrayList<ResGoodsList> goodsList;	//物品清单
	
	private ArrayList<ResPartsList> partsList;	//随车配件清单
	
	/**
	 * getStartDate can only reformat text in yyyy-MM-dd HH:mm form; any other text is kept and
	 * shown as stored.
	 */
	private String startDate;	//租车开始时间
	
	private String endDate;	//租车结束时间
	
	private Double preSold;	//预付款
	
	private Double paymentPrice;	//原价
	
	private Double totalPrice;	//租车费用
	
	private Double exceedHourFee;	//超时费用
	
	private Double exceedOilL;	//超出油量
	
	private Double exceedDistanceFee;	//超里程费
	
	private Double allPrice;	//应付款项
	
	private Double illegalPrice;	//违章金额
	
	private Double disForegift;	//可扣除押金上限
	
	private Double carDamagePrice;	//车损金额
	
	private Double quanPrice;	//可用优惠券上限
	
	private Double renewFee;	//续租费用
	
	/**
	 * Stored as given; nothing in this class computes it from allPrice, the deductions or the
	 * coupon fields.
	 */
	private Double needPayPrice;	//实付款项
	
	//车辆归还
	private boolean retrieveOperated;	//是否执行还车操作
	
	private String retrieveCarDriver;	//还车来接车司机
	
	private String retrieveCarTime;	//还车时间点
	
	private String user;	//取车时填写乘车人
	
	private int userOpinion;	//取车时服务评价
	
	private String userAcceptTime;	//取车服务评价时间
	
	//还车费用
	private Double carRentPrice;	//租车费用
	
	private Double insuranceFee;	//保险基础费
	
	private Double insurance;	//随车保险
	
	private Double icdInsuranceFee;	//智能驾车险
	
	/**
	 * Kept apart from icdInsuranceFee and icdInsurance; nothing here clears those amounts when
	 * this flag is false, so callers must keep them consistent.
	 */
	private boolean icdInsuranceBought;	//智能驾车险是否购买
	
	private Double icdInsurance;	//智能保险
	
	private Double pickupServiceFee;	//取车服务费
	
	private Double dropoffServiceFee;	//还车服务费
	
	private Double discountSale;	//优惠销售
	
	private Double dayFee;	//日租金额
	
	private int hourToDayOut;	//超时小时数按日取整
	
	private int overtime;	//超时小时
	
	private Double hourPrice;	//超时费用
	
	private Double oilPrice;	//加油费用
	
	private String oilText;	//相关描述：油价、相差公里数与加油费用
	
	private int oilNum;	//相差公里数
	
	private Double distancePrice;	//超里程费
	
	private int distanceNum;	//超里程数
	
	private int days;	//续租天数
	
	private int carUsedDays;	//租车天数
	
	private int hours;	//不足一天小时数
	
	private String refundTip;	//还车时押金处理说明
	
	private String retrieveState;	//还车(地勤)状态
	
	private String taskState;	//还车任务状态
	
	private boolean carDipositFree;	//是否免押金
	
	/**
	 * Unlike startDate, this value and actualEndDate are returned exactly as stored, with no
	 * display formatting.
	 */
	private String actualStartDate;
	
	private String actualEndDate;
	
	private boolean isNewDamage;	//是否有新的车损或事故
	
	private boolean isIllegal;	//是否违章
	
	private String illegalNum;	//违章单号

	private String carDamageNum;	//车损事故单号
	
	private String vouchersNo;	//凭证号
	
	private ArrayList<QuanMoneyBean> coupons;	//优惠券
	
	/**
	 * Amount held as text, while quanPrice and the other fees are Double, so callers must convert
	 * before comparing or summing them; accountBalance and the later price strings work the same
	 * way.
	 */
	private String couponPrice;	//优惠券使用金额
	
	private String couponNo;	//优惠券编号
	
	private String accountBalance;	//预付款账户余额
	
	private String paymentNo;	//预付款使用记录明细号
	
	private String prePayFeeNum;	//账号使用详情
	
	/**
	 * Leaves every reference field null, every int 0 and every boolean false; tools that create
	 * beans by reflection need a no-argument constructor like this one.
	 */
	public ResCheckForm() {
		
	}
	
	/**
	 * Assigns each argument to the field of the same name in declaration order. With this many
	 * adjacent parameters of the same type, swapped arguments compile without error and land in
	 * the wrong field. It does not set couponSalePrice, availAccountBalance, damageLevelName,
	 * damageLevel, finalPrice or finalPriceDesc, which stay null.
	 */
	public ResCheckForm(String carLegendCode, String retCode,
			String description, String plateNumber, String brand, String model,
			String seats, String transmission, Double oilL, int oilType,
			int oilModel, Double sendCarMileage, Double sendOilDegree,
			Double sendOilL, Double retrieveCarMileage,
			Double retrieveOilDegree, Double retrieveOilL,
			boolean isSendSurfaceNomal, boolean isRetrieveSurfaceNomal,
			boolean isSendContrlNomal, boolean isRetrieveContrlNomal,
			boolean isSendInteriorNomal, boolean isRetrieveInteriorNomal,
			boolean isSendToolNomal, boolean isRetrieveToolNomal,
			ArrayList<ResSurfaceList> surfaceList, ArrayList<ResGoodsList> goodsList,
			ArrayList<ResPartsList> partsList, String startDate, String endDate,
			Double preSold, Double paymentPrice, Double totalPrice,
			Double exceedHourFee, Double exceedOilL, Double exceedDistanceFee,
			Double allPrice, Double illegalPrice, Double disForegift,
			Double carDamagePrice, Double quanPrice, Double renewFee,
			Double needPayPrice, boolean retrieveOperated,
			String retrieveCarDriver, String retrieveCarTime, String user,
			int userOpinion, String userAcceptTime, Double carRentPrice,
			Double insuranceFee, Double insurance, Double icdInsuranceFee,
			boolean icdInsuranceBought, Double icdInsurance,
			Double pickupServiceFee, Double dropoffServiceFee,
			Double discountSale, Double dayFee, int hourToDayOut, int overtime,
			Double hourPrice, Double oilPrice, String oilText, int oilNum,
			Double distancePrice, int distanceNum, int days, int carUsedDays,
			int hours, String refundTip, String retrieveState,
			String taskState, boolean carDipositFree, String actualStartDate,
			String actualEndDate, boolean isNewDamage, boolean isIllegal,
			String illegalNum, String carDamageNum, String vouchersNo,
			ArrayList<QuanMoneyBean> coupons, String couponPrice, String couponNo,
			String accountBalance, String paymentNo, String prePayFeeNum) {
		super();
		this.carLegendCode = carLegendCode;
		this.retCode = retCode;
		this.description = description;
		this.plateNumber = plateNumber;
		this.brand = brand;
		this.model = model;
		this.seats = seats;
		this.transmission = transmission;
		this.oilL = oilL;
		this.oilType = oilType;
		this.oilModel = oilModel;
		this.sendCarMileage = sendCarMileage;
		this.sendOilDegree = sendOilDegree;
		this.sendOilL = sendOilL;
		this.retrieveCarMileage = retrieveCarMileage;
		this.retrieveOilDegree = retrieveOilDegree;
		this.retrieveOilL = retrieveOilL;
		this.isSendSurfaceNomal = isSendSurfaceNomal;
		this.isRetrieveSurfaceNomal = isRetrieveSurfaceNomal;
		this.isSendContrlNomal = isSendContrlNomal;
		this.isRetrieveContrlNomal = isRetrieveContrlNomal;
		this.isSendInteriorNomal = isSendInteriorNomal;
		this.isRetrieveInteriorNomal = isRetrieveInteriorNomal;
		this.isSendToolNomal = isSendToolNomal;
		this.isRetrieveToolNomal = isRetrieveToolNomal;
		this.surfaceList = surfaceList;
		this.goodsList = goodsList;
		this.partsList = partsList;
		this.startDate = startDate;
		this.endDate = endDate;
		this.preSold = preSold;
		this.paymentPrice = paymentPrice;
		this.totalPrice = totalPrice;
		this.exceedHourFee = exceedHourFee;
		this.exceedOilL = exceedOilL;
		this.exceedDistanceFee = exceedDistanceFee;
		this.allPrice = allPrice;
		this.illegalPrice = illegalPrice;
		this.disForegift = disForegift;
		this.carDamagePrice = carDamagePrice;
		this.quanPrice = quanPrice;
		this.renewFee = renewFee;
		this.needPayPrice = needPayPrice;
		this.retrieveOperated = retrieveOperated;
		this.retrieveCarDriver = retrieveCarDriver;
		this.retrieveCarTime = retrieveCarTime;
		this.user = user;
		this.userOpinion = userOpinion;
		this.userAcceptTime = userAcceptTime;
		this.carRentPrice = carRentPrice;
		this.insuranceFee = insuranceFee;
		this.insurance = insurance;
		this.icdInsuranceFee = icdInsuranceFee;
		this.icdInsuranceBought = icdInsuranceBought;
		this.icdInsurance = icdInsurance;
		this.pickupServiceFee = pickupServiceFee;
		this.dropoffServiceFee = dropoffServiceFee;
		this.discountSale = discountSale;
		this.dayFee = dayFee;
		this.hourToDayOut = hourToDayOut;
		this.overtime = overtime;
		this.hourPrice = hourPrice;
		this.oilPrice = oilPrice;
		this.oilText = oilText;
		this.oilNum = oilNum;
		this.distancePrice = distancePrice;
		this.distanceNum = distanceNum;
		this.days = days;
		this.carUsedDays = carUsedDays;
		this.hours = hours;
		this.refundTip = refundTip;
		this.retrieveState = retrieveState;
		this.taskState = taskState;
		this.carDipositFree = carDipositFree;
		this.actualStartDate = actualStartDate;
		this.actualEndDate = actualEndDate;
		this.isNewDamage = isNewDamage;
		this.isIllegal = isIllegal;
		this.illegalNum = illegalNum;
		this.carDamageNum = carDamageNum;
		this.vouchersNo = vouchersNo;
		this.coupons = coupons;
		this.couponPrice = couponPrice;
		this.couponNo = couponNo;
		this.accountBalance = accountBalance;
		this.paymentNo = paymentNo;
		this.prePayFeeNum = prePayFeeNum;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getVouchersNo() {
		return vouchersNo;
	}

	public void setVouchersNo(String vouchersNo) {
		this.vouchersNo = vouchersNo;
	}

	public String getCarLegendCode() {
		return carLegendCode;
	}

	public void setCarLegendCode(String carLegendCode) {
		this.carLegendCode = carLegendCode;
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

	public String getPlateNumber() {
		return plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getSeats() {
		return seats;
	}
	public void setSeats(String seats) {
		this.seats = seats;
	}
	public String getTransmission() {
		return transmission;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public Double getOilL() {
		return oilL;
	}
	public void setOilL(Double oilL) {
		this.oilL = oilL;
	}
	public int getOilType() {
		return oilType;
	}
	public void setOilType(int oilType) {
		this.oilType = oilType;
	}
	public int getOilModel() {
		return oilModel;
	}
	public void setOilModel(int oilModel) {
		this.oilModel = oilModel;
	}
	public Double getSendCarMileage() {
		return sendCarMileage;
	}
	public void setSendCarMileage(Double sendCarMileage) {
		this.sendCarMileage = sendCarMileage;
	}
	public Double getSendOilDegree() {
		return sendOilDegree;
	}
	public void setSendOilDegree(Double sendOilDegree) {
		this.sendOilDegree = sendOilDegree;
	}
	public Double getSendOilL() {
		return sendOilL;
	}
	public void setSendOilL(Double sendOilL) {
		this.sendOilL = sendOilL;
	}
	public Double getRetrieveCarMileage() {
		return retrieveCarMileage;
	}
	public void setRetrieveCarMileage(Double retrieveCarMileage) {
		this.retrieveCarMileage = retrieveCarMileage;
	}
	public Double getRetrieveOilDegree() {
		return retrieveOilDegree;
	}
	public void setRetrieveOilDegree(Double retrieveOilDegree) {
		this.retrieveOilDegree = retrieveOilDegree;
	}
	
	public Double getRetrieveOilL() {
		return retrieveOilL;
	}
	public void setRetrieveOilL(Double retrieveOilL) {
		this.retrieveOilL = retrieveOilL;
	}
	
	
	public Double getPreSold() {
		return preSold;
	}
	public void setPreSold(Double preSold) {
		this.preSold = preSold;
	}
	public Double getPaymentPrice() {
		return paymentPrice;
	}
	public void setPaymentPrice(Double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}
	public Double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public Double getExceedHourFee() {
		return exceedHourFee;
	}
	public void setExceedHourFee(Double exceedHourFee) {
		this.exceedHourFee = exceedHourFee;
	}
	public Double getExceedOilL() {
		return exceedOilL;
	}
	public void setExceedOilL(Double exceedOilL) {
		this.exceedOilL = exceedOilL;
	}
	public Double getExceedDistanceFee() {
		return exceedDistanceFee;
	}
	public void setExceedDistanceFee(Double exceedDistanceFee) {
		this.exceedDistanceFee = exceedDistanceFee;
	}
	public Double getAllPrice() {
		return allPrice;
	}
	public void setAllPrice(Double allPrice) {
		this.allPrice = allPrice;
	}
	public Double getDisForegift() {
		return disForegift;
	}
	public void setDisForegift(Double disForegift) {
		this.disForegift = disForegift;
	}
	public Double getIllegalPrice() {
		return illegalPrice;
	}
	public void setIllegalPrice(Double illegalPrice) {
		this.illegalPrice = illegalPrice;
	}
	public Double getCarDamagePrice() {
		return carDamagePrice;
	}
	public void setCarDamagePrice(Double carDamagePrice) {
		this.carDamagePrice = carDamagePrice;
	}
	
	
	public Double getQuanPrice() {
		return quanPrice;
	}
	public void setQuanPrice(Double quanPrice) {
		this.quanPrice = quanPrice;
	}
	public Double getNeedPayPrice() {
		return needPayPrice;
	}
	public void setNeedPayPrice(Double needPayPrice) {
		this.needPayPrice = needPayPrice;
	}
	/**
	 * The bean property from this accessor pair is sendSurfaceNomal, not the field name
	 * isSendSurfaceNomal, so tools that bind by property and tools that bind by field see
	 * different keys; the other is-prefixed flags behave the same way.
	 */
	public boolean isSendSurfaceNomal() {
		return isSendSurfaceNomal;
	}
	public void setSendSurfaceNomal(boolean isSendSurfaceNomal) {
		this.isSendSurfaceNomal = isSendSurfaceNomal;
	}
	
	public boolean isRetrieveSurfaceNomal() {
		return isRetrieveSurfaceNomal;
	}
	public void setRetrieveSurfaceNomal(boolean isRetrieveSurfaceNomal) {
		this.isRetrieveSurfaceNomal = isRetrieveSurfaceNomal;
	}
	
	public boolean isSendContrlNomal() {
		return isSendContrlNomal;
	}
	public void setSendContrlNomal(boolean isSendContrlNomal) {
		this.isSendContrlNomal = isSendContrlNomal;
	}
	public boolean isRetrieveContrlNomal() {
		return isRetrieveContrlNomal;
	}
	public void setRetrieveContrlNomal(boolean isRetrieveContrlNomal) {
		this.isRetrieveContrlNomal = isRetrieveContrlNomal;
	}
	public boolean isSendInteriorNomal() {
		return isSendInteriorNomal;
	}
	public void setSendInteriorNomal(boolean isSendInteriorNomal) {
		this.isSendInteriorNomal = isSendInteriorNomal;
	}
	public boolean isRetrieveInteriorNomal() {
		return isRetrieveInteriorNomal;
	}
	public void setRetrieveInteriorNomal(boolean isRetrieveInteriorNomal) {
		this.isRetrieveInteriorNomal = isRetrieveInteriorNomal;
	}
	public boolean isSendToolNomal() {
		return isSendToolNomal;
	}
	public void setSendToolNomal(boolean isSendToolNomal) {
		this.isSendToolNomal = isSendToolNomal;
	}
	public boolean isRetrieveToolNomal() {
		return isRetrieveToolNomal;
	}
	public void setRetrieveToolNomal(boolean isRetrieveToolNomal) {
		this.isRetrieveToolNomal = isRetrieveToolNomal;
	}
	public ArrayList<ResSurfaceList> getSurfaceList() {
		return surfaceList;
	}
	public void setSurfaceList(ArrayList<ResSurfaceList> surfaceList) {
		this.surfaceList = surfaceList;
	}
	public ArrayList<ResGoodsList> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(ArrayList<ResGoodsList> goodsList) {
		this.goodsList = goodsList;
	}
	
	public ArrayList<ResPartsList> getPartsList() {
		return partsList;
	}
	public void setPartsList(ArrayList<ResPartsList> partsList) {
		this.partsList = partsList;
	}
	// 转为“MM月dd日HH:mm”显示，解析失败时返回原值
	public String getStartDate() {
		// A null value skips parsing and comes back null. Parsing is lenient by default, so
		// out-of-range fields roll over instead of failing: a month of 13 becomes January of the
		// next year and displays as 01月. parse also reads only a leading match, so trailing
		// seconds are ignored and do not appear in the result.
		if(startDate!=null){
			try {
				// A new formatter is built on each call, because SimpleDateFormat keeps mutable
				// state while parsing and formatting, and one instance used from several threads
				// at once can produce wrong results.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = sdf.parse(startDate);
				// Both formatters use the default time zone, so the hour and minute shown match
				// the stored text; the year is dropped, so times exactly a year apart display the
				// same.
				DateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
				return format.format(date);
			} catch (ParseException e) {
				// Only the stack trace is printed; control falls through to return the stored
				// text, so a caller gets either the formatted form or the raw one and cannot tell
				// them apart from the return type.
				e.printStackTrace();
			}
		}
		return startDate;
	}
	
	/**
	 * Returns the stored text in the form getStartDate expects. Code that copies or persists the
	 * start time should read it here, because passing the display form back to setStartDate makes
	 * every later parse fail, and the raw text is then shown instead. Tools that serialize by
	 * getters also emit this as a separate startDateString property.
	 */
	public String getStartDateString() {
		return startDate;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	// 转为“MM月dd日HH:mm”显示，解析失败时返回原值
	public String getEndDate() {
		// Mirrors getStartDate for endDate, with the same patterns, the same null pass-through and
		// the same fallback to the stored text when parsing fails.
		if(endDate!=null){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date date = sdf.parse(endDate);
				DateFormat format = new SimpleDateFormat("MM月dd日HH:mm");
				return format.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			} 
		}
		return endDate;
	}
	
	/**
	 * Raw counterpart of getEndDate; use it whenever the value must be parsed again, compared or
	 * stored.
	 */
	public String getEndDateString() {
		return endDate;
	}
	
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	
	
	
	public boolean isRetrieveOperated() {
		return retrieveOperated;
	}
	public void setRetrieveOperated(boolean retrieveOperated) {
		this.retrieveOperated = retrieveOperated;
	}
	
	
	public String getRetrieveCarDriver() {
		return retrieveCarDriver;
	}
	public void setRetrieveCarDriver(String retrieveCarDriver) {
		this.retrieveCarDriver = retrieveCarDriver;
	}
	public String getRetrieveCarTime() {
		return retrieveCarTime;
	}
	public void setRetrieveCarTime(String retrieveCarTime) {
		this.retrieveCarTime = retrieveCarTime;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public int getUserOpinion() {
		return userOpinion;
	}
	public void setUserOpinion(int userOpinion) {
		this.userOpinion = userOpinion;
	}
	public String getUserAcceptTime() {
		return userAcceptTime;
	}
	public void setUserAcceptTime(String userAcceptTime) {
		this.userAcceptTime = userAcceptTime;
	}
	
	public Double getCarRentPrice() {
		return carRentPrice;
	}
	public void setCarRentPrice(Double carRentPrice) {
		this.carRentPrice = carRentPrice;
	}
	public Double getInsuranceFee() {
		return insuranceFee;
	}
	public void setInsuranceFee(Double insuranceFee) {
		this.insuranceFee = insuranceFee;
	}
	public Double getInsurance() {
		return insurance;
	}
	public void setInsurance(Double insurance) {
		this.insurance = insurance;
	}
	public Double getIcdInsuranceFee() {
		return icdInsuranceFee;
	}
	public void setIcdInsuranceFee(Double icdInsuranceFee) {
		this.icdInsuranceFee = icdInsuranceFee;
	}
	public boolean isIcdInsuranceBought() {
		return icdInsuranceBought;
	}
	public void setIcdInsuranceBought(boolean icdInsuranceBought) {
		this.icdInsuranceBought = icdInsuranceBought;
	}
	public Double getIcdInsurance() {
		return icdInsurance;
	}
	public void setIcdInsurance(Double icdInsurance) {
		this.icdInsurance = icdInsurance;
	}
	
	
	public Double getPickupServiceFee() {
		return pickupServiceFee;
	}
	public void setPickupServiceFee(Double pickupServiceFee) {
		this.pickupServiceFee = pickupServiceFee;
	}
	public Double getDropoffServiceFee() {
		return dropoffServiceFee;
	}
	public void setDropoffServiceFee(Double dropoffServiceFee) {
		this.dropoffServiceFee = dropoffServiceFee;
	}
	public Double getDiscountSale() {
		return discountSale;
	}
	public void setDiscountSale(Double discountSale) {
		this.discountSale = discountSale;
	}
	
	
	public int getDays() {
		return days;
	}
	public void setDays(int days) {
		this.days = days;
	}
	public int getCarUsedDays() {
		return carUsedDays;
	}
	public void setCarUsedDays(int carUsedDays) {
		this.carUsedDays = carUsedDays;
	}
	public int getHours() {
		return hours;
	}
	public void setHours(int hours) {
		this.hours = hours;
	}
	public Double getDayFee() {
		return dayFee;
	}
	public void setDayFee(Double dayFee) {
		this.dayFee = dayFee;
	}
	public int getHourToDayOut() {
		return hourToDayOut;
	}
	public void setHourToDayOut(int hourToDayOut) {
		this.hourToDayOut = hourToDayOut;
	}
	public int getOvertime() {
		return overtime;
	}
	public void setOvertime(int overtime) {
		this.overtime = overtime;
	}
	public Double getHourPrice() {
		return hourPrice;
	}
	public void setHourPrice(Double hourPrice) {
		this.hourPrice = hourPrice;
	}
	public Double getOilPrice() {
		return oilPrice;
	}
	public void setOilPrice(Double oilPrice) {
		this.oilPrice = oilPrice;
	}
	
	public int getOilNum() {
		return oilNum;
	}
	public void setOilNum(int oilNum) {
		this.oilNum = oilNum;
	}
	public Double getDistancePrice() {
		return distancePrice;
	}
	public void setDistancePrice(Double distancePrice) {
		this.distancePrice = distancePrice;
	}
	public int getDistanceNum() {
		return distanceNum;
	}
	public void setDistanceNum(int distanceNum) {
		this.distanceNum = distanceNum;
	}
	
	public Double getRenewFee() {
		return renewFee;
	}
	public void setRenewFee(Double renewFee) {
		this.renewFee = renewFee;
	}
	
	public String getOilText() {
		return oilText;
	}
	public void setOilText(String oilText) {
		this.oilText = oilText;
	}
	
	
	public String getRefundTip() {
		return refundTip;
	}
	public void setRefundTip(String refundTip) {
		this.refundTip = refundTip;
	}
	public String getRetrieveState() {
		return retrieveState;
	}
	public void setRetrieveState(String retrieveState) {
		this.retrieveState = retrieveState;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public boolean isCarDipositFree() {
		return carDipositFree;
	}
	public void setCarDipositFree(boolean carDipositFree) {
		this.carDipositFree = carDipositFree;
	}
	
	public String getActualStartDate() {
		return actualStartDate;
	}

	public void setActualStartDate(String actualStartDate) {
		this.actualStartDate = actualStartDate;
	}

	public String getActualEndDate() {
		return actualEndDate;
	}

	public void setActualEndDate(String actualEndDate) {
		this.actualEndDate = actualEndDate;
	}

	/**
	 * Exposed as the bean property newDamage, while the field is isNewDamage; isIllegal below maps
	 * to the property illegal in the same way.
	 */
	public boolean isNewDamage() {
		return isNewDamage;
	}
	public void setNewDamage(boolean isNewDamage) {
		this.isNewDamage = isNewDamage;
	}
	public boolean isIllegal() {
		return isIllegal;
	}
	public void setIllegal(boolean isIllegal) {
		this.isIllegal = isIllegal;
	}
	public String getCarDamageNum() {
		return carDamageNum;
	}
	public void setCarDamageNum(String carDamageNum) {
		this.carDamageNum = carDamageNum;
	}
	public String getIllegalNum() {
		return illegalNum;
	}
	public void setIllegalNum(String illegalNum) {
		this.illegalNum = illegalNum;
	}

	
	/**
	 * Returns the stored list itself, so adding or removing coupons through it changes this form's
	 * contents.
	 */
	public ArrayList<QuanMoneyBean> getCoupons() {
		return coupons;
	}
	public void setCoupons(ArrayList<QuanMoneyBean> coupons) {
		this.coupons = coupons;
	}
	
	public String getAccountBalance() {
		return accountBalance;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public String getPaymentNo() {
		return paymentNo;
	}

	public void setPaymentNo(String paymentNo) {
		this.paymentNo = paymentNo;
	}

	public String getPrePayFeeNum() {
		return prePayFeeNum;
	}

	public void setPrePayFeeNum(String prePayFeeNum) {
		this.prePayFeeNum = prePayFeeNum;
	}

	/**
	 * Declared among the accessors instead of with the other fields; neither constructor assigns
	 * it, so it stays null until its setter runs.
	 */
	private String couponSalePrice;

	public String getCouponSalePrice() {
		return couponSalePrice;
	}

	public void setCouponSalePrice(String couponSalePrice) {
		this.couponSalePrice = couponSalePrice;
	}
	
	/**
	 * Text like accountBalance, and stored separately from it; nothing here keeps the two balances
	 * consistent or parses either one.
	 */
	private String availAccountBalance;

	public String getAvailAccountBalance() {
		return availAccountBalance;
	}

	public void setAvailAccountBalance(String availAccountBalance) {
		this.availAccountBalance = availAccountBalance;
	}
	
	/**
	 * Set independently of damageLevel below; nothing in the class keeps the level name matching
	 * the level value.
	 */
	private String damageLevelName;
	
	public String getDamageLevelName() {
		return damageLevelName;
	}

	public void setDamageLevelName(String damageLevelName) {
		this.damageLevelName = damageLevelName;
	}

	private String damageLevel;
	
	public String getDamageLevel() {
		return damageLevel;
	}

	public void setDamageLevel(String damageLevel) {
		this.damageLevel = damageLevel;
	}

	/**
	 * Text held apart from needPayPrice and allPrice; this class never fills it from those Double
	 * totals, so a caller that sets one must set the other itself.
	 */
	private String finalPrice;
	
	public String getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		this.finalPrice = finalPrice;
	}

	/**
	 * Plain text that goes with finalPrice; like the other late fields it starts null and is set
	 * only through its setter.
	 */
	private String finalPriceDesc;

	public String getFinalPriceDesc() {
		return finalPriceDesc;
	}

	public void setFinalPriceDesc(String finalPriceDesc) {
		this.finalPriceDesc = finalPriceDesc;
	}
	
	

}
