/*
 * Lets the user pick a date (one of 60 days from today), an hour inside a service window and a
 * quarter-hour minute on three wheels, and hands the choice back as an activity result. onCreate
 * reads the caller's extras, picks the city's bean and seeds the start date and time, then
 * initWheelView builds the wheel contents from that bean or from default hours. The fields date,
 * hour and min hold the current choice. Each wheel's scroll-finished listener updates them and
 * calls checkDateTime, which clamps the time into the service window and enforces a two-hour lead,
 * moving the wheels to match. Confirm packs those fields into the result intent.
 */
package com.solvito.carrental.activity.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.searchcar.SearchCarActivity;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.util.DateLogicUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

public class TimePickerActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_cancel_time, click = "click")
	private TextView cancelTV;
	@ViewInject(id = R.id.tv_confirm_time, click = "click")
	private TextView confirmTV;
	/**
	 * The three wheels are wired up in initWheelView. Every method that moves them needs
	 * initWheelView to have run first.
	 */
	private WheelView dateWheelView;
	private WheelView hourWheelView;
	private WheelView minWheelView;
	private DatePickerAdapter dateAdapter;
	private DateHourMinAdapter hourAdapter;
	private DateHourMinAdapter minAdapter;
	/**
	 * Display label of the selected date row, such as month-day plus weekday name; compared
	 * against dateArray entries when confirming.
	 */
	private String dateTime;
	private String[] dateArray;
	/**
	 * Date of the selected row in UtilDate.DATE_EN form, looked up from dateMap by its label; this
	 * is what is returned as dateVal.
	 */
	private String date;
	/**
	 * Maps each date row's display label to its DATE_EN string. The label is the key, so lookups
	 * depend on building the label the same way as in scrollDateTo.
	 */
	private Map<String, String> dateMap;
	/**
	 * Selected hour as text. It holds the raw HOUR_OF_DAY number only until initWheelView replaces
	 * it with a two-digit hourArray entry.
	 */
	private String hour;
	private String min;
	private String[] hourArray;
	private String[] minArray;
	/**
	 * Pickup working hours (default 8:00 to 20:00), used only by set2HourLaterWhenOutWorkTime.
	 */
	private int startHour;
	private int startMinutes;
	private int endHour;
	private int endMinutes;
	/**
	 * Service window (default 7:00 to 23:00) bounding the hour wheel and the clamp in
	 * setInServiceTime.
	 */
	private int serviceStartHour;
	private int serviceEndHour;
	private int serviceStartMinutes;
	private int serviceEndMinutes;
	private int hourRange;
	private String fromActivity;
	private String cityId;
	private AirplaneTrainBean bean;
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	private Calendar initCalendar = Calendar.getInstance();
	private int dateCurItem = 0;
	private int hourCurItem = 0;
	private int minCurItem = 0;
	private String dateopt;
	private String takeDateTimeVal;
	/**
	 * Pickup date-time, set only when choosing a return date. The return choice must be at least
	 * two hours after it.
	 */
	private Calendar takeC = Calendar.getInstance();
	private String returnDateTimeVal;
	/**
	 * Re-entry guard for checkDateTime.
	 */
	private boolean isChecking = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.time_picker_custom);
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		// Only a search-screen caller sends a city and a list of city beans. The first bean whose
		// cityId matches supplies the opening hours; if none matches, bean stays null and defaults
		// apply.
		if ("searchcarActivity".equals(fromActivity)) {
			cityId = intent.getStringExtra("cityId");
			retList = intent.getParcelableArrayListExtra("retList");
			if (retList != null && retList.size() > 0) {
				for (int i = 0; i < retList.size(); i++) {
					if (cityId != null && cityId.equals(retList.get(i).getCityId())) {
						bean = retList.get(i);
						break;
					}
				}
			}
		}
		dateopt = intent.getStringExtra("dateOpt");
		// For a return date, takeC keeps the pickup time and the wheels open on the previous
		// return time. For a pickup date they open on the previous pickup time. Any other option
		// leaves initCalendar at the current moment.
		if ("returnCarDate".equals(dateopt)) {
			takeDateTimeVal = intent.getStringExtra("dateTimeVal");
			takeC.setTime(UtilDate.stringToDate(takeDateTimeVal, UtilDate.SOMEDATEANDTIME_EN));
			returnDateTimeVal = intent.getStringExtra("returnDateTimeVal");
			initCalendar.setTime(UtilDate.stringToDate(returnDateTimeVal, UtilDate.SOMEDATEANDTIME_EN));
		} else if ("takeCarDate".equals(dateopt)) {
			takeDateTimeVal = intent.getStringExtra("dateTimeVal");
			initCalendar.setTime(UtilDate.stringToDate(takeDateTimeVal, UtilDate.SOMEDATEANDTIME_EN));
		}
		// hour and min are seeded here because initWheelView reads them to choose the starting
		// hour and minute rows.
		hour = new StringBuilder().append(initCalendar.get(Calendar.HOUR_OF_DAY)).toString();
		min = new StringBuilder().append(initCalendar.get(Calendar.MINUTE)).toString();
		initWheelView();
	}

	/**
	 * Maps a 0-based weekday (0 = Sunday, as produced by DAY_OF_WEEK - 1) to its Chinese weekday
	 * name. Out-of-range values fall back to Sunday's name.
	 */
	private String getWeekName(int week) {
		String name = "星期天";
		switch (week) {
		case 0:
			name = "星期天";
			break;
		case 1:
			name = "星期一";
			break;
		case 2:
			name = "星期二";
			break;
		case 3:
			name = "星期三";
			break;
		case 4:
			name = "星期四";
			break;
		case 5:
			name = "星期五";
			break;
		case 6:
			name = "星期六";
			break;
		default:
			name = "星期天";
			break;
		}
		return name;
	}

	public void initWheelView() {
		dateWheelView = (WheelView) findViewById(R.id.wv_date);
		hourWheelView = (WheelView) findViewById(R.id.wv_hour);
		minWheelView = (WheelView) findViewById(R.id.wv_min);
		dateWheelView.setCyclic(false);
		hourWheelView.setCyclic(false);
		minWheelView.setCyclic(false);
		dateMap = new HashMap<String, String>();
		dateArray = new String[60];
		Calendar cal = Calendar.getInstance();
		int i = 0;
		// Builds 60 consecutive days starting today; the i == 0 step adds nothing, so row 0 is
		// today. The row matching initCalendar's day becomes dateCurItem; if none matches, it
		// stays 0.
		for (i = 0; i < 60; i++) {
			if (i == 0) {
				cal.add(Calendar.DATE, 0);
			} else {
				cal.add(Calendar.DATE, 1);
			}
			Date cur = cal.getTime();
			if (DateLogicUtil.sameDay(initCalendar, cal)) {
				dateCurItem = i;
			}
			int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
			String dateName = UtilDate.formateDateToString(cur, UtilDate.MONTH_DAY_CN);
			String name = new StringBuilder().append(dateName).append(" ").append(getWeekName(week)).toString();
			dateArray[i] = name;
			dateMap.put(name, UtilDate.formateDateToString(cur, UtilDate.DATE_EN));
		}
		String serviceStartHourString = "";
		String serviceEndHourString = "";
		String serviceStartMinutesString = "";
		String serviceEndMinutesString = "";
		String startHourString = "";
		String startMinutesString = "";
		String endHourString = "";
		String endMinutesString = "";
		if (bean != null) {
			startHourString = bean.getStartHour();
			startMinutesString = bean.getStartMinutes();
			endHourString = bean.getEndHour();
			endMinutesString = bean.getEndMinutes();
			serviceStartHourString = bean.getServiceStartHour();
			serviceStartMinutesString = bean.getServiceStartMinutes();
			serviceEndHourString = bean.getServiceEndHour();
			serviceEndMinutesString = bean.getServiceEndMinutes();
		}
		// Missing pickup hours fall back to 8:00–20:00. Non-numeric text would make parseInt
		// throw.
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
		if (UtilString.isEmpty(serviceStartHourString)) {
			serviceStartHourString = "7";
		}
		if (UtilString.isEmpty(serviceEndHourString)) {
			serviceEndHourString = "23";
		}
		if (TextUtils.isEmpty(serviceStartMinutesString)) {
			serviceStartMinutesString = "0";
		}
		if (TextUtils.isEmpty(serviceEndMinutesString)) {
			serviceEndMinutesString = "0";
		}
		serviceStartHour = Integer.parseInt(serviceStartHourString);
		serviceEndHour = Integer.parseInt(serviceEndHourString);
		serviceStartMinutes = Integer.parseInt(serviceStartMinutesString);
		serviceEndMinutes = Integer.parseInt(serviceEndMinutesString);
		// One row per whole hour, inclusive of both ends, zero-padded to two digits. With defaults
		// 7 and 23 this gives 17 rows, "07" through "23".
		hourRange = serviceEndHour - serviceStartHour;
		hourArray = new String[hourRange + 1];
		for (i = 0; i < hourRange + 1; i++) {
			String hourText = new StringBuilder().append(serviceStartHour + i).toString();
			if (hourText.length() == 1) {
				hourText = new StringBuilder().append("0").append(hourText).toString();
			}
			hourArray[i] = hourText;
		}
		dateAdapter = new DatePickerAdapter(TimePickerActivity.this, dateArray, 2);
		dateWheelView.setViewAdapter(dateAdapter);
		dateWheelView.setCurrentItem(dateCurItem);
		dateTime = dateArray[dateCurItem];
		date = dateMap.get(dateArray[dateCurItem]);
		dateWheelView.setVisibleItems(5);
		dateWheelView.addScrollingListener(dateScrollListener);
		hourAdapter = new DateHourMinAdapter(TimePickerActivity.this, hourArray, 10);
		hourWheelView.setViewAdapter(hourAdapter);
		// Picks the hour row matching the seeded hour, or row 0 when that hour lies outside the
		// window. Opening at 5:xx with a 7–23 window selects "07".
		setHourCurItem();
		hourWheelView.addScrollingListener(hourScrollListener);
		hourWheelView.setVisibleItems(5);
		hour = hourArray[hourCurItem];
		// Minutes offer only quarter hours. The seeded min is the raw minute number, so only an
		// exact text match such as "15" or "30" moves the selection. Otherwise row 0 ("00") stays
		// selected.
		minArray = new String[] { "00", "15", "30", "45" };
		for (i = 0; i < minArray.length; i++) {
			if (minArray[i].equals(min)) {
				minCurItem = i;
			}
		}
		minAdapter = new DateHourMinAdapter(TimePickerActivity.this, minArray, 0);
		minWheelView.setViewAdapter(minAdapter);
		minWheelView.setCurrentItem(minCurItem);
		minWheelView.setVisibleItems(5);
		minWheelView.addScrollingListener(minScrollListener);
		min = minArray[minCurItem];
		// Runs the same validation as a scroll, so an opening time that is too early is corrected
		// before the user touches anything.
		checkDateTime();
	}

	/**
	 * Parses hour and the first and last hourArray entries as integers, so "9" and "09" compare
	 * equal.
	 */
	private void setHourCurItem() {
		int hourI = Integer.parseInt(hour);
		if (hourI >= Integer.parseInt(hourArray[0]) && hourI <= Integer.parseInt(hourArray[hourArray.length - 1])) {
			for (int i = 0; i < hourArray.length; i++) {
				if (hourI == Integer.parseInt(hourArray[i])) {
					hourCurItem = i;
					break;
				}
			}
			hourWheelView.setCurrentItem(hourCurItem);
		} else {
			hourWheelView.setCurrentItem(0);
		}
	}

	/**
	 * Cancel closes without setting a result. Confirm returns result code 6 with the current date,
	 * the time as "hour:min" and the date option.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_time:
			finish();
			break;
		case R.id.tv_confirm_time:
			Intent resultIntent = null;
			String todayOrTomorrowString = "";
			String dateVal = date;
			String timeVal = new StringBuilder().append(hour).append(":").append(min).toString();
			if (fromActivity.equals("searchcarActivity")) {
				resultIntent = new Intent(TimePickerActivity.this, SearchCarActivity.class);
				// For a pickup date only, the first three rows (today, tomorrow, the day after)
				// get a matching Chinese label; every other row sends an empty string.
				if ("takeCarDate".equals(dateopt)) {
					if (dateTime.equals(dateArray[0])) {
						todayOrTomorrowString = "今天";
					} else if (dateTime.equals(dateArray[1])) {
						todayOrTomorrowString = "明天";
					} else if (dateTime.equals(dateArray[2])) {
						todayOrTomorrowString = "后天";
					} else {
						todayOrTomorrowString = "";
					}
				}
			}
			resultIntent.putExtra("todayOrTomorrowString", todayOrTomorrowString);
			resultIntent.putExtra("dateVal", dateVal);
			resultIntent.putExtra("timeVal", timeVal);
			resultIntent.putExtra("dateopt", dateopt);
			setResult(6, resultIntent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 日期滚轮滚动监听
	 */
	OnWheelScrollListener dateScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			System.out.println("dateScrollListener");
			// Reads the settled row, refreshes both the label and the DATE_EN value, then
			// revalidates. The other two listeners do the same for hour and minute.
			dateCurItem = wheel.getCurrentItem();
			dateTime = dateArray[dateCurItem];
			date = dateMap.get(dateArray[dateCurItem]);
			checkDateTime();
		}
	};
	OnWheelScrollListener hourScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			System.out.println("hourScrollListener");
			hourCurItem = wheel.getCurrentItem();
			hour = hourArray[hourCurItem];
			checkDateTime();
		}
	};
	OnWheelScrollListener minScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			System.out.println("minScrollListener");
			minCurItem = wheel.getCurrentItem();
			min = minArray[minCurItem];
			checkDateTime();
		}
	};

	/**
	 * Date rows get a fixed 120-pixel height, 16-size black sans-serif text and a 50-pixel left
	 * padding; DateHourMinAdapter below is the same without the padding.
	 */
	public class DatePickerAdapter extends ArrayWheelAdapter<String> {

		public DatePickerAdapter(Context context, String[] items, int current) {
			super(context, items);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(16);
			view.setTextColor(getResources().getColor(R.color.black));
			view.setTypeface(Typeface.SANS_SERIF);
			view.setPadding(50, 0, 0, 0);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}
	}

	public class DateHourMinAdapter extends ArrayWheelAdapter<String> {

		public DateHourMinAdapter(Context context, String[] items, int current) {
			super(context, items);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(16);
			view.setTextColor(getResources().getColor(R.color.black));
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}
	}

	/**
	 * Combines date, hour and min into one Calendar, clamps it into the service window, then
	 * applies the two-hour rule. For pickup, the off-hours rule is tried first, then two hours
	 * after now. For return, the rule is two hours after pickup. isChecking makes a nested call,
	 * made while a check is running, do nothing.
	 */
	private void checkDateTime() {
		System.out.println("++++++checkDateTime");
		if (!isChecking) {
			isChecking = true;
			Calendar selectedC = Calendar.getInstance();
			selectedC.setTime(UtilDate.stringToDate(new StringBuilder().append(date).append(" ").append(hour).append(":")
					.append(min).toString(), UtilDate.SOMEDATEANDTIME_EN1));
			selectedC = setInServiceTime(selectedC);
			if ("takeCarDate".equals(dateopt)) {
				Calendar todayC = Calendar.getInstance();
				if (set2HourLaterWhenOutWorkTime(selectedC)) {

				} else if (DateLogicUtil.is2HourLater(todayC, selectedC)) {

				} else {
					set2HourLater(todayC);
				}
			} else if ("returnCarDate".equals(dateopt)) {
				if (DateLogicUtil.is2HourLater(takeC, selectedC)) {

				} else {
					set2HourLater(takeC);
				}
			}
			isChecking = false;
		}
	}

	/**
	 * Applies only when now is outside pickup hours. After endHour:endMinutes, a choice for today,
	 * or for tomorrow before start+2h, jumps to two hours after tomorrow's start. With 8:00 start,
	 * the result is 10:00 tomorrow. Before today's start, a choice today before start+2h jumps to
	 * start+2h. Returns true when it moved the choice.
	 */
	private boolean set2HourLaterWhenOutWorkTime(Calendar selectedC) {
		Calendar todayC = Calendar.getInstance();
		System.out.println("endHour:" + endHour);
		System.out.println("endMinutes:" + endMinutes);
		if (DateLogicUtil.isAfterTime(todayC, endHour, endMinutes)) {
			Calendar secondDayC = (Calendar) todayC.clone();
			secondDayC.add(Calendar.DATE, 1);
			secondDayC.set(Calendar.HOUR_OF_DAY, startHour);
			secondDayC.set(Calendar.MINUTE, startMinutes);
			// secondDayC keeps the current time's seconds and milliseconds, so the two-hour target
			// is built from it as is.
			if (DateLogicUtil.sameDay(todayC, selectedC)) {
				set2HourLater(secondDayC);
				return true;
			} else if (DateLogicUtil.sameDay(secondDayC, selectedC) && DateLogicUtil.isBeforeTime(selectedC, startHour + 2, startMinutes)) {
				set2HourLater(secondDayC);
				return true;
			}
		} else if (DateLogicUtil.isBeforeTime(todayC, startHour, startMinutes)) {
			todayC.set(Calendar.HOUR_OF_DAY, startHour);
			todayC.set(Calendar.MINUTE, startMinutes);
			if (DateLogicUtil.sameDay(todayC, selectedC) && DateLogicUtil.isBeforeTime(selectedC, startHour + 2, startMinutes)) {
				set2HourLater(todayC);
				return true;
			}
		}
		return false;
	}

	/**
	 * Clamps a choice before serviceStart to the first hour row, and one after serviceEnd to the
	 * last hour row, both for the Calendar and for the wheels. getNearestMin must run before the
	 * minute wheel moves, because it sets minCurItem.
	 */
	private Calendar setInServiceTime(Calendar selectedC) {
		if (DateLogicUtil.isBeforeTime(selectedC, serviceStartHour, serviceStartMinutes)) {
			selectedC.set(Calendar.HOUR_OF_DAY, serviceStartHour);
			selectedC.set(Calendar.MINUTE, serviceStartMinutes);
			hourCurItem = 0;
			hour = hourArray[0];
			min = getNearestMin(serviceStartMinutes);
			hourWheelView.setCurrentItem(0, true);
			minWheelView.setCurrentItem(minCurItem, true);
		} else if (DateLogicUtil.isAfterTime(selectedC, serviceEndHour, serviceEndMinutes)) {
			selectedC.set(Calendar.HOUR_OF_DAY, serviceEndHour);
			selectedC.set(Calendar.MINUTE, serviceEndMinutes);
			hourCurItem = hourArray.length - 1;
			hour = hourArray[hourCurItem];
			min = getNearestMin(serviceEndMinutes);
			hourWheelView.setCurrentItem(hourCurItem, true);
			minWheelView.setCurrentItem(minCurItem, true);
		}
		return selectedC;
	}

	/**
	 * Rounds up to the next quarter, capped at the last one, and records the row in minCurItem.
	 * For example, 20 gives row 2 ("30"), 15 gives row 1 ("15"), 0 gives "00" and 50 gives row 3
	 * ("45").
	 */
	private String getNearestMin(int minuteInt) {
		String minute = new StringBuilder().append(minuteInt).toString();
		if (minuteInt == 0) {
			minute = "00";
		}
		for (int i = 0; i < minArray.length; i++) {
			String minString = minArray[i];
			if (minute.equals(minString)) {
				minCurItem = i;
				break;
			} else {
				int si = Integer.parseInt(minString);
				if (minuteInt < si) {
					minCurItem = i;
					break;
				} else {
					if (i == minArray.length - 1) {
						minCurItem = i;
					} else {
						continue;
					}
				}
			}
		}
		return minArray[minCurItem];
	}

	/**
	 * Rebuilds the date's display label exactly as initWheelView does and selects the matching
	 * row. A date beyond the 60-day list leaves dateCurItem, and so date, on the previous row.
	 */
	private void scrollDateTo(Calendar c) {
		int week = c.get(Calendar.DAY_OF_WEEK) - 1;
		String dateName = UtilDate.formateDateToString(c.getTime(), UtilDate.MONTH_DAY_CN);
		String name = new StringBuilder().append(dateName).append(" ").append(getWeekName(week)).toString();
		for (int i = 0; i < dateArray.length; i++) {
			if (name.equals(dateArray[i])) {
				dateCurItem = i;
			}
		}
		dateTime = dateArray[dateCurItem];
		date = dateMap.get(dateArray[dateCurItem]);
		dateWheelView.setCurrentItem(dateCurItem, true);
	}

	/**
	 * Moves the wheels to two hours after start, rounding minutes up to a quarter. For example,
	 * start 14:20 gives 16:20, shown as "16" and "30". If that falls after the service window, it
	 * goes to the next day's first hour and "00". If it falls before the window, it goes to that
	 * day's first hour and "00".
	 */
	private void set2HourLater(Calendar start) {
		Calendar c = Calendar.getInstance();
		long time = start.getTimeInMillis() + 2 * 60 * 60 * 1000; // 加两个小时
		c.setTimeInMillis(time);
		// Padded to two digits so it can match an hourArray entry by text. Without a match,
		// hourCurItem keeps its old row.
		hour = new StringBuilder().append(c.get(Calendar.HOUR_OF_DAY) < 10 ? "0" : "").append(c.get(Calendar.HOUR_OF_DAY)).toString();
		min = getNearestMin(c.get(Calendar.MINUTE));
		if (DateLogicUtil.isInTimeRange(c, serviceStartHour, serviceStartMinutes, serviceEndHour, serviceEndMinutes)) {
			for (int i = 0; i < hourArray.length; i++) {
				if (hour.equals(hourArray[i])) {
					hourCurItem = i;
					break;
				}
			}
			scrollDateTo(c);
			hourWheelView.setCurrentItem(hourCurItem, true);
			minWheelView.setCurrentItem(minCurItem, true);
		} else if (DateLogicUtil.isAfterTime(c, serviceEndHour, serviceEndMinutes)) {
			c.add(Calendar.DATE, 1);
			scrollDateTo(c);
			hourCurItem = 0;
			minCurItem = 0;
			hour = hourArray[0];
			min = minArray[0];
			hourWheelView.setCurrentItem(0, true);
			minWheelView.setCurrentItem(0, true);
		} else {
			scrollDateTo(c);
			hourCurItem = 0;
			minCurItem = 0;
			hour = hourArray[0];
			min = minArray[0];
			hourWheelView.setCurrentItem(0, true);
			minWheelView.setCurrentItem(0, true);
		}
	}
}
