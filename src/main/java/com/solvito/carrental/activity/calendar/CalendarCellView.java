/*
 * Is one day cell of the month grid; date holds the day it shows, or null when the cell is blank.
 */
package com.solvito.carrental.activity.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;

/**
 * 日历里的一天，显示日期数字；所在日期由 CalendarPickerView 绑定时写入。
 */
public class CalendarCellView extends TextView {

	/** 这一格对应的日期（当天 0 点） */
	Date date;

	public CalendarCellView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
