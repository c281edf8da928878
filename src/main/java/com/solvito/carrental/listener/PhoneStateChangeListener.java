/*
 * Telephony listener that logs every data connection state change as a readable label, with no
 * other effect.
 */
package com.solvito.carrental.listener;

import android.telephony.PhoneStateListener;
import android.util.Log;

public class PhoneStateChangeListener extends PhoneStateListener {

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		// Logged at error level with the class name as the tag.
		Log.e("PhoneStateChangeListener",
				"Data Connection State = " + getState(state));
	}

	/**
	 * Only the four values 0 to 3 have labels; any other value, such as 7, gives DATA_<UNKNOWN>.
	 */
	private String getState(int state) {
		String string = "";
		switch (state) {
		case 0:
			string = "DATA_DISCONNECTED";
			break;
		case 1:
			string = "DATA_CONNECTING";
			break;
		case 2:
			string = "DATA_CONNECTED";
			break;
		case 3:
			string = "DATA_SUSPENDED";
			break;
		default:
			string = "DATA_<UNKNOWN>";
			break;
		}
		return string;
	}
}
