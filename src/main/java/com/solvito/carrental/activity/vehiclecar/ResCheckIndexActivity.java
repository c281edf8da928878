/*
 * Loads one return-vehicle inspection form from the server, shows it, and lets the user agree to
 * it, dispute it or go on to payment. onCreate reads the intent extras, then initView builds the
 * two fuel dials and starts godata, whose success callback parses the reply into resCheck and
 * fills the screen through setInitViewTop, setOperateView and setOtherView. resCheck, supplierId,
 * carcheckFormId and orderId are shared state that click and setViewDate pass on to the next
 * screens. An agree or disagree choice sets resultCode, which getResultTask and setViewDate both
 * read to pick the endpoint and the next screen.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.OrderTrafficViolationActivity;
import com.solvito.model.ResCheckForm;
import com.solvito.model.Result;
import com.solvito.model.VehiclecarResultMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.Logger;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.ClockView;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelectResAgree;
import com.solvito.view.DialogSelect_2;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 点击还车验车单的详情进入的界面
 */
public class ResCheckIndexActivity extends BaseActivity {

	/**
	 * Tag for the Logger debug lines that print the request address and the raw server reply in
	 * godata.
	 */
	private String TAG = "ResCheckIndexActivity";

	/**
	 * Clicks are routed to click(View) by the annotation; this one only finishes the activity.
	 */
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;

	/**
	 * 哪里来
	 */
	private String fromActivity = "";

	/**
	 * 供应商id
	 */
	private String supplierId = "";

	/**
	 * 还车验车单id
	 */
	private String carcheckFormId;

	/**
	 * Parsed form from godata; it stays null until a load succeeds, and every view setter plus the
	 * intents built in click and setViewDate read it.
	 */
	private ResCheckForm resCheck;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 车牌号
	 */
	@ViewInject(id = R.id.res_license_plate)
	private TextView license_plate;

	/**
	 * Rounded send-time fuel in litres, written as "发车时N升" by setInitViewTop.
	 */
	@ViewInject(id = R.id.text_send_oil)
	private TextView text_send_oil;

	@ViewInject(id = R.id.text_res_oil)
	private TextView text_res_oil;

	/**
	 * Rounded returned-minus-sent litres; it can be negative when less fuel came back.
	 */
	@ViewInject(id = R.id.text_oil_value)
	private TextView text_oil_value;

	@ViewInject(id = R.id.verting_car_title)
	private TextView verting_car_title;

	/**
	 * Its layout params are replaced in setOperateView so the bottom margin matches whether the
	 * pay bar is showing.
	 */
	@ViewInject(id = R.id.res_scroll)
	private ScrollView resScroll;

	/**
	 * 表盘布局
	 */
	@ViewInject(id = R.id.clock_send_layout)
	private LinearLayout send_oil_layout;

	/**
	 * 表盘布局
	 */
	@ViewInject(id = R.id.clock_return_layout)
	private LinearLayout return_oil_layout;

	/**
	 * 送车表盘
	 */
	private ClockView clockView_send;

	/**
	 * 还车表盘
	 */
	private ClockView clockView_return;

	/**
	 * 走车里程
	 */
	@ViewInject(id = R.id.text_mileage_balance)
	private TextView text_mileage_balance;

	/**
	 * 计时
	 */
	@ViewInject(id = R.id.text_date_balance)
	private TextView text_date_balance;

	/**
	 * Despite the name, it receives one TextView per digit of the zero-padded send mileage.
	 */
	@ViewInject(id = R.id.lin_send_oil)
	private LinearLayout lin_send_oil;

	/**
	 * Receives one TextView per digit of the zero-padded return mileage.
	 */
	@ViewInject(id = R.id.lin_res_oil)
	private LinearLayout lin_res_oil;

	/**
	 * 计时
	 */
	@ViewInject(id = R.id.text_hour_balance)
	private TextView text_hour_balance;

	/**
	 * 油品型号
	 */
	@ViewInject(id = R.id.res_oilModel)
	private TextView text_oilModel;

