/*
 * Confirms a card payment with an SMS verification code. The order number, payment number and
 * phone number come from the launching Intent, and a 60-second resend countdown starts as soon as
 * the screen opens. The typed code is posted with the order and payment numbers; errorCode "0"
 * opens the order-success screen and every other outcome finishes this one. A background Runnable
 * ticks once a second by posting message 20 to the main-thread handler, which decrements recLen
 * and restores the resend label at zero. The sended flag blocks repeated resend taps, and handler
 * messages 21 and 1000 restart or stop the countdown after a resend reply.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.searchcar.SearchcarOrderSubmitSuccessActivity;
import com.solvito.model.BaseMessage1;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 绑定信用卡，并完成订单和支付
 * */
public class BindCreditCardSMSActivity extends BaseActivity {

	/**
	 * Input for the SMS verification code; gotoPayTask sends its trimmed text as the captcha
	 * parameter.
	 */
	@ViewInject(id = R.id.et_mobile_num)
	private EditText codeNumEt;
	/**
	 * Shows the remaining seconds while the countdown runs and the resend label once it reaches
	 * zero; tapping it requests a new code.
	 */
	@ViewInject(id = R.id.btn_pay_count_down)
	private Button payTimeBtn;
	@ViewInject(click = "click", id = R.id.btn_submit_pay)
	private Button payBtn;

	/**
	 * Both identifiers are read in initdata and sent with the resend request and the pay request
	 * alike.
	 */
	private String orderNo;
	private String paymentNo;
	private String mobile;

	/**
	 * 倒计时线程及剩余秒数
	 * */
	private Thread countDownThread = null;
	/**
	 * Seconds left in the countdown; it is reset to 60 before each ticker starts and changed only
	 * on the main thread, by startCountDownThread and by message 20.
	 */
	private int recLen = 60;

