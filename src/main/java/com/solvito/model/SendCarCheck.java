/*
 * Bundles one car hand-over check as a serializable bean. It holds the response code and text,
 * vehicle data, hand-over mileage and fuel readings, prices, pass/fail flags for controls,
 * interior, tools and exterior, the body-area, goods and parts record lists, and driver, customer,
 * state and prepayment fields. It only stores values: the full constructor or setters fill it,
 * getters hand them back, and the three lists are shared by reference rather than copied.
 */
package com.solvito.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance also writes surfaceList, goodsList and partsList, so every SurfaceList,
 * GoodsList and PartsList element must be Serializable; a null list is written as null.
 */
public class SendCarCheck implements Serializable{
	/**
	 * Version id checked on deserialization. A different value makes previously written instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -7013182337906204274L;
	private String carLegendCode;//主键	
	private String retCode;//返回的代码
	private String description;//返回内容
	private String plateNumber;//车辆牌照	
	private String brand;//品牌
	private String model;//型号
	private int seats;//座位数
	private String transmission;//变速箱
	private double oilL;//标准油量
	/**
	 * oilModel and oilType are plain int codes, kept as given with no range check.
	 */
	private int oilModel;//参照指示表读数
	private int oilType;//燃油类型
	/**
	 * The hand-over mileage, fuel degree and fuel amount are independent values; none is computed
	 * from oilL or oilModel here, so callers keep them consistent.
	 */
	private double sendCarMileage;//交车里程
	private double sendOilDegree;//交车油表刻度
	private double sendOilL;//交车油量
	private double preSold;//预售价格
	private double paymentPrice;//提车费
	private boolean isSendContrlNomal;//出车操控是否正常
	private boolean isSendInteriorNomal;//出车内饰是否正常
	private boolean isSendToolNomal;//出车工具是否正常	
	private boolean isSendSurfaceNomal;//外观部位是否正常（true 正常 false:不正常）
	private boolean isRetrieveSurfaceNomal;//客户入车外观部位是否正常（true 正常 fasle：不正常）	

	private ArrayList<SurfaceList> surfaceList;//车身部位列表	
	private ArrayList<GoodsList> goodsList;//物品列表	
	private ArrayList<PartsList> partsList;//碎料、元件列表	
	/**
	 * operated starts false and changes only through the constructor or setOperated; nothing in
	 * this class reads it.
	 */
	private boolean operated;

	private String sendCarDriver;
	private String sendCarTime;
	private String user;
	/**
	 * userOpinion is an int code stored unchecked. The fields after it are Strings, so times,
	 * deposit and fee amounts arrive as text, and any date handling or arithmetic must parse them
	 * first.
	 */
	private int userOpinion;
	private String userAcceptTime;
	private String sendState;
	private String taskState;	
	private String carDeposit;
	private String actualStartDate;

	//预支付信息

	private String paymentNo;
	/**
	 * The prepayment number and fee are separate Strings; nothing here ties them together, and
	 * each is set and read on its own.
	 */
	private String prePayFeeNum;

	/**
	 * Leaves numbers at 0, flags false and every String and list null, so getSurfaceList and the
	 * other list getters return null until set.
	 */
	public SendCarCheck(){

	}

