/*
 * Lets the user change the return time and return address of an existing order, quote the cost of
 * that change and then submit it. The current values arrive as intent extras and are shown in
 * three inflated sub-views. The time row, address row and confirm button each open another
 * activity for a result. Picked values come back through onActivityResult, which writes them into
 * fields and onto the two TextViews. Any text change on those views enables the confirm button and
 * asks the server for a fee quote. A card picked after confirming triggers the final edit request,
 * which is built from the same shared fields.
 */
package com.solvito.carrental.activity.nouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.BindCardSelectActivity;
import com.solvito.carrental.activity.other.SearchTakeCarAddressActivity;
import com.solvito.carrental.activity.other.TimePickerActivity;
import com.solvito.model.ChangeReturnCarTimeMessage;
import com.solvito.model.ChangeReturnTimeAndAddressMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *         实现功能：还车信息修改页面
 */
public class ChangeReturncarAddActivity extends BaseActivity {

	private Context context;

	@ViewInject(id = R.id.change_returncar_address_scroll)
	private ScrollView changeAddressSV;

	@ViewInject(id = R.id.change_returncar_address_content_layout)
	private LinearLayout changeAddressContentLayout;

	@ViewInject(click = "click", id = R.id.toback)
	private ImageView gobackIv;

	/**
	 * These start with the order's values from the intent and are overwritten when the address
	 * picker returns; sureBtnClick sends whatever they hold at submit time.
	 */
	private String returnTime = "";
	private String returnAddress = "";
	private String returnaddressLat = "";
	private String returnaddressLon = "";
	private String returnAddressCityName = "";
	/**
	 * Read from shared preferences under "save_address_cityId" and passed to the address search so
	 * it can scope its results; the search never changes it.
	 */
	private String cityId = "";
	
	private String orderNo;
	/**
	 * Stays null until the card-selection screen returns; sureBtnClick runs only after that result
	 * has set it.
	 */
	private String creditCardId;

	private LayoutInflater inflater;
	private View timeView;
	private View addressView;
	private View sureView;

	/* 预约还车时间 */
	private TextView oldTimeTv;
	private TextView newTimeTv;
	private RelativeLayout overChangeTime;
	/* 时间改变对比 */
	private TextView compareDay;
	private TextView compareHour;
	private TextView compareMinute;
	/* 预约还车地址 */
	private RelativeLayout returncarAddress;
	private TextView returnAddressTv;
	/* 确认修改 */
	private Button sureBtn;
	private TextView changeMoneyTv;

	private DialogMsg dialogMsg;

	/**
	 * Null until the time picker returns; both requests drop its last three characters before
	 * sending it.
	 */
	private String dateTimeVal;

