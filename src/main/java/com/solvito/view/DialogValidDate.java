package com.solvito.view;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.listener.ValidDateListener;

/**
 * 底部弹出的信用卡有效期选择：月（01-12）和年（今年起共 20 年）两个滚轮。
 * 确定时把 “MM/yy”（卡面上的写法，如 “08/27”）交给 listener 并关闭；取消只关闭。
 */
public class DialogValidDate extends Dialog {

	private static final int YEAR_COUNT = 20;

	private WheelView monthWheel;
	private WheelView yearWheel;
	private String[] months = new String[12];
	private String[] years = new String[YEAR_COUNT];
	private ValidDateListener dateListener;

	public DialogValidDate(Context context, ValidDateListener listener) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialog_valid_date);
		dateListener = listener;

		for (int i = 0; i < 12; i++) {
			months[i] = String.format("%02d", i + 1);
		}
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 0; i < YEAR_COUNT; i++) {
			years[i] = String.valueOf(thisYear + i);
		}

		monthWheel = (WheelView) findViewById(R.id.dialog_valid_date_month);
		monthWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		monthWheel.setCyclic(true);
		monthWheel.setCurrentItem(Calendar.getInstance().get(Calendar.MONTH));
		yearWheel = (WheelView) findViewById(R.id.dialog_valid_date_year);
		yearWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, years));

		findViewById(R.id.dialog_valid_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.dialog_valid_date_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = months[monthWheel.getCurrentItem()] + "/"
						+ years[yearWheel.getCurrentItem()].substring(2);
				dateListener.refreshActivity(date);
				dismiss();
			}
		});

		// 贴在屏幕底部，占满宽度，用 AnimBottom 的进出动画
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
	}
}
