/*
 * Collects a real name and a 15- or 18-character ID number, adds the mobile, password and
 * invitation code passed in by the previous screen, and posts them as a registration request. A
 * tap on the submit button is validated in click() and then handed to the handler as message 30,
 * which calls agreeRegister(). An "ACK" reply stores the coupon and voucher values and posts
 * message 20, which calls LoginUtil.login with the same mobile, password and handler. Case 1 of
 * the handler picks the next screen from fromActivity1 and then broadcasts "finishActivity". The
 * receiver for that broadcast is registered in onCreate and must be unregistered in onDestroy.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.quan.QuanDetailActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailActivity;
import com.solvito.carrental.activity.util.LoginUtil;
import com.solvito.carrental.broadcastreceiver.FinishActivityBroadcast;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *@description: 录入身份证号
 */
public class InputIdCardActivity extends BaseActivity {

	/**
	 * Holds this activity so the handler and the HTTP callback can build intents and pass a
	 * Context to LoginUtil.
	 */
	private Context context;
	/**
	 * Text that handler case 10 shows in msgDialog, so it must be assigned before message 10 is
	 * posted.
	 */
	private String message;
	private DialogMsg msgDialog;//dialog
	//手机号码
	private String mobile;
	
	/**
	 * getStringExtra can replace this default with null, so agreeRegister sends "" in that case.
	 */
	private String yaoqingmaString = "";
	// 是否有中国大陆地区的驾照
	private boolean hasDriverLicence = true;
	//密码
	private String passwordVal;
	//身份证号
	private String idCard;
	/**
	 * click="click" makes these injected views call click(View), which switches on the view id.
	 */
	@ViewInject(click="click",id = R.id.toback) private ImageView tobackIV;
	//注册按钮
	@ViewInject(click="click",id = R.id.rl_submin_btn) private Button registerBtn;
	//中国大陆地区驾照
	@ViewInject(click="click",id = R.id.iv_has_driver_licence) private ImageView hasDriverLicenceIV;
	//没有中国大陆驾照
	@ViewInject(click="click",id = R.id.rl_foreginer) private RelativeLayout  foreignerTV;
	//已经阅读协议
	@ViewInject(click="click",id = R.id.tv_agreement) private TextView agreementTV;
	//用户名称
	@ViewInject(id = R.id.edt_username) private EditText edt_username;
	//用户身份证
	@ViewInject(id = R.id.edt_idcard) private EditText edt_idcard;
	
	private String name;
	//结束界面广播
	private FinishActivityBroadcast broadcastReceiver;
	
	/**
	 * Decides which extras onCreate reads and where handler case 1 goes; a null or unrecognised
	 * value leads to RegisterSuccessActivity.
	 */
	private String fromActivity1="";
	private Quan quan;
	private ShoppingCar shoppingCar;
	/**
	 * Replaced in onCreate by the intent extra for the search-car path, and that extra may be
	 * null.
	 */
	private ArrayList<AirplaneTrainBean> retList=new ArrayList<AirplaneTrainBean>();
	private Vehicle vehicle;
	