	/**
	 * Holds "" until an address is picked, so quotes made before that send an empty
	 * returnCarCountyId.
	 */
	private String cityChangeId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMsg = new DialogMsg(context);
		setContentView(R.layout.activity_change_returncar_add);
		inflater = LayoutInflater.from(context);
		cityId = sharedata.getString("save_address_cityId", "");
		// initdata must run before initview, because initview formats returnTime and shows
		// returnAddress from the intent.
		initdata();
		initview();
	}

	private void initdata() {
		Intent intent = getIntent();
		returnTime = intent.getStringExtra("returntime");
		returnAddress = intent.getStringExtra("returnaddress");
		returnaddressLat = intent.getStringExtra("returnaddressLat");
		returnAddressCityName = intent.getStringExtra("returnaddressCityName");
		returnaddressLon = intent.getStringExtra("returnaddressLon");
		orderNo = intent.getStringExtra("orderno");
	}

	/**
	 * Inflates the time, address and confirm sub-views into the scrolling layout in that order,
	 * fills in their starting text and only then attaches listeners. That way the initial setText
	 * calls do not trigger a fee quote.
	 */
	@SuppressLint("InflateParams")
	private void initview() {
		// 修改还车时间
		timeView = inflater.inflate(R.layout.view_change_address_time, null);
		changeAddressContentLayout.addView(timeView);
		overChangeTime = (RelativeLayout) timeView
				.findViewById(R.id.over_change_time);
		oldTimeTv = (TextView) timeView.findViewById(R.id.return_old_time);
		// Shows the month-day form of the old return time followed by its last five characters.
		// returnTime must therefore be non-null and at least five characters long, or this line
		// throws during onCreate.
		oldTimeTv.setText(UtilDate.formateDateToString(
				UtilDate.stringToDate(returnTime, UtilDate.DATE_EN),
				UtilDate.MONTH_DAY_CN)
				+ " "
				+ returnTime.substring(returnTime.length() - 5,
						returnTime.length()));
		newTimeTv = (TextView) timeView.findViewById(R.id.over_change_time_tv);
		// The "new time" view starts with the current time in the same
		// month-day-plus-five-characters form.
		String nowTime = UtilDate.getNewTime(UtilDate.SOMEDATEANDTIME_EN1);
		newTimeTv.setText(UtilDate.formateDateToString(
				UtilDate.stringToDate(nowTime, UtilDate.DATE_EN),
				UtilDate.MONTH_DAY_CN)
				+ " "
				+ nowTime.substring(nowTime.length() - 5, nowTime.length()));
		compareDay = (TextView) timeView.findViewById(R.id.compare_day);
		compareHour = (TextView) timeView.findViewById(R.id.compare_hour);
		compareMinute = (TextView) timeView.findViewById(R.id.compare_minute);

		// 修改还车地点
		addressView = inflater.inflate(R.layout.view_change_address, null);
		changeAddressContentLayout.addView(addressView);
		returncarAddress = (RelativeLayout) addressView
				.findViewById(R.id.change_returncar_address);
		returnAddressTv = (TextView) addressView
				.findViewById(R.id.return_address);
		returnAddressTv.setText(returnAddress);

		// 确认修改
		sureView = inflater.inflate(R.layout.view_change_address_sure, null);
		changeAddressContentLayout.addView(sureView);
		sureBtn = (Button) sureView.findViewById(R.id.btn_submit_change);
		// The button starts disabled and becomes enabled only when one of the two watchers below
		// sees a text change.
		sureBtn.setEnabled(false);
		changeMoneyTv = (TextView) sureView
				.findViewById(R.id.change_tip_textview);
		initclick();
	}

	private void initclick() {
		// Fires on any change to the new-time text, including the setText in onActivityResult.
		// That call assigns dateTimeVal before setting the text, so the quote sent here already
		// uses the picked time.
		newTimeTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				/// 当修改了预约还车时间后   才使确认修改按钮可用
				sureBtn.setBackground(getResources().getDrawable(
						R.drawable.btn_bg_little_orange));
				sureBtn.setEnabled(true);
				changeTimeOrAddress();
			}
		});

		overChangeTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate();
			}
		});

		returncarAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SearchTakeCarAddressActivity.class);
				intent.putExtra("cityId", cityId);
				// Request code 1; the address picker is expected to answer with result code 1,
				// which onActivityResult handles.
				startActivityForResult(intent, 1);
			}
		});
		
		// Same behaviour as the time watcher. onActivityResult assigns cityChangeId before
		// changing this text, so the quote carries the new county id.
		returnAddressTv.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				/// 当修改了预约还车地址后   才使确认修改按钮可用
				sureBtn.setBackground(getResources().getDrawable(
						R.drawable.btn_bg_little_orange));
				sureBtn.setEnabled(true);
				changeTimeOrAddress();
			}
		});

		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming first asks for a card with request code 8; the actual submission
				// happens in onActivityResult once result code 8 returns.
				startActivityForResult(new Intent(ChangeReturncarAddActivity.this,BindCardSelectActivity.class),8);
			}
		});
	}

	public void click(View view) {
		finish();
	}

	/*************************************************************************
	 *  预约时间选择
	 ************************/
	private void selectDate() {
		Intent intent2 = new Intent();
		intent2.putExtra("fromActivity", "changeReturncarAdd");
		intent2.putExtra("dateOpt", "changeReturncarAdd");
		intent2.setClass(context, TimePickerActivity.class);
		// Request code 6; the picker's reply is handled under result code 6.
		startActivityForResult(intent2, 6);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode, so each launched screen must return 1, 6 or 8 respectively.
		// Any other value, such as a cancel, falls to default and changes nothing.
		switch (resultCode) {
		case 1:
				returnAddress = data.getStringExtra("addressName");
				returnaddressLat = data.getStringExtra("lat");
				returnaddressLon = data.getStringExtra("lon");
				returnAddressCityName = data.getStringExtra("cityName");
				cityChangeId = data.getStringExtra("takeCarCityCode");
				if (returnAddress != null && !returnAddress.equals(""))
					returnAddressTv.setText(returnAddress);
			break;
		case 6:
			dateTimeVal = data.getStringExtra("dateTimeVal");
			String dateVal = data.getStringExtra("dateVal");
			String timeVal = data.getStringExtra("timeVal");
			if (dateVal != null && !dateVal.trim().equals("")) {
				String newDateVal = UtilDate.formateDateToString(
						UtilDate.stringToDate(dateVal, UtilDate.DATE_EN),
						UtilDate.MONTH_DAY_CN);
				newTimeTv.setText(newDateVal + " " + timeVal);
			}
			//获取新的时间和以前的时间的差值
			String[] timeA = UtilDate.getCompareTime(dateTimeVal.substring(0, dateTimeVal.length() - 3), returnTime).split("@");
			compareDay.setText(timeA[0]);
			compareHour.setText(timeA[1]);
			compareMinute.setText(timeA[2]);
			break;
			case 8:
				// Storing the card id before calling sureBtnClick matters, because the request
				// reads it from the field.
				creditCardId = data.getStringExtra("creditCardId");
				sureBtnClick();
				break;

		default:
			break;
		}
	}
	
	
	/******************************************************************
	 * 当修改了预约时间或地址时，发出请求   获取修改所要产生的费用
	 */
	private void changeTimeOrAddress() {
		// Builds the quote request from the login info, the order number, the trimmed return date
		// and the county id. An empty string is sent for any value not yet picked.
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context, params);
			params.put("orderNo", orderNo);
			if (UtilString.isNotEmpty(dateTimeVal)) {
				// Drops the last three characters, so a 19-character value is sent as its first
				// 16.
				params.put("returnDate", dateTimeVal.substring(0,	dateTimeVal.length() - 3));
			} else {
				params.put("returnDate", "");
			}
			// Both null (getStringExtra may return null) and "" collapse to an empty parameter.
			if(!"".equals(cityChangeId)&&cityChangeId!=null){
				params.put("returnCarCountyId", cityChangeId);
			}else{
				params.put("returnCarCountyId", "");	
			}
			FinalHttp finalHttp = new FinalHttp();
			// 12000 ms, so the request fails after 12 seconds without a response.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/findReturnDateAndAdderss.action", params,new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							CommonUtil.showToastAtCenter(
									getApplicationContext(), "您的网络好像不太给力，请稍后再试。",
									Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								ChangeReturnTimeAndAddressMessage msg = gson
										.fromJson(
												t,
												ChangeReturnTimeAndAddressMessage.class);
								super.onSuccess(t);
								// Only "ACK" shows the renewal fee (deposit) and the drop-off
								// service fee; any other code shows the server's description in a
								// dialog.
								if ("ACK".equals(msg.retCode)) {
									changeMoneyTv.setText("您修改了还车时间或地址，本次修改需要产生一些费用，续租费："
											+ msg.getDeposit() + "  还车费："
											+ msg.getDropoffServiceFee());
								} else {
									dialogMsg.show(msg.description);
								}
							} catch (JsonSyntaxException e) {
								// A body that is not valid JSON for the message class leaves the
								// fee text unchanged and shows a generic failure dialog.
								e.printStackTrace();
								dialogMsg.show("修改失败");
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			// Catches exceptions thrown while building or starting the request, not failures
			// inside the callbacks, and reports them as a network problem.
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
		}
	}
	
	/******************************************************************
	 * 点击确认修改按钮时，提交所有修改过的选项
	 */
	private void sureBtnClick() {
		// Submits the edit with the same order, date and county rules as the quote, plus the card
		// and every address field. Unlike the quote, these address values come straight from the
		// fields without defaulting.
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context, params);
			params.put("orderNo", orderNo);
			if (UtilString.isNotEmpty(dateTimeVal)) {
				params.put("returnDate", dateTimeVal.substring(0,	dateTimeVal.length() - 3));
			} else {
				params.put("returnDate", "");
			}
			// creditCardId comes from the request-8 result that triggered this call.
			params.put("creditCardId", creditCardId);
			params.put("returnCarAdderss", returnAddress);
			params.put("returnCarAddressLat", returnaddressLat);	//返还地址纬度
			params.put("returnCarAddressLon", returnaddressLon);	//返还地址经度
			params.put("returnCarCountyName", returnAddressCityName);	//返还地址归属的城市的名字
			
			if(!"".equals(cityChangeId)&&cityChangeId!=null){
				params.put("returnCarCountyId", cityChangeId);
			}else{
				params.put("returnCarCountyId", "");	
			}
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/editReturnDateAndAdderss.action", params,new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
						}
						@Override
						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								ChangeReturnCarTimeMessage msg = gson.fromJson(t, ChangeReturnCarTimeMessage.class);
								// Two result codes are reported. If exactly one is "ACK", its
								// description is toasted with the frozen amount. If both are
								// "ACK", both descriptions are joined. Either way the screen
								// closes. For example, retCode "ACK" with any other retCode1 shows
								// description plus deposit and then finishes.
								if ("ACK".equals(msg.retCode) && !"ACK".equals(msg.getRetCode1())) {
									Toast.makeText(context, msg.description+"，共冻结金额"+msg.getDeposit()+"元", Toast.LENGTH_LONG).show();
									ChangeReturncarAddActivity.this.finish();
								} else if (!"ACK".equals(msg.retCode) && "ACK".equals(msg.getRetCode1())) {
									Toast.makeText(context, msg.getDescription1() + "，共冻结金额"+msg.getDeposit()+"元", Toast.LENGTH_LONG).show();
									ChangeReturncarAddActivity.this.finish();
								} else if ("ACK".equals(msg.retCode)&& "ACK".equals(msg.getRetCode1())) {
									Toast.makeText(context, msg.description+ "，"+msg.getDescription1()+"，共冻结金额"+msg.getDeposit()+"元", Toast.LENGTH_LONG).show();
									ChangeReturncarAddActivity.this.finish();
								}else{
									// Only when neither code is "ACK" does the screen stay open,
									// showing the first description in a dialog.
									dialogMsg.show(msg.description);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								dialogMsg.show("修改失败");
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			// Exceptions thrown before the request is sent are shown as the same network toast;
			// the screen stays open.
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
		}
	}

}
