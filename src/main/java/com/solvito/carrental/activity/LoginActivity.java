/*
 * Shows the login screen, checks the phone number and password, and hands them to LoginUtil.login
 * together with this activity's handler. A message with what 1 on that handler is treated as a
 * successful login. The source screen saved in the cache then chooses either a success toast or a
 * jump to the index screen, and the login screen always closes. The source extras received in
 * onCreate are passed on to the registration screen, so registration can continue the same flow. A
 * broadcast receiver is registered in onCreate and removed in onDestroy.
 */
package com.solvito.carrental.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.util.LoginUtil;
import com.solvito.carrental.broadcastreceiver.FinishActivityBroadcast;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.Quan;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.util.CommonUtil;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {
	/**
	 * fromActivity is filled from the cache key "fromActivity_login" when login succeeds, while
	 * fromActivity1 holds the "fromActivity" intent extra. Only fromActivity1 decides which extras
	 * are read and forwarded.
	 */
	private String fromActivity = "";
	private String fromActivity1 = "";

	@ViewInject(id = R.id.login_accountno)
	private EditText name;
	@ViewInject(id = R.id.login_password)
	private EditText password;
	@ViewInject(id = R.id.rl_submin_btn, click = "click")
	private Button login;
	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout gobackIv;	
	@ViewInject(id = R.id.rl_register, click = "click")
	private RelativeLayout registerIV;
	/** 忘记密码*/
	@ViewInject(id = R.id.login_tv_forget_password, click = "click")
	private TextView forgetPasswordTV;
	
	private Context context;
	private String accountNo;
	private String passwordVal;
	private DialogMsg dialogMsg;	
	private ShoppingCar shoppingCar;
	private FinishActivityBroadcast broadcastReceiver;
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	private Quan quan;
	/** 车辆信息*/
	private Vehicle vehicle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		dialogMsg = new DialogMsg(context);
		
		Intent intent = getIntent();
		// Only the two named sources carry payloads: a Quan for the coupon detail screen, or the
		// cart, the list and the vehicle for the car search list. Any other value leaves those
		// fields at their defaults.
		fromActivity1 = intent.getStringExtra("fromActivity");
		if("QuanDetailActivity".equals(fromActivity1)) {
			quan = (Quan) intent.getSerializableExtra("quan");
		} else if("SearchCarListActivity".equals(fromActivity1)) {
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			vehicle = (Vehicle) intent.getSerializableExtra("PreferInfo");
		}
		name.clearFocus();
		password.clearFocus();
		// Registered here and paired with unregisterReceiver in onDestroy; what the
		// "finishActivity" action does is handled inside FinishActivityBroadcast.
		registerBroadcast();
	}
	/**
	 * 注册动态广播
	 */
	private void registerBroadcast() {
		broadcastReceiver = new FinishActivityBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("finishActivity");
		registerReceiver(broadcastReceiver, intentFilter);
	}	
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);//取消注册广播
		super.onDestroy();
	}
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_go_back:			
			finish();
			break;
		case R.id.rl_submin_btn:
			gotoLogin();
			break;
		case R.id.rl_register:
			// Sends the same source name and payload extras this screen received, so the
			// registration screen gets the context it needs to resume.
			Intent intent_register = new Intent();
			intent_register.setAction("com.solvito.carrental.activity.getValidateCode");
			intent_register.putExtra("fromActivity", fromActivity1);
			if("QuanDetailActivity".equals(fromActivity1)) {
				intent_register.putExtra("quan", quan);
			} else if("SearchCarListActivity".equals(fromActivity1)){
				intent_register.putExtra("shoppingCar",shoppingCar);
				intent_register.putExtra("retList", retList);
				intent_register.putExtra("PreferInfo", vehicle);
			}
			intent_register.putExtra("opt","register");
			startActivity(intent_register);
			break;
			//忘记密码
		case R.id.login_tv_forget_password:
			Intent intent_forget_Password = new Intent();
			intent_forget_Password.setAction("com.solvito.carrental.activity.forgetPassword");
			// Unlike registration, the forgot-password screen gets only the "opt" marker and no
			// source extras.
			intent_forget_Password.putExtra("opt","forgetPassword");
			startActivity(intent_forget_Password);
			break;
		default:
			break;
		}
	}	

	@Override
	public void onBackPressed() {	
		finish();
		super.onBackPressed();
	}

	private void gotoLogin() {
		accountNo = name.getText().toString();
	    passwordVal = password.getText().toString();
		// Both fields must be non-empty and the account must be exactly 11 characters. A
		// 10-character entry, or an empty password, shows the prompt dialog and sends no request.
		if (accountNo != null && !accountNo.equals("") && passwordVal != null
				&& !passwordVal.equals("") && accountNo.length() == 11) {
			// The login result comes back through handler; this screen acts only on a message with
			// what 1.
			LoginUtil.login(DIALOG_LOAD, context, accountNo, passwordVal,
					handler);
		} else {
			dialogMsg.show("请输入手机号或密码");
		}
	}

	private void GoToIndex() {
		// Stores the tab the index screen should show before starting it with the account number
		// as USERID.
		myAcache.put("currentTab","carRental");
		Intent intent = new Intent(this, IndexActivity.class);
		intent.putExtra("USERID", accountNo);
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				  // The source is read from the cache, not from the launching intent, so it
				  // reflects whatever screen last stored "fromActivity_login".
				  fromActivity = myAcache.getAsString("fromActivity_login");
					if("QuanDetailActivity".equals(fromActivity)) {
						CommonUtil.showToastAtCenter(context, "恭喜您登陆成功，您可以继续购买团车券了。", Toast.LENGTH_SHORT);
					} else if("SearchCarCarDetailActivity".equals(fromActivity)){
						CommonUtil.showToastAtCenter(context, "恭喜您登陆成功，您可以继续预定车辆了。", Toast.LENGTH_SHORT);
					} else if("IndexActivity_rescue".equals(fromActivity)){
						CommonUtil.showToastAtCenter(context, "恭喜您登陆成功，您可以查看事故。", Toast.LENGTH_SHORT);
					} else if("IndexActivity_itinerary".equals(fromActivity)){
						CommonUtil.showToastAtCenter(context, "恭喜您登陆成功，您可以查看行程。", Toast.LENGTH_SHORT);
					} else if("AdvActivity".equals(fromActivity)){
						CommonUtil.showToastAtCenter(context, "恭喜您登陆成功，您可以领取首租体验券啦。", Toast.LENGTH_SHORT);
					}
					else {
						// A source that matches none of the known screens, including null, falls
						// back to opening the index screen.
						GoToIndex();
					}
				// Runs for every branch, so after a successful login the user returns to the
				// previous screen or to the index screen just started.
				finish();
				break;
			default:
				break;
			}
		}
	};
}