	/**
	 * 显示图标的√
	 */
	@ViewInject(id = R.id.chekuang_msg_right_iv)
	private ImageView chekuang_msg_right_iv;

	/**
	 * Arrow that is visible only when the form reports traffic violations.
	 */
	@ViewInject(id = R.id.chekuang_weizhang_right_img)
	private ImageView weizhang_right_img;

	/**
	 * 车损信息 有多少新车损
	 */
	@ViewInject(id = R.id.chekuang_msg_tv)
	private TextView chekuang_msg_tv;

	/**
	 * 违章信息
	 */
	@ViewInject(id = R.id.chekuang_weizhang_tv)
	private TextView chekuang_weizhang_tv;

	/**
	 * Hour and minute of the return date, from UtilDate.getHourAndMinute.
	 */
	@ViewInject(id = R.id.text_resdate_bottom)
	private TextView text_resdate_bottom;

	/**
	 * Month and day of the return date.
	 */
	@ViewInject(id = R.id.text_resdate_top)
	private TextView text_resdate_top;

	/**
	 * Month and day of the send date.
	 */
	@ViewInject(id = R.id.text_senddate_top)
	private TextView text_senddate_top;

	/**
	 * Hour and minute of the send date.
	 */
	@ViewInject(id = R.id.text_senddate_bottom)
	private TextView text_senddate_bottom;

	/**
	 * 不同意 按钮
	 */
	@ViewInject(click = "click", id = R.id.returnCheckIndex_not_agree_btn)
	private Button btn_no;

	/**
	 * 同意按钮
	 */
	@ViewInject(click = "click", id = R.id.returnCheckIndex_agree_btn)
	private Button btn_yes;

	/**
	 * 支付按钮
	 */
	@ViewInject(click = "click", id = R.id.resCheckIndex_pay_btn)
	private Button pay_btn;

	/**
	 * 同意不同意按钮父容器
	 */
	@ViewInject(id = R.id.rescheck_layout)
	private LinearLayout btnLayout;

	/**
	 * 支付按钮父容器
	 */
	@ViewInject(id = R.id.res_pay_btn_layout)
	private LinearLayout payLayout;

	/**
	 * Tapping it opens the car state screen with the loaded form.
	 */
	@ViewInject(click = "click", id = R.id.res_check_chekuang_layout)
	private LinearLayout chekuangLayout;

	/**
	 * Disabled in setOtherView when there are no violations, so the violation screen opens only
	 * when some exist.
	 */
	@ViewInject(click = "click", id = R.id.res_check_weizhang_layout)
	private LinearLayout weizhangLayout;

	/**
	 * 操作状态布局
	 */
	@ViewInject(id = R.id.res_order_operate_message_relative)
	private RelativeLayout operateRelative;

	/**
	 * 提交人，时间，操作
	 */
	@ViewInject(id = R.id.res_order_operate_message_submit_tv)
	private TextView submitTv;

	/**
	 * 操作人
	 */
	@ViewInject(id = R.id.res_order_operate_message_operate_tv)
	private TextView operateTv;

	/**
	 * 订单ID
	 */
	private Long orderId = 0l;

	private DialogMsg dialogMsg;

	/**
	 * 提示框
	 */
	private DialogSelect_2 dialog_select2 = null;
	/**
	 * 同意还车验车单提示框
	 */
	private DialogSelectResAgree dialog_res_agree = null;

	/**
	 * 结果提示
	 */
	private String resultCode = "agree";

	/**
	 * Created on each successful load; it carries the payment number and prepaid fee only when the
	 * form has a non-empty payment number, and goes to the cost screen on pay.
	 */
	private Result payResult;

	/**
	 * Read only on the push path, where it is also cached.
	 */
	private String orderNo = "";

