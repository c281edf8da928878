/*
 * Carries one rescue request as public fields: the return code and text, contact, place, plate,
 * remarks, time and accident type. Android moves it between components by flattening it into a
 * Parcel and rebuilding it through CREATOR.
 */
package com.solvito.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 救援实体 */
public class RescueMessageBean implements Parcelable {
	/** 返回代码 */
	public String retCode;
	/** 返回内容 */
	public String description;
	/** 客户昵称 */
	public String nickName;
	/** 手机 */
	public String mobile;
	/** 出事地点 */
	public String accidentPosition;
	/** 车牌号 */
	public String plateNumber;
	/** 备注 */
	public String remarks;
	/** 发生时间 */
	public String happenDate;

	/** 事故类型 */
	public int accidentType;

	/**
	 * Reads in exactly the order writeToParcel writes: eight strings, then the int. Reordering or
	 * adding a field on one side only makes every later value misread.
	 */
	public RescueMessageBean(Parcel parcel) {
		this.retCode = parcel.readString();
		this.description = parcel.readString();
		this.nickName = parcel.readString();
		this.mobile = parcel.readString();
		this.accidentPosition = parcel.readString();
		this.plateNumber = parcel.readString();
		this.remarks = parcel.readString();
		this.happenDate = parcel.readString();
		this.accidentType = parcel.readInt();
	}

	@Override
	public int describeContents() {
		// Zero marks that no file descriptors are among the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.retCode);
		dest.writeString(this.description);
		dest.writeString(this.nickName);
		dest.writeString(this.mobile);
		dest.writeString(this.accidentPosition);
		dest.writeString(this.plateNumber);
		dest.writeString(this.remarks);
		dest.writeString(this.happenDate);
		dest.writeInt(this.accidentType);
	}

	public static final Creator<RescueMessageBean> CREATOR = new Creator<RescueMessageBean>() {

		@Override
		public RescueMessageBean[] newArray(int size) {
			return new RescueMessageBean[size];
		}

		@Override
		public RescueMessageBean createFromParcel(Parcel source) {
			return new RescueMessageBean(source);
		}
	};
}
