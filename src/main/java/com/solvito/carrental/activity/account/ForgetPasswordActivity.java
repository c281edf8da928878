/*
 * Lets a user reset a forgotten password by phone: one button requests an SMS code, and the submit
 * button sends the number, code and new password, then logs in automatically on success. Both
 * network requests report back by storing text in reason and posting a numbered message to the
 * shared handler. The handler shows dialogs and toasts and drives the countdown. The sended flag
 * and recLen, with a background thread that posts a tick every second, block the code button until
 * 60 seconds pass or a request fails.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.util.LoginUtil;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends BaseActivity {

	private Context context;
	private DialogMsg dialogMsg;
	@ViewInject(id = R.id.et_mobile)
	private EditText mobileET;
	@ViewInject(id=R.id.tv_password_tip)private TextView error_des;
	@ViewInject(click = "click", id = R.id.rl_go_back)
	private RelativeLayout tobackIV;
	@ViewInject(id = R.id.et_valid_code)
	private EditText codeET;
	@ViewInject(id = R.id.et_password)
	private EditText password;
	@ViewInject(click = "click", id = R.id.btn_count_down)
	private Button countDownBtn;
	/**
	 * Code-request state: "Y" while a request is pending or the countdown runs, "N" after a failed
	 * request, and "" once the countdown ends; only "Y" blocks a new request.
	 */
	private String sended = "";
	/**
	 * Seconds left on the countdown button; set to 60 when a thread starts and lowered once per
	 * tick message.
	 */
	private int recLen = 60;
	/**
	 * Holds the tick thread so it can be interrupted when recLen reaches zero.
	 */
	private Thread countDownThread = null;

	@ViewInject(click = "click", id = R.id.rl_submin_btn)
	private Button submintBtn;

	/**
	 * Text for the next dialog or toast; every callback writes it before posting a message,
	 * because the handler reads it only when that message is handled.
	 */
	private String reason = "";
	/**
	 * Kept in fields so the handler can pass the same number and new password to the automatic
	 * login after a reset succeeds.
	 */
	private String mobile;
	private String passwordVal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMsg = new DialogMsg(context);
		setContentView(R.layout.activity_forget_password);
	}

	/**
	 * Receives taps from the views whose ViewInject annotations name click, dispatching by view
	 * id.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		case R.id.rl_submin_btn:
			updatePassword(this);
			break;
		case R.id.btn_count_down:
			getValidateCode();
			break;

		}
	}

	/**
	 * 重置密码提交
	 */

	private void updatePassword(final Context pageContext) {
		// Checks stop at the first failure, so only one message shows: network, then phone, then a
		// code of exactly six characters after trimming, then a password that passes
		// validatePassword.
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(pageContext, res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
			return;
		}
		mobile = mobileET.getText().toString();
		if (UtilString.isEmpty(mobile)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_phone));
			return;
		}
		if (!UtilString.validateMobile(mobile)) {
			dialogMsg.show(res.getString(R.string.userinfo_phone_num_wrong));
			return;
		}
		String code = codeET.getText().toString();
		if (UtilString.isEmpty(code)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_sms_code));
			return;
		}
		if (code.trim().length() != 6) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_sms_code_wrong));
			return;
		}
		passwordVal = password.getText().toString();
		if (UtilString.isEmpty(passwordVal)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_password));
			return;
		}
		if (!UtilString.validatePassword(passwordVal)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_6to16_password));
			return;
		}
		// The outcome goes through the handler: 10 starts the login, and 11 shows reason in a
		// dialog.
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setPartner(params);
			params.put("mobile", mobile);
			params.put("password", passwordVal);
			params.put("captcha", code);
			String url = "https://www.rental-service.example/cooperate/app/affirmResetPassword.action";
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post(url, params, new AjaxCallBack<String>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					reason = res.getString(R.string.network_not_work_wait);
					handler.sendEmptyMessage(11);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					Result result = gson.fromJson(t, Result.class);
					super.onSuccess(t);
					if (result != null && result.getRetCode() != null && "ACK".equals(result.getRetCode())) { //成功
						 reason = res.getString(R.string.change_user_password_success);
						 handler.sendEmptyMessage(10);
					} else { //失败
						// A reply without the ACK code shows the server's own description; a null
						// Result falls back to the network message.
						reason = result != null ? result.getDescription() : res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(11);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			reason = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(11);
		}
		
	}

	/**
	 * 处理消息
	 */
	private Handler handler = new Handler() {
		// The handler is built as a field of the activity with the no-argument constructor, so its
		// messages run on the main thread and may touch views. Codes: 10/11 reset result, 21/22
		// code-request result, 20 countdown tick, 1 close.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11: //失败
				dialogMsg.show(reason);
				break;
			case 10: // 成功后自动登录
				LoginUtil.login(DIALOG_LOAD, context, mobile, passwordVal, handler);
				break;
			case 21: //发送验证码成功
				sendValidCodeSuccess();
				break;
			case 22: //发送验证码失败
				sendValidCodeFailure();
				break;
			case 20: //倒数60秒
				// Example: recLen starts at 60 and the first tick shows 59 with the seconds
				// suffix. The sixtieth tick reaches 0, which clears sended so the button works
				// again and stops the thread.
				recLen--;
				countDownBtn.setText(recLen +res.getString(R.string.time_miao));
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
			case 1: //关闭
				close();
				break;
			}
		};
	};

	/***
	 * 发送验证码成功
	 */
	private void sendValidCodeSuccess() {
		// Keeps further taps blocked while the 60-second countdown runs.
		sended = "Y";
		startCountDownThread();
		// 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, reason, 0).show();
	}
	
	/***
	 * 发送验证码失败
	 */
	private void sendValidCodeFailure() {
		// "N" lets the next tap send a new request at once; no countdown is started.
		sended = "N";
		countDownBtn.setText(res.getString(R.string.send_again));
		Toast.makeText(this, reason, 0).show();
	}
	
	/***
	 * 开启线程，倒数60秒
	 * 
	 */
	public class countDownThread implements Runnable {

		@Override
		public void run() {
			// Posts one tick per second. The loop ends only when an interrupt reaches sleep; an
			// interrupt that arrives between sleeps stays pending and makes the next sleep throw
			// at once.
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
			countDownThread = new Thread(new countDownThread());
			// Restarts the count at 60 for each new thread.
			recLen = 60;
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
				// Interrupting makes the sleeping run loop exit.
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
			CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
			return;
		}
		mobile = mobileET.getText().toString();
		if (UtilString.isEmpty(mobile)) {
			dialogMsg.show(res.getString(R.string.userinfo_enter_phone));
			return;
		}
		// Here the number must be 11 characters starting with 1, a direct check rather than the
		// validateMobile call used on submit.
		if (mobile.length() != 11 || !mobile.startsWith("1")) {
			dialogMsg.show(res.getString(R.string.userinfo_phone_num_wrong));
			return;
		} else {
			// "Y" means a request is in flight or the countdown is running, so the user is told to
			// wait instead of a second request being sent.
			if (sended.equals("Y")) {
				dialogMsg.show(res.getString(R.string.bind_cread_card_sms_send_wait));
			} else {
				try {
					// Set before posting so a second tap during the request is refused; success
					// keeps it "Y", and failure resets it to "N".
					sended = "Y";
					AjaxParams params = new AjaxParams();
					CommonUtil.setPartner(params);
					params.put("mobile", mobile); // 手机
					String url = "https://www.rental-service.example/cooperate/app/resetPassword.action";
					FinalHttp finalHttp = new FinalHttp();
					finalHttp.configTimeout(12000);
					finalHttp.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							reason = res.getString(R.string.network_not_work_wait);
							handler.sendEmptyMessage(22);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							Result result = gson.fromJson(t, Result.class);
							if (result != null && result.getRetCode() != null && "ACK".equals(result.getRetCode())) {
								reason = res.getString(R.string.bind_cread_card_sms_send_wait);
								handler.sendEmptyMessage(21);
							} else {// 异常
								reason = result != null ? result.getDescription() : res.getString(R.string.network_not_work_wait);
								handler.sendEmptyMessage(22);
							}
							super.onSuccess(t);
						}
					});
				} catch (Exception e) {
					// A request that cannot be started is handled like a network failure, and
					// message 22 resets sended to "N".
					e.printStackTrace();
					reason = res.getString(R.string.network_not_work_wait);
					handler.sendEmptyMessage(22);
				}

			}
		}

	}

	private void close() {
		Intent intent = new Intent();
		// Sends a broadcast with the finishActivity action, then closes this screen.
		intent.setAction("finishActivity");
		sendBroadcast(intent);
		this.finish();
	}
}