	/**
	 * initIntent must run before initView, because godata, started at the end of initView, sends
	 * the supplierId and carcheckFormId that initIntent reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rescheck);
		context = this;
		initIntent();
		initView();
	}

	/**
	 * 初始化，获取页面传来的具体参数
	 */
	private void initIntent() {
		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent.
		orderId = intent.getLongExtra("orderId", 0l);
		carcheckFormId = intent.getStringExtra("carcheckFormId");
		fromActivity = intent.getStringExtra("fromActivity");
		// On the push path supplierId is not read, so it stays "" and godata sends an empty
		// supplier id; the order number is cached instead.
		if(!"JPush".equals(fromActivity)){//推送带有的值
			supplierId = intent.getStringExtra("supplierId");
		}else {
			orderNo = intent.getStringExtra("orderNo");
			// Stored in the base activity's cache under the key "res_vehicle_orderNo".
			myAcache.put("res_vehicle_orderNo", orderNo);
		}
	}

	/**
	 * 初始化油表并加载数据
	 */
	private void initView() {
		dialogMsg = new DialogMsg(this);
		// Gray dial for the send reading, green for the return reading; both are attached now so
		// setInitViewTop can set their angles once data arrives.
		clockView_send = new ClockView(context, null, R.drawable.clock_gray_little, R.drawable.clock_pointer_gray_little);
		send_oil_layout.addView(clockView_send);
		clockView_return = new ClockView(context, null, R.drawable.clock_green_little, R.drawable.clock_pointer_green_little);
		return_oil_layout.addView(clockView_return);
		// Dismissed on every callback path of godata, including the null-parse case.
		DIALOG_LOAD.show();
		godata();
	}

