/*
 * Holds one order's detail as a flat, mutable, serializable bean: fee amounts, date and time
 * strings, vehicle attributes, invoice and delivery details, help-request data and status flags.
 * Almost every member is a plain field with a getter and setter that store and return the value
 * unchanged. The class does no validation, conversion or totals arithmetic, so whatever a caller
 * sets is what later readers get. The exception is the four driver name and mobile getters, which
 * replace a null field with an empty string and keep it. No field has an initializer, so boxed
 * fields start null, booleans false and ints 0 until something sets them.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class is Serializable, writing an instance with ObjectOutputStream also writes every
 * element of its list fields. Those element types must therefore be serializable themselves, or
 * the write throws NotSerializableException.
 */
public class OrderDetail implements Serializable {
    /**
     * An explicit UID lets streams written before a compatible change, such as adding a field,
     * still deserialize. Changing the value makes every previously serialized instance fail to
     * read with InvalidClassException.
     */
    private  static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so it is null until set. Unboxing it into a long before it is set throws
	 * NullPointerException.
	 */
	private Long carcheckFormId;
	private String takeCarCityName;// 取车城市
	private String returnCarCityName;// 还车城市
	// 车辆押金
	private Double carDeposit;
	/**
	 * Text kept beside the numeric carDeposit. The two are set separately, and nothing here keeps
	 * the text consistent with the amount.
	 */
	private String carDepositDesc;
	/**
	 * Primitive int, so it reads 0 when never set. A caller cannot tell an explicit 0 from an
	 * absent value.
	 */
	private int userClass;
	/**
	 * 是否能修改接车时间
	 */
	private boolean canChangeTakeCarTime;
	/**
	 * 是否能修改还车时间
	 */
	private boolean canChangeReturnCarTime;
	
	/**
	 * 定损费
	 */
	private Double carDamagePrice;
	/**
	 * 车损数量
	 */
	private Integer carDamageNum;
	/**
	 * 违章违章费
	 */
	private Double illegalPrice;
	/**
	 * 续租费
	 */
	private Double renewFee;
	/**
	 * Only a description string is held for this deposit. The class has no numeric field paired
	 * with it, unlike carDeposit.
	 */
	private String trafficViolationDepositDesc;
	/**
	 * The state is a free-form String with no accepted set of values enforced here. Any comparison
	 * logic lives with the callers.
	 */
	private String taskState;
	private String taskDescription;
	
	// 意外保险
    private String supplierId;
    /**
     * The start and end dates are plain Strings, never parsed or compared here. Their format and
     * ordering depend entirely on what the setter receives.
     */
    private String spShortName;
    private String spStartDate;
    private String spEndDate;
    
    
    // 订单异常保险
    private Double icdInsurance;
    private String icdInsuranceDesc;
    /**
     * Primitive flag defaulting to false, set independently of the icdInsurance amount. A non-null
     * amount does not imply that this flag is true.
     */
    private boolean icdInsuranceBought;
    
    /**
     * A separate amount from icdInsurance. Each has its own getter and setter, and neither is
     * derived from the other.
     */
    private Double icdInsuranceFee;
    
    
    /**
     * Boxed Double, null until set. No getter here computes it from the other fee fields.
     */
    private Double footings;
    
    /**
     * 付款方式(同时存在的付款方式将以数组方式返回)
     */
    private ArrayList<PaidPaymentsBean> paidPayments;
    
    /**
     * 总的已付价格
     */
    private Double totalPaidPrice;
    
	
	// 是否为续租
	private boolean isReSign;
	// 是否定损
	private boolean isDamage;
	/**
	 * The field is named isIllegal, but its accessors are isIllegal and setIllegal, so bean-style
	 * tools see the property as "illegal".
	 */
	private boolean isIllegal;
	/**
	 * As with isIllegal, the accessors are isHelp and setHelp, giving a bean property named
	 * "help".
	 */
	private boolean isHelp;
	/**
	 * This boolean is a different field from the Integer notCarState declared further down. Each
	 * has its own setter, and writing one never changes the other.
	 */
	private boolean isNotCarState;

	/**
	 * Returns the boxed value as stored. Code doing int n = getCarDamageNum() throws
	 * NullPointerException until setCarDamageNum has been called with a non-null value.
	 */
	public Integer getCarDamageNum() {
		return carDamageNum;
	}

	public void setCarDamageNum(Integer carDamageNum) {
		this.carDamageNum = carDamageNum;
	}

	public boolean isIllegal() {
		return isIllegal;
	}

	/**
	 * The parameter name differs from the field, so the assignment can omit this without
	 * shadowing.
	 */
	public void setIllegal(boolean illegal) {
		isIllegal = illegal;
	}

	public boolean isHelp() {
		return isHelp;
	}

	/**
	 * Reads only the boolean flag. The Integer variant with the same base name is returned by
	 * getNotCarState.
	 */
	public boolean isNotCarState() {
		return isNotCarState;
	}

	// 已定损，但是没有支付
	private boolean isNewDamage;
	
    
	/**
	 * Both are kept as raw Strings with no parsing, so any time format the caller supplies is
	 * stored as is.
	 */
	private String freezeTime;
	private String cancelTime;

	public String getFreezeTime() {
		return freezeTime;
	}

	public void setFreezeTime(String freezeTime) {
		this.freezeTime = freezeTime;
	}

	public String getCancelTime() {
		return cancelTime;
	}

