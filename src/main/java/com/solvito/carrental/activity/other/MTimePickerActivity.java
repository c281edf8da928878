/*
 * Lets the user choose a car take (delivery) time and a return time on a calendar plus two
 * hour/minute pickers, then either returns the pair to the calling screen or submits an order time
 * change to the server. onCreate reads the intent extras and parses the incoming times into mStart
 * and mEnd. Each onResume fetches inventory and service hours, and the handler then builds the
 * unavailable days, the calendar range and the pickers on the main thread. Every calendar tap and
 * picker change writes into the shared mStart/mEnd and then goes through checkDateTime, which
 * clamps the time into service hours and enforces two-hour gaps. The done button runs
 * selectedTimeIsAppropriate and then branches on fromActivity: it sets a result and finishes, or
 * it runs the price query and order edit requests.
 */
package com.solvito.carrental.activity.other;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.calendar.CalendarCellDecorator;
import com.solvito.carrental.activity.calendar.CalendarCellView;
import com.solvito.carrental.activity.calendar.CalendarPickerView;
import com.solvito.carrental.activity.calendar.CalendarRowView;
import com.solvito.carrental.activity.calendar.ChangeOrderTimePrice;
import com.solvito.carrental.activity.calendar.Result;
import com.solvito.carrental.activity.calendar.ResultItem;
import com.solvito.model.BaseMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.DateLogicUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MTimePickerActivity extends BaseActivity {
	
	/**
	 * Sunday-first single-character weekday labels, one per header cell. initViews writes them
	 * into the seven children of the header row in this order, so the array must keep exactly
	 * seven entries.
	 */
	private static String[] weekDayNames = { "日", "一", "二", "三", "四", "五", "六" };
	
	@ViewInject(id = R.id.calendar_view)
	private CalendarPickerView calendar;

	@ViewInject(id = R.id.timePicker1)
	private TimePicker takeCarTimePicker;

	@ViewInject(id = R.id.timePicker2)
	private TimePicker returnCarTimePicker;

	@ViewInject(click = "click", id = R.id.done_button)
	private Button doneButton;

	@ViewInject(click = "click", id = R.id.timepicker_back)
	private ImageView backBtn;

	/** 取车按钮 */
	@ViewInject(click = "click", id = R.id.getcar_time)
	private RadioButton takeCarRadio;

	/** 还车按钮 */
	@ViewInject(click = "click", id = R.id.returncar_time)
	private RadioButton returnCarRadio;

	@ViewInject(id = R.id.timpicker_wrapper)
	private LinearLayout timpickerWrapper;

	@ViewInject(id = R.id.m_time_picker_title_tv)
	private TextView titleTv;

	/**
	 * Working take time in SOMEDATEANDTIME_EN1 form. It starts as the "takeCarTime" extra, is
	 * compared against mStart in selectedTimeIsAppropriate, and is overwritten with the chosen
	 * time when the coupon checks run or a result is returned.
	 */
	private String takeCarTime;

	private String returnCarTime;

	/** 静态时间 */
	private String takeCarTime1;
	/** 静态时间 */
	private String returnCarTime1;

	/**
	 * Passed unchanged to the payment screen in calculateTime.
	 */
	private String returnAddress;
	private String vcarBrandId;
	private String orderNo;
	/**
	 * "returnCarDate" opens the calendar in END mode. "takeCarDate" makes filterSelectableRange
	 * keep the end and move the start when the range hits unavailable days. Any other value takes
	 * the start-first paths.
	 */
	private String dateopt;
	/**
	 * Compared with SCHEDULE_SUCCESS/WAIT_SEND in queryOrderTimeChange and with UNDERWAY in
	 * calculateTime to choose between a price dialog, a direct edit, and the payment screen.
	 */
	private String taskState;
	/**
	 * Text shown as a toast by the handler's message 10. The network callbacks set it just before
	 * sending that message.
	 */
	private String message = "";
	/** 车型允许单次购买最大天数 */
	private int maxDayBuy = 0;
	/** 最后开始日期 */
	private String mFirstDay;
	/** 最后结束日期 */
	private String mLastDay;
	/**
	 * Coupon validity window, parsed again from mFirstDay and mLastDay each time
	 * selectedTimeIsAppropriate takes its coupon branch.
	 */
	private Calendar mQuanStart = Calendar.getInstance();
	private Calendar mQuanEnd = Calendar.getInstance();
	/** start Time */
	private Calendar mStart = Calendar.getInstance();
	/** end Time */
	private Calendar mEnd = Calendar.getInstance();

	/**
	 * Display format for the radio button labels. mSimpleDateFormat is used instead for parsing
	 * the intent extras and for every time that is sent to the server or returned to the caller.
	 */
	private SimpleDateFormat mFormat;

	/**
	 * Last date the calendar shows: 63 days after creation. Every calendar.init call uses it.
	 */
	private Calendar lastActiveDay;

	/**
	 * Unselectable days, rebuilt by setNotSelectableDates and sorted ascending in the handler.
	 * filterSelectableRange scans this list assuming that order, and both the range filter and the
	 * selectable filter compare against it by day.
	 */
	private ArrayList<Calendar> mDisabledDays = new ArrayList<Calendar>();

	private static final int TYPE_TAKE_CAR_DATE = 1;
	private static final int TYPE_RETURN_CAR_DATE = 2;

	/**
	 * Counts calls to mRangeFilter. While it is 0 and the caller is ItineraryDetailActivity, a
	 * range that touches an unavailable day only refreshes the radio labels instead of showing the
	 * no-car dialog. The first call comes from filterSelectableRange during initRange, so the
	 * preloaded range is handled without a message.
	 */
	private int haveNoKucunItineraryTime = 0;

	private DialogMsg dialog_msg;

	private SimpleDateFormat mSimpleDateFormat;

	/**
	 * Labels for both minute spinners. The spinner values are indexes into this array, so index 2
	 * means minute 30.
	 */
	private String[] selectableMinutes = new String[] { "00", "15", "30",
			"45" };
	/**
	 * Default hour labels, replaced by initSelectableHour once the service hours arrive. As with
	 * the minutes, spinner values are indexes into this array, not hours.
	 */
	private String[] selectableHours = new String[] { "8", "9", "10", "11",
			"12", "13", "14", "15", "16", "17", "18", "19", "20" };

	/**
	 * Business hours from the server, defaulting to 08:00–20:00. They drive the take-time checks
	 * and decide when today counts as closed.
	 */
	private int startHour, startMinutes, endHour, endMinutes;
	/**
	 * Service hours from the server, defaulting to 07:00–23:00. They bound the hour labels and
	 * clamp chosen times in setInServiceTime and set2HourLater.
	 */
	private int serviceStartHour, serviceStartMinutes, serviceEndHour,
			serviceEndMinutes;

	/**
	 * Set from the server response. False makes the matching radio unclickable and its picker
	 * disabled. For the take side it also stops filterSelectableRange and OnRangeSelected from
	 * moving mStart.
	 */
	private boolean canChangeTakeCarTime = true;
	private boolean canChangeReturnCarTime = true;

	private Context context;

	private String fromActivity;

	/**
	 * "" means no coupon confirmation is pending. "0" is set when one is shown, and it is cleared
	 * by start- or end-date selection and by either time picker.
	 */
	private String quanTimeIsOk = "";
	private DialogSelect_2 mDialog;
	/**
	 * An empty value enables the take-time check at the start of selectedTimeIsAppropriate. "true"
	 * together with an ItineraryDetailActivity caller enables the coupon checks.
	 */
	private String isUseQuan;
	/**
	 * Extension fee taken from the deposit field of the price query and parsed as a double in
	 * calculateTime. It stays "0" until a query succeeds.
	 */
	private String xuzuMoney = "0";

	/**
	 * Inventory list from the server. setNotSelectableDates turns its entries into mDisabledDays.
	 */
	private List<ResultItem> dates;

	/**
	 * Bound to the thread that creates the activity, so the network callbacks hand their results
	 * here. Message 1 builds the calendar after a successful load, and message 10 shows the toast
	 * text in message. Both dismiss the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The order matters. The disabled days must exist and be sorted before initRange,
				// because filterSelectableRange walks them in order. initRange must run before
				// initTimePicker because it may move mStart and mEnd, and the pickers take their
				// positions from those two fields.
				setDateCanChange();
				setNotSelectableDates();
				// 再次排序,因为添加了不可选择的日期
				Collections.sort(mDisabledDays, new Comparator<Calendar>() {
					@Override
					public int compare(Calendar a, Calendar b) {
						// Ascending by instant; equal instants compare as 0.
						return a.before(b) ? -1 : b.before(a) ? 1 : 0;
					}
				});
				// 设置传递进来的开始时间和结束时间 可以供用户选择的 时间范围
				initRange();
				// 时间选择
				initTimePicker();
				DIALOG_LOAD.dismiss();
				break;
			case 10:
				CommonUtil.showToastAtCenter(getApplicationContext(), message,
						Toast.LENGTH_SHORT);
				DIALOG_LOAD.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reports whether the range touches any unavailable day: a disabled day strictly between the
	 * two instants, or on the same day as either end. In that case it tells the user and returns
	 * true. Example: 10th–15th with the 12th disabled returns true, while 10th–11th with only the
	 * 12th disabled returns false.
	 */
	private CalendarPickerView.RangeFilter mRangeFilter = new CalendarPickerView.RangeFilter() {
		@Override
		public boolean rangeContainsInvalidDate(Date sD, Date eD) {
			Calendar eC = Calendar.getInstance();
			Calendar sC = Calendar.getInstance();
			sC.setTime(sD);
			eC.setTime(eD);
			boolean result = false;
			int len = mDisabledDays.size();
			Calendar tmpC;
			for (int i = 0; i < len; i++) {
				tmpC = mDisabledDays.get(i);
				// before/after compare full instants including the time of day. A disabled day
				// that falls on the start or end day is therefore caught by the sameDay checks,
				// not by the between test.
				if (tmpC.before(eC) && tmpC.after(sC) || DateLogicUtil.sameDay(sC, tmpC) || DateLogicUtil.sameDay(eC, tmpC)) {
					if ("ItineraryDetailActivity".equals(fromActivity)) {
						if (haveNoKucunItineraryTime != 0) {
							dialog_msg.show(res
									.getString(R.string.your_choice_use_car_time_not_have_car_please_change_time));
						} else {
							// On the first call for ItineraryDetailActivity only the labels are
							// refreshed. The overlap is left to filterSelectableRange and no
							// message is shown.
							takeCarRadio.setText("送车\n" + mFormat.format(mStart.getTime()));
							returnCarRadio.setText("还车\n" + mFormat.format(mEnd.getTime()));
						}
						haveNoKucunItineraryTime++;
					} else {
						dialog_msg.show(res
								.getString(R.string.your_choice_use_car_time_not_have_car_please_change_time));
					}
					return true;
				}
			}
			// The counter also grows when nothing overlaps, so every call after the first one
			// shows the dialog on an overlap.
			haveNoKucunItineraryTime++;
			return result;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires this call before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timepicker);
		context = this;
		haveNoKucunItineraryTime = 0;
		lastActiveDay = Calendar.getInstance(); 
		// The calendar window ends 63 days from now.
		lastActiveDay.add(Calendar.DAY_OF_YEAR, 63);
		
		mFormat = new SimpleDateFormat(UtilDate.SOMEDATEANDTIME_CN);
		mSimpleDateFormat = new SimpleDateFormat(UtilDate.SOMEDATEANDTIME_EN1);
		
		dialog_msg = new DialogMsg(this);
		// Must run before initDefaultRange, which parses the take and return strings stored here.
		// Without those extras, mStart and mEnd stay at the current time.
		getIntentData();
		initDefaultRange(); 
		initViews();
	}

	@Override
	protected void onResume() {
		// Refetches on every resume, including on return from the payment screen. The disabled
		// days, calendar and pickers are rebuilt each time.
		getWebData();
		super.onResume(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the counter used by mRangeFilter.
		haveNoKucunItineraryTime = 0;
	}

	private void getIntentData() {
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		Log.e("fromActivity", String.valueOf(fromActivity));
		dateopt = intent.getStringExtra("dateOpt");
		orderNo = intent.getStringExtra("orderno");
		takeCarTime = intent.getStringExtra("takeCarTime");
		returnCarTime = intent.getStringExtra("returnCarTime");

		takeCarTime1 = intent.getStringExtra("takeCarTime"); // 静态时间
		returnCarTime1 = intent.getStringExtra("returnCarTime"); // 静态时间
		taskState = intent.getStringExtra("taskState");
		vcarBrandId = intent.getStringExtra("vcarBrandId");
		mLastDay = intent.getStringExtra("lastDay");
		mFirstDay = intent.getStringExtra("firstDay");
		returnAddress = intent.getStringExtra("returnAddress");
		maxDayBuy = intent.getIntExtra("maxDayBuy", 0);
		isUseQuan = intent.getStringExtra("isUseQuan");
		// A missing caller becomes "orderCheckCarDetail". That value matches no branch in the done
		// case of click, so done only runs the checks.
		if (UtilString.isEmpty(fromActivity)) {
			fromActivity = "orderCheckCarDetail";
		}
		if ("ItineraryDetailActivity".equals(fromActivity)) {
			titleTv.setText(res.getString(R.string.change_send_return_car_time));
		}
	}

	private void initViews() {
		// Enumerate each header cell 枚举每个标题单元格
		CalendarRowView headerRow = (CalendarRowView) findViewById(R.id.calendar_header);
		headerRow.setIsHeaderRow(true);
		// Fills the seven header cells in weekDayNames order.
		for (int offset = 0; offset < 7; offset++) {
			TextView textView = (TextView) headerRow.getChildAt(offset); 
			textView.setText(weekDayNames[offset]);
		}
		// This first init shows today through lastActiveDay in single mode. initRange initializes
		// the calendar again in range mode once the server data arrives.
		calendar.init(new Date(), lastActiveDay.getTime()).inMode(
				CalendarPickerView.SelectionMode.SINGLE,
				CalendarPickerView.RangeSelectMode.START);
		calendar.setOnHeightMeasuredListener(new CalendarPickerView.OnHeightMeasuredListener() {

			@Override
			public void onHeightMeasured(int h) {
				// Resizes only when the measured height is positive and differs from the current
				// one, so the same params are not applied again.
				if (calendar.getLayoutParams().height != h && h > 0) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, h);
					calendar.setLayoutParams(lp);
				}
			}
		});
		
		// picker view 区域高度为屏幕高度的 7/22
		timpickerWrapper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 7 / 22));

		// 直接限制开始时间和结束时间的范围
		calendar.setRangeFilter(mRangeFilter);

		// A checked take radio means the next calendar tap sets the start. An unchecked one means
		// the tap sets the end.
		takeCarRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					calendar.switchRangeSelectMode(CalendarPickerView.RangeSelectMode.START);
				} else {
					calendar.switchRangeSelectMode(CalendarPickerView.RangeSelectMode.END);
				}
			}
		});

		// Each calendar choice keeps the current picker time of day and is then passed to
		// checkDateTime.
		calendar.setRangeSelectedListener(new CalendarPickerView.OnRangeSelectedListener() {

			@Override
			public void OnStartSelected(Date sD) { 
				quanTimeIsOk = "";
				if (sD != null && canChangeTakeCarTime) {
					mStart.setTime(sD);
					// The picker reports an index, so the hour is read from selectableHours. For
					// example, with service hours starting at 07, index 3 gives "10".
					mStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectableHours[takeCarTimePicker.getCurrentHour()]));
					mStart.set(Calendar.MINUTE, Integer.parseInt(selectableMinutes[takeCarTimePicker.getCurrentMinute()]));
					// 切换到还车日期选择
					returnCarRadio.performClick();
				} 
				// Runs even when sD is null or the take time is locked, so the existing mStart is
				// still clamped and checked.
				checkDateTime(TYPE_TAKE_CAR_DATE,mStart);
			}

			@Override
			public void OnEndSelected(Date eD) {
				quanTimeIsOk = "";
				if (eD != null) {
					mEnd.setTime(eD);
					mEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectableHours[returnCarTimePicker.getCurrentHour()]));
					mEnd.set(Calendar.MINUTE, Integer.parseInt(selectableMinutes[returnCarTimePicker.getCurrentMinute()]));
				} 
				checkDateTime(TYPE_RETURN_CAR_DATE,mEnd);
			}

			@Override
			public void OnRangeSelected(Date sD, Date eD) {
				// Fills in a missing end of the range from the other end with a two-hour gap. The
				// start is only derived when the take time may change. Example: end 18:00 with no
				// start gives a start of 16:00.
				if (sD == null && canChangeTakeCarTime) {
					mStart = (Calendar) mEnd.clone();
					mStart.add(Calendar.HOUR_OF_DAY, -2);
				}
				if (eD == null) {
					mEnd = (Calendar) mStart.clone();
					mEnd.add(Calendar.HOUR_OF_DAY, 2);
				}
				takeCarRadio.setText("送车\n"+ mFormat.format(mStart.getTime()));
				returnCarRadio.setText("还车\n"	+ mFormat.format(mEnd.getTime()));
			}
		});

	}

	/**
	 * 初始化一些时间，进行一些限定，从WEB服务器获取
	 */
	private void getWebData() {
		// With no network nothing is fetched, and the calendar keeps its single-mode setup from
		// initViews.
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		} else {
			DIALOG_LOAD.show();
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				params.put("assetId", vcarBrandId);
				params.put("orderNo", orderNo);
				FinalHttp finalHttp = new FinalHttp();
				// 12-second timeout; the other two requests use the same value.
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!getInventoryStatus.action",params, new AjaxCallBack<String>() {
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								message = res
										.getString(R.string.network_not_work_wait);
								handler.sendEmptyMessage(10);
								DIALOG_LOAD.dismiss();
								super.onFailure(t, errorNo, strMsg);
							}

							public void onSuccess(String t) {
								Gson gson = new Gson();
								Result rs = gson.fromJson(t, Result.class);
								// The list is read before retCode is checked. It is only used on
								// the ACK path.
								dates = rs.getCarPriceList();
								if (rs.getRetCode() != null
										&& "ACK".equals(rs.getRetCode())) {
									canChangeTakeCarTime = rs
											.isCanChangeTakeCarTime();
									canChangeReturnCarTime = rs
											.isCanChangeReturnCarTime();
									// The hours must be known before initSelectableHour, which
									// builds the hour labels from the service hours, and before
									// the handler builds the pickers.
									initServiceAndBusinessTime(rs);// 获取 服务 营业时间
									initSelectableHour(); // 根据服务时间初始化服务小时数
									// An empty list ends with a toast and no calendar setup, and
									// super.onSuccess is skipped.
									if (dates == null || dates.size() == 0) {
										message = res.getString(R.string.choice_car_message_is_null_connection_with_worker);
										handler.sendEmptyMessage(10);
										return;
									} else {
										message = res.getString(R.string.get_message_success);
									}
									// The calendar and picker setup run on the handler.
									handler.sendEmptyMessage(1);
								} else {
									message = res.getString(R.string.get_message_fail_try_again);
									handler.sendEmptyMessage(10);
								}
								super.onSuccess(t);
							}
						});
			} catch (Exception e) {
				message = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * 获取服务与营业时间，如果为空，使用默认营业与服务时间
	 */
	private void initServiceAndBusinessTime(Result rs) {
		String startHourString = rs.getStartHour();
		String startMinutesString = rs.getStartMinutes();
		String endHourString = rs.getEndHour();
		String endMinutesString = rs.getEndMinutes();
		// Empty values fall back to the defaults. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		if (UtilString.isEmpty(startHourString)) {
			startHourString = "8";
		}
		if (UtilString.isEmpty(startMinutesString)) {
			startMinutesString = "0";
		}
		if (UtilString.isEmpty(endHourString)) {
			endHourString = "20";
		}
		if (UtilString.isEmpty(endMinutesString)) {
			endMinutesString = "0";
		}
		startHour = Integer.parseInt(startHourString);
		startMinutes = Integer.parseInt(startMinutesString);
		endHour = Integer.parseInt(endHourString);
		endMinutes = Integer.parseInt(endMinutesString);
		System.out.println("startHour:" + startHour + "\nstartMinutes:"
				+ startMinutes + "\nendHour:" + endHour + "\nendMinutes:"
				+ endMinutes + "\n");
		// 获取服务营业时间
		String serviceStartHourString = rs.getServiceStartHour();
		String serviceStartMinutesString = rs.getServiceStartMinutes();
		String serviceEndHourString = rs.getServiceEndHour();
		String serviceEndMinutesString = rs.getServiceEndMinutes();
		System.out.println("serviceStartHourString:" + serviceStartHourString);
		System.out.println("serviceStartMinutesString:"
				+ serviceStartMinutesString);
		System.out.println("serviceEndHourString:" + serviceEndHourString);
		System.out.println("serviceEndMinutesString:" + serviceEndMinutesString);
		if (UtilString.isEmpty(serviceStartHourString)) {
			serviceStartHourString = "7";
		}
		if (UtilString.isEmpty(serviceEndHourString)) {
			serviceEndHourString = "23";
		}
		if (UtilString.isEmpty(serviceStartMinutesString)) {
			serviceStartMinutesString = "0";
		}
		if (UtilString.isEmpty(serviceEndMinutesString)) {
			serviceEndMinutesString = "0";
		}
		serviceStartHour = Integer.parseInt(serviceStartHourString);
		serviceEndHour = Integer.parseInt(serviceEndHourString);
		serviceStartMinutes = Integer.parseInt(serviceStartMinutesString);
		serviceEndMinutes = Integer.parseInt(serviceEndMinutesString);
	}

	/**
	 * 根据获取的服务时间初始化小时选择值
	 */
	private void initSelectableHour() {
		// Builds hour labels from serviceStartHour through serviceEndHour inclusive, wraps past
		// midnight and pads single digits. Example: 7 and 23 give 17 labels "07" to "23". 22 and 2
		// give 2+24-22+1 = 5 labels: "22", "23", "00", "01", "02".
		int startH = serviceStartHour;
		int endH = serviceEndHour;
		int len;
		if (endH < startH) {
			len = endH + 24 - startH + 1;
		} else {
			len = endH - startH + 1;
		}
		selectableHours = new String[len];
		for (int i = 0; i < len; i++) {
			if (startH < 10) {
				selectableHours[i] = "0" + startH;
			} else {
				selectableHours[i] = startH + "";
			}
			startH++;
			// Wraps 24 back to 0 so a window across midnight continues at "00".
			if (startH > 23) {
				startH -= 24;
			}
		}
	}

	/**
	 * 设置默认的时间
	 */
	private void initDefaultRange() {
		// A missing or unparseable string leaves the field at creation time. A ParseException on
		// the take time also skips parsing the return time.
		try {
			if ( !TextUtils.isEmpty(takeCarTime) ) {
				mStart.setTime(mSimpleDateFormat.parse(takeCarTime));
			}
			if ( !TextUtils.isEmpty(returnCarTime) ) {
				mEnd.setTime(mSimpleDateFormat.parse(returnCarTime));
			}
		} catch (ParseException e) { 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 取还车 时分 选择
	 */
	private void initTimePicker() {
		/* 取车 hours minutes Picker */
		takeCarTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		// The hour spinner shows selectableHours through setUpNumberPicker, so its values are
		// label indexes rather than clock hours.
		takeCarTimePicker.setIs24HourView(true);
		// The spinner ranges must be replaced before setCurrentHour and setCurrentMinute, which
		// pass indexes into the new arrays. On the first load the listener is attached after the
		// positions are set, so placing the pickers does not reach checkDateTime.
		setUpNumberPicker(takeCarTimePicker);

		// The hour index comes from findDisplayHourIndex, which gives 0 when the hour is missing.
		// On the take side the minutes round up to the next quarter.
		takeCarTimePicker.setCurrentHour(findDisplayHourIndex(mStart.get(Calendar.HOUR_OF_DAY)));
		takeCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_TAKE_CAR_DATE, mStart.get(Calendar.MINUTE)));
		takeCarTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) { 
				quanTimeIsOk = "";
				// A locked take time or an empty label array leaves mStart untouched. The coupon
				// flag is still cleared first.
				if (!canChangeTakeCarTime || selectableHours.length == 0 || selectableMinutes.length == 0) {
					return;
				} 
				mStart.set(Calendar.HOUR_OF_DAY,
						Integer.parseInt(selectableHours[hourOfDay]));
				mStart.set(Calendar.MINUTE,
						Integer.parseInt(selectableMinutes[minute]));
				takeCarRadio.setText("送车\n"
						+ mFormat.format(mStart.getTime()));
				checkDateTime(TYPE_TAKE_CAR_DATE,mStart);
			}
		});
		/* 还车 hours minutes Picker */
		returnCarTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		returnCarTimePicker.setIs24HourView(true); 
		setUpNumberPicker(returnCarTimePicker);
		returnCarTimePicker.setCurrentHour(findDisplayHourIndex(mEnd.get(Calendar.HOUR_OF_DAY)));
		returnCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_RETURN_CAR_DATE, mEnd.get(Calendar.MINUTE)));
		returnCarTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				quanTimeIsOk = "";
				// This listener has no lock check. When the return time is locked,
				// setDateCanChange disables this picker instead.
				mEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(selectableHours[hourOfDay]));
				mEnd.set(Calendar.MINUTE,Integer.parseInt(selectableMinutes[minute]));
				returnCarRadio.setText("还车\n"
						+ mFormat.format(mEnd.getTime()));
				
				checkDateTime(TYPE_RETURN_CAR_DATE,mEnd); 
			}
		});
	}

	private void initRange() {
		// Must run before the decorators are built and the calendar is re-initialized, because it
		// may rewrite mStart and mEnd, which decorator1 and the pickers read.
		ArrayList<Date> dates = filterSelectableRange(); // 修改了 mStart mEnd
		List<CalendarCellDecorator> ls = new ArrayList<CalendarCellDecorator>();
		/** 每月前7日（含）分隔线样式 */
		CalendarCellDecorator decorator = new CalendarCellDecorator() {
			@Override
			public void decorate(CalendarCellView cellView, Date date) {
				Calendar c = Calendar.getInstance();
				c.setTime(date); 
				int dayOfMonth = c.get(Calendar.DAY_OF_MONTH); 
				// Day 1 gets a left vertical line and a top line, while days 2–7 get only a top
				// line, outlining where each month starts in the grid. The bounds are fixed pixel
				// sizes of 200x2 and 2x200.
				if (dayOfMonth == 1) {
					Drawable h = getResources().getDrawable(R.drawable.calendar_horizontal);
					h.setBounds(0, 0, 200, 2);
					Drawable b = getResources().getDrawable(R.drawable.calendar_vertical);
					b.setBounds(0, 0, 2, 200);
					cellView.setCompoundDrawables(b, h, null, null);
				} else if (dayOfMonth <= 7) {
					Drawable h = getResources().getDrawable(R.drawable.calendar_horizontal);
					h.setBounds(0, 0, 200, 2);
					cellView.setCompoundDrawables(null, h, null, null);
				}
			}
		};
		
		ls.add(decorator); 

		// With a locked take time, the days already in use are shaded.
		if (!canChangeTakeCarTime) {
			/** 设置取车不可修改的日子 背景 */
			CalendarCellDecorator decorator1 = new CalendarCellDecorator() {
				@Override
				public void decorate(CalendarCellView cellView, Date date) {
					Calendar startC = (Calendar) mStart.clone();
					Calendar today = Calendar.getInstance();
					// Shades days from mStart's day through today, inclusive at both ends, that
					// also fall before mEnd.
					if (date.before(mEnd.getTime())
							&& (date.before(today.getTime()) || DateLogicUtil.sameDay(date, today.getTime()))
							&& (date.after(startC.getTime()) || DateLogicUtil.sameDay(date, startC.getTime()))) {
						cellView.setBackgroundColor(getResources().getColor(R.color.calendar_selected_day_bg));
					}
				}
			};
			ls.add(decorator1);
		}

		calendar.setDecorators(ls);
		// 用户可以选择日期  拖动选择 RANGE设置有拖动效果
		if ("returnCarDate".equals(dateopt)) {
			// "returnCarDate" checks the return radio and opens in END mode. Otherwise the
			// calendar opens in START mode and the take radio is checked. Both paths pass the lock
			// flags and the two dates from filterSelectableRange.
			returnCarRadio.setChecked(true);
			calendar.init(new Date(), lastActiveDay.getTime())
					.inMode(CalendarPickerView.SelectionMode.RANGE, CalendarPickerView.RangeSelectMode.END)
					.canChangeTime(canChangeTakeCarTime, canChangeReturnCarTime)
					.withSelectedDates(dates);
		} else {
			calendar.init(new Date(), lastActiveDay.getTime())
					.inMode(CalendarPickerView.SelectionMode.RANGE, CalendarPickerView.RangeSelectMode.START)
					.canChangeTime(canChangeTakeCarTime, canChangeReturnCarTime)
					.withSelectedDates(dates);
			takeCarRadio.setChecked(true);
		}
	}
 
	/**
	 * A locked side gets an unclickable radio and a disabled picker.
	 */
	private void setDateCanChange() {
		if (!canChangeTakeCarTime) {
			takeCarRadio.setClickable(false);
			takeCarTimePicker.setEnabled(false);
		}
		if (!canChangeReturnCarTime) {
			returnCarRadio.setClickable(false);
			returnCarTimePicker.setEnabled(false);
		}
	}
	
	/**
	 * 设置不可选择的日期
	 */
	private void setNotSelectableDates() {
		try {
			// Cleared first because each resume rebuilds the list.
			mDisabledDays.clear(); 
			SimpleDateFormat format = new SimpleDateFormat(UtilDate.DATE_EN);
			int lenth = dates.size();   
			ResultItem item;  
			for (int i = 0; i < lenth; i++) {
				item = dates.get(i);
				// Entries with onSale 0 are skipped. Every other entry's startDay, parsed as
				// DATE_EN, becomes unavailable.
				if (item.getOnSale() == 0) {
					continue;
				}
				Date temp = format.parse(item.getStartDay()); // 获取不可选择的日期
				Calendar temCalendar = Calendar.getInstance();
				temCalendar.setTime(temp);
				mDisabledDays.add(temCalendar);
			} 
			Calendar today = Calendar.getInstance();  // 获取当地日期 
			// For coupon callers with both window ends, each day from the day before mFirstDay
			// back to the first one not after now is disabled. Example: with now the 10th 09:00
			// and mFirstDay the 13th 10:00, the 12th, 11th, 10th and 9th are added, and the 13th
			// stays selectable.
			if ("QuanRentalCarActivity".equals(fromActivity) && !TextUtils.isEmpty(mFirstDay) && !TextUtils.isEmpty(mLastDay) ) {
				Calendar temp = Calendar.getInstance(); 
				temp.setTime(mSimpleDateFormat.parse(mFirstDay));
				while (temp.after(today)) { 
					temp.add(Calendar.DATE, -1);
					mDisabledDays.add((Calendar) temp.clone());
				}  
			} 
			// After business end, today itself becomes unselectable.
			if (DateLogicUtil.isAfterTime(today, endHour, endMinutes)) {
				mDisabledDays.add(today);
			}  
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Installed even when a ParseException stopped the loop partway. Any date on the same day
		// as an entry is rejected.
		calendar.setDateSelectableFilter(new CalendarPickerView.DateSelectableFilter() {
			@Override
			public boolean isDateSelectable(Date date) {
				Calendar dateToCheck = Calendar.getInstance();
				dateToCheck.setTime(date);
				int size = mDisabledDays.size();
				for (int i = 0; i < size; i++) {
					if (DateLogicUtil.sameDay(mDisabledDays.get(i), dateToCheck)) {
						return false;
					}
				} 
				return true;
 			}
		});
	}

	/**
	 * 
	 * @return 用户从badge选择的日期范围【开始，结尾】
	 */
	private ArrayList<Date> filterSelectableRange() {
		// Returns [start, end] for withSelectedDates. The start is first pulled up to now and the
		// end up to the start, then both are trimmed around unavailable days.
		ArrayList<Date> dates = new ArrayList<Date>();

		Calendar startC = (Calendar) mStart.clone();
		Calendar endC = (Calendar) mEnd.clone();
		Calendar today = Calendar.getInstance();

		// When the end is earlier than the start, endC then refers to the same Calendar as startC,
		// so the same-day tests below end either loop at once.
		if (startC.before(today)) {
			startC = today;
		}
		if (endC.before(startC)) {
			endC = startC;
		}

		Date startD = startC.getTime(); 
		Date endD = endC.getTime(); 

		// 选择周期内有任何 不可租天数  如当前选择10日-15日 这期间内有 12,13,14,不可租
		// 选择10-15号 
		if (mRangeFilter.rangeContainsInvalidDate(startD, endD)) {
			Calendar tempC;
			int len = mDisabledDays.size();
			// "takeCarDate" scans from the latest day. The end moves earlier while it sits on a
			// disabled day, then the start jumps to 10:00 on the day after the latest disabled day
			// in range. Example: 10th–15th with 12, 13 and 14 disabled gives a start of the 15th
			// 10:00 and leaves the end unchanged.
			if ("takeCarDate".equals(dateopt)) {
				for (int i = len - 1; i >= 0; i--) {
					tempC = mDisabledDays.get(i);
					if (DateLogicUtil.sameDay(endC, tempC)) {
						if (DateLogicUtil.sameDay(startC, endC)) {
							break;
						} else {
							endC.add(Calendar.DATE, -1);
						}
					} else if (tempC.after(endC)) {
						continue;
					} else if (DateLogicUtil.sameDay(startC, tempC)
							|| tempC.after(startC)) {
						Calendar cloneC = (Calendar) tempC.clone();
						cloneC.add(Calendar.DATE, 1);
						cloneC.set(Calendar.HOUR_OF_DAY, 10);
						cloneC.set(Calendar.MINUTE, 0);
						startC = cloneC;
						break;
					} else {
						break;
					}
				}
			} else {
				// 遍历所有不可选择日期 如若里面含有此日期的话 则判断
				// 并将此日期修改为后边一个日期 继续判断
				for (int i = 0; i < len; i++) {
					tempC = mDisabledDays.get(i);
					if (DateLogicUtil.sameDay(startC, tempC)) {
						if ( DateLogicUtil.sameDay(startC, endC) ) {
							break;
						} else {
							startC.add(Calendar.DATE, 1);
						}
					} else if (tempC.before(startC)) {
						continue;
					} else if (DateLogicUtil.sameDay(endC, tempC) 	|| tempC.before(endC)) {
						Calendar cloneC = (Calendar) tempC.clone();
						cloneC.add(Calendar.DATE, -1);
						cloneC.set(Calendar.HOUR_OF_DAY, 10);
						cloneC.set(Calendar.MINUTE, 0);
						endC = cloneC;
						break;
					} else {
						break;
					}
				}
			}
		}
		// 当不可修改取车日时间时,开始时间不可更改
		if (canChangeTakeCarTime) {
			// A locked take time keeps mStart, although the returned dates still carry startC for
			// the calendar.
			mStart = (Calendar) startC.clone();  
		}
		mEnd = (Calendar) endC.clone(); 

		startD = startC.getTime();
		endD = endC.getTime();

		dates.add(startD);
		dates.add(endD);
		return dates;
	}

	/**
	 * Re-entry guard for checkDateTime. That method moves pickers, and their listeners call it
	 * again while the outer call is still running. Those nested calls are dropped while this flag
	 * is set.
	 */
	boolean isChecking = false;

	/**
	 * 设置还车时间的时候，如果收车时间大于取车时间 两小时，则看取车时间是否是在服务时间内
	 * 送车时间 要在当前时间 两个小时后，不在提示当前两小时后时间不可用
	 */ 
	private void checkDateTime(int type, Calendar selectedC) {
		if (!isChecking) {
			isChecking = true;
			if (type == TYPE_TAKE_CAR_DATE) {
				// 判断当前选择时间是否为工作时间 是取车时间
				Calendar calendar = setInServiceTime(TYPE_TAKE_CAR_DATE, selectedC);
				// calendar is selectedC itself, already clamped into service hours. The checks run
				// in order and the first match wins: the closed-hours adjustment, then at least
				// two hours from now, then the is2HourLater test against mEnd, which moves the
				// return picker to mEnd plus two hours.
				Calendar todayC = Calendar.getInstance( );
				// /判断是否为 休息时间 如若是 是2Hour后时间是否在休息时间内 若是 则设置到员工服务的第一个小时点
				if (set2HourLaterWhenOutWorkTime(calendar)) {
				} else if (!DateLogicUtil.is2HourLater(todayC, calendar)) {
					// Moves the take picker to now plus two hours.
					set2HourLater(type, todayC);
				} else if (!DateLogicUtil.is2HourLater(mEnd, calendar)) {
					set2HourLater(TYPE_RETURN_CAR_DATE, mEnd);
				}
			} else if (type == TYPE_RETURN_CAR_DATE) {
				// 确定还车时间是处在工作状态时间内
				Calendar calendar = setInServiceTime(TYPE_RETURN_CAR_DATE,
						selectedC);	
				// The return time must pass is2HourLater against mStart. Otherwise the return
				// picker moves to mStart plus two hours.
				if (!DateLogicUtil.is2HourLater(mStart, calendar)) {
					set2HourLater(type, mStart);
				}
			}
			// Cleared here, so the picker moves made above were handled by their listeners without
			// running the checks again.
			isChecking = false;
			System.out.println("check finished");
		}
	}

	/**
	 * 判断当前时间是否为休息时间
	 * @param selectedC 
	 */
	private boolean set2HourLaterWhenOutWorkTime(Calendar selectedC) {
		// Example: with business hours 08:00–20:00, now 21:30 and a pick of tomorrow 09:00,
		// secondDayC is tomorrow 08:00. Because 09:00 is before 10:00, the take picker goes to
		// 10:00 and the method returns true. When now is before 08:00, the same applies to today.
		Calendar todayC = Calendar.getInstance();
		if (DateLogicUtil.isAfterTime(todayC, endHour, endMinutes)) {
			Calendar secondDayC = (Calendar) todayC.clone();
			secondDayC.add(Calendar.DATE, 1);
			secondDayC.set(Calendar.HOUR_OF_DAY, startHour);
			secondDayC.set(Calendar.MINUTE, startMinutes);
			if (DateLogicUtil.sameDay(secondDayC, selectedC)	&& DateLogicUtil.isBeforeTime(selectedC, startHour + 2, startMinutes)) {
				set2HourLater(TYPE_TAKE_CAR_DATE, secondDayC);
				return true;
			}
		} else if (DateLogicUtil.isBeforeTime(todayC, startHour, startMinutes)) {
			todayC.set(Calendar.HOUR_OF_DAY, startHour);
			todayC.set(Calendar.MINUTE, startMinutes);
			if (DateLogicUtil.sameDay(todayC, selectedC)
					&& DateLogicUtil.isBeforeTime(selectedC, startHour + 2, startMinutes)) {
				set2HourLater(TYPE_TAKE_CAR_DATE, todayC);
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置时间到服务时间最近一天点
	 * @param type , Calendar selectedC
	 * */
	private Calendar setInServiceTime(int type, Calendar selectedC) {
		// Clamps the given Calendar in place, so the caller's mStart or mEnd changes, and moves
		// the matching picker. It returns the same object.
		if (DateLogicUtil.isBeforeTime(selectedC, serviceStartHour, serviceStartMinutes)) {				
			selectedC.set(Calendar.HOUR_OF_DAY, serviceStartHour);
			selectedC.set(Calendar.MINUTE, serviceStartMinutes); 
			if (type == TYPE_RETURN_CAR_DATE) {
				returnCarTimePicker.setCurrentHour(findDisplayHourIndex(serviceStartHour));
				returnCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_RETURN_CAR_DATE, serviceStartMinutes));
			} else if ( type == TYPE_TAKE_CAR_DATE) {
				takeCarTimePicker.setCurrentHour(findDisplayHourIndex(serviceStartHour));
				takeCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_TAKE_CAR_DATE, serviceStartMinutes));
			}
		} else if (DateLogicUtil.isAfterTime(selectedC, serviceEndHour, serviceEndMinutes)) { 
			selectedC.set(Calendar.HOUR_OF_DAY, serviceEndHour);
			selectedC.set(Calendar.MINUTE, serviceEndMinutes); 
			if (type == TYPE_RETURN_CAR_DATE) {
				returnCarTimePicker.setCurrentHour(findDisplayHourIndex(serviceEndHour));
				returnCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_RETURN_CAR_DATE, serviceEndMinutes));
			} else if (type == TYPE_TAKE_CAR_DATE) {
				takeCarTimePicker.setCurrentHour(findDisplayHourIndex(serviceEndHour));
				takeCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_TAKE_CAR_DATE, serviceEndMinutes));
			}
		}
		return selectedC;
	}

	/**
	 * 有两种情况，一种是存在休息时间，另一种是设定的时间不合适
	 * 
	 * @param type
	 * @param start
	 */
	private void set2HourLater(int type, Calendar start) {
		Calendar c = Calendar.getInstance();
		// Adds two hours, as 7,200,000 ms. Only the hour and minute reach the picker, and the
		// listener writes them back, so the date is not changed. Example: 14:10 becomes 16:10,
		// shown as 16:15 on the take picker and 16:00 on the return picker.
		long time = start.getTimeInMillis() + 1 * 1000 * 60 * 60 * 2; // 2小时后
		c.setTimeInMillis(time);
		// A result outside the service window is set to the service end time.
		if (DateLogicUtil.isAfterTime(c, serviceEndHour, serviceEndMinutes)
				|| DateLogicUtil.isBeforeTime(c, serviceStartHour,
						serviceStartMinutes)) {
			c.set(Calendar.HOUR_OF_DAY, serviceEndHour);
			c.set(Calendar.MINUTE, serviceEndMinutes);
		}
		if (type == TYPE_TAKE_CAR_DATE) { 
			takeCarTimePicker.setCurrentHour(findDisplayHourIndex(c.get(Calendar.HOUR_OF_DAY)));
			takeCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_TAKE_CAR_DATE, c.get(Calendar.MINUTE)));
		} else if (type == TYPE_RETURN_CAR_DATE) { 
			returnCarTimePicker.setCurrentHour(findDisplayHourIndex(c.get(Calendar.HOUR_OF_DAY)));
			returnCarTimePicker.setCurrentMinute(findDisplayMinutesIndex(TYPE_RETURN_CAR_DATE, c.get(Calendar.MINUTE)));
		}
	}

	/**
	 * 判断用户选择的时间是否合适，如若合适返回true
	 */
	private boolean selectedTimeIsAppropriate() {
		// Runs only when the take time may change and no coupon flag was passed. The
		// getCompareTime result is split on "@" into day, hour and minute parts. Zero days and
		// hours with nonzero minutes gives the under-an-hour notice.
		if (canChangeTakeCarTime && UtilString.isEmpty(isUseQuan)) {
			String compareDayString_one = UtilDate.getCompareTime(takeCarTime,mSimpleDateFormat.format(mStart.getTime()));
			int comparDay_one = Integer.parseInt(compareDayString_one.split("@")[0]);
			int comparHour_one = Integer.parseInt(compareDayString_one.split("@")[1]);
			int comparMin_one = Integer.parseInt(compareDayString_one.split("@")[2]);
			String announce;
			if (comparDay_one == 0 && comparHour_one == 0 && comparMin_one != 0) {
				announce = "您选择的新送车时间与原时间相差不到1个小时，您无需修改行程，只要与送车师傅联系商议即可。";
			} else {
				announce = DateLogicUtil.takeTimeCheck(mStart, startHour,startMinutes, endHour, endMinutes);
			}
			if (!TextUtils.isEmpty(announce)) {
				dialog_msg.show(announce);
				return false;
			}
		}
		// 判断日期出错误 
		String announceString = "";
		// && binds tighter than ||, so this is QuanRentalCarActivity, or "true" isUseQuan with an
		// ItineraryDetailActivity caller. Both window strings must also be present.
		if (("QuanRentalCarActivity".equals(fromActivity)|| "true".equals(isUseQuan)&& "ItineraryDetailActivity".equals(fromActivity))
				&& UtilString.isNotEmpty(mLastDay) && UtilString.isNotEmpty(mFirstDay)) {
			SimpleDateFormat sdf;
			String mLastDay_geshi;
			String mFirstDay_geshi;
			// Itinerary callers' window strings are parsed as DATE_EN; others are parsed as
			// SOMEDATEANDTIME_EN1.
			if ("ItineraryDetailActivity".equals(fromActivity)) {
				sdf = new SimpleDateFormat(UtilDate.DATE_EN);
				mLastDay_geshi = UtilDate.timestringToOtherTimestring(mLastDay, UtilDate.DATE_EN, UtilDate.DATE_CN);
				mFirstDay_geshi = UtilDate.timestringToOtherTimestring(mFirstDay,UtilDate.DATE_EN, UtilDate.DATE_CN);
			} else {
				sdf = new SimpleDateFormat(UtilDate.SOMEDATEANDTIME_EN1);
				mLastDay_geshi = UtilDate.timestringToOtherTimestring(mLastDay, UtilDate.SOMEDATEANDTIME_EN1, UtilDate.DATE_CN);
				mFirstDay_geshi = UtilDate.timestringToOtherTimestring(mFirstDay, UtilDate.SOMEDATEANDTIME_EN1,UtilDate.DATE_CN);
			}
			Date date_start = null;
			Date date_end = null;
			try {
				date_end = sdf.parse(mLastDay);
				date_start = sdf.parse(mFirstDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			mQuanStart.setTime(date_start);
			mQuanEnd.setTime(date_end);
			takeCarTime = mSimpleDateFormat.format(mStart.getTime());
			returnCarTime = mSimpleDateFormat.format(mEnd.getTime());
			String compareDayString = UtilDate.getCompareTime(takeCarTime, returnCarTime); 
			int compareDay_false = Integer.parseInt(compareDayString.split("@")[0]);
			int compareHour = Integer.parseInt(compareDayString.split("@")[1]); 
			// A partial day counts as a whole day when the hour part is positive, and minutes are
			// ignored. Example: 2@3@0 gives 3 and 2@0@40 gives 2.
			int compareDay;
			if (compareHour > 0) {
				compareDay = compareDay_false + 1;
			} else {
				compareDay = compareDay_false;
			} 
			// The return falls after the coupon end while the start is before it. On confirmation,
			// itinerary callers go to the price query and others get result 6.
			if (mQuanEnd.before(mEnd) && mQuanEnd.after(mStart)) {
				String mLastDayNow = mLastDay_geshi;
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_confirm) {
							if ("ItineraryDetailActivity".equals(fromActivity)) {
								queryOrderTimeChange();
							} else {
								Intent it = new Intent();
								takeCarTime = mSimpleDateFormat.format(mStart.getTime());
								returnCarTime = mSimpleDateFormat.format(mEnd.getTime());
								it.putExtra("takeCarTime", takeCarTime);
								it.putExtra("returnCarTime", returnCarTime);
								setResult(6, it);
								finish();
							}
						}
						mDialog.dismiss();
					}
				};
				String message = "您选择的还车时间已经晚于此团车券的有效期截止日"
						+ mLastDayNow + "，超出的部分将按照车型原价结算。您确定需要继续吗？";
				mDialog = new DialogSelect_2(this, message, null, null, null, clickListener);
				// Marks a pending confirmation, so this method returns false and the done button
				// does nothing more until the dialog is answered.
				quanTimeIsOk = "0";
				mDialog.show();
				
			} else if ((mEnd.before(mQuanEnd) || mEnd.equals(mQuanEnd))
					&& (mQuanStart.before(mStart) || mQuanStart
							.equals(mStart)) && maxDayBuy != 0
					&& compareDay > maxDayBuy) {
				// Inside the coupon window but longer than maxDayBuy. A maxDayBuy of 0 disables
				// both day-count checks.
				String message = "您选择的用车时长已经超过了此团车券的天数，超出的部分将按照车型原价结算。您确定需要继续吗？";
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_confirm) {
							if ("ItineraryDetailActivity".equals(fromActivity)) {
								queryOrderTimeChange();
							} else {
								Intent it = new Intent();
								takeCarTime = mSimpleDateFormat.format(mStart.getTime());
								returnCarTime = mSimpleDateFormat.format(mEnd.getTime());
								it.putExtra("takeCarTime", takeCarTime);
								it.putExtra("returnCarTime", returnCarTime);
								setResult(6, it);
								finish();
							}
						}
						mDialog.dismiss();
					}
				};
				mDialog = new DialogSelect_2(this, message, null, null, null, clickListener);
				quanTimeIsOk = "0";
				mDialog.show();
			} else if ((mEnd.before(mQuanEnd) || mEnd.equals(mQuanEnd)) && (mQuanStart .before(mStart) || mQuanStart.equals(mStart)) 
					&& maxDayBuy != 0 && compareDay < maxDayBuy) {
				// Shorter than maxDayBuy. Here confirmation calls editOrderTime directly and skips
				// the price query.
				String message = "您选择的用车时长少于此团车券的天数，您将不能获得任何退款。您确定需要继续吗？";
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_confirm) {
							if ("ItineraryDetailActivity".equals(fromActivity)) {
								editOrderTime();
							} else {
								Intent it = new Intent();
								takeCarTime = mSimpleDateFormat.format(mStart.getTime());
								returnCarTime = mSimpleDateFormat.format(mEnd.getTime());
								it.putExtra("takeCarTime", takeCarTime);
								it.putExtra("returnCarTime", returnCarTime);
								setResult(6, it);
								finish();
							}
						}
						mDialog.dismiss();
					}
				}; 
				mDialog = new DialogSelect_2(this, message, null, null, null, clickListener);
				quanTimeIsOk = "0";
				mDialog.show();
			} else {
				// Any other coupon case is checked by checkQuanTime, whose non-empty text is shown
				// below.
				announceString = DateLogicUtil.checkQuanTime(mStart, mEnd, mQuanStart,mQuanEnd, mLastDay_geshi, 
						mFirstDay_geshi,serviceStartHour, serviceStartMinutes,serviceEndHour, serviceEndMinutes,canChangeTakeCarTime);
			}
		} else {
			// The non-coupon path compares the original return time with mEnd the same way as the
			// take check.
			String compareDayString_one = UtilDate.getCompareTime(returnCarTime,mSimpleDateFormat.format(mEnd.getTime()));
			int comparDay_one = Integer.parseInt(compareDayString_one.split("@")[0]);
			int comparHour_one = Integer.parseInt(compareDayString_one.split("@")[1]);
			int comparMin_one = Integer.parseInt(compareDayString_one.split("@")[2]);
			if (comparDay_one == 0 && comparHour_one == 0 && comparMin_one != 0) {
				announceString = "您选择的新还车时间与原时间相差不到1个小时，您无需修改行程，只要与收车师傅联系商议即可";
			} else {
				announceString = DateLogicUtil.checkTime(
						mStart,
						mEnd,
						serviceStartHour,
						serviceStartMinutes,
						serviceEndHour,
						serviceEndMinutes,
						canChangeTakeCarTime);
			}
		}
		// An announcement with no pending dialog is shown and the method returns false. A pending
		// dialog with no announcement also gives false. No dialog and no announcement gives true.
		if (!UtilString.isEmpty(announceString) && UtilString.isEmpty(quanTimeIsOk)) {
			dialog_msg.show(announceString);
			return false;
		}
		return !UtilString.isEmpty(announceString) || !"0".equals(quanTimeIsOk);
	}

	// ===============大改单调用行程
	private void queryOrderTimeChange() {
		// Price query for the new times, with ":00" appended to each one. On ACK, SCHEDULE_SUCCESS
		// and WAIT_SEND show the total price and lead to editOrderTime on confirm. Other states go
		// through calculateTime when a deposit string came back, and other codes show the server
		// description.
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(context, params);
		params.put("orderNo", orderNo);
		params.put("takeDate",mSimpleDateFormat.format(mStart.getTime()) + ":00");
		params.put("returnDate",mSimpleDateFormat.format(mEnd.getTime()) + ":00");
		DIALOG_LOAD.show();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(12000);
		finalHttp.post("https://www.carrental.example/cooperate/selfdrive/getChangeOrderTimePrice.action",params, new AjaxCallBack<String>() {
					public void onFailure(Throwable t, int errorNo,	String strMsg) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(),
								res.getString(R.string.network_not_work_wait),
								Toast.LENGTH_SHORT);
						super.onFailure(t, errorNo, strMsg);
					}

					public void onSuccess(String t) {
						DIALOG_LOAD.dismiss();
						Gson gson = new Gson();
						ChangeOrderTimePrice cot = gson.fromJson(t,ChangeOrderTimePrice.class);
						if (cot.getRetCode().equals("ACK")) {
							String totalPrice = cot.getTotalPrice();
							xuzuMoney = cot.getDeposit();
							if (taskState.equals("SCHEDULE_SUCCESS")|| taskState.equals("WAIT_SEND")) {
								String msg = res.getString(R.string.change_send_return_address_new_order_need_money_continue,totalPrice);
								View.OnClickListener clickListener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (v.getId() == R.id.tv_confirm) {
											editOrderTime();
										}
										mDialog.dismiss();
									}
								}; 
								mDialog = new DialogSelect_2(context, msg, res.getString(R.string.dialog_msg),res.getString(R.string.dialog_continue),	
										res.getString(R.string.datetime_cancle),clickListener);
								mDialog.show();
							} else {
								if (UtilString.isNotEmpty(xuzuMoney)) {
									calculateTime();
								}
							}
						} else {
							dialog_msg.show(cot.getDescription());
						}
						super.onSuccess(t);
					}
				});
	}

	private void calculateTime() {
		StringBuffer description = new StringBuffer();
		// Measured from returnCarTime1, the original return time, not from the working string.
		Calendar staticEnd = Calendar.getInstance();
		description.append("您选择了");
		try {
			staticEnd.setTime(mSimpleDateFormat.parse(returnCarTime1));
			// Difference in seconds. Example: 90000 splits into 1 day (86400), 1 hour and 0
			// minutes, giving an extension text. A negative value gives an early-return text. Zero
			// finishes without a dialog.
			long endDiffer = (mEnd.getTimeInMillis() - staticEnd.getTimeInMillis()) / 1000;
			if (endDiffer == 0) {
				finish();
			} else {
				if (endDiffer > 0) {
					long day = endDiffer / (24 * 60 * 60);
					long hour = (endDiffer - day * 24 * 60 * 60) / 3600;
					long minute = (endDiffer - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
					description.append("续租");
					if (day != 0) {
						description.append(day + "天");
					}
					if (hour != 0) {
						description.append(hour + "小时");
					}
					if (minute != 0) {
						description.append(minute + "分钟");
					}
					if (Double.parseDouble(xuzuMoney) > 0) {
						description.append("，您需要支付续租期间费用共计" + xuzuMoney + "元");
					}
				} else {
					endDiffer = -endDiffer;
					long day = endDiffer / (24 * 60 * 60);
					long hour = (endDiffer - day * 24 * 60 * 60) / 3600;
					long minute = (endDiffer - day * 24 * 60 * 60 - hour * 60 * 60) / 60;
					description.append("提前");
					if (day != 0) {
						description.append(day + "天");
					}
					if (hour != 0) {
						description.append(hour + "小时");
					}
					if (minute != 0) {
						description.append(minute + "分钟");
					}
					description.append("还车");
				}
				description.append(",您确定需要继续吗？");
				View.OnClickListener clickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_confirm) {
							// Goes to payment only when the fee is positive and the task is
							// UNDERWAY. Otherwise the times are committed directly.
							if (Double.parseDouble(xuzuMoney) <= 0 || !"UNDERWAY".equals(taskState)) {
								editOrderTime();
							} else {
								com.solvito.model.Result payResult = new com.solvito.model.Result();
								payResult.setPrePayFeeNum(xuzuMoney);
								Intent it = new Intent(context, ChoicePayModeActivity.class);
								it.putExtra("fromActivity", "MTimePickerActivity");
								it.putExtra("returnAddress", returnAddress);
								it.putExtra("takeCarTime", mSimpleDateFormat.format(mStart.getTime()) + ":00");
								it.putExtra("orderNo", orderNo);
								it.putExtra("payResult", payResult);
								it.putExtra("returnCarTime", mSimpleDateFormat.format(mEnd.getTime()) + ":00");
								// On return, onResume fetches the data again.
								startActivityForResult(it, 0);
							}
						}
						mDialog.dismiss();
					}
				};
				mDialog = new DialogSelect_2(context, description.toString(), res.getString(R.string.dialog_msg),
						res.getString(R.string.dialog_continue),
						res.getString(R.string.datetime_cancle), clickListener);
				mDialog.show();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// ===============大改单完成    小改单调用行程
	private void editOrderTime() {
		// Commits the new times. On ACK a success dialog is shown, and its dismissal calls
		// changeOk. Other codes show the server description as a toast.
		DIALOG_LOAD.show();
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(context, params);
		params.put("orderNo", orderNo);
		params.put("takeDate",mSimpleDateFormat.format(mStart.getTime()) + ":00");
		params.put("returnDate",mSimpleDateFormat.format(mEnd.getTime()) + ":00");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(12000);
		finalHttp.post("https://www.carrental.example/cooperate/selfdrive//editOrderTime.action", params, new AjaxCallBack<String>() {
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(),
								res.getString(R.string.network_not_work_wait),
								Toast.LENGTH_SHORT);
						super.onFailure(t, errorNo, strMsg);
					}

					public void onSuccess(String t) {
						DIALOG_LOAD.dismiss();
						Gson gson = new Gson();
						BaseMessage message = gson.fromJson(t,
								BaseMessage.class);
						if ("ACK".equals(message.retCode)) {
							dialog_msg.show("恭喜您，用车时间更新成功！");
							// The listener is attached after show, but it still runs when the user
							// dismisses the dialog.
							dialog_msg
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											changeOk();
										}
									});
						} else {
							Toast.makeText(context, message.description,
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(t);
					}
				});
	}

	/**
	 * 查找小时在可选小时中的下标，找不到返回0
	 * @param hour 小时
	 */
	private int findDisplayHourIndex(int hour) {
		// Index 0 is the first label. It is also the fallback for an hour the labels lack.
		int index = 0;
		for (int i = 0; i < selectableHours.length; i++) {
			int hourT = Integer.parseInt(selectableHours[i]);
			if (hour == hourT) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 查找分钟在可选分钟中的下标，取车取后一个，还车取前一个
	 * 
	 * @param type
	 * @param minute
	 */
	private int findDisplayMinutesIndex(int type, int minute) {
		// Example with minute 20: 15 becomes the last value at or below and 30 the next value
		// above, so take gets index 2 and return gets index 1. Minute 50 gives 45 for both,
		// because nextIndex starts at the last entry.
		int lastIndex = 0;
		int nextIndex = selectableMinutes.length - 1;
		for (int i = 0; i < selectableMinutes.length; i++) {
			int time = Integer.parseInt(selectableMinutes[i]);
			// While the labels ascend, the checks against the current lastIndex and nextIndex
			// entries keep the closest value on each side.
			if (minute > time
					&& Integer.parseInt(selectableMinutes[lastIndex]) < time) {
				lastIndex = i;
			} else if (minute == time) {
				lastIndex = i;
				nextIndex = i;
			} else if (minute < time
					&& Integer.parseInt(selectableMinutes[nextIndex]) > time) {
				nextIndex = i;
			}
		}
		int index = 0;
		if (TYPE_TAKE_CAR_DATE == type) {
			index = nextIndex;
		} else if (TYPE_RETURN_CAR_DATE == type) {
			index = lastIndex;
		}
		return index;
	}

	/**
	 * 递归遍历 找出 NumberPicker
	 * 
	 * @param viewGroup
	 * @return
	 */
	private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
		// Only LinearLayout children are searched deeper. A non-empty nested result is returned at
		// once and replaces anything collected at this level.
		List<NumberPicker> npList = new ArrayList<NumberPicker>();
		View child = null;

		if (null != viewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				child = viewGroup.getChildAt(i);
				if (child instanceof NumberPicker) {
					npList.add((NumberPicker) child);
				} else if (child instanceof LinearLayout) {
					List<NumberPicker> result = findNumberPicker((ViewGroup) child);
					if (result.size() > 0) {
						return result;
					}
				}
			}
		}
		return npList;
	}

	private void changePickerDivider(NumberPicker picker) {
		// Uses reflection to replace NumberPicker's declared mSelectionDivider field. When no
		// field has that name nothing changes, and failures are only printed.
		Field pickerFields[] = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, getResources().getDrawable(R.drawable.timepicker_divider));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 设置数字选择器 显示内容
	 * 
	 * @param viewGroup
	 */
	private void setUpNumberPicker(ViewGroup viewGroup) {
		List<NumberPicker> npList = findNumberPicker(viewGroup);
		if (null != npList) {
			for (NumberPicker mSpinner : npList) {
				// Tells the spinners apart by their toString text containing the id name. The
				// range is 0 to length-1 with the labels shown, so the values are indexes.
				if (mSpinner.toString().contains("id/minute")) { // id/minute
					mSpinner.setMinValue(0);
					mSpinner.setMaxValue(selectableMinutes.length - 1);
					mSpinner.setDisplayedValues(selectableMinutes);
					changePickerDivider(mSpinner);
				} else if (mSpinner.toString().contains("id/hour")) { // id/hour
					mSpinner.setMinValue(0);
					mSpinner.setMaxValue(selectableHours.length - 1);
					mSpinner.setDisplayedValues(selectableHours);
					changePickerDivider(mSpinner);
				}
			}
		}
	}

	/**
	 * Result 16 carries orderNo back to the caller.
	 */
	private void changeOk() {
		Intent it = new Intent();
		it.putExtra("orderNo", orderNo);
		setResult(16, it); 
		finish();
	}

	/**
	 * Named as the click handler in the ViewInject annotations of the done, back and radio views.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.timepicker_back:
			Intent intent = new Intent();
			// The back button gives result 0. For itinerary callers orderNo is added to the same
			// Intent after setResult.
			setResult(0, intent);
			if ("ItineraryDetailActivity".equals(fromActivity)) {
				intent.putExtra("orderNo", orderNo);
			}
			finish();
			break;
		case R.id.done_button:
			// Routes by caller only after the checks pass. A false result leaves a message or a
			// pending coupon dialog on screen.
			if (selectedTimeIsAppropriate()) {
				if ("SearchCarCarDetailAgreeActivity".equals(fromActivity)) {
					Intent it = new Intent();
					takeCarTime = mSimpleDateFormat.format(mStart.getTime());
					returnCarTime = mSimpleDateFormat.format(mEnd.getTime());
					it.putExtra("takeCarTime", takeCarTime);
					it.putExtra("returnCarTime", returnCarTime);
					setResult(6, it);
					finish();
				} else if ("ItineraryDetailActivity".equals(fromActivity)) {
					// Itinerary callers get the under-an-hour return notice again before the price
					// query.
					String compareDayString_one_res = UtilDate.getCompareTime(returnCarTime,mSimpleDateFormat.format(mEnd.getTime()));
					int comparDay_one_res = Integer.parseInt(compareDayString_one_res.split("@")[0]);
					int comparHour_one_res = Integer.parseInt(compareDayString_one_res.split("@")[1]);
					int comparMin_one_res = Integer.parseInt(compareDayString_one_res.split("@")[2]);
					if (comparDay_one_res == 0 && comparHour_one_res == 0 && comparMin_one_res != 0) {
						dialog_msg.show("您选择的新还车时间与原时间相差不到1个小时，您无需修改行程，只要与收车师傅联系商议即可。");
					} else{
						queryOrderTimeChange();
					}
				} else if ("QuanRentalCarActivity".equals(fromActivity)) {
					Intent it = new Intent();
					takeCarTime = mSimpleDateFormat.format(mStart.getTime());
					returnCarTime = mSimpleDateFormat.format(mEnd.getTime());
					it.putExtra("takeCarTime", takeCarTime);
					it.putExtra("returnCarTime", returnCarTime);
					setResult(6, it);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back gives result 0 without any times.
		Intent intent = new Intent();
		setResult(0, intent);
		finish();
		super.onBackPressed();
	}
}
