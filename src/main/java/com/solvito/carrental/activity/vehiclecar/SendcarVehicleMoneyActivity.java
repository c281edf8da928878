/*
 * Shows the vehicle deposit taken from the passed payment result, then asks the server for the
 * order's state. The check runs when the user agrees, taps the back image or presses the back key,
 * and also on arrival from the pay-mode screen. For a usable order, two flags set by those clicks
 * pick the next screen: agreeing forwards the same extras to the pay-mode screen, and backing out
 * returns to the check index screen. Failures and the not-collected case reach a Handler through
 * the shared errorDesc field, which shows a dialog and opens a screen when the dialog is
 * dismissed.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.model.Result;
import com.solvito.model.VehiclecarSendStateMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

//支付结果修改  提供用户选择
public class SendcarVehicleMoneyActivity extends BaseActivity  {

	@ViewInject(click="click", id = R.id.toback)
	private ImageView toback;
	@ViewInject(id = R.id.send_cehiclecar_money_tip_tv)
	private TextView tipTv;	
	@ViewInject(id = R.id.send_cehiclecar_money_des_tv)
	private TextView desTv;	
	@ViewInject(click="click", id = R.id.send_cehiclecar_money_agree_btn)
	private Button agreeBtn;
	@ViewInject(click="click", id = R.id.sendcar_to_process)
	private TextView sendcar_to_process;//  相关流程说明
	
	/**
	 * Message dialog whose dismiss listener, set in the handler, decides which screen opens next.
	 */
	private DialogMsg dialogMsg;
	private String carcheckFormId ;
	private Result payResult;
	
	private String supplierId ;
	/**
	 * Name of the calling screen; only the value "ChoicePayModeActivity" triggers an order check
	 * during creation.
	 */
	private String fromActivity ="";
	
	/**
	 * Text the handler shows; cleared before each query and filled in by whichever path fails.
	 */
	private String errorDesc ="";
	private String orderNo ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcar_vehicle_result);

		// initdate must run before initview, because initview reads payResult, which is loaded
		// here.
		initdate();
		initview();
	}

	private void initdate() {
		dialogMsg = new DialogMsg(this);
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		this.carcheckFormId = intent.getStringExtra("carcheckFormId");
		supplierId = intent.getStringExtra("supplierId");
		payResult = (Result) intent.getSerializableExtra("payResult");
		// Arriving from the pay-mode screen, neither click flag is set yet, so a usable order only
		// closes the loading dialog; the not-collected and error cases still redirect.
		if(UtilString.isNotEmpty(fromActivity) && "ChoicePayModeActivity".equals(fromActivity)){
			//微信支付宝支付从
			this.getVehicleState();
			
		}
	}

	private void initview() {
		tipTv.setText("支付车辆押金       "+payResult.getPrePayFeeNum()+"元");
		desTv.setText("车辆押金会在您还车时，扣除实际的用车费用后，余额退还给您。");		
	}
	/**
	 * Set by the agree button; on a usable order, leads to the pay-mode screen.
	 */
	private boolean isAgreeBtn = false;
	//点击事件
	public void click(View v) {
		switch (v.getId()) {
			case R.id.toback:
				isTobackBtn = true;
				getVehicleState();
				break;
			case R.id.sendcar_to_process:
				// 相关流程说明
				Intent it = new Intent(new Intent(this, CheatsDetailActivity.class));
				it.putExtra("title", getResources().getString(R.string.title_rental_process));
				it.putExtra("tag", getResources().getString(R.string.cheats_rental_process));
				startActivity(it);
				break;
			case R.id.send_cehiclecar_money_agree_btn:
				isAgreeBtn = true;
				getVehicleState();
			
				break;

			default:
				break;
		}
	}

	/**
	 * Set by the back image and the hardware back key; on a usable order, leads to the check index
	 * screen.
	 */
	private boolean isTobackBtn = false;
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean nextStep = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isTobackBtn = true;
			getVehicleState();
			// Returning false consumes the key, so the default back handling does not close the
			// screen; where the user goes depends on the server reply.
			nextStep  =false;
		} else {
			nextStep  = super.onKeyDown(keyCode, event);
		}
		return nextStep ;
	}
	private void getVehicleState() {
		try {
			// The loading dialog stays up until a success branch below or the handler dismisses
			// it.
			DIALOG_LOAD.show();
			errorDesc ="";
			// The order number comes from the shared cache and is sent along with the login fields
			// that CommonUtil adds.
			orderNo =myAcache.getAsString("vehicle_orderNo");
			AjaxParams  params =new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			params.put("orderNo",orderNo );
			FinalHttp finalHttp = new FinalHttp();
			// Timeout in milliseconds, that is 12 seconds.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carservice.example/cooperate/selfdrive/car-rental!orderstatus.action",
					params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							errorDesc = "您的网络好像不太给力，请稍后再试。";
							// Results go through the handler so that dialogs are shown on the
							// thread that owns it.
							handler.sendEmptyMessage(20);
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								Gson gson = new Gson();
								VehiclecarSendStateMessage message =gson.fromJson(t, VehiclecarSendStateMessage.class);
								if (message != null) {
									// Only the string "0" counts as success; a null or any other
									// code falls to the error path.
									if (message.errorCode!=null &&  "0".equals(message.errorCode)) {
										// 成功检测订单状态
										if ("NOS".equals(message.getTaskState())) {
											// 订单没有车
											SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
											sharedata.putBoolean("home_order_have_no", false);
											sharedata.commit();
											errorDesc = "您的订单已被设置为未取车";
											handler.sendEmptyMessage(1);
										} else {
											// 可以取车
											if(isAgreeBtn){
												Intent intent = new Intent();
												intent.putExtra("carcheckFormId", carcheckFormId);
												intent.putExtra("supplierId", supplierId);
												intent.putExtra("payResult", payResult);
												intent.putExtra("fromActivity","SendcarVehicleMoneyActivity" );
												intent.setClass(SendcarVehicleMoneyActivity.this, ChoicePayModeActivity.class);
												startActivity(intent);
												finish();
											}
											if(isTobackBtn){
												Intent inten2 = new Intent(SendcarVehicleMoneyActivity.this, SendCheckIndexActivity.class);
												inten2.putExtra("carcheckFormId", carcheckFormId);
												inten2.putExtra("supplierId", supplierId);
												startActivity(inten2);
												finish();
											}
											DIALOG_LOAD.dismiss();
										}
									} else {
										errorDesc = "查询订单状态失败";
										handler.sendEmptyMessage(20);
									}
								}else{
									errorDesc = "查询订单状态失败";
									handler.sendEmptyMessage(20);
								}

							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = "查询订单状态失败";
								handler.sendEmptyMessage(20);
							}
							
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			errorDesc = "您的网络好像不太给力，请稍后再试。";
			handler.sendEmptyMessage(20);
		}
	}
	/**
	 * Created during construction on the UI thread, so handleMessage runs there; code 1 ends on
	 * IndexActivity, code 20 on the check index screen.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						myAcache.put("currentTab", "itinerary");
						Intent intent =new Intent(SendcarVehicleMoneyActivity.this,IndexActivity.class);
						startActivity(intent);
						finish();
					}					
				});
				break;
			case 20:
				DIALOG_LOAD.dismiss();
				// Falls back to a generic message when no path set one.
				if(errorDesc ==null || errorDesc.trim().equals("")){
					errorDesc ="订单提交失败";
				}
				dialogMsg.show(errorDesc);
				dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent inten2 = new Intent(SendcarVehicleMoneyActivity.this, SendCheckIndexActivity.class);
						inten2.putExtra("carcheckFormId", carcheckFormId);
						inten2.putExtra("supplierId", supplierId);
						startActivity(inten2);
						finish();
					}
				});
				break;
			}
		}
	};

}
