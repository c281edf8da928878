/*
 * Parcelable description of a city: id, name, pinyin, a list of AirplaneTrain entries, a start and
 * end time, and a service start and end time, with each time split into hour and minute strings.
 * Instances are built directly with the value constructor or rebuilt from a Parcel through
 * CREATOR, which calls the Parcel constructor. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, with the list in fourth place. AirplaneTrainMessage
 * carries a list of these beans.
 */
package com.solvito.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AirplaneTrainBean implements Parcelable {
	private String cityId;
	private String cityName;
	private String pinYin;
	private ArrayList<AirplaneTrain> importLocs;
	private String startHour;
	private String startMinutes;
	private String endHour;
	private String endMinutes;
	private String serviceStartHour;
	private String serviceStartMinutes;
	private String serviceEndHour;
	private String serviceEndMinutes;

	/**
	 * The list is the last argument here, although it is the fourth item in the parcel layout; the
	 * order of arguments has no effect on parceling.
	 */
	public AirplaneTrainBean(String cityId, String cityName, String pinYin,
			String startHour, String startMinutes, String endHour,
			String endMinutes, String serviceStartHour,
			String serviceStartMinutes, String serviceEndHour,
			String serviceEndMinutes, ArrayList<AirplaneTrain> importLocs) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.pinYin = pinYin;
		this.startHour = startHour;
		this.startMinutes = startMinutes;
		this.endHour = endHour;
		this.endMinutes = endMinutes;
		this.serviceStartHour = serviceStartHour;
		this.serviceStartMinutes = serviceStartMinutes;
		this.serviceEndHour = serviceEndHour;
		this.serviceEndMinutes = serviceEndMinutes;
		this.importLocs = importLocs;
	}

	/**
	 * Reads fields in the order writeToParcel writes them; moving one read or write on either side
	 * shifts every later field into the wrong member.
	 */
	public AirplaneTrainBean(Parcel source) {
		cityId = source.readString();
		cityName = source.readString();
		pinYin = source.readString();
		// The class loader passed in lets Parcel rebuild the AirplaneTrain elements that writeList
		// stored; a list written as null comes back as null.
		importLocs = source.readArrayList(AirplaneTrain.class.getClassLoader());
		startHour = source.readString();
		startMinutes = source.readString();
		endHour = source.readString();
		endMinutes = source.readString();
		serviceStartHour = source.readString();
		serviceStartMinutes = source.readString();
		serviceEndHour = source.readString();
		serviceEndMinutes = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cityId);
		dest.writeString(cityName);
		dest.writeString(pinYin);
		// writeList stores each element by its runtime type, so each element must be a type Parcel
		// can write.
		dest.writeList(importLocs);
		dest.writeString(startHour);
		dest.writeString(startMinutes);
		dest.writeString(endHour);
		dest.writeString(endMinutes);
		dest.writeString(serviceStartHour);
		dest.writeString(serviceStartMinutes);
		dest.writeString(serviceEndHour);
		dest.writeString(serviceEndMinutes);
	}

	/**
	 * The Parcelable contract needs this; Android calls createFromParcel to rebuild one bean and
	 * newArray to allocate typed arrays.
	 */
	public static final Parcelable.Creator<AirplaneTrainBean> CREATOR = new Parcelable.Creator<AirplaneTrainBean>() {

		@Override
		public AirplaneTrainBean[] newArray(int size) {
			return new AirplaneTrainBean[size];
		}

		@Override
		public AirplaneTrainBean createFromParcel(Parcel source) {
			return new AirplaneTrainBean(source);
		}
	};

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public ArrayList<AirplaneTrain> getImportLocs() {
		return importLocs;
	}

	public void setImportLocs(ArrayList<AirplaneTrain> importLocs) {
		this.importLocs = importLocs;
	}

	public String getStartHour() {
		return startHour;
	}

	public void setStartHour(String startHour) {
		this.startHour = startHour;
	}

	public String getStartMinutes() {
		return startMinutes;
	}

	public void setStartMinutes(String startMinutes) {
		this.startMinutes = startMinutes;
	}

	public String getEndHour() {
		return endHour;
	}

	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	public String getEndMinutes() {
		return endMinutes;
	}

	public void setEndMinutes(String endMinutes) {
		this.endMinutes = endMinutes;
	}

	public String getServiceStartHour() {
		return serviceStartHour;
	}

	public void setServiceStartHour(String serviceStartHour) {
		this.serviceStartHour = serviceStartHour;
	}

	public String getServiceStartMinutes() {
		return serviceStartMinutes;
	}

	public void setServiceStartMinutes(String serviceStartMinutes) {
		this.serviceStartMinutes = serviceStartMinutes;
	}

	public String getServiceEndHour() {
		return serviceEndHour;
	}

	public void setServiceEndHour(String serviceEndHour) {
		this.serviceEndHour = serviceEndHour;
	}

	public String getServiceEndMinutes() {
		return serviceEndMinutes;
	}

	public void setServiceEndMinutes(String serviceEndMinutes) {
		this.serviceEndMinutes = serviceEndMinutes;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