	public void setCancelTime(String cancelTime) {
		this.cancelTime = cancelTime;
	}

	
	/**
	 * Note the lowercase r in isretrieveArrive. Its accessors are isIsretrieveArrive and
	 * setIsretrieveArrive, so the bean property name keeps the "is" prefix.
	 */
	private boolean isSendArrive;
	private boolean isretrieveArrive;
	/**
	 * Property "sendArrive" for bean tools, read from the isSendArrive field.
	 */
	public boolean isSendArrive() {
		return isSendArrive;
	}

	public void setSendArrive(boolean isSendArrive) {
		this.isSendArrive = isSendArrive;
	}

	/**
	 * The doubled "Is" comes from the field name. Renaming either the field or the accessor
	 * changes the property name that reflective mappers look for.
	 */
	public boolean isIsretrieveArrive() {
		return isretrieveArrive;
	}

	public void setIsretrieveArrive(boolean isretrieveArrive) {
		this.isretrieveArrive = isretrieveArrive;
	}

	public void setHelp(boolean isHelp) {
		this.isHelp = isHelp;
	}

	/**
	 * One of two overloads. A boolean argument binds here, while an Integer or a null argument
	 * binds to the Integer version further down.
	 */
	public void setNotCarState(boolean isNotCarState) {
		this.isNotCarState = isNotCarState;
	}

	/**
	 * 欠款
	 */
	private Double debtMoney;
	/**
	 * 欠款文本
	 */
	private String debtMoneyText;
	/**
	 * 违章欠款文本
	 */
	private String illegalDebtMoney;

	/**
	 * Free-form status string, stored unchecked.
	 */
	private String helpStatus;

	
	/**
	 * 请求帮助的用户ID
	 */
	private Long helpPushUserId;
	/**
	 * 请求帮助的用户姓名
	 */
	private String helpPushName;
	/**
	 * 请求帮助的用户电话
	 */
	private String helpPushMobile;
	/**
	 * 发生城市
	 */
	private String helpCityName;
	
	/**
	 * Unlike debtMoney, both debtMoneyText and illegalDebtMoney are Strings, so illegalDebtMoney
	 * holds text and cannot be used in arithmetic without parsing.
	 */
	public Double getDebtMoney() {
		return debtMoney;
	}

	public void setDebtMoney(Double debtMoney) {
		this.debtMoney = debtMoney;
	}

	public String getDebtMoneyText() {
		return debtMoneyText;
	}

	public void setDebtMoneyText(String debtMoneyText) {
		this.debtMoneyText = debtMoneyText;
	}

	public String getIllegalDebtMoney() {
		return illegalDebtMoney;
	}

	public void setIllegalDebtMoney(String illegalDebtMoney) {
		this.illegalDebtMoney = illegalDebtMoney;
	}

	public String getHelpStatus() {
		return helpStatus;
	}

	public void setHelpStatus(String helpStatus) {
		this.helpStatus = helpStatus;
	}

	public Long getHelpPushUserId() {
		return helpPushUserId;
	}

	public void setHelpPushUserId(Long helpPushUserId) {
		this.helpPushUserId = helpPushUserId;
	}

	public String getHelpPushName() {
		return helpPushName;
	}

	public void setHelpPushName(String helpPushName) {
		this.helpPushName = helpPushName;
	}

	public String getHelpPushMobile() {
		return helpPushMobile;
	}

	public void setHelpPushMobile(String helpPushMobile) {
		this.helpPushMobile = helpPushMobile;
	}

	public String getHelpCityName() {
		return helpCityName;
	}

	public void setHelpCityName(String helpCityName) {
		this.helpCityName = helpCityName;
	}

	/**
	 * Refers to a field declared further down. Java allows methods to use fields declared later in
	 * the class body, so declaration order here does not matter.
	 */
	public String getAccidentType() {
		return accidentType;
	}

	public void setAccidentType(String accidentType) {
		this.accidentType = accidentType;
	}

	public String getAccidentPosition() {
		return accidentPosition;
	}

	public void setAccidentPosition(String accidentPosition) {
		this.accidentPosition = accidentPosition;
	}

	public String getHelpDescription() {
		return helpDescription;
	}

	public void setHelpDescription(String helpDescription) {
		this.helpDescription = helpDescription;
	}

	public String getHappenDate() {
		return happenDate;
	}

	public void setHappenDate(String happenDate) {
		this.happenDate = happenDate;
	}

	private String accidentType;
	/**
	 * 发生位置
	**/ 
	private String accidentPosition;
	private String helpDescription;
	private String happenDate;
	/**
	 * Boxed Long, null until set, like the other id fields.
	 */
	private Long orderSeekHelpId;
	
	public Long getOrderSeekHelpId() {
		return orderSeekHelpId;
	}

	public void setOrderSeekHelpId(Long orderSeekHelpId) {
		this.orderSeekHelpId = orderSeekHelpId;
	}

	/**
	 * Boxed Double. It is stored as given and not derived from remainOil or oilUnitPrice.
	 */
	public Double getExceedOilL() {
		return exceedOilL;
	}

	public void setExceedOilL(Double exceedOilL) {
		this.exceedOilL = exceedOilL;
	}

	/**
     * 超出油耗升数
     */
    private Double exceedOilL;
    
	/**
	 * Returns the Integer field, not the boolean isNotCarState. Both names start from the same
	 * word but hold separate values.
	 */
	public Integer getNotCarState() {
		return notCarState;
	}

	/**
	 * Overload resolution decides which field is written. For example, setNotCarState(null) binds
	 * here and stores null in notCarState, because a primitive boolean parameter cannot take null,
	 * while setNotCarState(true) binds to the boolean overload and leaves this field untouched.
	 */
	public void setNotCarState(Integer notCarState) {
		this.notCarState = notCarState;
	}

