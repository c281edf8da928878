/*
 * Lets the user pick a birth date on three wheels and returns it as one string. initWheelView
 * builds the year, month and day labels, sets starting positions and attaches scroll listeners.
 * Whenever the year or month wheel stops, updateDayWheel rebuilds the day list for that month and
 * clamps the chosen day. Confirming joins the year, month and day labels into the "date" extra and
 * sets it as the result, with the intent's target chosen from the "fromActivity" extra.
 */
package com.solvito.carrental.activity.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.ChangeUserInfoActivity;
import com.solvito.carrental.activity.account.InputIdCardActivity;
import com.solvito.carrental.activity.account.register.RegisterCardNotTakeActivity;
import com.solvito.carrental.activity.base.BaseActivity;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *      自定义生日dialog
 */
public class DatePickerActivity extends BaseActivity {

    @ViewInject(id = R.id.tv_cancel, click = "click")
    private TextView cancelTV;

    @ViewInject(id = R.id.tv_confirm, click = "click")
    private TextView confirmTV;

    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;
    private DatePickerAdapter yearAdapter;
    private DatePickerAdapter monthAdapter;
    private DatePickerAdapter dayAdapter;

    private String[] yearArray;
    private String[] monthArray;
    private String[] dayArray;

    /**
     * Current selections are kept as display labels with their suffix, not as numbers; click joins
     * them as they are.
     */
    private String year;
    private String month;
    private String day;

