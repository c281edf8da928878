/*
 * Second step of an SMS-code flow. It reads the phone number, an optional invite string and
 * origin-specific booking extras from the launching intent. It checks the entered code against the
 * server and checks the password locally, and on acknowledgement forwards everything to the
 * InputIdCard screen. Network callbacks and a background countdown thread never touch views: they
 * store text in message and post a numbered message to handler, which does all UI work. The sended
 * flag and the 60-step countdown together gate the resend button, and a receiver for the
 * finishActivity broadcast lives from onCreate to onDestroy.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.broadcastreceiver.FinishActivityBroadcast;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/***
 * 
 * 校验验证码
 *
 */
public class CheckValidateCodeActivity extends BaseActivity {

	private Context context;

	@ViewInject(id = R.id.et_valid_code)
	private EditText codeET;

	@ViewInject(id = R.id.et_password)
	private EditText passwordET;
	
	@ViewInject(click = "click", id = R.id.rl_go_back)
	private RelativeLayout tobackIV;

	@ViewInject(click = "click", id = R.id.btn_count_down)
	private Button countDownBtn;

	@ViewInject(click = "click", id = R.id.rl_submin_btn)
	private Button goToSetPassBtn;

	private DialogMsg dialogMsg;

	private FinishActivityBroadcast broadcastReceiver;

	private String mobile;
	
	private String code;
	
	/**
	 * Invite string passed through unchanged; getStringExtra may leave it null, and it becomes ""
	 * only when forwarded on success.
	 */
	private String yaoqingmaString = "";
	
	private String passwordVal;

	/**
	 * Seconds left in the resend countdown; reset to 60 on each start and lowered once per message
	 * 20.
	 */
	private int recLen = 60;

	private Thread countDownThread = null;
	
	/**
	 * Resend gate: "Y" while a send request is pending or a countdown runs, "" otherwise;
	 * getValidateCode refuses to send while it is "Y".
	 */
	private String sended = "";
	
	/**
	 * Text for the next dialog or toast, written by network callbacks just before they post to
	 * handler, which reads it.
	 */
	private String message = "";
	
	/**
	 * Name of the launching screen; selects which booking extras are read here, carried back, and
	 * forwarded on success.
	 */
	private String fromActivity1 = "";
	
	private Quan quan; //抢界面使用
	private ShoppingCar shoppingCar; //预订页面使用
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	private Vehicle vehicle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		dialogMsg = new DialogMsg(this);

		setContentView(R.layout.activity_check_validate_code);

		Intent intent = getIntent();
		fromActivity1 = intent.getStringExtra("fromActivity");
		