	/**
	 * 获取还车验车单数据
	 */
	private void godata() {
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(context, params);
		// If the extra was absent, String.valueOf turns the null into the text "null".
		params.put("supplierId", new StringBuilder(String.valueOf(supplierId)).toString());
		params.put("carcheckFormId", new StringBuilder(String.valueOf(carcheckFormId)).toString());
		params.put("isNew", "true");
		FinalHttp finalHttp = new FinalHttp();
		// Timeout in milliseconds, 12 seconds.
		finalHttp.configTimeout(12000);
		Logger.d(TAG, "https://www.carrental.example/cooperate/erp/findRetrieveCarcheckForm.action");
		finalHttp.post("https://www.carrental.example/cooperate/erp/findRetrieveCarcheckForm.action", params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				Logger.d(TAG, t);
				Gson gson = new Gson();
				// Gson yields null for an empty body, which is handled below the same way as a
				// network failure.
				resCheck = (ResCheckForm) gson.fromJson(t, ResCheckForm.class);
				if (resCheck == null) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
					return;
				}
				payResult = new Result();
				if (UtilString.isNotEmpty(resCheck.getPaymentNo())) {
					payResult.setPaymentNo(resCheck.getPaymentNo());
					payResult.setPrePayFeeNum(resCheck.getPrePayFeeNum());
				}
				// All three setters read resCheck, so they run only after the null check; the
				// loading dialog closes after they finish.
				setInitViewTop();
				setOperateView();
				setOtherView();
				DIALOG_LOAD.dismiss();
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Handles every annotated click; each navigation branch finishes this activity, so backing out
	 * of the next screen does not land here again.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.res_check_chekuang_layout://车况
			Intent intent_chekuang = new Intent();
			intent_chekuang.setClass(this, CarStateActivity.class);
			intent_chekuang.putExtra("fromActivity", "ResCheckIndexActivity");
			intent_chekuang.putExtra("resCheck", resCheck);
			intent_chekuang.putExtra("supplierId", supplierId);
			intent_chekuang.putExtra("carcheckFormId", carcheckFormId);
			intent_chekuang.putExtra("orderId", orderId);
			startActivity(intent_chekuang);
			finish();
			break;

		case R.id.res_check_weizhang_layout://交通违规
			Intent intent_weizhang = new Intent();
			intent_weizhang.setClass(this, OrderTrafficViolationActivity.class);
			intent_weizhang.putExtra("orderId", orderId);
			intent_weizhang.putExtra("supplierId", supplierId);
			intent_weizhang.putExtra("carcheckFormId", carcheckFormId);
			intent_weizhang.putExtra("fromActivity", "ResCheckIndexActivity");
			startActivity(intent_weizhang);
			finish();
			break;

		case R.id.returnCheckIndex_not_agree_btn://结果不同意
			// resultCode becomes "not_agree" only if the user confirms; cancelling leaves it
			// unchanged and sends nothing.
			dialog_select2 = new DialogSelect_2(this, res.getString(R.string.returncar_check_not_agree_this_check), null, 
					res.getString(R.string.datetime_ensure1), res.getString(R.string.datetime_cancle), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.tv_confirm){
						resultCode = "not_agree";
						//调用接口 把结果发送给服务器
						getResultTask();//访问网络给服务器
					}
					// Runs for either button, so the dialog closes whether or not the request was
					// started.
					dialog_select2.dismiss();
				}
			});
			dialog_select2.show();

			break;
		case R.id.returnCheckIndex_agree_btn://结果同意
			// Set before the dialog opens, so a "not_agree" left over from an earlier disputed
			// attempt cannot send the agreement to the dispute endpoint.
			resultCode = "agree";
			dialog_res_agree = new DialogSelectResAgree(this, resCheck, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.tv_confirm){
						//调用接口把结果发送给服务器
						getResultTask();//访问网络给服务器
					}
					dialog_res_agree.dismiss();
				}
			});
			dialog_res_agree.show();
			break;
		// Opens the cost screen with the form and the payment data gathered in godata.
		case R.id.resCheckIndex_pay_btn://支付
			Intent intent_pay = new Intent();
			intent_pay.setClass(context, ResCostActivity.class);
			intent_pay.putExtra("supplierId", supplierId);
			intent_pay.putExtra("carcheckFormId", carcheckFormId);
			intent_pay.putExtra("orderId", orderId);
			intent_pay.putExtra("resCheck", resCheck);
			intent_pay.putExtra("payResult", payResult);
			startActivity(intent_pay);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the header, dates, rental duration, fuel dials and mileage digits from resCheck; the
	 * fuel and mileage values are rounded or padded before display.
	 */
	private void setInitViewTop() {
		String plateName = resCheck.getPlateNumber();
		/**车名*/
		String brand = resCheck.getBrand();
		/**车型*/
		String model = resCheck.getModel();
		/**座位*/
		String seates = resCheck.getSeats();
		/**变速箱*/
		String transmission = resCheck.getTransmission();
		/**用油类型 1柴油，2汽油*/
		int oilType = resCheck.getOilType();
		/**用油型号 1代表92号 2代表95号 3代表98号*/
		int oilModel = resCheck.getOilModel();
		license_plate.setText(plateName);
		// Brand, model and transmission run together, then a space and the seat count, e.g. seats
		// "5" ends in " 5座".
		verting_car_title.setText(brand + model + transmission + " " + seates + "座");
		String soilModel = "";
		// Codes outside 1–3 leave the grade empty, and the same holds for oil types outside 1–2.
		switch (oilModel) {
		case 1:
			soilModel = "92号";
			break;
		case 2:
			soilModel = "95号";
			break;
		case 3:
			soilModel = "98号";
			break;
		default:
			break;
		}
		String soilType = "";
		switch (oilType) {
		case 1:
			soilType = "柴油";
			break;
		case 2:
			soilType = "汽油";
			break;
		default:
			break;
		}
		// For example oilModel 1 with oilType 2 shows "[92号汽油]"; two unknown codes show "[]".
		text_oilModel.setText("[" + soilModel + soilType +"]");

		String sendDate = resCheck.getStartDateString();
		String endDate = resCheck.getEndDateString();
		if (UtilString.isNotEmpty(sendDate)) {
			text_senddate_top.setText(UtilDate.getMonthAndDay(sendDate));
			text_senddate_bottom.setText(UtilDate.getHourAndMinute(sendDate));
			//yyyy-MM-dd HH:mm
			if(sendDate.length() == 19){//string类型截取前16位
				sendDate = sendDate.substring(0, 16);
			}
		}
		if (UtilString.isNotEmpty(endDate)) {
			text_resdate_top.setText(UtilDate.getMonthAndDay(endDate));
			text_resdate_bottom.setText(UtilDate.getHourAndMinute(endDate) + "");
			//yyyy-MM-dd HH:mm
			if(endDate.length() == 19){//string类型截取前16位
				endDate = endDate.substring(0, 16);
			}
		}

		String dateCom = "";
		// The duration is computed only when both dates are present; otherwise the day and hour
		// fields keep their layout text.
		if(UtilString.isNotEmpty(sendDate) && UtilString.isNotEmpty(endDate)){
			dateCom = UtilDate.getCompareTime(sendDate, endDate);
		}
		if (UtilString.isNotEmpty(dateCom)) {
			// getCompareTime returns days, hours and minutes joined by "@", read here by position.
			String[] dateArray = dateCom.split("@");
			String dayString = dateArray[0];
			String hourString = dateArray[1];
			String minString = dateArray[2];
			// For example "1@3@45" shows 1 day and 4 hours, while "1@3@29" shows 1 day and 3
			// hours; the minutes themselves are not displayed.
			if (UtilString.isNotEmpty(minString) && Integer.parseInt(minString) >= 30) {//满30分钟按一个小时算
				hourString = (Integer.parseInt(hourString) + 1) + "";//小时+1
			}
			text_date_balance.setText(dayString);
			text_hour_balance.setText(hourString);
		}

		// Pattern "0" rounds to a whole number using DecimalFormat's default half-even rounding.
		DecimalFormat df = new DecimalFormat("0");
		double oilLs = resCheck.getOilL();
		double sendOilLs = resCheck.getSendOilL();
		int sendOilL = Integer.parseInt(df.format(sendOilLs));
		// Guards the division below; a zero tank gives a NaN or infinite ratio that could not be
		// parsed back as an int.
		if(oilLs == 0){
			clockView_send.initangle = 0;//如果总油量是0的话，油表就是0
		}else{
			// A full tank maps to 180 degrees, so 30 L sent of a 60 L tank gives 90.
			clockView_send.initangle = Integer.parseInt(df.format(sendOilLs / oilLs * 180));
		}
		// postInvalidate queues a redraw so the dial draws with the new initangle.
		new Thread(new Runnable() {

			@Override
			public void run() {
				clockView_send.postInvalidate();				
			}
		}).start();

		double endOilLs = resCheck.getRetrieveOilL();
		int endOilL = Integer.parseInt(df.format(endOilLs));
		if(oilLs == 0){
			clockView_return.initangle = 0;//如果总油量是0的话，油表就是0
		}else{
			clockView_return.initangle = Integer.parseInt(df.format(endOilLs / oilLs * 180));
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				clockView_return.postInvalidate();
			}
		}).start();

		text_send_oil.setText("发车时" + sendOilL + "升");
		text_res_oil.setText("收车时" + endOilL + "升");
		// Difference of the rounded litres, e.g. 20 sent and 35 returned shows "15".
		text_oil_value.setText((endOilL - sendOilL) + "");



		int sendmileage = resCheck.getSendCarMileage().intValue();
		int endmileage  = resCheck.getRetrieveCarMileage().intValue();

		String sendmileageString = sendmileage + "";
		String endmileageString = endmileage + "";
		/**送车里程不够六位补零*/
		int num = sendmileageString.length();
		StringBuffer append = new StringBuffer();
		// Left-pads to six digits, e.g. 1234 becomes "001234"; longer readings keep all their
		// digits.
		if (num < 6) {
			for (int i = 0; i < (6 - num); i++) {
				append.append("0");
			}
			append.append(sendmileageString);
			sendmileageString = append .toString();
		}

		/**还车里程不够六位补零*/
		int endNum = endmileageString.length();
		StringBuffer append1 = new StringBuffer();
		if (endNum < 6) {
			for (int i = 0; i < (6 - endNum); i++) {
				append1.append("0");
			}
			append1.append(endmileageString);
			endmileageString = append1.toString();
		}

		// Each digit becomes its own white, centred TextView with 2dp padding and a 3dp left
		// margin, forming an odometer row.
		for (int i = 0; i < sendmileageString.length(); i++) {	
			char ss = sendmileageString.charAt(i);
			TextView tv = new TextView(context);
			tv.setText(ss + "");
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.shape_sendcarmileage_private);
			tv.setPadding(dip2px(context, 2), dip2px(context, 2), dip2px(context, 2), dip2px(context, 2));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(dip2px(context, 3), 0, 0, 0);
			tv.setLayoutParams(params);
			tv.setTextColor(getResources().getColor(R.color.white));
			lin_send_oil.addView(tv);
		}

		for (int i = 0; i < endmileageString.length(); i++) {	
			char ss = endmileageString.charAt(i);
			TextView tv = new TextView(context);
			tv.setText(ss + "");
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.shape_carmileage_private);
			tv.setPadding(dip2px(context, 2), dip2px(context, 2), dip2px(context, 2), dip2px(context, 2));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(dip2px(context, 3), 0, 0, 0);
			tv.setLayoutParams(params);
			tv.setTextColor(getResources().getColor(R.color.white));
			lin_res_oil.addView(tv);
		}
		// A positive distance gets a "+" sign, e.g. 1234 to 1534 shows "+300"; zero or negative
		// values show as is.
		int mileage_balance = endmileage - sendmileage;
		if(mileage_balance > 0){
			text_mileage_balance.setText("+" + mileage_balance);
		}else{
			text_mileage_balance.setText(mileage_balance + "");
		}

	}

	/**
	 * Chooses which bottom areas show by retrieve state and sets the scroll view's bottom margin
	 * to match.
	 */
	private void setOperateView() {
		RelativeLayout.LayoutParams paramsS = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		paramsS.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// 60dp converted to pixels, the bottom margin that keeps the scroll view clear of the
		// button bar.
		int payBarMargin = DensityUtils.dp2px(getApplicationContext(), 60);
		// Keeps the scroll view below the navigation bar in every state.
		paramsS.addRule(RelativeLayout.BELOW,R.id.nav);

		/**根据还车状态显示操作区域**/
		if ("3".equals(resCheck.getRetrieveState())) {//待用户公司确定还车验车单
			// State "3": the submit and operate info shows, both button bars hide, so no bottom
			// margin is needed.
			paramsS.setMargins(0,0, 0, 0);
			operateRelative.setVisibility(View.VISIBLE);
			btnLayout.setVisibility(View.GONE);
			payLayout.setVisibility(View.GONE);
			//======操作============
			setReturnVehicleMessage();
		}else if("4".equals(resCheck.getRetrieveState())){//待公司进行账单修改
			// State "4": the agree buttons hide and the operate info shows; the pay bar appears
			// only when the task state is "RETRIEVE_USER_CHECK".
			btnLayout.setVisibility(View.GONE);
			operateRelative.setVisibility(View.VISIBLE);
			setReturnVehicleMessage();
			if("RETRIEVE_USER_CHECK".equals(resCheck.getTaskState())){
				payLayout.setVisibility(View.VISIBLE);
				paramsS.setMargins(0,0, 0, payBarMargin);
			}else{
				payLayout.setVisibility(View.GONE);
				paramsS.setMargins(0,0, 0, 0);
			}
		}else{
			// Any other state: the operate info hides and the scroll view keeps a 60dp bottom
			// margin; btnLayout's visibility is left as the layout sets it.
			paramsS.setMargins(0,0, 0, payBarMargin);
			operateRelative.setVisibility(View.GONE);
		}
		// Applied after the state branches, since each branch sets its own margin.
		resScroll.setLayoutParams(paramsS);
	}

	/**
	 * Shows the damage and violation summaries; the damage arrow is visible in both cases, while
	 * the violation row is clickable only when violations exist.
	 */
	private void setOtherView() {
		//是否有新车损
		if(resCheck.isNewDamage()){//true有新车损的情况
			chekuang_msg_tv.setTextColor(res.getColor(R.color.badgeview_bg));
			chekuang_msg_tv.setText("有" + resCheck.getCarDamageNum() + "处新车损");
			chekuang_msg_right_iv.setVisibility(View.VISIBLE);
		}else{//没有新车损
			chekuang_msg_tv.setTextColor(res.getColor(R.color.black));
			chekuang_msg_tv.setText("无新车损");
			chekuang_msg_right_iv.setVisibility(View.VISIBLE);
		}

		if(resCheck.isIllegal()){//有交通违规
			// Enabled and focusable only here, so the click handler's violation branch can fire
			// only when violations exist.
			weizhangLayout.setEnabled(true);
			weizhangLayout.setFocusable(true);
			weizhang_right_img.setVisibility(View.VISIBLE);
			chekuang_weizhang_tv.setText("有" + resCheck.getIllegalNum() + "个违章");
			chekuang_weizhang_tv.setTextColor(res.getColor(R.color.badgeview_bg));

		}else{//没有交通违规
			weizhangLayout.setEnabled(false);
			weizhangLayout.setFocusable(false);
			weizhang_right_img.setVisibility(View.INVISIBLE);
			chekuang_weizhang_tv.setText("无违章");
			chekuang_weizhang_tv.setTextColor(res.getColor(R.color.black));
		}
	}

	/**
	 * 显示还车验车单的提交信息和用户操作信息
	 */
	private void setReturnVehicleMessage() {
		// Takes the first ten characters as a dash-separated date and uses parts 1 and 2 as month
		// and day.
		String[] time = resCheck.getRetrieveCarTime().substring(0, 10).split("-");
		String resName;
		// Names longer than four characters are cut to four plus "...", e.g. a six-character name
		// shows its first four and "...".
		if(UtilString.isNotEmpty(resCheck.getRetrieveCarDriver()) && resCheck.getRetrieveCarDriver().length() > 4){
			resName = resCheck.getRetrieveCarDriver().substring(0, 4) + "...";
		}else{
			resName = resCheck.getRetrieveCarDriver();
		}
		// Month, day, the time from index 11 to the end, the driver name and "提交", shown as the
		// submit line.
		String submitMessage = time[1] + "月" + time[2] + "日" +
				resCheck.getRetrieveCarTime().substring(11, resCheck.getRetrieveCarTime().length()) + " " + resName + "提交";
		submitTv.setText(submitMessage);

		String operateMessage = "";
		String userName1;
		if(UtilString.isNotEmpty(resCheck.getUser()) && resCheck.getUser().length() > 4){
			userName1 = resCheck.getUser().substring(0, 4) + "...";
		}else{
			userName1 = resCheck.getUser();
		}
		// Without an accept time the message stays empty, but the opinion text below is still
		// appended.
		if(UtilString.isNotEmpty(resCheck.getUserAcceptTime())){
			String[] time1 = resCheck.getUserAcceptTime().substring(0, 10).split("-");
			operateMessage = time1[1] + "月" + time1[2] + "日" +
					resCheck.getUserAcceptTime().substring(11, resCheck.getUserAcceptTime().length()) + " " + userName1;
		}
		/**是否同意*/
		switch (resCheck.getUserOpinion()) {//1，同意，0不同意
		// Opinion 0 appends "不同意", 1 appends "同意", and any other value appends nothing.
		case 0://不同意
			operateMessage = operateMessage + "不同意";
			break;
		case 1://同意
			operateMessage = operateMessage + "同意";
			break;
		default:
			break;
		}
		operateTv.setText(operateMessage);
	}

	/**
	 * dip转为PX
	 */
	private int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel, e.g. 2dp at density 3.0 is 6.5, which truncates to 6.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}


	/**
	 * 访问网络把验车结果发送给服务器
	 */
	private void getResultTask() {
		// Sends the agree or disagree decision for this form; the endpoint depends on resultCode,
		// set in click before this runs.
		DIALOG_LOAD.show();
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(context, params);
		params.put("supplierId", new StringBuilder(String.valueOf(supplierId)).toString());
		params.put("carcheckFormId", new StringBuilder(String.valueOf(carcheckFormId)).toString());
		params.put("creditCardId", "");
		params.put("paymentNo", "");
		params.put("captcha", "");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(12000);
		String path;
		// Any value other than "agree" goes to the dispute endpoint.
		if("agree".equals(resultCode)){//同意请求接口
			path = "https://www.carrental.example/cooperate/erp/userAffirmRetrieveForm.action";
		}else{//不同意接口
			path = "https://www.carrental.example/cooperate/erp/userNoAffirmRetrieveForm.action";
		}
		finalHttp.post(path, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				// An empty reply is treated as a failed operation.
				if (UtilString.isNotEmpty(t)) {
					Log.e("carlist",t);
					Gson gson = new Gson();
					VehiclecarResultMessage message = (VehiclecarResultMessage) gson.fromJson(t, VehiclecarResultMessage.class);
					/**返回成功*/
					if ("ACK".equals(message.retCode)) {
						setViewDate(message);
						DIALOG_LOAD.dismiss();
					}else if ("agree".equals(resultCode)) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(), UtilString.isNotEmpty(message.description) ? message.description : "您的操作失败，请重试", Toast.LENGTH_SHORT);
					}else{
						// A dispute the server did not acknowledge still moves on; setViewDate
						// then shows the server description on the result screen.
						setViewDate(message);
						DIALOG_LOAD.dismiss();
					}

				}else{
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), "您的操作失败，请重试", Toast.LENGTH_SHORT);
				}
				
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Opens the next screen for the submitted choice and finishes this one; both branches mark the
	 * launch as coming from the return inspection.
	 */
	private void setViewDate(VehiclecarResultMessage message) {
		// Agreement leads to the cost screen, passing the form and ids so it can settle the bill.
		if("agree".equals(resultCode)){//同意，跳转到结算界面
			Intent intent = new Intent();
			intent.putExtra("carcheckFormId", carcheckFormId);
			intent.putExtra("supplierId", supplierId);
			intent.putExtra("resCheck", resCheck);
			intent.putExtra("fromActivity", "ResultCheckActivity");
			intent.putExtra("boolean", "true");
			intent.putExtra("orderId", orderId);
			intent.putExtra("checkIndexToRes_sendOrReturn", "return");//表示不是送车验车界面传来的，而是从还车验车那边传来的
			intent.setClass(this, ResCostActivity.class);
			startActivity(intent);
			finish();
		}else{//不同意跳转到结果页面
			Intent intent = new Intent(this, ResultCheckActivity.class);
			//把需要传递到结果验车页面的信息封装起来 再传递
			intent.putExtra("witchImage", "disagreeImage");
			intent.putExtra("tipString", "未同意还车验车单");

			intent.putExtra("titleString","还车验车");
			// The server description is shown only for a non-"ACK" reply; after an acknowledged
			// dispute the fixed advice text is used.
			if (UtilString.isNotEmpty(message.description)
					&& !"ACK".equals(message.retCode)) {// 不同意还车验车单
				intent.putExtra("desString", message.description);
			} else {
				intent.putExtra("desString", "请将争议事宜告知收车师傅，师傅将会重新验车。");

			}
			intent.putExtra("btnString", "回到行程单");//回到行程单
			intent.putExtra("btnImage", "login");
			intent.putExtra("boolean", "true");
			// Tells the result screen this came from the return inspection, not the send
			// inspection.
			intent.putExtra("checkIndexToRes_sendOrReturn", "return");//表示不是送车验车界面传来的，而是从还车验车那边传来的
			startActivity(intent);
			finish();
		}
	}
}
