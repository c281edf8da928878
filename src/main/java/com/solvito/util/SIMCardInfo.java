/*
 * Wraps a TelephonyManager, fetched once in the constructor, to read the device's own phone
 * number.
 */
package com.solvito.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 本机 SIM 卡信息
 */
public class SIMCardInfo {
	private TelephonyManager telephonyManager;

	public SIMCardInfo(Context context) {
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 本机号码（可能带 +86），卡上没有或无权读取时为 null */
	public String getNativePhoneNumber() {
		try {
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
