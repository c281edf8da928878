/*
 * Lets the user edit their name, sex, ID card number and birth date. The fields are prefilled from
 * the shared preferences held by the base activity, and the birthday is returned by a date-picker
 * activity. The confirm button checks that all four fields are filled, then posts them together
 * with the logged-in user's details. Sex is stored and sent as "male" or "female" but shown as
 * localized man/woman text, so values are mapped both ways by comparing with the man string. On a
 * server retCode of "ACK" the new values are written back to preferences and the screen finishes;
 * other replies show the server's description or a generic failure in a dialog.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.DatePickerActivity;
import com.solvito.carrental.listener.DialogSexListener;
import com.solvito.model.BaseMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSex;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ChangeUserInfoActivity extends BaseActivity {

	@ViewInject(click="click",id=R.id.change_user_info_sure_btn)
	private TextView sureTv;
	@ViewInject(click="click",id=R.id.change_user_info_cancle_btn)
	private TextView cancleTv;
	@ViewInject(id=R.id.change_user_info_sex_et)
	private TextView sexTv;
	@ViewInject(id=R.id.change_user_info_name_et)
	private EditText nameTv;
	@ViewInject(click="click",id=R.id.change_user_info_birthday_et)
	private TextView birthdayTv;
	@ViewInject(id=R.id.change_user_info_num_et)
	private EditText numTv;
	
	/**
	 * Working copies of the four profile values; sureTrue refreshes them from the views before
	 * each submit, and saveUserInfo stores them.
	 */
	private String fullName;
	private String sex;
	private String idcardNo;
	private String birthDate;
	
	private DialogMsg dialogMsg;
	private DialogSex sexDialog;
	private DialogSexListener sexListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_user_info);
		initdata();
		initview();
		dialogMsg = new DialogMsg(this);
	}
	
	private void initdata(){
		fullName=sharedata.getString("name","");
		sex=sharedata.getString("userSex","");
		idcardNo=sharedata.getString("userIdCardNo","");
		birthDate=sharedata.getString("birthday","");
		
		numTv.setText(idcardNo);
		nameTv.setText(fullName);
		// A stored sex other than "male", including a missing one, is shown as woman.
		if("male".equals(sex)){
			sexTv.setText(res.getString(R.string.man));	
		}else{
			sexTv.setText(res.getString(R.string.woman));
		}
		birthdayTv.setText(birthDate);		
	}
	
	private void saveUserInfo(){
		idcardNo=numTv.getText().toString();
		fullName=nameTv.getText().toString();
		String sexTvString=sexTv.getText().toString();
		// Any text other than the man string, even empty, is saved as "female".
		if (res.getString(R.string.man).equals(sexTvString)) {
			sex = "male";
		} else {
			sex = "female";
		}
		birthDate=birthdayTv.getText().toString();
		
		SharedPreferences.Editor editor=sharedata.edit();
		editor.putString("name", fullName);
		editor.putString("userSex", sex);
		editor.putString("userIdCardNo", idcardNo);
		editor.putString("birthday", birthDate);
		
	    // commit writes synchronously; saveUserInfo runs only after the server answers ACK, so
	    // preferences change only once the server has accepted the edit.
	    editor.commit();		
	}
	
	private void initview(){
		sexListener = new DialogSexListener() {

			@Override
			public void refreshActivity(int tag, String newSex) {
				// The dialog's value is shown as given, and sureTrue maps it back by comparing it
				// with the man string, so male is kept only if the listener passes that exact
				// localized text.
				sex = newSex;
				sexTv.setText(newSex);
			}

		};
		sexDialog = new DialogSex(getApplicationContext(), sexListener, 0);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.change_user_info_cancle_btn:
			finish();
			break;
		case R.id.change_user_info_sure_btn:
			if(sureTrue()){
				changeUserInfoTask();
			}
			break;
		case R.id.change_user_info_sex_et:
			sexDialog.show();
			break;
		case R.id.change_user_info_birthday_et:
			// 启动出生日期
			Intent datePickerIntent = new Intent();
			datePickerIntent.setClass(this, DatePickerActivity.class);
			datePickerIntent.putExtra("fromActivity","ChangeUserInfoActivity");
			// Uses request code 6, but onActivityResult tests resultCode against 6. The picker
			// must therefore finish with result code 6 and a "date" extra.
			startActivityForResult(datePickerIntent, 6);
			break;
		default:
			break;
		}
	}
	
	private boolean sureTrue(){
		fullName=nameTv.getText().toString();
		String sexTvString=sexTv.getText().toString();
		// Empty text gives an empty sex; otherwise anything but the man string maps to "female".
		sex = UtilString.isEmpty(sexTvString) ? "" : (res.getString(R.string.man).equals(sexTvString) ? "male" : "female");
		idcardNo=numTv.getText().toString();
		birthDate=birthdayTv.getText().toString();	
		
		// Checks run in the order ID number, name, sex, birthday, and only the first empty one is
		// reported; true is returned only when all four are filled.
		if (UtilString.isEmpty(idcardNo)) {
			dialogMsg.show(res.getString(R.string.change_userinfo_phone_not_null));
		} else if (UtilString.isEmpty(fullName)) {
			dialogMsg.show(res.getString(R.string.change_userinfo_name_not_null));
		} else if (UtilString.isEmpty(sex)) {
			dialogMsg.show(res.getString(R.string.change_userinfo_sex_not_null));
		} else if (UtilString.isEmpty(birthDate)) {
			dialogMsg.show(res.getString(R.string.change_userinfo_birthday_not_null));
		}else {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 6) {
			birthDate = data.getStringExtra("date");
			birthdayTv.setText(birthDate);
		}
	}
	
	private void changeUserInfoTask(){
		// The loading dialog is shown first and dismissed on every exit path below: no network,
		// failure, each reply branch and any thrown exception.
		DIALOG_LOAD.show();
		if (!NetworkUtil.isNetworkAvail(this)) {
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(		
					getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		} else {
			
			try {
				AjaxParams params = new AjaxParams();
				// CommonUtil adds the logged-in user's details, so only the profile fields are put
				// here.
				CommonUtil.setLoginUserInfo( getApplicationContext(), params);
				
				params.put("userName", fullName);
				params.put("sex", sex);
				params.put("idCard", idcardNo);
				params.put("birthDate", birthDate);
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post(
						"https://www.carrental.example/cooperate/app/user!editMyInformation.action",
						params, new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable throwable, int errorNo,
									String strMsg) {
								super.onFailure(throwable, errorNo, strMsg);
								DIALOG_LOAD.dismiss();
								CommonUtil.showToastAtCenter(		
										getApplicationContext(),
										res.getString(R.string.network_not_work_wait),
										Toast.LENGTH_SHORT);
							}

							@Override
							public void onSuccess(String response) {
								if (UtilString.isNotEmpty(response)) {
									Gson gson = new Gson();
									BaseMessage message = null;
									try {
										// A malformed body leaves message null, which falls
										// through to the generic failure dialog.
										message = gson.fromJson(
												response, BaseMessage.class);
									} catch (JsonParseException e) {
										e.printStackTrace();
									}
									// On ACK, the success dialog is shown, the values are saved,
									// and the screen is finished right away.
									if (message != null && "ACK".equals(message.retCode)) {
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.change_userinfo_success));
										saveUserInfo();
										finish();
									}else if(message != null && UtilString.isNotEmpty(message.description)){
										DIALOG_LOAD.dismiss();
										dialogMsg.show(message.description);
									} else {										
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.change_userinfo_fail_again));
									}
								} else {
									DIALOG_LOAD.dismiss();
									dialogMsg.show(res.getString(R.string.change_userinfo_fail_again));
								}
								super.onSuccess(response);
							}

						});
			} catch (Exception e) {
				e.printStackTrace();
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(		
						getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
			}
		}
	}
}
