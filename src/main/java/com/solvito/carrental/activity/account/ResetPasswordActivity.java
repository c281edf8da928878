/*
 * Lets the user enter a password for the mobile number passed in the launching Intent, then either
 * continues registration or submits a password change, depending on the "opt" extra. The button
 * click goes through resetPassword, which validates the field and picks the branch. The change
 * request runs asynchronously through FinalHttp, and its callbacks post numbered messages to the
 * handler, which updates the tip label, the loading dialog and navigation. On success the new
 * password is also stored locally before the login screen opens.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.LoginActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogLoading;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ResetPasswordActivity extends BaseActivity {
	@ViewInject(id = R.id.tv_password_tip)
	private TextView error_des;
	@ViewInject(id = R.id.et_password)
	private EditText password;
	@ViewInject(click = "click", id = R.id.btn_goto_input_idcard)
	private Button gotoInputIdcard;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView tobackIV;
	private DialogLoading dialog_load;
	
	private String mobile;
	//如果是register，那么点击下一步，需要进入输入身份证界面
	//如果是forgetPassword，那么点击下一步，直接就修改密码
	private String opt;
	private String passwordVal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题

		setContentView(R.layout.activity_forget_password);
		dialog_load = new DialogLoading(this);
		
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		opt = intent.getStringExtra("opt");
		// A missing "opt" extra falls back to the registration path, so resetPassword always has a
		// non-null value to compare.
		if ( opt == null ) {
			opt = "register";
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.btn_goto_input_idcard:
			resetPassword(this);
			break;
		}
	}
	
	/**
	 * Only an empty field counts as invalid; any non-empty text passes. The registration branch
	 * needs no network and just forwards mobile and password to InputIdCardActivity. Any "opt"
	 * value other than the two known ones does nothing.
	 */
	private void resetPassword(Context context) {
		passwordVal = password.getText().toString();
		if (passwordVal != null && !"".equals(passwordVal)) {
			if ( opt.equals("register") ) {
				Intent intent = new Intent(this, InputIdCardActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("password", passwordVal);
				startActivity(intent);
			} else if ( opt.equals("forgetPassword") ) {
				updatePassword(this);
			}
		} else {
			error_des.setVisibility(View.VISIBLE);
			error_des.setText("请输入密码");
		}
	}
	
	// 提交新密码，成功后保存到本地并跳转登录界面
	private void updatePassword(final Context context) {
		// Returning here means no request is made and no handler message is posted.
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。",
					0);
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			// 配置公共参数
			CommonUtil.setPartner(params);
			params.put("mobile", mobile);
			params.put("password", passwordVal);
			// Message 0 clears and shows the tip label before the request starts.
			handler.sendEmptyMessage(0);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12 * 1000); // 设置超时时间
			finalHttp.post("", params, new AjaxCallBack<String>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// 100 has no case of its own, so the handler's default branch dismisses the
					// loading dialog.
					handler.sendEmptyMessage(100);
					CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。",
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					Result result = gson.fromJson(t, Result.class);
					super.onSuccess(t);
					// Only a parsed result whose retCode is exactly "ACK" counts as success. For
					// example, "NAK" or an unparsable body takes the failure branch.
					if (result != null && result.getRetCode() != null && "ACK".equals(result.getRetCode())) {
						// Mode 0 is Context.MODE_PRIVATE. The saved password lets a later login
						// read it from "data" under "loginpassword".
						SharedPreferences.Editor sharedata = context.getSharedPreferences("data", 0).edit();
						sharedata.putString("loginpassword", passwordVal);
						sharedata.commit();
						// Success does not dismiss the dialog here; onDestroy does so when
						// finish() tears the activity down.
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(1);
						CommonUtil.showToastAtCenter(getApplicationContext(), result.getDescription(),
								0);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。",
					0);
		}
		
	}

	/**
	 * Maps callback results to UI actions: 0 prepares the tip, 1 shows the failure in the label
	 * and a toast, 2 opens LoginActivity and closes this screen, and anything else only dismisses
	 * the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				error_des.setText("");
				error_des.setVisibility(View.VISIBLE);
				break;
			case 1:
				dialog_load.dismiss();
				error_des.setVisibility(View.VISIBLE);
				error_des.setText("密码密码失败");
				Toast.makeText(ResetPasswordActivity.this, "密码密码失败", Toast.LENGTH_SHORT).show();
				break;
			case 2://更改密码成功，需要跳回到登录界面
				Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				dialog_load.dismiss();
				break;
			}

		}
	};

	@Override
	protected void onDestroy() {
		// A failed dismiss is only printed, so destruction always reaches super.onDestroy().
		try {
			dialog_load.dismiss();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
		super.onDestroy();
	}

}