		// Only the two known origins carry extras; for any other value quan, shoppingCar and
		// vehicle stay null and retList keeps its empty list.
		if ("QuanDetailActivity".equals(fromActivity1)) {
			quan = (Quan)intent.getSerializableExtra("quan");
		} else if ("SearchCarListActivity".equals(fromActivity1)) {
			shoppingCar = (ShoppingCar)intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			vehicle = (Vehicle)intent.getSerializableExtra("PreferInfo");
		}
		mobile = getIntent().getStringExtra("mobile");
		yaoqingmaString = getIntent().getStringExtra("yaoqingmaString");
		// The countdown starts at once, so resend is locked (sended "Y") for the first 60 ticks.
		startCountDownThread();
		registerBroadcast();
	}
	
	/***
	 * 注册广播
	 */
	private void registerBroadcast() {
		broadcastReceiver = new FinishActivityBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("finishActivity");
		// Paired with unregisterReceiver in onDestroy, which must receive this same instance.
		registerReceiver(broadcastReceiver, filter);
	}

	/***
	 * activity销毁时调用
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/***
	 * 页面按钮点击事件处理
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rl_go_back: // 回到上一页
			// Back reopens the code request screen; only the QuanDetailActivity origin carries its
			// extra back, other origins reopen it with no extras.
			Intent intent = new Intent(this, GetValidateCodeActivity.class);
			if ("QuanDetailActivity".equals(fromActivity1)) {
				intent.putExtra("fromActivity", fromActivity1);
				intent.putExtra("quan", quan);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.rl_submin_btn: // 提交验证码
			checkValidateCode();
			break;
		case R.id.btn_count_down: // 开始计时(重新发送验证码)							
			getValidateCode();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeat, so holding the key opens the previous screen
		// only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, GetValidateCodeActivity.class);
			if ("QuanDetailActivity".equals(fromActivity1)) {
				intent.putExtra("fromActivity", fromActivity1);
				intent.putExtra("quan", quan);
			}
			startActivity(intent);
			finish();
		}
		return false;
	}
	
	/***
	 * 输入验证码提交
	 */
	public void checkValidateCode() {
		code = codeET.getText().toString().trim();
		passwordVal = passwordET.getText().toString().trim();
		// Network is checked before the fields; then empty code, empty password and password
		// length are checked, each stopping at the first failing rule with a dialog.
		if(!NetworkUtil.isNetworkAvail(context)){
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
			return;
		}
		// 验证数据合法性
		if (code == null || "".equals(code)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_sms_code));
			return;
		}
		if (passwordVal == null || "".equals(passwordVal)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_password));
			return;
		}
		// Length must be 6 to 16 inclusive after trimming: "abc12" (5) is refused, while a
		// 16-character password passes.
		if (passwordVal.length() < 6 || passwordVal.length() > 16) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_6to16_password));
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			// Only captcha and mobile are sent; the password stays local and is forwarded to the
			// next screen.
			CommonUtil.setPartner(params);
			params.put("captcha", code);
			params.put("mobile", mobile);
			String url = "http://www.rental-service.example/cooperate/app/checkCaptcha.action";
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					message = res.getString(R.string.network_not_work_wait);
					handler.sendEmptyMessage(10);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					// Gson returns null for an empty body, which falls into the failure branch and
					// shows the network text.
					Result result = gson.fromJson(t, Result.class);
					// Only retCode "ACK" counts as success; anything else shows the server's
					// description.
					if (result != null && result.getRetCode() != null && "ACK".equals(result.getRetCode())) { //成功，跳到下一页
						handler.sendEmptyMessage(1);
					} else { //失败
						message = result != null ? result.getDescription() : res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(10);
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			message = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(10);
		}
	}
	
	/***
	 * 处理消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10: //普通消息
				dialogMsg.show(message);
				break;
			case 1: //跳到下一页
				// Implicit intent limited to this app's package by setPackage, so only an activity
				// here that answers the InputIdCard action receives the password.
				Intent intent = new Intent();
				intent.putExtra("fromActivity", fromActivity1);
				if ("QuanDetailActivity".equals(fromActivity1)) {
					intent.putExtra("quan", quan);
				} else if ("SearchCarListActivity".equals(fromActivity1)) {
					intent.putExtra("shoppingCar", shoppingCar);
					intent.putExtra("retList", retList);
					intent.putExtra("PreferInfo", vehicle);
				}
				intent.setAction("com.solvito.carrental.activity.InputIdCard");
				intent.setPackage(getPackageName());
				intent.putExtra("mobile", mobile);
				// A missing invite extra is forwarded as empty rather than null.
				intent.putExtra("yaoqingmaString", yaoqingmaString==null?"":yaoqingmaString);
				intent.putExtra("password", passwordVal);
				startActivity(intent);
				break;
			case 21: //发送验证码成功
				// Clearing sended is undone at once by startCountDownThread, which sets it back to
				// "Y" for the new countdown.
				sended = "";
				startCountDownThread();
				CommonUtil.showToastAtCenter(context, message, Toast.LENGTH_SHORT);
				break;
			case 22: //发送验证码失败
				// Clearing sended after a failed send lets the user press resend again
				// immediately.
				sended = "";
				dialogMsg.show(message);
				break;
			case 20: //倒数60秒
				// recLen is lowered before it is shown, so the first tick shows 59 and the 60th
				// shows 0. At 0 the button reads send again, resend unlocks and the thread is
				// interrupted.
				recLen--;
				countDownBtn.setText(recLen + res.getString(R.string.time_miao));
				if (recLen <= 0) { //倒计时结束
					sended = "";
					countDownBtn.setText(res.getString(R.string.send_again));
					if (countDownThread != null) {
						try {
							countDownTerminate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		};
	};
	
	/***
	 * 开启线程，倒数60秒
	 *
	 */
	public class countDownThread implements Runnable {
		@Override
		public void run() {
			boolean isRunning = true;
			while (isRunning) {
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(20);
				} catch (InterruptedException e) {
					isRunning = false;
				}
			}
		}
	}
	
	/***
	 * 开启线程
	 */
	private void startCountDownThread() {
		try {
			// The field holds only the latest thread, and countDownTerminate interrupts that one.
			countDownThread = new Thread(new countDownThread());
			recLen = 60;
			// sended is set here, so every countdown also blocks resend until recLen reaches 0.
			sended = "Y";
			countDownThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 关闭线程
	 */
	private void countDownTerminate() {
		if (countDownThread != null) {
			try {
				countDownThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/***
	 * 点击重新发送验证码
	 */
	private void getValidateCode() {
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
			return;
		}

		// 验证数据合法性
		if (sended.equals("Y")) {
			CommonUtil.showToastAtCenter(context, res.getString(R.string.bind_cread_card_sms_send_wait), Toast.LENGTH_SHORT);
			return;	
		}
		try {
			// Set before posting so a second tap during the request is refused; message 22 clears
			// it on failure, and message 21 restarts the countdown, which keeps it "Y".
			sended = "Y";
			AjaxParams params = new AjaxParams();
			CommonUtil.setPartner(params);
			params.put("mobile", mobile); // 手机
			String url = "http://www.rental-service.example/cooperate/app/checkMobile.action";				
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);				
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					message = res.getString(R.string.network_not_work_wait);
					handler.sendEmptyMessage(22);
					super.onFailure(t, errorNo, strMsg);
				}
	
				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					Result result = gson.fromJson(t, Result.class);
					if (result != null && result.getRetCode() != null && "ACK".equals(result.getRetCode())) {
						message = res.getString(R.string.bind_cread_card_sms_send_wait);
						handler.sendEmptyMessage(21);
					} else {// 异常
						message = result != null ? result.getDescription() : res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(22);
					}
					super.onSuccess(t);
				}			
			});
		} catch (Exception e) {
			e.printStackTrace();
			message = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(22);
		}
	}
	
}