	private Integer notCarState;
	
	/**
	 * 航班号
	 */
	private String flightNo;
	
    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    /**
     * 发票状态
     */
    private Integer invoiceStatus;
    
	/**
	 * Integer-coded status, null until set. No mapping of codes to meanings is kept here.
	 */
	public Integer getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(Integer invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    /**
     * 发票费用
     */
    private Double invoiceFee;
    
    /**
     * Boxed Double, separate from the invoice status. A fee can be set while the status is still
     * null.
     */
    public Double getInvoiceFee() {
        return invoiceFee;
    }

    public void setInvoiceFee(Double invoiceFee) {
        this.invoiceFee = invoiceFee;
    }

    public String getTakeCarCityName() {
		return takeCarCityName;
	}

	public void setTakeCarCityName(String takeCarCityName) {
		this.takeCarCityName = takeCarCityName;
	}

	public String getReturnCarCityName() {
		return returnCarCityName;
	}

	public void setReturnCarCityName(String returnCarCityName) {
		this.returnCarCityName = returnCarCityName;
	}

	public Double getCarDeposit() {
		return carDeposit;
	}

	public void setCarDeposit(Double carDeposit) {
		this.carDeposit = carDeposit;
	}

	public Long getCarcheckFormId() {
		return carcheckFormId;
	}

	public void setCarcheckFormId(Long carcheckFormId) {
		this.carcheckFormId = carcheckFormId;
	}

	/**
	 * 来源车牌ID
	 */
	private String plateId;
	/**
	 * 来源车牌号
	 */
	private String plateNumber;
	/**
	 * 行程单发送方式
	 ***/
	private String itinerarySendWay;
	/**
	 * 车损Id
	 */
	private String damageSolveId;

	/**
	 * 车损处理状态
	 */
	private String damageSolveState;
	/**
	 * 车损支付状态
	 */
	private String damagePayState;
	/**
	 * 车违章Id
	 */
	private String illegalSolveId;
	/**
	 * 车违章处理状态
	 */
	private String illegalSolveState;

	/**
	 * 违章支付状态
	 */
	private String illegalPayState;

	/**
	 * These four driver fields start null. Their getters below turn null into an empty string on
	 * first read.
	 */
	private String sendDriverName;
	private String sendDriverMobile;
	private String retrieveDriverName;
	private String retrieveDriverMobile;
	public Double getOriginalDayFee() {
		return originalDayFee;
	}

	public void setOriginalDayFee(Double originalDayFee) {
		this.originalDayFee = originalDayFee;
	}

	/**
	 * 本地车牌
	 */
	private String localPlateName;
	/**
	 * 企业车牌号
	 */
	private String plateNum;
	// 发票抬头
	private String receiptTitle;
	// 收票人
	private String receiptTakerName;
	// 手机号码
	private String receiptPhone;
	// 收票人地址
	private String receiptAddr;
	// 邮编
	private String postcode;
	// 快递公司
	private String expressCompany;
	// 快递单号
	private String expressNo;

	public String getIllegalSolveId() {
		return illegalSolveId;
	}

	public void setIllegalSolveId(String illegalSolveId) {
		this.illegalSolveId = illegalSolveId;
	}

	public String getIllegalSolveState() {
		return illegalSolveState;
	}

	public void setIllegalSolveState(String illegalSolveState) {
		this.illegalSolveState = illegalSolveState;
	}

	public String getIllegalPayState() {
		return illegalPayState;
	}

	public void setIllegalPayState(String illegalPayState) {
		this.illegalPayState = illegalPayState;
	}

	/**
	 * The getter has a side effect: when sendDriverName is null, it writes "" into the field
	 * before returning it. For example, after new OrderDetail(), the first call returns "", and a
	 * later serialization writes "" rather than null. Calling setSendDriverName(null) restores
	 * null only until the next call to this getter.
	 */
	public String getSendDriverName() {
		if (sendDriverName == null) {
			sendDriverName = "";
		}
		return sendDriverName;
	}

	public void setSendDriverName(String sendDriverName) {
		this.sendDriverName = sendDriverName;
	}

	/**
	 * Same substitution and stored side effect as getSendDriverName, applied to the mobile field.
	 */
	public String getSendDriverMobile() {
		if (sendDriverMobile == null) {
			sendDriverMobile = "";
		}
		return sendDriverMobile;
	}

	public void setSendDriverMobile(String sendDriverMobile) {
		this.sendDriverMobile = sendDriverMobile;
	}

	/**
	 * Same null-to-empty substitution, stored back into retrieveDriverName.
	 */
	public String getRetrieveDriverName() {
		if (retrieveDriverName == null) {
			retrieveDriverName = "";
		}
		return retrieveDriverName;
	}

	public void setRetrieveDriverName(String retrieveDriverName) {
		this.retrieveDriverName = retrieveDriverName;
	}

	/**
	 * Same null-to-empty substitution, stored back into retrieveDriverMobile. Direct field reads
	 * inside this class still see null until one of these getters has run.
	 */
	public String getRetrieveDriverMobile() {
		if (retrieveDriverMobile == null) {
			retrieveDriverMobile = "";
		}
		return retrieveDriverMobile;
	}

	public void setRetrieveDriverMobile(String retrieveDriverMobile) {
		this.retrieveDriverMobile = retrieveDriverMobile;
	}

	public String getPlateId() {
		return plateId;
	}

	public void setPlateId(String plateId) {
		this.plateId = plateId;
	}

	/**
	 * plateNumber, plateNum and localPlateName are three separate fields, each with its own
	 * setter. Setting one does not fill the others.
	 */
	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getItinerarySendWay() {
		return itinerarySendWay;
	}

	public void setItinerarySendWay(String itinerarySendWay) {
		this.itinerarySendWay = itinerarySendWay;
	}

	public String getDamageSolveId() {
		return damageSolveId;
	}

	public void setDamageSolveId(String damageSolveId) {
		this.damageSolveId = damageSolveId;
	}

	public String getDamageSolveState() {
		return damageSolveState;
	}

	public void setDamageSolveState(String damageSolveState) {
		this.damageSolveState = damageSolveState;
	}

	public String getDamagePayState() {
		return damagePayState;
	}

	public void setDamagePayState(String damagePayState) {
		this.damagePayState = damagePayState;
	}

	public String getLocalPlateName() {
		return localPlateName;
	}

	public void setLocalPlateName(String localPlateName) {
		this.localPlateName = localPlateName;
	}

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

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

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	/**
	 * avgFee is stored as given. It is not computed from totalFee and day in this class.
	 */
	public Double getAvgFee() {
		return avgFee;
	}

	public void setAvgFee(Double avgFee) {
		this.avgFee = avgFee;
	}

	public Double getDayFee() {
		return dayFee;
	}

	public void setDayFee(Double dayFee) {
		this.dayFee = dayFee;
	}

	// 套餐名称
	private String pamymentPriceDesc;

	/**
	 * The accessor names keep the field's spelling, pamymentPriceDesc, so any mapper matching by
	 * name must use that spelling.
	 */
	public String getPamymentPriceDesc() {
		return pamymentPriceDesc;
	}

	public void setPamymentPriceDesc(String pamymentPriceDesc) {
		this.pamymentPriceDesc = pamymentPriceDesc;
	}

	public String getCarDepositDesc() {
		return carDepositDesc;
	}

	public void setCarDepositDesc(String carDepositDesc) {
		this.carDepositDesc = carDepositDesc;
	}

	public String getTrafficViolationDepositDesc() {
		return trafficViolationDepositDesc;
	}

	public void setTrafficViolationDepositDesc(
			String trafficViolationDepositDesc) {
		this.trafficViolationDepositDesc = trafficViolationDepositDesc;
	}

	public String getTaskState() {
		return taskState;
	}

	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}

