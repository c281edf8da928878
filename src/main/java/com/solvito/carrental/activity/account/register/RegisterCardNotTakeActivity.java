/*
 * Collects identity details for a registration that skips the ID card photo, checks them, asks for
 * confirmation, posts them to the registration service and then logs the user in. A tap on submit
 * runs the checks in click and shows the confirmation dialog. That dialog's listener posts message
 * 30 to the handler, which runs agreeRegister. The HTTP callbacks never touch dialogs directly:
 * they store text in message and post 10 or 20, and the handler then shows the error or starts the
 * login. The birthday arrives from DatePickerActivity through onActivityResult.
 */
package com.solvito.carrental.activity.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.other.DatePickerActivity;
import com.solvito.carrental.activity.util.LoginUtil;
import com.solvito.carrental.listener.DialogMessageBottomListener;
import com.solvito.carrental.listener.DialogSexListener;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMessageBottom;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RegisterCardNotTakeActivity extends BaseActivity {
	
	@ViewInject(id = R.id.not_take_card_edt_idcard)
	private EditText edt_idcard;
	@ViewInject(id = R.id.not_take_card_edt_username)
	private EditText edt_username;
	@ViewInject(id = R.id.not_take_card_tv_idcard_sex, click = "click")
	private TextView edt_sex;
	@ViewInject(id = R.id.not_take_card_tv_idcard_birthday, click = "click")
	private TextView edt_birthday;
	@ViewInject(id = R.id.not_take_card_iv_has_driver_licence, click = "click")
	private ImageView hasDriverLicenceIV;
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView tobackIV;
	@ViewInject(id = R.id.not_take_card_rl_submin_btn, click = "click")
	private Button submitBtn;
	/**
	 * Form values are copied into these fields on submit and read later by agreeRegister, so
	 * submit must run before message 30 arrives.
	 */
	private String mobile, passwordVal, birthday, sex, idCard, name;
	/**
	 * Starts true and is flipped by the licence icon; submit is refused while it is false.
	 */
	private boolean hasDriverLicence=true;
	private Quan quan;
	private Vehicle vehicle;
	private ShoppingCar shoppingCar;
	private	String fromActivity1="";
	private String yaoqingmaString = ""; 	
	private ArrayList<AirplaneTrainBean> retList=new ArrayList<AirplaneTrainBean>();
	private DialogMessageBottom mbDialog;
	private DialogMessageBottomListener dmbListener;
	private DialogSex sexDialog;
	private DialogSexListener sexListener;
	private DialogMsg msgDialog;
	/**
	 * Text for the next message-10 dialog; each path that posts 10 sets it just before posting, so
	 * the handler shows the matching text.
	 */
	private String message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_card_not_take);	
		initdata();
		initview();
	}

	/**
	 * Which extras are read depends on fromActivity: a coupon from QuanDetailActivity, or the
	 * cart, list and vehicle from SearchCarListActivity. Any other caller, including a missing
	 * extra, leaves those fields at their defaults. Mobile, invite code and password are read in
	 * every case and feed the request.
	 */
	private void initdata() {
		Intent inte=getIntent();
		fromActivity1 = inte.getStringExtra("fromActivity");
		if("QuanDetailActivity".equals(fromActivity1))
		{
			quan=(Quan)inte.getSerializableExtra("quan");
		}
		else if("SearchCarListActivity".equals(fromActivity1))
		{
			shoppingCar=(ShoppingCar)inte.getSerializableExtra("shoppingCar");
			retList=inte.getParcelableArrayListExtra("retList");
			vehicle=(Vehicle)inte.getSerializableExtra("PreferInfo");
		}
		mobile= getIntent().getStringExtra("mobile");
		yaoqingmaString =getIntent().getStringExtra("yaoqingmaString");
		passwordVal =getIntent().getStringExtra("password");
	}
	
	private void initview(){
		hasDriverLicence = true;
		// Confirming the bottom dialog doesn't register directly; it posts 30, so agreeRegister
		// runs through the handler.
		dmbListener=new DialogMessageBottomListener() {
			
			@Override
			public void refreshActivity(int tag) {
				handler.sendEmptyMessage(30);
				
			}
		};
		mbDialog=new DialogMessageBottom(this, dmbListener, 0, res.getString(R.string.submit_idcard_tip_message_right),
				res.getString(R.string.edit_edit), res.getString(R.string.right));
		msgDialog=new DialogMsg(this);
		// A choice from the sex dialog goes into both the field and the label; submit re-reads the
		// label anyway.
		sexListener=new DialogSexListener() {
			
			@Override
			public void refreshActivity(int tag,String selectedSex) {
				sex=selectedSex;
				edt_sex.setText(selectedSex);
			}
		};
		sexDialog=new DialogSex(this, sexListener, 0);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 10 shows the stored message, 20 logs in with the saved mobile and
			// password, 30 sends the registration, and 1 opens the success screen.
			switch (msg.what) {
			case 1:	
				Intent intent = new Intent(RegisterCardNotTakeActivity.this,RegisterNottakeIdcardSuccessActivity.class);
				startActivity(intent);
				break;
			case 10:// 显示错误信息
				msgDialog.show(message);
				break;
			case 20:// 注册成功，登录
				// The handler is handed to LoginUtil.login along with the credentials that
				// initdata read from the intent.
				LoginUtil.login(DIALOG_LOAD, getApplicationContext(), mobile, passwordVal, handler);
				break;
			case 30:
				agreeRegister();
				break;
			default:
				break;
			}
		}
	};
	
	
	public void click(View v){
		switch (v.getId()){
		case R.id.toback:
			finish();
			break;
		case R.id.not_take_card_tv_idcard_sex:
			String sexT=edt_sex.getText().toString();
			// The tag is 1 when the label is empty or equals the man string and 0 otherwise, so an
			// empty label is treated like man.
			if(TextUtils.isEmpty(sexT)||res.getString(R.string.man).equals(sexT)){
				sexDialog.setTag(1);
			}else{
				sexDialog.setTag(0);
			}
			sexDialog.show();
			break;
		case R.id.not_take_card_tv_idcard_birthday:
			selectDate();
			break;
		case R.id.not_take_card_iv_has_driver_licence:
			if(hasDriverLicence){
				hasDriverLicence=false;
				hasDriverLicenceIV.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_gray));
			}else{
				hasDriverLicence=true;
				hasDriverLicenceIV.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_green));
			}
			break;
		case R.id.not_take_card_tv_agreement:
			Intent it = new Intent(this, CheatsDetailActivity.class);
			it.putExtra("tag", getResources().getString(R.string.cheats_agreement));
			it.putExtra("title", getResources().getString(R.string.title_agreement));
			startActivity(it);
			break;
		case R.id.not_take_card_rl_submin_btn:
			// Checks run in order and stop at the first failure; only the licence check has its
			// own text, and every later failure shows the same generic message.
			if(!hasDriverLicence){
				msgDialog.show(res.getString(R.string.have_china_driving_licence));
				return;
			}
			
			idCard=edt_idcard.getText().toString();
			int idCardLenth=0;
			if(idCard!=null){
				idCardLenth=idCard.length();
			}
			name=edt_username.getText().toString();
			birthday=edt_birthday.getText().toString();
			sex=edt_sex.getText().toString();
			// Only the length is checked: 15 or 18 characters passes, so 16 is rejected while any
			// 18-character text gets through.
			if(idCardLenth!=15&&idCardLenth!=18){
				msgDialog.show(res.getString(R.string.id_card_enter_allmessage_wrong));
				return;
			}
			if(UtilString.isEmpty(name)){
				msgDialog.show(res.getString(R.string.id_card_enter_allmessage_wrong));
				return;
			}
			if(UtilString.isEmpty(sex)){
				msgDialog.show(res.getString(R.string.id_card_enter_allmessage_wrong));
				return;
			}
			if(UtilString.isEmpty(birthday)){
				msgDialog.show(res.getString(R.string.id_card_enter_allmessage_wrong));
				return;
			}
			// A birthday that doesn't parse with the UtilDate.DATE_CN pattern in the China locale
			// is rejected with the generic message.
			SimpleDateFormat sdf = new SimpleDateFormat(
					UtilDate.DATE_CN, Locale.CHINA);
			Date date = null;
			try {
				date = sdf.parse(birthday);
				date.toString();
			} catch (ParseException e) {
				msgDialog.show(res.getString(R.string.id_card_enter_allmessage_wrong));
				return;
			}
			// All checks have passed; registration starts only once the confirmation dialog's
			// listener fires.
			mbDialog.show();
			break;
		}
	
	}
	
	private void selectDate() {
		Intent datePickerIntent=new Intent();
		datePickerIntent.setClass(this, DatePickerActivity.class);
		datePickerIntent.putExtra("fromActivity", "RegisterCardNotTakeActivity");
		// Request code 6; onActivityResult reacts to result code 6 and does not compare the
		// request code.
		startActivityForResult(datePickerIntent, 6);
	}
	
	private void agreeRegister() {
		// With no network only a toast is shown, and nothing is posted to the handler.
		if (!NetworkUtil.isNetworkAvail(getApplicationContext())) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		} else {

			try {
				AjaxParams params = new AjaxParams();
				params.put("partner", "namiAndroid");
				// A missing invite code is sent as an empty unionName rather than left out.
				if (null != yaoqingmaString) {
					params.put("unionName", yaoqingmaString);
				} else {
					params.put("unionName", "");
				}
				params.put("mobile", mobile);
				params.put("password", passwordVal);
				// Fixed values for this path: not Chinese, registering without an ID card, and
				// empty image fields, since this screen collects no pictures.
				params.put("isChinese", "0");
				params.put("idCard", idCard);
				params.put("idAddress", "");
				params.put("userName", name);
				params.put("withoutIDCard", "Y");
				params.put("identityImg", "");
				params.put("sex", sex);
				// Turns the picker's Chinese date into a dashed one; for example, 1990年5月3日
				// becomes 1990-5-3.
				birthday=birthday.replace("年", "-");
				birthday=birthday.replace("月", "-");
				birthday=birthday.replace("日", "");
				params.put("birthDate", birthday);
				params.put("drivingLicenseImg", "");
				FinalHttp http = new FinalHttp();
				http.configTimeout(12 * 1000);
				http.post("https://www.carrental.example/cooperate/app/appRegistration.action", params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						message = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(10);// 更新
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Malformed JSON leaves result null, which lands in the else branch with
						// the generic network text; a parsed reply other than ACK shows the
						// server's description.
						Gson gson = new Gson();
						Result result = null;
						try {
							result = gson.fromJson(t, Result.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (result != null && "ACK".equals(result.getRetCode())) {
							// The success text is stored, but message 20 starts the login and does
							// not display it.
							message = res.getString(R.string.userinfo_register_success);
							/**
							 * 登陆
							 */
							handler.sendEmptyMessage(20);
						} else {
							message = result != null ? result.getDescription() : res.getString(R.string.network_not_work_wait);
							handler.sendEmptyMessage(10);// 更新
						}

					}
				});
			} catch (Exception e) {
				// Errors raised while building or sending the request are reported like a network
				// failure.
				e.printStackTrace();
				message = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(10);// 更新
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6 marks a chosen date; the string is kept in birthday and shown in the
		// label, which submit reads again.
		if (resultCode == 6) {
			birthday=data.getStringExtra("date");
			edt_birthday.setText(birthday);
		}
	}

}