	/**
	 * 是否已经发送： 是发送短信后未到发送失败时间
	 * */
	private String sended = "";
	@ViewInject(id = R.id.tv_sms_tip)
	private TextView tipTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_cardit_card_sms);

		// initdata must run before initview, because the tip text is formatted with mobile.
		initdata();
		initview();
	}

	private void initdata() {
		Intent intent = this.getIntent();
		orderNo = intent.getStringExtra("orderNo");
		paymentNo = intent.getStringExtra("paymentNo");
		mobile = intent.getStringExtra("mobile");
	}

	private void initview() {
		tipTv.setText(res.getString(R.string.bind_cread_card_again_send_sms,
				mobile));
		// The countdown starts right away, so the resend button shows seconds from the first tick.
		startCountDownThread();

		codeNumEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text in the field enables the pay button and switches it to the highlighted
				// background.
				if (s.length() > 0) {
					payBtn.setEnabled(true);
					payBtn.setBackgroundResource(R.drawable.shape_car_screening_yellow);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		payTimeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getValidateCode();
			}
		});

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPayTask();
			}
		});

	}

	/**
	 * 启动60秒计时线程
	 * */
	private void startCountDownThread() {
		try {
			// Interrupting any earlier ticker first keeps a single thread posting message 20; two
			// live tickers would make recLen fall by two each second.
			countDownTerminate();
			countDownThread = new Thread(new countDownThread());
			// recLen is reset before start, so the first tick one second later shows 59.
			recLen = 60;
			countDownThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 倒计时线程销毁
	 * */
	private void countDownTerminate() {
		if (countDownThread != null) {
			try {
				// The interrupt wakes the ticker's sleep with InterruptedException, which ends its
				// loop; the field still holds the finished thread until the next start replaces
				// it.
				countDownThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 点击重新发送验证码，重新计时
	 * */
	private void getValidateCode() {
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		} else {

			// While sended is "Y", a request is pending or the countdown is live, so a tap only
			// shows a wait toast.
			if (sended.equals("Y")) {
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.bind_cread_card_sms_send_wait),
						Toast.LENGTH_SHORT);
			} else {
				try {
					// Set before posting so taps during the request are rejected; message 1000
					// clears it again on any failure.
					sended = "Y";

					AjaxParams params = new AjaxParams();
					CommonUtil.setPartner(params);
					params.put("orderNo", orderNo);
					params.put("paymentNo", paymentNo);
					FinalHttp finalHttp = new FinalHttp();
					finalHttp.configTimeout(12000);
					finalHttp
							.post("https://www.carrental.example/cooperate/selfdrive/car-rental!sendOrderVerifyCode.action",
									params, new AjaxCallBack<String>() {
										@Override
										public void onFailure(
												Throwable throwable,
												int errorNo, String strMsg) {
											handler.sendEmptyMessage(1000);
											super.onFailure(throwable, errorNo,
													strMsg);
										}

										@Override
										public void onSuccess(String response) {
											Gson gson = new Gson();
											BaseMessage1 result = gson
													.fromJson(response,
															BaseMessage1.class);

											// Only errorCode "0" counts as sent. A null parse
											// result, a null code or any other code goes to
											// message 1000, which clears sended so the user can
											// retry at once.
											if (result != null
													&& result.errorCode != null
													&& "0".equals(result.errorCode)) {

												// Message 21 marks the code as sent and restarts the
												// 60-second countdown.
												handler.sendEmptyMessage(21);
											} else {
												handler.sendEmptyMessage(1000);
											}

											super.onSuccess(response);
										}
									});
				} catch (Exception e) {
					e.printStackTrace();
					// 发送网络异常
					handler.sendEmptyMessage(1000);
				}
			}
		}
	}

	private void gotoPayTask() {

		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		} else {
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setPartner(params);
				params.put("orderNo", orderNo);
				params.put("paymentNo", paymentNo);
				params.put("captcha", codeNumEt.getText().toString().trim());

				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp
						.post("https://www.carrental.example/cooperate/selfdrive/car-rental!payByVerifyCode.action",
								params, new AjaxCallBack<String>() {
									@Override
									public void onFailure(Throwable throwable,
											int errorNo, String strMsg) {

										CommonUtil
												.showToastAtCenter(
														getApplicationContext(),
														res.getString(R.string.network_not_work_wait),
														Toast.LENGTH_SHORT);
										// A network failure closes this screen rather than leaving
										// it open for another attempt.
										finish();
										super.onFailure(throwable, errorNo,
												strMsg);
									}

									@Override
									public void onSuccess(String response) {
										Gson gson = new Gson();
										BaseMessage1 result = gson.fromJson(
												response, BaseMessage1.class);

										// errorCode "0" means the payment succeeded; the success
										// screen is started before finish, so it takes this
										// screen's place.
										if (result != null
												&& result.errorCode != null
												&& "0".equals(result.errorCode)) {

											Intent intent = new Intent(
													BindCreditCardSMSActivity.this,
													SearchcarOrderSubmitSuccessActivity.class);
											startActivity(intent);

											finish();

										} else {

											CommonUtil
													.showToastAtCenter(
															getApplicationContext(),
															res.getString(R.string.bind_cread_card_pay_fail),
															Toast.LENGTH_SHORT);
											// Any other reply shows the payment-failed toast and
											// also closes the screen.
											finish();
										}

										super.onSuccess(response);
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
				finish();
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20: // 倒计时一秒
				// Starting from 60, the first tick shows 59. On the sixtieth tick recLen reaches
				// 0, the seconds text is replaced with the resend label, sended is cleared and the
				// ticker is interrupted.
				recLen = recLen - 1;
				payTimeBtn.setText(recLen + res.getString(R.string.time_miao));
				if (recLen <= 0) {
					sended = "";
					payTimeBtn.setText(res.getString(R.string.send_again));

					// 销毁线程
					if (countDownThread != null) {
						try {
							countDownTerminate();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				break;
			case 21: // 网络开始计时

				sended = "Y";
				startCountDownThread();
				break;
			// Clears sended and stops the ticker, so the resend button accepts a new request
			// immediately.
			case 1000: // 网络超时

				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
				// 停止计时
				countDownTerminate();
				sended = "";

				break;
			default:
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.bind_cread_card_sms_send_fail),
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * 倒计时动画类，每隔1秒，发送一次消息
	 * 
	 * */
	public class countDownThread implements Runnable {
		@Override
		public void run() {
			// Each pass sleeps one second and then posts message 20. An interrupt during the sleep
			// ends the loop. An interrupt that arrives during the post leaves the flag set, so the
			// next sleep throws at once.
			boolean running = true;
			while (running) {
				try {
					Thread.sleep(1000);
					handler.sendEmptyMessage(20);
				} catch (InterruptedException e) {
					System.out.println("handle exception, or exit");
					running = false;
				}
			}
		}

	}

}