	public String getTaskDescription() {
		return taskDescription;
	}

	public void setTaskDescription(String taskDescription) {
		this.taskDescription = taskDescription;
	}

	/**
	 * 驾驶人违章次数
	 */
	private Integer illegalNum;
	/**
	 * 订单违章罚款
	 */
	private Integer fineMoney;
	/**
	 * 违章处理方式
	 */
	private Integer illegalWay;

	public Integer getIllegalNum() {
		return illegalNum;
	}

	public void setIllegalNum(Integer illegalNum) {
		this.illegalNum = illegalNum;
	}

	/**
	 * Fine amounts are held as Integer, whole units, while most other money values in this class
	 * are Double. Mixing the two needs an explicit conversion.
	 */
	public Integer getFineMoney() {
		return fineMoney;
	}

	public void setFineMoney(Integer fineMoney) {
		this.fineMoney = fineMoney;
	}

	public Integer getIllegalWay() {
		return illegalWay;
	}

	public void setIllegalWay(Integer illegalWay) {
		this.illegalWay = illegalWay;
	}

	/**
	 * Boxed Double, kept separately from the discount rate held in discount. Neither is derived
	 * from the other.
	 */
	public Double getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(Double discountFee) {
		this.discountFee = discountFee;
	}

	/**
	 * Boxed day count, null until set. Callers that unbox it must handle the unset case.
	 */
	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	public Integer getOvertime() {
		return overtime;
	}

	public void setOvertime(Integer overtime) {
		this.overtime = overtime;
	}

	public String getTakeCarAddress() {
		return takeCarAddress;
	}

	public void setTakeCarAddress(String takeCarAddress) {
		this.takeCarAddress = takeCarAddress;
	}

	public String getReturnCarAddress() {
		return returnCarAddress;
	}

	public void setReturnCarAddress(String returnCarAddress) {
		this.returnCarAddress = returnCarAddress;
	}

	/**
	 * The coordinates are Strings, so numeric use requires parsing by the caller, and a malformed
	 * value is stored without complaint.
	 */
	public String getReturnCarAddressLat() {
		return returnCarAddressLat;
	}

	public void setReturnCarAddressLat(String returnCarAddressLat) {
		this.returnCarAddressLat = returnCarAddressLat;
	}

	public String getReturnCarAddressLon() {
		return returnCarAddressLon;
	}

