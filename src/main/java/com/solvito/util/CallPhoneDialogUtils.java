/*
 * Both public methods build a title and message from string resources and pass them to
 * showCallDialog. That method asks for confirmation and only then starts a call to the given
 * number.
 */
package com.solvito.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solvito.carrental.activity.R;

/**
 * 拨打电话前的确认框，确认后直接拨出（ACTION_CALL）
 */
public class CallPhoneDialogUtils {

	/** 拨打 mobile，title 说明打给谁（如送车、还车司机） */
	public static void calPhoneNum(Activity activity, String mobile, String title) {
		showCallDialog(activity, title,
				activity.getString(R.string.util_call_phone_message, mobile), mobile);
	}

	/** 拨打报警电话 110 */
	public static void cal110(Activity activity) {
		showCallDialog(activity, activity.getString(R.string.util_call_110_title),
				activity.getString(R.string.util_call_110_message), "110");
	}

	private static void showCallDialog(final Activity activity, String title, String message, final String number) {
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.util_call_phone_call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once without showing the dialer and needs the
						// CALL_PHONE permission. The number is appended to "tel:" unchanged, so
						// "110" becomes tel:110.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.util_call_phone_cancel, null)
				.show();
	}
}