	/**
	 * Thirty-six positional values are assigned in field-declaration order. Long runs of String,
	 * double and boolean parameters mean swapped arguments compile unnoticed, so callers must
	 * follow this order exactly.
	 */
	public SendCarCheck(String carLegendCode, String retCode,
			String description, String plateNumber, String brand, String model,
			int seats, String transmission, double oilL, int oilModel,
			int oilType, double sendCarMileage, double sendOilDegree,
			double sendOilL, double preSold, double paymentPrice,
			boolean isSendContrlNomal, boolean isSendInteriorNomal,
			boolean isSendToolNomal, boolean isSendSurfaceNomal,
			boolean isRetrieveSurfaceNomal, ArrayList<SurfaceList> surfaceList,
			ArrayList<GoodsList> goodsList, ArrayList<PartsList> partsList,
			boolean operated, String sendCarDriver, String sendCarTime,
			String user, int userOpinion, String userAcceptTime,
			String sendState, String taskState, String carDeposit,
			String actualStartDate, String paymentNo, String prePayFeeNum) {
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
		this.oilModel = oilModel;
		this.oilType = oilType;
		this.sendCarMileage = sendCarMileage;
		this.sendOilDegree = sendOilDegree;
		this.sendOilL = sendOilL;
		this.preSold = preSold;
		this.paymentPrice = paymentPrice;
		this.isSendContrlNomal = isSendContrlNomal;
		this.isSendInteriorNomal = isSendInteriorNomal;
		this.isSendToolNomal = isSendToolNomal;
		this.isSendSurfaceNomal = isSendSurfaceNomal;
		this.isRetrieveSurfaceNomal = isRetrieveSurfaceNomal;
		this.surfaceList = surfaceList;
		this.goodsList = goodsList;
		this.partsList = partsList;
		this.operated = operated;
		this.sendCarDriver = sendCarDriver;
		this.sendCarTime = sendCarTime;
		this.user = user;
		this.userOpinion = userOpinion;
		this.userAcceptTime = userAcceptTime;
		this.sendState = sendState;
		this.taskState = taskState;
		this.carDeposit = carDeposit;
		this.actualStartDate = actualStartDate;

		this.paymentNo = paymentNo;
		this.prePayFeeNum = prePayFeeNum;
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

	public String getRetCode() {
		return retCode;
	}
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	public String getDescription() {
		return description;
	}
	public String getCarLegendCode() {
		return carLegendCode;
	}


	public void setCarLegendCode(String carLegendCode) {
		this.carLegendCode = carLegendCode;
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
	public int getSeats() {
		return seats;
	}
	public void setSeats(int seats) {
		this.seats = seats;
	}
	public String getTransmission() {
		return transmission;
	}
	public void setTransmission(String transmission) {
		this.transmission = transmission;
	}
	public double getOilL() {
		return oilL;
	}
	public void setOilL(double oilL) {
		this.oilL = oilL;
	}
	public int getOilModel() {
		return oilModel;
	}
	public void setOilModel(int oilModel) {
		this.oilModel = oilModel;
	}
	public int getOilType() {
		return oilType;
	}
	public void setOilType(int oilType) {
		this.oilType = oilType;
	}
	public double getSendCarMileage() {
		return sendCarMileage;
	}
	public void setSendCarMileage(double sendCarMileage) {
		this.sendCarMileage = sendCarMileage;
	}
	public double getSendOilDegree() {
		return sendOilDegree;
	}
	public void setSendOilDegree(double sendOilDegree) {
		this.sendOilDegree = sendOilDegree;
	}
	public double getSendOilL() {
		return sendOilL;
	}
	public void setSendOilL(double sendOilL) {
		this.sendOilL = sendOilL;
	}
	public double getPreSold() {
		return preSold;
	}
	public void setPreSold(double preSold) {
		this.preSold = preSold;
	}
	public double getPaymentPrice() {
		return paymentPrice;
	}
	public void setPaymentPrice(double paymentPrice) {
		this.paymentPrice = paymentPrice;
	}


	/**
	 * Under JavaBeans rules these boolean accessors drop the is, so isSendContrlNomal and
	 * setSendContrlNomal form a property named sendContrlNomal; the other status flags follow the
	 * same pattern.
	 */
	public boolean isSendContrlNomal() {
		return isSendContrlNomal;
	}

	public void setSendContrlNomal(boolean isSendContrlNomal) {
		this.isSendContrlNomal = isSendContrlNomal;
	}

	public boolean isSendInteriorNomal() {
		return isSendInteriorNomal;
	}

	public void setSendInteriorNomal(boolean isSendInteriorNomal) {
		this.isSendInteriorNomal = isSendInteriorNomal;
	}

	public boolean isSendToolNomal() {
		return isSendToolNomal;
	}

	public void setSendToolNomal(boolean isSendToolNomal) {
		this.isSendToolNomal = isSendToolNomal;
	}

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
	/**
	 * Returns the live list, not a copy, so adding or removing records through it changes this
	 * check.
	 */
	public ArrayList<SurfaceList> getSurfaceList() {
		return surfaceList;
	}
	public void setSurfaceList(ArrayList<SurfaceList> surfaceList) {
		this.surfaceList = surfaceList;
	}
	public ArrayList<GoodsList> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<GoodsList> goodsList) {
		this.goodsList = goodsList;
	}

	public ArrayList<PartsList> getPartsList() {
		return partsList;
	}
	public void setPartsList(ArrayList<PartsList> partsList) {
		this.partsList = partsList;
	}
	public boolean isOperated() {
		return operated;
	}
	public void setOperated(boolean operated) {
		this.operated = operated;
	}
	public String getSendCarDriver() {
		return sendCarDriver;
	}
	public void setSendCarDriver(String sendCarDriver) {
		this.sendCarDriver = sendCarDriver;
	}
	public String getSendCarTime() {
		return sendCarTime;
	}
	public void setSendCarTime(String sendCarTime) {
		this.sendCarTime = sendCarTime;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	/**
	 * Returns the stored code unchanged; 0 shows up both when 0 was set and when nothing was set.
	 */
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
	/**
	 * sendState and taskState are free text; this class neither validates them nor keeps them in
	 * step with each other.
	 */
	public String getSendState() {
		return sendState;
	}
	public void setSendState(String sendState) {
		this.sendState = sendState;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	/**
	 * The deposit is returned exactly as stored, with no amount parsed or validated here.
	 */
	public String getCarDeposit() {
		return carDeposit;
	}
	public void setCarDeposit(String carDeposit) {
		this.carDeposit = carDeposit;
	}
	public String getActualStartDate() {
		return actualStartDate;
	}
	public void setActualStartDate(String actualStartDate) {
		this.actualStartDate = actualStartDate;
	}
}
