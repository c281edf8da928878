/*
 * Lets the user turn a voucher (Quan) into a rental request. It sets default pickup and return
 * times inside the voucher's window, lets the user change addresses and times in other screens,
 * then posts a car-detail query and opens the agreement screen with the result. onCreate reads the
 * voucher and starts two background requests: one fills retList with open cities, the other fills
 * unAvailDistrictsList with districts to exclude. It then seeds the shared shoppingCar with dates.
 * Picker results come back through onActivityResult, keyed by result code, and change shoppingCar
 * and the labels. On submit, an HTTP callback posts message 1 or 10 to handler, which navigates on
 * 1 or shows an error toast on 10.
 */
package com.solvito.carrental.activity.quan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.other.MTimePickerActivity;
import com.solvito.carrental.activity.other.SearchTakeCarAddressActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailAgreeActivity;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.AirplaneTrainMessage;
import com.solvito.model.CarDetail;
import com.solvito.model.OrderDetail;
import com.solvito.model.Quan;
import com.solvito.model.ShoppingCar;
import com.solvito.model.UnAvailDistrict;
import com.solvito.model.UnAvailDistrictMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.DateLogicUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class QuanRentalCarActivity extends BaseActivity {
	/**
	 * Holds the activity itself; dialogs, intents and request helpers use it.
	 */
	private Context context;
	private OrderDetail orderDetail;
	private DialogMsg dialogMsg;
	private Quan quan;
	private ShoppingCar shoppingCar;
	/**
	 * Records which date row was tapped and is passed to the time picker as "dateOpt".
	 */
	private String dateOpt;
	/**
	 * Either "takeCarAddress" or "returnCarAddress". onActivityResult reads it to decide which
	 * side an address result fills.
	 */
	private String addressOpt;
	private String cityId;
	private String cityName;
	private String addressName;
	private String orderNo;
	private String vcarBrandId;
	/**
	 * startDate and endDate start as the adjusted voucher window from initView and are replaced by
	 * the time picker's result. selectDate sends them back to the picker as the current choice.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Open-city list from the getOpenCitiesInfo request. It stays empty until that request
	 * succeeds, and address picking is refused while it is empty.
	 */
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	/**
	 * Replaced by the server's locs list once getCityUnOpenDistricts succeeds; the address picker
	 * receives it.
	 */
	private ArrayList<UnAvailDistrict> unAvailDistrictsList = new ArrayList<UnAvailDistrict>();
	/**
	 * The click attribute sends taps on each annotated view to click(View).
	 */
	@ViewInject(click = "click", id = R.id.tv_take_car_address)
	private TextView takeCarAddressTV;
	@ViewInject(click = "click", id = R.id.tv_return_car_address)
	private TextView returnCarAddressTV;
	@ViewInject(click = "click", id = R.id.tv_take_car_date)
	private TextView takeCarDateTV;
	@ViewInject(click = "click", id = R.id.tv_return_car_date)
	private TextView returnCarDateTV;

	@ViewInject(id = R.id.tv_quan_info)
	private TextView quanInfoTV;

	@ViewInject(click = "click", id = R.id.ll_quan_how_to_used)
	private LinearLayout howToUseQuanTV;

	@ViewInject(click = "click", id = R.id.login_btn_submit)
	private Button nextStepTV;

	@ViewInject(click = "click", id = R.id.rl_go_back)
	private RelativeLayout tobackIV;

	/**
	 * Carries the car-detail outcome from the HTTP callback to the UI. Message 1 means orderDetail
	 * is set; message 10 means the request or parsing failed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				DIALOG_LOAD.dismiss();
				// Saves the voucher's city under "data" (mode 0, private) and commits before the
				// next screen starts.
				SharedPreferences.Editor sharedata = QuanRentalCarActivity.this.getSharedPreferences("data", 0).edit();
				sharedata.putString("save_address_cityId", cityId);
				sharedata.putString("save_address_cityName", cityName);
				sharedata.commit();

				// Passes the whole booking state forward: shoppingCar in a bundle, retList as
				// parcelables, plus orderDetail, city and voucher.
				Intent carDetailIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("shoppingCar", shoppingCar);
				carDetailIntent.putExtras(bundle);
				carDetailIntent.putParcelableArrayListExtra("retList", retList);
				carDetailIntent.putExtra("fromActivity", "QuanRentalCar");
				carDetailIntent.putExtra("orderDetail", orderDetail);
				carDetailIntent.putExtra("cityId", cityId);
				carDetailIntent.putExtra("cityName", cityName);
				carDetailIntent.putExtra("quan", quan);
				// Uses the same key as the earlier put, so the receiver sees
				// "QuanRentalCarActivity".
				carDetailIntent.putExtra("fromActivity", "QuanRentalCarActivity");

				carDetailIntent.setClass(QuanRentalCarActivity.this, SearchCarCarDetailAgreeActivity.class);
				context.startActivity(carDetailIntent);
				sharedata.putString("save_address_cityId", cityId);
				break;
			}
			// Failure from the car-detail request: closes the loading dialog and shows a toast
			// only.
			case 10:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.itinerary_detail_get_detail_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initIntent must set cityId before getNoImportTrain sends it, and
		// shoppingCar must exist before initView writes into it. Both requests run asynchronously,
		// so the screen can appear before either list is filled.
		super.onCreate(savedInstanceState);
		context = this;

		dialogMsg = new DialogMsg(context);
		setContentView(R.layout.activity_quan_rental_car);
		initIntent();
		getNoImportTrain();
		initImportTrain();
		shoppingCar = new ShoppingCar();
		initView();

	}

	private void initIntent() {
		// assetId is turned into a string by concatenation and later sent to the time picker as
		// vcarBrandId.
		quan = (Quan) getIntent().getSerializableExtra("quan");
		cityId = quan.getCityId();
		cityName = quan.getCityName();
		orderNo = quan.getOrderNo();
		vcarBrandId = quan.getAssetId() + "";
	}

	private void initView() {
		if (null != quan) {
			// totalDay sets the default rental length.
			int totalDay = quan.getMinDayBuy();// 可连租天数
			// Default window: pickup tomorrow at 10:00 and return totalDay days after that.
			Calendar startC = Calendar.getInstance();
			startC.add(Calendar.DATE, 1);
			startC.set(Calendar.HOUR_OF_DAY, 10);
			startC.set(Calendar.MINUTE, 0);

			Calendar endC = Calendar.getInstance();
			endC.add(Calendar.DATE, totalDay + 1);
			endC.set(Calendar.HOUR_OF_DAY, 10);
			endC.set(Calendar.MINUTE, 0);

			Date defaultStart = startC.getTime();
			Date defaultEnd = endC.getTime();

			// The voucher's first and last days, each at 10:00, start as the candidate pickup and
			// return times.
			startDate = UtilDate.stringToDate(quan.getStartDate() + " 10:00", UtilDate.SOMEDATEANDTIME_EN1);
			endDate = UtilDate.stringToDate(quan.getEndDate() + " 10:00", UtilDate.SOMEDATEANDTIME_EN1);

			String startDateS = UtilDate.formateDateToString(startDate, UtilDate.SOMEDATEANDTIME_CN);
			String endDateS = UtilDate.formateDateToString(endDate, UtilDate.SOMEDATEANDTIME_CN);
			// 此劵用车时间05月30日至06月11日
			String quanInfo = "此券用车时间" + startDateS.split(" ")[0] + "至" + endDateS.split(" ")[0] + "，仅限" + quan.getCityName() + "使用，可连租" + quan.getMinDayBuy() + "天。";
			quanInfoTV.setText(quanInfo);
			// 取车日期
			if (defaultStart.after(endDate)) {
				defaultStart = endDate;
			}
			// Worked case: today is June 1, voucher May 30 to June 11, totalDay 3. Pickup becomes
			// June 2 10:00, defaultEnd stays June 4, and the return below becomes June 4. With
			// voucher June 10 to June 11, pickup stays June 10 and defaultEnd becomes June 13.
			if (startDate.before(defaultStart)) {
				startDate = defaultStart;
				startDateS = UtilDate.formateDateToString(startDate, UtilDate.SOMEDATEANDTIME_CN);
			} else {
				endC.setTime(startDate);
				endC.add(Calendar.DATE, totalDay);
				defaultEnd = endC.getTime();
			}

			// 还车日期
			if (defaultEnd.before(endDate)) {
				endDate = defaultEnd;
				endDateS = UtilDate.formateDateToString(endDate, UtilDate.SOMEDATEANDTIME_CN);
			}

			// Unless DateLogicUtil.is2HourLater accepts the pair, the return is reset to pickup
			// plus two hours.
			if (!DateLogicUtil.is2HourLater(startDate, endDate)) {
				endC.setTime(startDate);
				endC.add(Calendar.HOUR_OF_DAY, 2);

				endDate = endC.getTime();
				endDateS = UtilDate.formateDateToString(endDate, UtilDate.SOMEDATEANDTIME_CN);
			}

			takeCarDateTV.setText(startDateS);
			returnCarDateTV.setText(endDateS);
			// The order fields store date-only values with a fixed 10:00:00 time, plus full start
			// and end strings in SOMEDATEANDTIME_EN1 format. getQuanCarDetailTask reads them
			// later.
			shoppingCar.setTakeCarDate(UtilDate.formateDateToString(startDate, UtilDate.DATE_EN));
			shoppingCar.setTakeCarTime("10:00:00");
			shoppingCar.setReturnCarDate(UtilDate.formateDateToString(endDate, UtilDate.DATE_EN));
			shoppingCar.setReturnCarTime("10:00:00");
			shoppingCar.setStartTime(UtilDate.formateDateToString(startDate, UtilDate.SOMEDATEANDTIME_EN1));// 订单开始时间
			shoppingCar.setEndTime(UtilDate.formateDateToString(endDate, UtilDate.SOMEDATEANDTIME_EN1));// 订单结束时间
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		// Returns result code 1 with an empty intent before closing.
		case R.id.rl_go_back: {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			break;
		}

		case R.id.tv_take_car_address:
			selectTakeCarAddress("takeCarAddress");
			break;

		case R.id.tv_return_car_address:
			selectTakeCarAddress("returnCarAddress");
			break;

		case R.id.tv_take_car_date:
			selectDate("takeCarDate");
			break;

		case R.id.tv_return_car_date:
			selectDate("returnCarDate");
			break;

		// 如何使用通金券
		case R.id.ll_quan_how_to_used: {
			Intent cheatsIntent = new Intent(context, CheatsDetailActivity.class);
			cheatsIntent.putExtra("tag", getResources().getString(R.string.cheats_quan_help));
			cheatsIntent.putExtra("title", getResources().getString(R.string.title_quan_help));
			this.startActivity(cheatsIntent);
			break;
		}

		case R.id.login_btn_submit: {
			// Validation reads the labels, not shoppingCar. Because the empty checks
			// short-circuit, only the first empty field's message is shown.
			String sendDate = takeCarDateTV.getText().toString();
			String sendAddress = takeCarAddressTV.getText().toString();
			String returnDate = returnCarDateTV.getText().toString();
			String returnAddress = returnCarAddressTV.getText().toString();

			if (checkNotEmpty(sendDate, res.getString(R.string.quan_pay_send_car_time)) && checkNotEmpty(sendAddress, res.getString(R.string.search_take_car_address_title_sendcar_address))
					&& checkNotEmpty(returnDate, res.getString(R.string.quan_pay_return_car_time)) && checkNotEmpty(returnAddress, res.getString(R.string.search_take_car_address_title_returncar_address))) {
				// Brand and voucher number are set on every submit, just before the request.
				shoppingCar.setVcarBrandId(quan.getAssetId() + "");// 车品牌ID
				shoppingCar.setVouchersNo(quan.getVouchersNo());// 通金卷号
				getQuanCarDetailTask();
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Shows the field name plus the "cannot be empty" text in a dialog and returns false when the
	 * value is empty.
	 */
	private boolean checkNotEmpty(String dataString, String des) {
		boolean result = true;
		if (UtilString.isEmpty(dataString)) {
			dialogMsg.show(des + res.getString(R.string.can_not_null));
			result = false;
		}

		return result;
	}

	/**
	 * Opens the time picker with request code 6. It passes the voucher window as firstDay and
	 * lastDay at 10:00 and minDayBuy as maxDayBuy, so the picker can limit choices.
	 */
	private void selectDate(String opt) {
		dateOpt = opt;
		Intent intent = new Intent();
		intent.putExtra("dateOpt", dateOpt);
		intent.putExtra("orderno", orderNo);
		intent.putExtra("vcarBrandId", vcarBrandId);

		
		intent.putExtra("fromActivity", "QuanRentalCarActivity");
		intent.putExtra("firstDay", quan.getStartDate() + " 10:00");
		intent.putExtra("lastDay", quan.getEndDate() + " 10:00");
		intent.putExtra("maxDayBuy", quan.getMinDayBuy());
		
		String takeCarTime = UtilDate.formateDateToString(startDate, UtilDate.SOMEDATEANDTIME_EN1);
		String returnCarTime = UtilDate.formateDateToString(endDate, UtilDate.SOMEDATEANDTIME_EN1);
		// When a formatted time comes back empty, it falls back to tomorrow at 10:00:00. Both
		// fallbacks use the same day.
		if(TextUtils.isEmpty(takeCarTime)){
			takeCarTime = UtilDate.formateDateToString(UtilDate.addDay(new Date(), 1), UtilDate.DATE_EN) + " " + "10:00:00";
		}
		if(TextUtils.isEmpty(returnCarTime)){
			returnCarTime =  UtilDate.formateDateToString(UtilDate.addDay(new Date(), 1), UtilDate.DATE_EN) + " " + "10:00:00";
		}
		intent.putExtra("takeCarTime", takeCarTime);
		intent.putExtra("returnCarTime", returnCarTime);

		intent.setClass(context, MTimePickerActivity.class);
		startActivityForResult(intent, 6);
	}

	/**
	 * Opens the address picker with request code 1 only when a city is known and retList has
	 * entries. Otherwise it shows a toast, so nothing can be picked until initImportTrain
	 * succeeds.
	 */
	private void selectTakeCarAddress(String opt) {
		addressOpt = opt;
		Intent intent = new Intent();
		intent.putExtra("cityId", cityId);
		intent.putExtra("cityName", cityName);
		intent.putParcelableArrayListExtra("retList", retList);
		intent.putParcelableArrayListExtra("unAvailDistrictsList", unAvailDistrictsList);
		intent.putExtra("fromActivity", "QuanRentalCarActivity");
		if (UtilString.isNotEmpty(cityId) && retList != null && retList.size() > 0) {
			intent.setClass(context, SearchTakeCarAddressActivity.class);
			startActivityForResult(intent, 1);
		}else{
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.quan_rental_car_cannot_get_address_message), Toast.LENGTH_SHORT);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case 1: {
			// A null addressOpt becomes "", so neither address branch runs.
			if (addressOpt == null) {
				addressOpt = "";
			}
			// The label falls back to the "address" extra when "addressName" is empty. The
			// ShoppingCar fields below read "addressName" as is.
			addressName = intent.getStringExtra("addressName");
			if (UtilString.isEmpty(addressName)) {
				addressName = intent.getStringExtra("address");
			}

			if (addressOpt.equals("takeCarAddress")) {
				takeCarAddressTV.setText(addressName);

				shoppingCar.setTakeCityCode(intent.getStringExtra("takeCarCityCode"));
				shoppingCar.setTakeCarCityName(intent.getStringExtra("cityName"));
				shoppingCar.setFromAddress(intent.getStringExtra("addressName"));
				shoppingCar.setFromLatitude(intent.getStringExtra("lat"));
				shoppingCar.setFromLongitude(intent.getStringExtra("lon"));
	            
				
				shoppingCar.setTakeCarCountyCode(intent.getStringExtra("takeCarCountCode"));
				shoppingCar.setTakeCarCountyName(intent.getStringExtra("countyName"));
				// The first pickup choice also fills the return side while the return label is
				// blank. A later return choice overwrites it.
				if (UtilString.isEmpty(returnCarAddressTV.getText().toString())) {
					returnCarAddressTV.setText(addressName);

					shoppingCar.setReturnCityCode(intent.getStringExtra("takeCarCityCode"));
					shoppingCar.setReturnCarCityName(intent.getStringExtra("cityName"));
					shoppingCar.setToAddress(intent.getStringExtra("addressName"));
					shoppingCar.setToLatitude(intent.getStringExtra("lat"));
					shoppingCar.setToLongitude(intent.getStringExtra("lon"));
					shoppingCar.setReturnCarCountyCode(intent.getStringExtra("takeCarCountCode"));
					shoppingCar.setReturnCarCountyName(intent.getStringExtra("countyName"));
				}
				
			} else if (addressOpt.equals("returnCarAddress")) {
				returnCarAddressTV.setText(addressName);

				shoppingCar.setReturnCityCode(intent.getStringExtra("takeCarCityCode"));
				shoppingCar.setReturnCarCityName(intent.getStringExtra("cityName"));
				shoppingCar.setToAddress(intent.getStringExtra("addressName"));
				shoppingCar.setToLatitude(intent.getStringExtra("lat"));
				shoppingCar.setToLongitude(intent.getStringExtra("lon"));
				shoppingCar.setReturnCarCountyCode(intent.getStringExtra("takeCarCountCode"));
				shoppingCar.setReturnCarCountyName(intent.getStringExtra("countyName"));
			}
			break;
		}

		// 重设取车和还车时间
		case 6: {
			// Each string is split on a space into a date part in DATE_EN format and a time part.
			// Adding ":00" turns a time part such as 14:30 into 14:30:00.
			String takeCarTime = intent.getStringExtra("takeCarTime");
			String returnCarTime = intent.getStringExtra("returnCarTime");
			startDate = UtilDate.stringToDate(takeCarTime, UtilDate.SOMEDATEANDTIME_EN1);
			endDate = UtilDate.stringToDate(returnCarTime, UtilDate.SOMEDATEANDTIME_EN1);
			
			System.out.println("returnCarTime:" + returnCarTime);
			System.out.println("takeCarTime:" + takeCarTime);
			String takeCarDateVal = takeCarTime.split(" ")[0];
			String takeCarTimeVal = takeCarTime.split(" ")[1];
			String newTakeDateVal = UtilDate.formateDateToString(UtilDate.stringToDate(takeCarDateVal, UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);

			String returnCarDateVal = returnCarTime.split(" ")[0];
			String returnCarTimeVal = returnCarTime.split(" ")[1];
			String newReturnDateVal = UtilDate.formateDateToString(UtilDate.stringToDate(returnCarDateVal, UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);

			// The label shows month and day in MONTH_DAY_CN format plus the time part. The order
			// fields keep the full strings for the request.
			takeCarDateTV.setText(newTakeDateVal + " " + takeCarTimeVal);
			shoppingCar.setStartTime(takeCarTime);// 订单开始时间
			shoppingCar.setTakeCarDate(takeCarDateVal);// 取车日期
			shoppingCar.setTakeCarTime(takeCarTimeVal + ":00");// 取车时间

			returnCarDateTV.setText(newReturnDateVal + " " + returnCarTimeVal);
			shoppingCar.setEndTime(returnCarTime);// 订单结束时间
			shoppingCar.setReturnCarDate(returnCarDateVal);// 还车日期
			shoppingCar.setReturnCarTime(returnCarTimeVal + ":00");// 还车时间
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Fetches open cities with no parameters. It replaces retList only when the reply parses and
	 * errorCode is "0". A parse failure leaves the old list in place without a message.
	 */
	private void initImportTrain() {
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		} else {
			try {
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post("http://www.rental-api.example/cooperate/selfdrive/car-rental!getOpenCitiesInfo.action", null, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						if (UtilString.isNotEmpty(t)) {
							Gson gson = new Gson();
							AirplaneTrainMessage message = null;
							try {
								message = gson.fromJson(t, AirplaneTrainMessage.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							if (message != null && message.errorCode != null && message.errorCode.equals("0")) {
								// A new list replaces the field. Intents built earlier keep the
								// old contents.
								retList = message.getCityList();
							}
						}
						super.onSuccess(t);
					}
				});
			} catch (Exception e) {
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends login info and the voucher's city code with a 12-second timeout. An empty reply
	 * triggers a toast; a parsed reply with errorCode "0" replaces unAvailDistrictsList.
	 */
	private void getNoImportTrain() {
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		} else {
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				params.put("cityCode", cityId);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental-api.example/cooperate/selfdrive/car-rental!getCityUnOpenDistricts.action", params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						if (null == t || "".equals(t)) {
							CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.quan_rental_car_get_airport_message_fail), Toast.LENGTH_SHORT);
						} else {
							Gson gson = new Gson();
							UnAvailDistrictMessage message = null;
							try {
								message = gson.fromJson(t, UnAvailDistrictMessage.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							if (message != null && message.errorCode != null && message.errorCode.equals("0")) {
								unAvailDistrictsList = message.locs;
							}

						}
						super.onSuccess(t);
					}
				});
			} catch (Exception e) {
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears orderDetail and shows the loading dialog. The dialog is closed by the failure
	 * callback, the exception path, or handler messages 1 or 10.
	 */
	private void getQuanCarDetailTask() {
		try {
			orderDetail = null;
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);

			// A null take-city code and a null voucher number are sent as empty strings. Other
			// fields are passed as they are.
			params.put("takeCityCode", (shoppingCar.getTakeCityCode() == null ? "" : shoppingCar.getTakeCityCode()));
			params.put("takeCarCityName", shoppingCar.getTakeCarCityName());

			params.put("returnCityCode", shoppingCar.getReturnCityCode());
			params.put("returnCityName", shoppingCar.getReturnCarCityName());
			// Any start or end value shorter than 18 characters gets ":00" appended, so a
			// 16-character value goes out as 19. A value of 18 or more is sent unchanged.
			if (shoppingCar.getStartTime().length() < 18) {
				params.put("startTime", shoppingCar.getStartTime() + ":00");
			} else {
				params.put("startTime", shoppingCar.getStartTime());
			}

			if (shoppingCar.getEndTime().length() < 18) {
				params.put("endTime", shoppingCar.getEndTime() + ":00");
			} else {
				params.put("endTime", shoppingCar.getEndTime());
			}
			params.put("vcarBrandId", shoppingCar.getVcarBrandId());
			params.put("fromAddress", shoppingCar.getFromAddress());
			params.put("toAddress", shoppingCar.getToAddress());
			params.put("toLatitude", shoppingCar.getToLatitude());
			params.put("toLongitude", shoppingCar.getToLongitude());

			params.put("latitude", shoppingCar.getFromLatitude());
			params.put("longitude", shoppingCar.getFromLongitude());

			params.put("takeCarCountyCode", shoppingCar.getTakeCarCountyCode());
			params.put("takeCarCountyName", shoppingCar.getTakeCarCountyName());

			params.put("returnCarCountyCode", shoppingCar.getReturnCarCountyCode());
			params.put("returnCarCountyName", shoppingCar.getReturnCarCountyName());

			params.put("vouchersNo", (shoppingCar.getVouchersNo() == null ? "" : shoppingCar.getVouchersNo()));
			// The insurance flag is always sent as "false" from this screen.
			params.put("icdInsuranceBought", "false");

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-api.example/cooperate/selfdrive/car-rental!cardetail.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					if (UtilString.isNotEmpty(t)) {
						Gson gson = new Gson();
						CarDetail carDetail = null;
						try {
							carDetail = gson.fromJson(t, CarDetail.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// orderDetail is set before message 1 is sent, because the handler puts it
						// into the next intent.
						if (carDetail != null && "0".equals(carDetail.getErrorCode())) {
							orderDetail = carDetail.getCarInfo();
							handler.sendEmptyMessage(1);
						} else {
							// A non-"0" error code, an unparsable reply and an empty reply all end
							// in message 10.
							handler.sendEmptyMessage(10);
						}
					} else {

						handler.sendEmptyMessage(10);
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			// An exception while building or sending the request closes the loading dialog itself,
			// since no callback will run.
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		}
	}

}
