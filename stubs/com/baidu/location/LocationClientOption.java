/*
 * Stand-in for the Baidu location SDK's options (a device, not served by any registry). The
 * stand-in reads the scan span (repeat interval; below 1000 ms one fix only) and whether an
 * address is wanted; mode and coordinate type are taken and not used.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	private int scanSpan;
	private boolean needAddress;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	/** "all" asks for the full address, as setIsNeedAddress(true) does. */
	public void setAddrType(String addrType) {
		if ("all".equals(addrType)) {
			this.needAddress = true;
		}
	}

	int getScanSpan() {
		return scanSpan;
	}

	boolean isNeedAddress() {
		return needAddress;
	}
}
