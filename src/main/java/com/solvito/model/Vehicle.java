/*
 * Carries one rentable car's listing and pricing data as a plain serializable bean: identity and
 * type, plate and licensing details, specifications, stock, fees, promotions, insurance and
 * overage charges. Every instance field is private and read or stored unchanged through a matching
 * getter and setter, so the class holds no logic and needs no call order. Money values are split
 * between String fields such as rentalFee, totalFee and serviceFee and Double fields such as
 * originalDayFee, discountFee and prePayFeeNum, so code that combines them must parse the strings
 * itself. No field is derived from another; totals, averages and discounts agree only if whoever
 * fills the object sets them together.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.List;

public class Vehicle implements Serializable{

	/**
	 * Fixed so that serialized vehicles still load after compatible edits; changing this value
	 * makes Java serialization reject previously written Vehicle data with InvalidClassException.
	 */
	private static final long serialVersionUID = 2907938113760994104L;
	// id 
	private String vcarBrandId;
    // 汽车类型id
	private String carTypeId;
	// 汽车类型名称
	private String carTypeName;
	// 品牌名称
	private String carBrandName;
	/**
	 * 单价租金
	 */
	private String rentalFee;
	/**
	 * 服务费
	 */
	private String serviceFee;
    /**
	 * 距离
	 */
	private String distance;
	/**
	 * 汽车描述
	 */
	private String desc;
	/**
	 * 车厢
	 */
	private String carriage;
	/**
	 * 车座位数 
	 */
    private String seatNum;
    /**
	 * 上牌地 
	 */
    private String localLicence;
    /**
     * 是否本地牌照
     */
    private boolean localLicensePlate;
    /**
     * 车牌
     */
    private String plateNum; 
    /**
     * 品牌
     */
    private String brand;
    /**
     * 型号
     */
    private String model;
    /**
     * 免费送车
     */
    private String carDeliveryFree;
    /**
     * 排量
     */
    private Double engineSize;
    /**
     * 产地 
     */
    private String madeIn;
    /**
     * 预付租金
     */
    private Double prePayFeeNum; 
    /**
     * 驾龄
     */
    private Integer drivingAge;
    /*
     * 库存
     */
    private Integer stock;
    /**
     * 本地限驾
     */
    private Integer localLimit;
    /*
     * 总价
     */
    private String totalFee;
    /*
     * 非本地车保证金抵扣
     */
    private Integer disForegift;
    private String gear;
    private String carPic;
    /**
     * 促销
     */
    private String promotion;
    /**
     * Independent of promotion: setting one neither clears nor updates the other, and neither is
     * built from promotionList.
     */
    private String promotionDesc;
    /**
     * Serialized along with the vehicle, so each Preferential element must itself be serializable,
     * or writing the object fails with NotSerializableException.
     */
    private List<Preferential> promotionList;
    /**
     * 日均
     */
    private String avgFee;
    /*
     * 车牌限号
     */
    private String plateLimit;
    /*
     * 日原价
     */
    private Double originalDayFee;
    /*
     * 上牌地名称
     */
    private String localPlateName;
    /**
     * 车押金
     */
    private String carDeposit;
    /**
     * 原总价
     */
    private String originTotalFee;
    /**
     * 优惠金额
     */
    private Double discountFee;
    /**
     * 短租起租日期
     */
    private String spStartDate;
    /**
     * 短租结束日期
     */
    private String spEndDate;
    /**
     * 短租日期说明
     */
    private String spShortName;
	/**
	 * 保险费
	 */
	private String insurancefee;
	/**
	 * 保险费 ICD
	 */
	private String icdInsurance;
	//保险费用说明
	private String iicdInsuranceDesc;
	/**
	 * 保险日费用
	 */
	private String insuranceDailyFee;
	
	/**
	 * 超公里费用
	 */
	private String extraFeePerKm;
	//超小时费用
	private String extraFeePerHour;
	//超出小时折算为天
	private String extraHoursToDay;   
	
    /**
     * Stored as a String, not a boolean, so callers compare its text rather than test a flag; it
     * is null when never set.
     */
    public String getCarDeliveryFree() {
		return carDeliveryFree;
	}

	public void setCarDeliveryFree(String carDeliveryFree) {
		this.carDeliveryFree = carDeliveryFree;
	}	
    
	public List<Preferential> getPromotionList() {
		return promotionList;
	}

	/**
	 * Stores the given list reference and the getter returns that same reference, so changes made
	 * to the list through either side show up in the other.
	 */
	public void setPromotionList(List<Preferential> promotionList) {
		this.promotionList = promotionList;
	}
	public String getSpShortName() {
		return spShortName;
	}

	public void setSpShortName(String spShortName) {
		this.spShortName = spShortName;
	}

	/**
	 * Both short-rental dates are kept as unparsed Strings; this class neither parses them nor
	 * compares the start with the end.
	 */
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

	/*
     * 车牌限号
     */
    public String getPlateLimit() {
		return plateLimit;
	}

	public void setPlateLimit(String plateLimit) {
		this.plateLimit = plateLimit;
	}

	/**
	 * Not computed from totalFee and a day count; it returns whatever string was last set, or
	 * null.
	 */
	public String getAvgFee() {
		return avgFee;
	}

	public void setAvgFee(String avgFee) {
		this.avgFee = avgFee;
	}

	/**
	 * Returns a boxed Double that is null until set; unboxing it into a double before it is set
	 * throws NullPointerException.
	 */
	public Double getOriginalDayFee() {
		return originalDayFee;
	}

	public void setOriginalDayFee(Double originalDayFee) {
		this.originalDayFee = originalDayFee;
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

	/**
	 * A primitive boolean, so it reads false until set, unlike the nullable wrapper fields; it is
	 * stored apart from localLicence and localPlateName, and none of the three setters updates the
	 * others.
	 */
	public boolean isLocalLicensePlate() {
		return localLicensePlate;
	}

	public void setLocalLicensePlate(boolean localLicensePlate) {
		this.localLicensePlate = localLicensePlate;
	}

	public String getCarDeposit() {
		return carDeposit;
	}

	public void setCarDeposit(String carDeposit) {
		this.carDeposit = carDeposit;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	/**
	 * Nothing here ties discountFee to totalFee or originTotalFee: with originTotalFee "300" and
	 * discountFee 50.0, totalFee stays whatever was set, not "250", unless the caller stores it.
	 */
	public Double getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(Double discountFee) {
		this.discountFee = discountFee;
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	
	public String getRentalFee() {
		return rentalFee;
	}

	public void setRentalFee(String rentalFee) {
		this.rentalFee = rentalFee;
	}

	public String getInsurancefee() {
		return insurancefee;
	}

	public void setInsurancefee(String insurancefee) {
		this.insurancefee = insurancefee;
	}

	public String getServiceFee() {
		return serviceFee;
	}

	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}

	public String getOriginTotalFee() {
		return originTotalFee;
	}

	public void setOriginTotalFee(String originTotalFee) {
		this.originTotalFee = originTotalFee;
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

	/**
	 * A nullable Double, while seatNum and other specifications are Strings, so sorting or
	 * filtering across specifications needs a type-specific comparison for each.
	 */
	public Double getEngineSize() {
		return engineSize;
	}

	public void setEngineSize(Double engineSize) {
		this.engineSize = engineSize;
	}

	public String getPromotionDesc() {
		return promotionDesc;
	}

	public void setPromotionDesc(String promotionDesc) {
		this.promotionDesc = promotionDesc;
	}

	public String getCarPic() {
		return carPic;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public String getLocalLicence() {
		return localLicence;
	}

	public void setLocalLicence(String localLicence) {
		this.localLicence = localLicence;
	}

	public String getMadeIn() {
		return madeIn;
	}

	public void setMadeIn(String madeIn) {
		this.madeIn = madeIn;
	}

	public Double getPrePayFeeNum() {
		return prePayFeeNum;
	}

	public void setPrePayFeeNum(Double prePayFeeNum) {
		this.prePayFeeNum = prePayFeeNum;
	}

	/**
	 * Null here means the stock was never set, which differs from a stock of 0; auto-unboxing a
	 * null into an int throws NullPointerException.
	 */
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
	 * Held as an Integer, whereas carDeposit is a String, so working out a deposit less this
	 * deduction requires parsing carDeposit first.
	 */
	public Integer getDisForegift() {
		return disForegift;
	}

	public void setDisForegift(Integer disForegift) {
		this.disForegift = disForegift;
	}
	public String getInsuranceDailyFee() {
		return insuranceDailyFee;
	}

	public void setInsuranceDailyFee(String insuranceDailyFee) {
		this.insuranceDailyFee = insuranceDailyFee;
	}

	public String getIcdInsurance() {
		return icdInsurance;
	}

	public void setIcdInsurance(String icdInsurance) {
		this.icdInsurance = icdInsurance;
	}

	public String getIicdInsuranceDesc() {
		return iicdInsuranceDesc;
	}

	public void setIicdInsuranceDesc(String iicdInsuranceDesc) {
		this.iicdInsuranceDesc = iicdInsuranceDesc;
	}

	/**
	 * All three overage values are Strings with no conversion, and extraHoursToDay is not applied
	 * to any fee within this class.
	 */
	public String getExtraFeePerKm() {
		return extraFeePerKm;
	}

	public void setExtraFeePerKm(String extraFeePerKm) {
		this.extraFeePerKm = extraFeePerKm;
	}

	public String getExtraFeePerHour() {
		return extraFeePerHour;
	}

	public void setExtraFeePerHour(String extraFeePerHour) {
		this.extraFeePerHour = extraFeePerHour;
	}

	public String getExtraHoursToDay() {
		return extraHoursToDay;
	}

	public void setExtraHoursToDay(String extraHoursToDay) {
		this.extraHoursToDay = extraHoursToDay;
	}
	
}