	/**
	 * Empty until a successful registration reply fills them; only the RegisterSuccessActivity
	 * branch forwards them.
	 */
	private String grouponPrice;
	private String vouchersNo;
	private String couponNo;
	private String couponPrice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_input_idcard_no);
		context = this;
		MobclickAgent.onEvent(this, "InputIdCardActivity");
		
		Intent intent = getIntent();
		// Only the two known sources carry extra payloads: a Quan, or a car, a trip list and a
		// Vehicle.
		fromActivity1 = intent.getStringExtra("fromActivity");
		if ("QuanDetailActivity".equals(fromActivity1)) {
			quan = (Quan) intent.getSerializableExtra("quan");
		}else if ("SearchCarListActivity".equals(fromActivity1)) {
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			vehicle = (Vehicle)intent.getSerializableExtra("PreferInfo");
		}
		//手机号码
		mobile = getIntent().getStringExtra("mobile");
		//邀请码
		yaoqingmaString = getIntent().getStringExtra("yaoqingmaString");
		//密码
		passwordVal = getIntent().getStringExtra("password");
		// Starts true so the flag matches the green icon and the enabled button shown at first.
		hasDriverLicence = true;
		// 自定义提示信息
		msgDialog = new DialogMsg(this);
		//注册结束界面广播
		registerBroadcast();
	}

	/**
	 * Listens for the same "finishActivity" action that close() sends, so this screen finishes
	 * along with any others registered for it.
	 */
	private void registerBroadcast() {
		broadcastReceiver = new FinishActivityBroadcast();
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("finishActivity");
		registerReceiver(broadcastReceiver, localIntentFilter);
	}
	
	@Override
	protected void onDestroy() {
		if (msgDialog != null)
			msgDialog.dismiss();
		// The receiver is registered exactly once in onCreate, and this single unregister balances
		// it.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	
	/**
	 * Each message code runs one UI step: 1 navigates on, 10 shows message, 20 logs in, 30 sends
	 * the registration.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// If fromActivity1 is "SearchCarListActivity", shoppingCar, retList and PreferInfo go
			// to SearchCarCarDetailActivity; if it is "QuanDetailActivity", the quan goes to
			// QuanDetailActivity.
			case 1:
				Intent intent = new Intent();
				intent.putExtra("formActivity", fromActivity1);
				if ("QuanDetailActivity".equals(fromActivity1)) {
					intent.putExtra("quan", quan);
					intent.setClass(context, QuanDetailActivity.class);
				}else if ("SearchCarListActivity".equals(fromActivity1)) {
					intent.putExtra("shoppingCar", shoppingCar);
					intent.putExtra("retList", retList);
					intent.putExtra("PreferInfo", vehicle);
					intent.setClass(context, SearchCarCarDetailActivity.class);
				}else {
					intent.putExtra("yaoqingmaString", yaoqingmaString);
					intent.putExtra("vouchersNo", vouchersNo);
					intent.putExtra("grouponPrice", grouponPrice);
					intent.putExtra("couponNo", couponNo);
					intent.putExtra("couponPrice", couponPrice);
					intent.setClass(context, RegisterSuccessActivity.class);
				}
				startActivity(intent);
				// The broadcast goes out after the next activity has started, so the finishing
				// screens are not all that remains on screen.
				close();
				break;
			case 10:
				msgDialog.show(message);
				break;
			// 登录
			case 20:
				// Passes the handler itself, so LoginUtil receives the same switch that started
				// the login.
				LoginUtil.login(DIALOG_LOAD, context, mobile,passwordVal, handler);
				break;
			case 30:
				agreeRegister();
				break;
			default:
				break;
			}
		}
	};

	
	public void click(View view) {
		switch (view.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.rl_submin_btn:
			// Unticking the licence box also disables the button, and this check blocks the submit
			// regardless.
			if (!hasDriverLicence) {
				msgDialog.show(res.getString(R.string.have_china_driving_licence));
				return;
			}
			idCard = edt_idcard.getText().toString();
			// Only lengths 15 and 18 pass; 17 characters show id_card_enter_wrong. The name is
			// checked only after the length passes.
			int idCardLenth = 0;
			if (idCard != null) {
				idCardLenth = idCard.length();
			}
			name = edt_username.getText().toString();
			if (idCardLenth != 15 && idCardLenth != 18) {
				msgDialog.show(res.getString(R.string.id_card_enter_wrong));
				return;
			}
			if(UtilString.isEmpty(name)){
				msgDialog.show(res.getString(R.string.userinfo_enter_name));
				return;
			}
			// The request is posted through the handler as message 30 and is not started directly
			// here.
			handler.sendEmptyMessage(30);
			break;
		case R.id.rl_foreginer:
			Intent intent = new Intent(this,UploadForeignerPassportActivity.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("password", passwordVal);
			// The foreigner path skips the ID number and forwards only the credentials with
			// "isChinaese" set to "0".
			intent.putExtra("isChinaese", "0");
			startActivity(intent);
			break;
		// The flag, the icon and the button's enabled state are switched together so they always
		// agree.
		case R.id.iv_has_driver_licence:
			if (hasDriverLicence) {
				hasDriverLicence = false;
				hasDriverLicenceIV.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_gray));
				registerBtn.setBackgroundResource(R.drawable.btn_bg_disable);
				registerBtn.setEnabled(false);
			}
			else {
				hasDriverLicence = true;
				hasDriverLicenceIV.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_green));
				registerBtn.setBackgroundResource(R.drawable.btn_select_login);
				registerBtn.setEnabled(true);
			}
			break;
		case R.id.tv_agreement:
			Intent it = new Intent(this, CheatsDetailActivity.class);
			it.putExtra("tag", getResources().getString(R.string.cheats_agreement));
			it.putExtra("title", getResources().getString(R.string.title_agreement));
			this.startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 *@description 同意注册
	 */
	private void agreeRegister() {
		try {
			// Combines values from the intent (mobile, password, invitation code) with the form
			// fields validated in click().
			AjaxParams params = new AjaxParams();
			params.put("partner","YOUR_PARTNER_ID");
			//邀请码
			params.put("unionName", yaoqingmaString != null ? yaoqingmaString : "");
			//手机号
			params.put("mobile", mobile);

			// 密码
			params.put("password", passwordVal);
			// 是否是中国用户
			params.put("isChinese", "0");
			// 身份证号
			params.put("idCard", idCard);
			// 真实姓名
			params.put("userName",name);
			// A new client is made for each request, with a 12-second timeout.
			FinalHttp http = new FinalHttp();
			//设置超时时间
			http.configTimeout(12000);
			http.post("https://www.rental.example/cooperate/app/appRegistration.action",params , new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					message = res.getString(R.string.network_not_work_wait);
					handler.sendEmptyMessage(10);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					Gson gson = new Gson();
					// An empty body is reported the same way as a network failure.
					if (UtilString.isNotEmpty(t)) {
						Result result = null;
						// Bad JSON leaves result null, so the code takes the non-ACK branch below.
						try {
							result = gson.fromJson(t, Result.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// On "ACK", the values needed by handler case 1 are saved before message
						// 20 starts the login.
						if (result != null && "ACK".equals(result.getRetCode())) {
							grouponPrice = result.getGrouponPrice();
							vouchersNo = result.getVouchersNo();
							couponNo = result.getCouponNo();
							couponPrice = result.getCouponPrice();
							grouponPrice = result.getGrouponPrice();
							vouchersNo = result.getVouchersNo();
							message = res.getString(R.string.userinfo_register_success);
							handler.sendEmptyMessage(20);//登录 
						} else {
							// A non-ACK reply with a description opens RegisterFailureActivity
							// carrying that text.
							message = result != null ? result.getDescription() : null;
							if (UtilString.isNotEmpty(message)) {
								Intent intent = new Intent(InputIdCardActivity.this,
										RegisterFailureActivity.class);
								intent.putExtra("message", message);
								startActivity(intent);
							} else {
								message = res.getString(R.string.network_not_work_wait);
							}
						}
					} else {
						message = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(10);
					}
				}

			});
		} catch (Exception e) {
			// Any exception thrown while building or sending the request shows the network message
			// through case 10.
			e.printStackTrace();
			// 网络连接失败
			message = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(10);
		}
	
	}
	
	
	/**
	 * Sends the action that registerBroadcast listens for, so this activity finishes through its
	 * own receiver.
	 */
	private void close() {
		Intent intent = new Intent();
		intent.setAction("finishActivity");
		sendBroadcast(intent);
	}

}