    private String fromActivity = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_picker_custom);
        fromActivity = getIntent().getStringExtra("fromActivity");
        // Null becomes "", so the equals checks in click never see null.
        if (fromActivity == null) {
            fromActivity = "";
        }
        initWheelView();
    }

    public void initWheelView() {
        yearWheelView = (WheelView) findViewById(R.id.wv_year);
        monthWheelView = (WheelView) findViewById(R.id.wv_month);
        dayWheelView = (WheelView) findViewById(R.id.wv_day);

        yearWheelView.setCyclic(false);
        // Month and day wheels wrap around; the year wheel stops at its ends.
        monthWheelView.setCyclic(true);
        dayWheelView.setCyclic(true);

        // 64 entries covering the years from 70 to 7 before the current one: with current year Y,
        // index 0 is Y-70 and index 63 is Y-7, each label ending in 年.
        yearArray = new String[64];
        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);
        currentYear = currentYear - 70;
        for (int i = 0; i <= 63; i++) {
            yearArray[i] = currentYear + "年";
            currentYear++;
        }

        monthArray = new String[12];
        for (int i = 1; i <= 12; i++) {
            // Single-digit values get a leading zero, giving "01月" to "12月"; the day labels follow
            // the same pattern.
            if (i < 10) {
                monthArray[i - 1] = "0" + i + "月";
            } else {
                monthArray[i - 1] = i + "月";
            }
        }

        dayArray = new String[31];
        for (int i = 1; i <= 31; i++) {
            if (i < 10) {
                dayArray[i - 1] = "0" + i + "日";
            } else {
                dayArray[i - 1] = i + "日";
            }
        }

        yearWheelView.setVisibleItems(5);
        yearWheelView.addScrollingListener(yearScrollListener);
        // Index 64 - 18 = 46, which is year Y-24 in the list built above.
        int yearIndex = yearArray.length - 18;
        yearAdapter = new DatePickerAdapter(this, yearArray, yearIndex);
        yearWheelView.setViewAdapter(yearAdapter);
        yearWheelView.addScrollingListener(yearScrollListener);
        yearWheelView.setVisibleItems(5);
        yearWheelView.setCurrentItem(yearIndex);
        year = yearArray[yearIndex];

        // Month index 5 is "06月" and day index 15 is "16日" as starting values.
        monthAdapter = new DatePickerAdapter(this, monthArray, 5);
        monthWheelView.setViewAdapter(monthAdapter);
        monthWheelView.addScrollingListener(monthScrollListener);
        monthWheelView.setVisibleItems(5);
        monthWheelView.setCurrentItem(5);
        month = monthArray[5];

        dayAdapter = new DatePickerAdapter(this, dayArray, 15);
        dayWheelView.setViewAdapter(dayAdapter);
        dayWheelView.setCurrentItem(15);
        dayWheelView.setVisibleItems(5);
        dayWheelView.addScrollingListener(dayScrollListener);
        day = dayArray[15];
        // Trims the default 31 days to the real length of the starting month.
        updateDayWheel();

    }

    private void updateDayWheel() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Dropping the trailing 年 leaves the year number. The month wheel's index 0 to 11 matches
        // Calendar's zero-based months, and day 1 is valid in every month.
        c.set(Integer.parseInt(year.substring(0, year.length() - 1)), monthWheelView.getCurrentItem(), 1);
        // Gives 28 to 31 depending on the month and on leap years.
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Keeps the chosen day where possible: moving from 31日 (index 30) to a 28-day February
        // gives min(30, 27) = 27, which is 28日.
        int dayIndex = Math.min(dayWheelView.getCurrentItem(), maxDay - 1);
        dayArray = new String[maxDay];
        for (int i = 1; i <= maxDay; i++) {
            dayArray[i - 1] = (i < 10 ? "0" + i : "" + i) + "日";
        }
        // A new adapter is built because the length of the day list changes with the month.
        dayAdapter = new DatePickerAdapter(this, dayArray, dayIndex);
        dayWheelView.setViewAdapter(dayAdapter);
        dayWheelView.setCurrentItem(dayIndex);
        day = dayArray[dayIndex];
    }

    // 添加wheelview滚轮滚动的事件
    OnWheelScrollListener yearScrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        // February's length depends on the year, so the day list is refreshed after the year label
        // is stored.
        public void onScrollingFinished(WheelView wheel) {
            year = yearArray[wheel.getCurrentItem()];
            updateDayWheel();
        }
    };
    OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            // Only the month label is stored; updateDayWheel reads the month wheel's index
            // directly.
            month = monthArray[wheel.getCurrentItem()];
            updateDayWheel();
        }
    };
    OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {

        public void onScrollingStarted(WheelView wheel) {
        }

        public void onScrollingFinished(WheelView wheel) {
            // A day change affects no other wheel, so no refresh follows.
            day = dayArray[wheel.getCurrentItem()];
        }
    };

    public class DatePickerAdapter extends ArrayWheelAdapter<String> {

        public DatePickerAdapter(Context context, String[] items, int current) {
            super(context, items);
        }

        public void setCurrentValue(int value) {
        }

        /**
         * Each row is 120 px high, with centred 16sp black sans-serif text and 50 px left padding.
         */
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 120));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(16f);
            view.setTextColor(getResources().getColor(R.color.black));
            view.setTypeface(Typeface.SANS_SERIF);
            view.setPadding(50, 0, 0, 0);
        }

        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }
    }

    public void click(View v) {
        switch (v.getId()) {
        case R.id.tv_cancel:
            finish();
            break;
        case R.id.tv_confirm:
            Intent intent = null;
            // The result intent names the caller given in the extra; an unknown name gets an empty
            // intent, which still carries the date.
            if (fromActivity.equals("InputIdCardActivity")) {
                intent = new Intent(this, InputIdCardActivity.class);
            } else if (fromActivity.equals("ChangeUserInfoActivity")) {
                intent = new Intent(this, ChangeUserInfoActivity.class);
            } else if (fromActivity.equals("RegisterCardNotTakeActivity")) {
                intent = new Intent(this, RegisterCardNotTakeActivity.class);
            } else {
                intent = new Intent();
            }
            // Joins the three labels, e.g. the year label followed by 06月16日 for the starting
            // month and day.
            String date = year + month + day;
            intent.putExtra("date", date);
            setResult(6, intent);
            finish();
            break;
        default:
            break;
        }
    }
}
