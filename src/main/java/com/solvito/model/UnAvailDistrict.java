/*
 * A service-unavailable district made of a location id and name, made Parcelable so Android can
 * pass it between components. writeToParcel writes the id and then the name, and the Parcel
 * constructor reads them back in that same order through CREATOR.
 */
package com.solvito.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 暂不提供服务区域
 * 
 */
public class UnAvailDistrict implements Parcelable {
	public String locId;
	public String locName;

	public UnAvailDistrict(String locId, String locName) {
		super();
		this.locId = locId;
		this.locName = locName;
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them (locId, then locName), or
	 * the values swap.
	 */
	public UnAvailDistrict(Parcel in) {
		this.locId = in.readString();
		this.locName = in.readString();

	}

	/**
	 * Parcelable requires this public static CREATOR field; Android uses it to rebuild instances
	 * and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<UnAvailDistrict> CREATOR = new Parcelable.Creator<UnAvailDistrict>() {
		public UnAvailDistrict[] newArray(int size) {
			return new UnAvailDistrict[size];
		}

		public UnAvailDistrict createFromParcel(Parcel in) {
			return new UnAvailDistrict(in);
		}

	};

	@Override
	public int describeContents() {
		// Returning 0 reports that the parcel carries no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.locId);
		dest.writeString(this.locName);

	}
}
