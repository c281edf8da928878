/*
 * Reads and writes login and saved-address entries in the private "data" preferences file, fills
 * AjaxParams with partner credentials and stored user fields, and shows centered toasts. A user
 * counts as logged in when a non-empty userid is stored.
 */
package com.solvito.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxParams;

public class CommonUtil {

	private static final String TAG = "CommonUtil";

	public static boolean isLogin(Context context) {
		SharedPreferences sharedata = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String userid = sharedata.getString("userid", "");
		return !UtilString.isEmpty(userid);
	}

	/**
	 * Missing preference keys are sent as empty strings, so the request still carries every field.
	 */
	public static void setLoginUserInfo(Context context, AjaxParams params) {
		SharedPreferences sharedata = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		params.put("partner", "YOUR_PARTNER_ID");
		params.put("partnerSecret", "YOUR_PARTNER_SECRET");
		params.put("userId", sharedata.getString("userid", ""));
		params.put("mobile", sharedata.getString("mobile", ""));
		params.put("password", sharedata.getString("loginpassword", ""));
	}

	public static void setPartner(AjaxParams params) {
		params.put("partner", "YOUR_PARTNER_ID");
		params.put("partnerSecret", "YOUR_PARTNER_SECRET");
	}
	
	
	/**
	 * Empty messages are skipped; the toast is centered vertically and shifted 50 pixels up.
	 */
	public static void showToastAtCenter(Context context, String msg, int length){
		if(UtilString.isEmpty(msg))
			return;
		Toast t = Toast.makeText(context, msg, length);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, -50);
		t.show();
	}
	
	
	/**
	 * 
	 * 将保存在sharepreference中的地址信息清空。
	 */
	public static void clearSearchAddress(Context context)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences("data",Context.MODE_PRIVATE).edit();
		
		editor.putString("save_address_addressName","");		//取车地址
		editor.putString("save_address_long","");							//取车经度
		editor.putString("save_address_lat","");
		editor.putString("save_address_takeCarCountCode","");
		editor.putString("save_address_countyName","");		//县城
		editor.putString("save_address_returnCarCountCode","");
		editor.putString("save_address_cityId","");
		editor.putString("save_address_cityName","");
		// commit writes synchronously; the keys are set to empty strings rather than removed.
		editor.commit();
	}
}