	public void setReturnCarAddressLon(String returnCarAddressLon) {
		this.returnCarAddressLon = returnCarAddressLon;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * Pickup and return moments are split into separate date and time Strings. Combining them into
	 * one instant is left to callers.
	 */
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
	 * madeIn and makeIn are two distinct fields with separate accessors. Writing one never updates
	 * the other.
	 */
	public String getMadeIn() {
		return madeIn;
	}

	public void setMadeIn(String madeIn) {
		this.madeIn = madeIn;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public Double getTakeCarFee() {
		return takeCarFee;
	}

	public void setTakeCarFee(Double takeCarFee) {
		this.takeCarFee = takeCarFee;
	}

	public Double getReturnCarFee() {
		return returnCarFee;
	}

	public void setReturnCarFee(Double returnCarFee) {
		this.returnCarFee = returnCarFee;
	}

	public Double getOvertimeFee() {
		return overtimeFee;
	}

	public void setOvertimeFee(Double overtimeFee) {
		this.overtimeFee = overtimeFee;
	}

	public Double getInsuranceDailyFee() {
		return insuranceDailyFee;
	}

	public void setInsuranceDailyFee(Double insuranceDailyFee) {
		this.insuranceDailyFee = insuranceDailyFee;
	}

	public String getMakeIn() {
		return makeIn;
	}

	public void setMakeIn(String makeIn) {
		this.makeIn = makeIn;
	}

	/**
	 * Returns the stored list reference itself, so a caller's changes to the returned list are
	 * visible through this object.
	 */
	public List<AddedServiceList> getAddedServiceList() {
		return addedServiceList;
	}

	public void setAddedServiceList(List<AddedServiceList> addedServiceList) {
		this.addedServiceList = addedServiceList;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}

	public String getCarTypeName() {
		return carTypeName;
	}

	public void setCarTypeName(String carTypeName) {
		this.carTypeName = carTypeName;
	}

	public String getVcarBrandId() {
		return vcarBrandId;
	}

	public void setVcarBrandId(String vcarBrandId) {
		this.vcarBrandId = vcarBrandId;
	}

	public String getCarBrandName() {
		return carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}

	/**
	 * Stored as a Double, unlike seatNum, which is a String.
	 */
	public Double getEngineSize() {
		return engineSize;
	}

	public void setEngineSize(Double engineSize) {
		this.engineSize = engineSize;
	}

	public String getCarriage() {
		return carriage;
	}

	public void setCarriage(String carriage) {
		this.carriage = carriage;
	}

	public String getGear() {
		return gear;
	}

	public void setGear(String gear) {
		this.gear = gear;
	}

	/**
	 * Seat count kept as text, so numeric comparisons need parsing.
	 */
	public String getSeatNum() {
		return seatNum;
	}

	public void setSeatNum(String seatNum) {
		this.seatNum = seatNum;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Double getRentalFee() {
		return rentalFee;
	}

	public void setRentalFee(Double rentalFee) {
		this.rentalFee = rentalFee;
	}

	public Double getInsurancefee() {
		return insurancefee;
	}

	public void setInsurancefee(Double insurancefee) {
		this.insurancefee = insurancefee;
	}

	public Double getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(Double serviceFee) {
		this.serviceFee = serviceFee;
	}

	public Double getPrePayFeeNum() {
		return prePayFeeNum;
	}

	public void setPrePayFeeNum(Double prePayFeeNum) {
		this.prePayFeeNum = prePayFeeNum;
	}

	public Double getExtraFeePerHour() {
		return extraFeePerHour;
	}

	public void setExtraFeePerHour(Double extraFeePerHour) {
		this.extraFeePerHour = extraFeePerHour;
	}

	/**
	 * 超时多少起步至按天收费
	 * 
	 */
	private Integer extraHoursToDay;

	/**
	 * Boxed Integer, null until set. No overtime charge is computed from it in this class.
	 */
	public Integer getExtraHoursToDay() {
		return extraHoursToDay;
	}

	public void setExtraHoursToDay(Integer extraHoursToDay) {
		this.extraHoursToDay = extraHoursToDay;
	}

	public Double getDisCityReturnFee() {
		return disCityReturnFee;
	}

	public void setDisCityReturnFee(Double disCityReturnFee) {
		this.disCityReturnFee = disCityReturnFee;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public Double getExtraFeePerKm() {
		return extraFeePerKm;
	}

	public void setExtraFeePerKm(Double extraFeePerKm) {
		this.extraFeePerKm = extraFeePerKm;
	}

	/**
	 * totalFee is stored exactly as set. This class never sums the component fee fields into it.
	 */
	public Double getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(Double totalFee) {
		this.totalFee = totalFee;
	}

	/**
	 * Held as Integer, while most other fees are Double. Its text form lives separately in
	 * disForegiftDesc.
	 */
	public Integer getDisForegift() {
		return disForegift;
	}

	public void setDisForegift(Integer disForegift) {
		this.disForegift = disForegift;
	}

	public Double getDiscount() {
		return discount;
	}

	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	public Integer getStock() {
		return stock;
	}

	public void setStock(Integer stock) {
		this.stock = stock;
	}

	public Integer getDrivingAge() {
		return drivingAge;
	}

	public void setDrivingAge(Integer drivingAge) {
		this.drivingAge = drivingAge;
	}

	public Integer getLocalLimit() {
		return localLimit;
	}

	public void setLocalLimit(Integer localLimit) {
		this.localLimit = localLimit;
	}

	/**
	 * Accessor pair isDamage and setDamage, so bean tools see the property as "damage". It is
	 * independent of isNewDamage.
	 */
	public boolean isDamage() {
		return isDamage;
	}

	public void setDamage(boolean isDamage) {
		this.isDamage = isDamage;
	}

	/**
	 * A separate flag from isDamage. Setting one does not set or clear the other.
	 */
	public boolean isNewDamage() {
		return isNewDamage;
	}

	public void setNewDamage(boolean isNewDamage) {
		this.isNewDamage = isNewDamage;
	}

	/**
	 * Bean property "reSign", read from the isReSign field.
	 */
	public boolean isReSign() {
		return isReSign;
	}

	public void setReSign(boolean isReSign) {
		this.isReSign = isReSign;
	}

	/**
	 * The numeric orderId and the String orderNo are separate fields, each set on its own.
	 */
	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	/**
	 * Kept as a String even though the name suggests a price, so arithmetic on it needs parsing.
	 */
	public String getQuanPrice() {
		return quanPrice;
	}

	public void setQuanPrice(String quanPrice) {
		this.quanPrice = quanPrice;
	}

	public String getVouchersNo() {
		return vouchersNo;
	}

	public void setVouchersNo(String vouchersNo) {
		this.vouchersNo = vouchersNo;
	}

	/**
	 * Unlike most fee fields, this one is a String, so it can hold non-numeric text.
	 */
	public String getExtraFee() {
		return extraFee;
	}

	public void setExtraFee(String extraFee) {
		this.extraFee = extraFee;
	}

	public String getCarPic() {
		return carPic;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public Double getIcdInsurance() {
		return icdInsurance;
	}

	public void setIcdInsurance(Double icdInsurance) {
		this.icdInsurance = icdInsurance;
	}

	public Double getIcdInsuranceFee() {
		return icdInsuranceFee;
	}

	public void setIcdInsuranceFee(Double icdInsuranceFee) {
		this.icdInsuranceFee = icdInsuranceFee;
	}

	public String getIcdInsuranceDesc() {
		return icdInsuranceDesc;
	}

	public void setIcdInsuranceDesc(String icdInsuranceDesc) {
		this.icdInsuranceDesc = icdInsuranceDesc;
	}

	public String getTakeCarArriveDate() {
		return takeCarArriveDate;
	}

	public void setTakeCarArriveDate(String takeCarArriveDate) {
		this.takeCarArriveDate = takeCarArriveDate;
	}

	public String getTakeCarArriveTime() {
		return takeCarArriveTime;
	}

	public void setTakeCarArriveTime(String takeCarArriveTime) {
		this.takeCarArriveTime = takeCarArriveTime;
	}

	public String getReturnCarArriveDate() {
		return returnCarArriveDate;
	}

	public void setReturnCarArriveDate(String returnCarArriveDate) {
		this.returnCarArriveDate = returnCarArriveDate;
	}

	/**
	 * This getter's setter sits further down, after getRewardPoint. Both operate on the same
	 * returnCarArriveTime field.
	 */
	public String getReturnCarArriveTime() {
		return returnCarArriveTime;
	}

	/**
	 * The confirmation date and time are kept as two separate Strings, matching the split used for
	 * pickup and return.
	 */
	public String getSendAccountAffirmDate() {
		return sendAccountAffirmDate;
	}

	public void setSendAccountAffirmDate(String sendAccountAffirmDate) {
		this.sendAccountAffirmDate = sendAccountAffirmDate;
	}

	public String getSendAccountAffirmTime() {
		return sendAccountAffirmTime;
	}

	public void setSendAccountAffirmTime(String sendAccountAffirmTime) {
		this.sendAccountAffirmTime = sendAccountAffirmTime;
	}

	public String getRetrieveAccountAffirmDate() {
		return retrieveAccountAffirmDate;
	}

	public void setRetrieveAccountAffirmDate(String retrieveAccountAffirmDate) {
		this.retrieveAccountAffirmDate = retrieveAccountAffirmDate;
	}

	

	/**
	 * Reward points are stored as a String, not a number.
	 */
	public String getRewardPoint() {
		return rewardPoint;
	}

	public void setRewardPoint(String rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	public void setReturnCarArriveTime(String returnCarArriveTime) {
		this.returnCarArriveTime = returnCarArriveTime;
	}

	/**
	 * Primitive flag, false until set. Reading it never reflects the icdInsurance amount.
	 */
	public boolean isIcdInsuranceBought() {
		return icdInsuranceBought;
	}

	public void setIcdInsuranceBought(boolean icdInsuranceBought) {
		this.icdInsuranceBought = icdInsuranceBought;
	}

	public Double getFootings() {
		return footings;
	}

	public void setFootings(Double footings) {
		this.footings = footings;
	}

	public Double getTotalPaidPrice() {
		return totalPaidPrice;
	}

	public void setTotalPaidPrice(Double totalPaidPrice) {
		this.totalPaidPrice = totalPaidPrice;
	}

	public String getRetrieveAccountAffirmTime() {
		return retrieveAccountAffirmTime;
	}

	public void setRetrieveAccountAffirmTime(String retrieveAccountAffirmTime) {
		this.retrieveAccountAffirmTime = retrieveAccountAffirmTime;
	}

	/**
	 * Declared as ArrayList rather than List and returned by reference. Mutating the returned list
	 * changes this object's payments.
	 */
	public ArrayList<PaidPaymentsBean> getPaidPayments() {
		return paidPayments;
	}

	/**
	 * The parameter must be an ArrayList, so a List of another implementation has to be copied
	 * into an ArrayList before it can be passed.
	 */
	public void setPaidPayments(ArrayList<PaidPaymentsBean> paidPayments) {
		this.paidPayments = paidPayments;
	}

	public Double getTotalRefundPrice() {
		return totalRefundPrice;
	}

	public void setTotalRefundPrice(Double totalRefundPrice) {
		this.totalRefundPrice = totalRefundPrice;
	}

	/**
	 * carDamagePrice and damagePrice are two separate Double fields with separate accessors.
	 * Neither is kept in step with the other.
	 */
	public Double getCarDamagePrice() {
		return carDamagePrice;
	}

	public void setCarDamagePrice(Double carDamagePrice) {
		this.carDamagePrice = carDamagePrice;
	}

	public Double getIllegalPrice() {
		return illegalPrice;
	}

	public void setIllegalPrice(Double illegalPrice) {
		this.illegalPrice = illegalPrice;
	}

	public Double getRenewFee() {
		return renewFee;
	}

	public void setRenewFee(Double renewFee) {
		this.renewFee = renewFee;
	}

	public Double getExceedDistanceNum() {
		return exceedDistanceNum;
	}

	public void setExceedDistanceNum(Double exceedDistanceNum) {
		this.exceedDistanceNum = exceedDistanceNum;
	}

	public Double getExceedDistanceFee() {
		return exceedDistanceFee;
	}

	public void setExceedDistanceFee(Double exceedDistanceFee) {
		this.exceedDistanceFee = exceedDistanceFee;
	}

	public Double getDamagePrice() {
		return damagePrice;
	}

	public void setDamagePrice(Double damagePrice) {
		this.damagePrice = damagePrice;
	}

	public Double getOilUnitPrice() {
		return oilUnitPrice;
	}

	public void setOilUnitPrice(Double oilUnitPrice) {
		this.oilUnitPrice = oilUnitPrice;
	}

	public Double getRemainOil() {
		return remainOil;
	}

	public void setRemainOil(Double remainOil) {
		this.remainOil = remainOil;
	}

	/**
	 * Primitive flags defaulting to false, so an instance that was never populated reports that
	 * neither time can be changed.
	 */
	public boolean isCanChangeTakeCarTime() {
		return canChangeTakeCarTime;
	}

	public void setCanChangeTakeCarTime(boolean canChangeTakeCarTime) {
		this.canChangeTakeCarTime = canChangeTakeCarTime;
	}

	public boolean isCanChangeReturnCarTime() {
		return canChangeReturnCarTime;
	}

	public void setCanChangeReturnCarTime(boolean canChangeReturnCarTime) {
		this.canChangeReturnCarTime = canChangeReturnCarTime;
	}

	public int getUserClass() {
		return userClass;
	}

	public void setUserClass(int userClass) {
		this.userClass = userClass;
	}

	public String getDisForegiftDesc() {
		return disForegiftDesc;
	}

	public void setDisForegiftDesc(String disForegiftDesc) {
		this.disForegiftDesc = disForegiftDesc;
	}

	public String getInsuranceDesc() {
		return insuranceDesc;
	}

	public void setInsuranceDesc(String insuranceDesc) {
		this.insuranceDesc = insuranceDesc;
	}

	public String getInsuranceSumary() {
		return insuranceSumary;
	}

	public void setInsuranceSumary(String insuranceSumary) {
		this.insuranceSumary = insuranceSumary;
	}

	public String getPromotionDesc() {
		return promotionDesc;
	}

	public void setPromotionDesc(String promotionDesc) {
		this.promotionDesc = promotionDesc;
	}

	public String getRetrieveState() {
		return retrieveState;
	}

	public void setRetrieveState(String retrieveState) {
		this.retrieveState = retrieveState;
	}

	/**
	 * Bean property "binded", read from a primitive boolean that defaults to false.
	 */
	public boolean isBinded() {
		return binded;
	}

	public void setBinded(boolean binded) {
		this.binded = binded;
	}

	public String getSendState() {
		return sendState;
	}

	public void setSendState(String sendState) {
		this.sendState = sendState;
	}

	public String getGrouponStartDate() {
		return grouponStartDate;
	}

	public void setGrouponStartDate(String grouponStartDate) {
		this.grouponStartDate = grouponStartDate;
	}

	public String getGrouponEndDate() {
		return grouponEndDate;
	}

	public void setGrouponEndDate(String grouponEndDate) {
		this.grouponEndDate = grouponEndDate;
	}

	/**
	 * Primitive int, so an unset value reads as 0 instead of null.
	 */
	public int getGrouponDays() {
		return grouponDays;
	}

	public void setGrouponDays(int grouponDays) {
		this.grouponDays = grouponDays;
	}

	/**
	 * Despite the money-like name, the value is a String.
	 */
	public String getCarDeliveryFree() {
		return carDeliveryFree;
	}

	public void setCarDeliveryFree(String carDeliveryFree) {
		this.carDeliveryFree = carDeliveryFree;
	}

	/**
	 * Returns the stored list by reference. The list is null until setPromotionList is called.
	 */
	public List<Preferential> getPromotionList() {
		return promotionList;
	}

	public void setPromotionList(List<Preferential> promotionList) {
		this.promotionList = promotionList;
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

	/**
	 * Returns the stored list by reference, or null when it was never set.
	 */
	public List<String> getRefundRatesDescs() {
		return refundRatesDescs;
	}

	public void setRefundRatesDescs(List<String> refundRatesDescs) {
		this.refundRatesDescs = refundRatesDescs;
	}

	public String getAddOneDay() {
		return addOneDay;
	}

	public void setAddOneDay(String addOneDay) {
		this.addOneDay = addOneDay;
	}

	

	/**
	 * originalTotalFee is a String, while totalFee is a Double. Comparing the two requires
	 * parsing.
	 */
	public String getOriginalTotalFee() {
		return originalTotalFee;
	}

	public void setOriginalTotalFee(String originalTotalFee) {
		this.originalTotalFee = originalTotalFee;
	}

	/**
	 * 车辆定损费用
	 * 
	 */
	private Double damagePrice;
	/**
	 * 退款总额
	 */
	private Double totalRefundPrice;

	/**
	 * 总费用
	 */
	private Double totalFee;
	/**
	 * 原总费用
	 */
	private String originalTotalFee;
	/**
	 * 平均费用
	 */
	private Double avgFee;
	/**
	 * 日租费用
	 */
	private Double dayFee;
	/**
	 * 原日租费用
	 */
	private Double originalDayFee;
	/**
	 * 租车天数
	 */
	private Integer day;
	private Double discountFee;
	/**
	 * Boxed Integer, stored independently of overtimeFee. The fee is not derived from it here.
	 */
	private Integer overtime;
	/**
	 * 超出里程数
	 */
	private Double exceedDistanceNum;
	/**
	 * 超出里程费用
	 */
	private Double exceedDistanceFee;
	/**
	 * 剩余油量
	 */
	private Double remainOil;
	// 车行地址lat
	private String returnCarAddressLat;
	// 车行地址lon
	private String returnCarAddressLon;
	// 订单号
	private String orderNo;
	// 取车日期
	private String takeCarDate;
	// 取车时间
	private String takeCarTime;
	// 送车日期
	private String returnCarDate;
	// 送车时间
	private String returnCarTime;
	// 生产地
	private String madeIn;
	/**
	 * promotion, promotionDesc and promotionList are separate fields, and setting the list does
	 * not fill either string.
	 */
	private String promotion;
	private String promotionDesc;
	private List<Preferential> promotionList;
	/**
	 * 取车费用
	 */

	private Double takeCarFee;

	/**
	 * 送车费用
	 * 
	 */

	private Double returnCarFee;

	/**
	 * Stored as text, separate from the numeric takeCarFee and returnCarFee.
	 */
	private String carDeliveryFree;

	/**
	 * 车超时费用
	 * 
	 */

	private Double overtimeFee;

	/**
	 * 每日保险费用
	 * 
	 */

	private Double insuranceDailyFee;
	/**
	 * Descriptive strings kept alongside the numeric insurance fees, set independently of them.
	 */
	private String insuranceDesc;
	private String insuranceSumary;

	/**
	 * 车辆生产地
	 * 
	 */

	private String makeIn;
	/**
	 * 折扣率
	 * 
	 */

	private Double discount;

	/**
	 * 附加费用
	 * 
	 */

	private String extraFee;

	/**
	 * Voucher identifier stored as a String, with no link to quanPrice enforced here.
	 */
	private String vouchersNo;
	/**
	 * 保险提供方-供应商Id
	 * 
	 */

	private String quanPrice;

	/**
	 * Primitive boolean, so it reads false until setBinded(true) is called.
	 */
	private boolean binded;

	/***
	 * 送车状态
	 ***/
	private String sendState;
	/***
	 * 取车状态
	 ***/
	private String retrieveState;

	// 团购
	private String grouponStartDate;
	/**
	 * The groupon start and end dates are Strings, while grouponDays is an int. Nothing here
	 * checks that the day count matches the span between the dates.
	 */
	private String grouponEndDate;
	private int grouponDays;

	/**
	 * 续时费
	 **/

	private String addOneDay;

	/**
	 * 订单号
	 */
	private Long orderId;
	/**
	 * 取车时间
	 */
	private String takeCarArriveDate;
	/**
	 * 取车时间
	 */
	private String takeCarArriveTime;
	/**
	 * 送车时间
	 */
	private String returnCarArriveDate;

	/**
	 * 送车到达时间
	 */
	private String returnCarArriveTime;

	/**
	 * 送车到达时间
	 */
	private String sendAccountAffirmDate;
	/**
	 * 送车到达时间
	 */
	private String sendAccountAffirmTime;

	/**
	 * 取车到达时间
	 */
	private String retrieveAccountAffirmDate;
	/**
	 * 取车到达时间
	 */
	private String retrieveAccountAffirmTime;

	/**
	 * 奖励分
	 */
	private String rewardPoint;

	/**
	 * 接车地址
	 */
	private String takeCarAddress;
	/**
	 * 还车地址
	 */
	private String returnCarAddress;

	/**
	 * The list is null until setAddedServiceList is called. Its elements travel with this object
	 * when it is serialized.
	 */
	private List<AddedServiceList> addedServiceList;
	/**
	 * 车辆型号
	 */
	private String carTypeId;
	/**
	 * 车辆型号名称
	 */
	private String carTypeName;
	/**
	 * 车辆品牌id
	 */
	private String vcarBrandId;
	/**
	 * 品牌名称
	 */
	private String carBrandName;
	/**
	 * 车辆图片
	 */
	private String carPic;
	/**
	 * 发动机
	 */
	private Double engineSize;
	/**
	 * 车厢
	 */
	private String carriage;
	/**
	 * 档位
	 */
	private String gear;
	/**
	 * 座位数
	 */
	private String seatNum;
	/**
	 * 车辆描述
	 */
	private String desc;
	/**
	 * 租车费用
	 * 
	 */

	private Double rentalFee;

	/**
	 * 保险费用
	 */
	private Double insurancefee;
	/**
	 * 服务费
	 */
	private Double serviceFee;
	/**
	 * 预付费
	 */
	private Double prePayFeeNum;
	/**
	 * 超出每小时费用
	 */
	private Double extraFeePerHour;
	/**
	 * 异地还车费
	 */
	private Double disCityReturnFee;
	/**
	 * 距离
	 */
	private Integer distance;

	/**
	 * 超出里程费用N元/公里
	 */
	private Double extraFeePerKm;

	/**
	 * 免押的费用
	 */
	private Integer disForegift;
	/**
	 * Text kept beside the Integer disForegift. The two are set separately.
	 */
	private String disForegiftDesc;

	/**
	 * 库存数量
	 */
	private Integer stock;

	/**
	 * 驾龄
	 */
	private Integer drivingAge;

	/**
	 * 当地驾照可借天数
	 * 
	 */
	private Integer localLimit;

	/**
	 * Stored as given. No oil charge is computed in this class from this value, remainOil or
	 * exceedOilL.
	 */
	private Double oilUnitPrice;
	/**
	 * 套餐条款
	 */
	private List<String> refundRatesDescs;
}
