/*
 * Carries one pickup or return location as plain strings and can travel inside Intents or Bundles
 * as a Parcelable. writeToParcel and the Parcel constructor mirror each other field by field, and
 * CREATOR is how Android rebuilds the object on the receiving side.
 */
package com.solvito.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市内的机场、火车站等取还车地点（AirplaneTrainBean.importLocs的一项）
 */
public class AirplaneTrain implements Parcelable {
	private String locId;	// 地址id
	private String locName;	// 地址名称
	private String locType;	// 1普通；2机场；3火车站
	private String address;	// 地址
	private String latitude;	// 纬度
	private String longitude;	// 经度

	public AirplaneTrain() {
	}

	/**
	 * 读取顺序与writeToParcel写入顺序一致
	 */
	public AirplaneTrain(Parcel source) {
		locId = source.readString();
		locName = source.readString();
		locType = source.readString();
		address = source.readString();
		latitude = source.readString();
		longitude = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written here and read at the same point in the Parcel constructor.
		// writeString accepts null, so missing values survive the round trip.
		dest.writeString(locId);
		dest.writeString(locName);
		dest.writeString(locType);
		dest.writeString(address);
		dest.writeString(latitude);
		dest.writeString(longitude);
	}

	/**
	 * Android looks this field up by name when unparcelling, so it must stay public, static, final
	 * and named CREATOR.
	 */
	public static final Parcelable.Creator<AirplaneTrain> CREATOR = new Parcelable.Creator<AirplaneTrain>() {

		@Override
		public AirplaneTrain[] newArray(int size) {
			return new AirplaneTrain[size];
		}

		@Override
		public AirplaneTrain createFromParcel(Parcel source) {
			return new AirplaneTrain(source);
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	public String getLocId() {
		return locId;
	}

	public String getLocName() {
		return locName;
	}

	public String getLocType() {
		return locType;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
