/*
 * Is a scrolling month calendar for picking one day or a start/end range. init builds one Calendar
 * per month from the minimum to the maximum day, and MonthAdapter turns each into a title plus up
 * to six week rows of CalendarCellView. A tap on a cell goes to onCellClicked, which checks the
 * bounds and filters, updates startDate/endDate, redraws through the adapter and reports to
 * OnRangeSelectedListener. Every stored date is set to midnight by dayOf, so plain Date.equals
 * works when matching cells to selections. Call init before any other setup, then the
 * FluentInitializer methods in order.
 */
package com.solvito.carrental.activity.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * 按月排列的日期选择器：每月一个标题和若干周，每周一行 7 格（周日在前）。
 * 只有 init 给出的最早、最晚日期之间且通过 DateSelectableFilter 的日子可以点选。
 * RANGE 模式下按 RangeSelectMode 决定点中的日子作为开始日还是结束日。
 */
public class CalendarPickerView extends ListView {

	/** SINGLE 只选一天，RANGE 选开始日和结束日 */
	public enum SelectionMode {
		SINGLE, RANGE
	}

	/** 点选的日子作为开始日还是结束日 */
	public enum RangeSelectMode {
		START, END
	}

	/** 选择开始日、结束日或范围改变时回调 */
	public interface OnRangeSelectedListener {
		void OnStartSelected(Date sD);

		void OnEndSelected(Date eD);

		/** 开始日或结束日可能为 null（还没选或已被清掉） */
		void OnRangeSelected(Date sD, Date eD);
	}

	/** 返回 true 表示范围内有不可选的日子，这次点选作废 */
	public interface RangeFilter {
		boolean rangeContainsInvalidDate(Date sD, Date eD);
	}

	/** 某一天能否点选 */
	public interface DateSelectableFilter {
		boolean isDateSelectable(Date date);
	}

	/** 量出一个月的高度后回调 */
	public interface OnHeightMeasuredListener {
		void onHeightMeasured(int h);
	}

	/** 一月最多 6 周 */
	private static final int MAX_WEEKS = 6;

	/**
	 * One shared adapter instance: init installs it the first time and only refreshes it after
	 * that.
	 */
	private final MonthAdapter adapter = new MonthAdapter();
	/**
	 * Holds the first day of each month shown, in order. The position in this list is the list row
	 * of that month.
	 */
	private final List<Calendar> months = new ArrayList<Calendar>();
	/**
	 * Set to midnight by init. Both bounds are inclusive in isSelectable.
	 */
	private Calendar minCal;
	private Calendar maxCal;
	/**
	 * Both stay midnight Dates or null. bindCell matches them to cells with equals, so a value
	 * with a time of day would never be highlighted.
	 */
	private Date startDate;
	private Date endDate;
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private RangeSelectMode rangeSelectMode = RangeSelectMode.START;
	/**
	 * These flags are checked only by range-mode clicks. SINGLE mode ignores them.
	 */
	private boolean canChangeTakeTime = true;
	private boolean canChangeReturnTime = true;

	private List<CalendarCellDecorator> decorators;
	private RangeFilter rangeFilter;
	private DateSelectableFilter dateSelectableFilter;
	private OnRangeSelectedListener rangeSelectedListener;
	private OnHeightMeasuredListener heightMeasuredListener;
	/**
	 * Only ever grows, so the listener fires only when a taller month is laid out.
	 */
	private int measuredMonthHeight;

	private final OnClickListener cellClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onCellClicked(((CalendarCellView) v).date);
		}
	};

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设定可选日期范围 [minDate, maxDate]（按天），清空已选日期，恢复 SINGLE/START 和可修改。
	 */
	public FluentInitializer init(Date minDate, Date maxDate) {
		// Dropping the time of day lets cell dates, which are also at midnight, compare exactly
		// against the bounds.
		minCal = dayOf(minDate);
		maxCal = dayOf(maxDate);
		startDate = null;
		endDate = null;
		selectionMode = SelectionMode.SINGLE;
		rangeSelectMode = RangeSelectMode.START;
		canChangeTakeTime = true;
		canChangeReturnTime = true;

		months.clear();
		// Example: min 15 Jan and max 3 Mar give 1 Jan, 1 Feb and 1 Mar. 1 Apr is after 3 Mar, so
		// the loop stops there.
		Calendar month = (Calendar) minCal.clone();
		month.set(Calendar.DAY_OF_MONTH, 1);
		while (!month.after(maxCal)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		// The adapter is set only on the first init. Later inits change months in place and just
		// notify.
		if (getAdapter() == null) {
			setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The initializer writes to this view's fields, so its calls take effect on the picker
		// directly.
		return new FluentInitializer();
	}

	/** init 之后的链式设置 */
	public class FluentInitializer {

		public FluentInitializer inMode(SelectionMode mode, RangeSelectMode rangeMode) {
			// Call this before withSelectedDates, which reads selectionMode to decide whether to
			// keep an end date.
			selectionMode = mode;
			rangeSelectMode = rangeMode;
			adapter.notifyDataSetChanged();
			return this;
		}

		/** 取车（开始日）、还车（结束日）能否修改 */
		public FluentInitializer canChangeTime(boolean canChangeTake, boolean canChangeReturn) {
			// Changes only click handling, not how cells look, so no redraw is triggered.
			canChangeTakeTime = canChangeTake;
			canChangeReturnTime = canChangeReturn;
			return this;
		}

		/**
		 * 预先选中的日期：第一个为开始日，RANGE 模式下最后一个为结束日。
		 * 列表滚到开始日所在月份；RANGE 模式下回调 OnRangeSelected。
		 */
		public FluentInitializer withSelectedDates(Collection<Date> dates) {
			// The collection must not be empty, because get(0) would throw. In SINGLE mode, or
			// with a single date, endDate keeps its value from init, which is null.
			List<Date> list = new ArrayList<Date>(dates);
			startDate = dayOf(list.get(0)).getTime();
			if (selectionMode == SelectionMode.RANGE && list.size() > 1) {
				endDate = dayOf(list.get(list.size() - 1)).getTime();
			}
			adapter.notifyDataSetChanged();
			// If the start day falls outside the months built by init, the index is -1 and the
			// list does not scroll.
			int index = monthIndexOf(startDate);
			if (index >= 0) {
				setSelection(index);
			}
			// The listener must already be set by this point to get this initial callback.
			if (selectionMode == SelectionMode.RANGE && rangeSelectedListener != null) {
				rangeSelectedListener.OnRangeSelected(startDate, endDate);
			}
			return this;
		}
	}

	public void switchRangeSelectMode(RangeSelectMode mode) {
		// Cell colours do not depend on this mode, so no redraw is needed.
		rangeSelectMode = mode;
	}

	public void setDecorators(List<CalendarCellDecorator> decorators) {
		this.decorators = decorators;
		adapter.notifyDataSetChanged();
	}

	public void setRangeFilter(RangeFilter rangeFilter) {
		// Consulted only when a click would make a range, so setting it does not redraw.
		this.rangeFilter = rangeFilter;
	}

	public void setDateSelectableFilter(DateSelectableFilter dateSelectableFilter) {
		this.dateSelectableFilter = dateSelectableFilter;
		adapter.notifyDataSetChanged();
	}

	public void setRangeSelectedListener(OnRangeSelectedListener listener) {
		this.rangeSelectedListener = listener;
	}

	public void setOnHeightMeasuredListener(OnHeightMeasuredListener listener) {
		this.heightMeasuredListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 以排出来的最高的一个月为准，只在变高时通知（布局中不能改尺寸，放到下一轮）
		int tallest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			tallest = Math.max(tallest, getChildAt(i).getHeight());
		}
		// Example: rows of 300 and 360 px with 10 px padding on top and bottom give h = 380. A
		// later layout at 360 px or less does not notify again.
		final int h = tallest + getPaddingTop() + getPaddingBottom();
		if (heightMeasuredListener != null && tallest > measuredMonthHeight) {
			measuredMonthHeight = tallest;
			post(new Runnable() {
				@Override
				public void run() {
					heightMeasuredListener.onHeightMeasured(h);
				}
			});
		}
	}

	/**
	 * Ignores taps on days that are out of bounds or rejected by dateSelectableFilter. SINGLE mode
	 * replaces startDate without checking the change flags or rangeFilter, and reports it as a
	 * start or end by rangeSelectMode. RANGE mode changes one end only if that end may be changed.
	 */
	private void onCellClicked(Date date) {
		if (!isSelectable(date)) {
			return;
		}
		if (selectionMode == SelectionMode.SINGLE) {
			startDate = date;
			endDate = null;
			adapter.notifyDataSetChanged();
			if (rangeSelectedListener != null) {
				if (rangeSelectMode == RangeSelectMode.START) {
					rangeSelectedListener.OnStartSelected(date);
				} else {
					rangeSelectedListener.OnEndSelected(date);
				}
			}
			return;
		}

		if (rangeSelectMode == RangeSelectMode.START) {
			if (!canChangeTakeTime) {
				return;
			}
			// Example: end is the 10th. Tapping the 5th, or the 10th itself, asks rangeFilter
			// about 5th to 10th and may be refused. Tapping the 12th instead clears the end.
			if (endDate != null && !date.after(endDate)) {
				if (rangeFilter != null && rangeFilter.rangeContainsInvalidDate(date, endDate)) {
					return;
				}
			} else if (endDate != null) {
				// 开始日晚于结束日：结束日作废，结束日不能改时不接受
				if (!canChangeReturnTime) {
					return;
				}
				endDate = null;
			}
			// OnRangeSelected may get a null endDate here, after an end that came too early was
			// cleared.
			startDate = date;
			adapter.notifyDataSetChanged();
			if (rangeSelectedListener != null) {
				rangeSelectedListener.OnStartSelected(startDate);
				rangeSelectedListener.OnRangeSelected(startDate, endDate);
			}
		} else {
			if (!canChangeReturnTime) {
				return;
			}
			// Mirrors the start branch. A tap on or after the start is checked with rangeFilter,
			// and a tap before it clears the start.
			if (startDate != null && !date.before(startDate)) {
				if (rangeFilter != null && rangeFilter.rangeContainsInvalidDate(startDate, date)) {
					return;
				}
			} else if (startDate != null) {
				// 结束日早于开始日：开始日作废，开始日不能改时不接受
				if (!canChangeTakeTime) {
					return;
				}
				startDate = null;
			}
			endDate = date;
			adapter.notifyDataSetChanged();
			if (rangeSelectedListener != null) {
				rangeSelectedListener.OnEndSelected(endDate);
				rangeSelectedListener.OnRangeSelected(startDate, endDate);
			}
		}
	}

	private boolean isSelectable(Date date) {
		// Cell dates and bounds are all midnight, so a day exactly equal to minCal or maxCal is
		// still selectable.
		return !date.before(minCal.getTime()) && !date.after(maxCal.getTime())
				&& (dateSelectableFilter == null || dateSelectableFilter.isDateSelectable(date));
	}

	private int monthIndexOf(Date date) {
		// Matches on year and month only, so any day of a month finds that month's row.
		Calendar c = dayOf(date);
		for (int i = 0; i < months.size(); i++) {
			Calendar m = months.get(i);
			if (m.get(Calendar.YEAR) == c.get(Calendar.YEAR)
					&& m.get(Calendar.MONTH) == c.get(Calendar.MONTH)) {
				return i;
			}
		}
		return -1;
	}

	/** 某天的 0 点 */
	private static Calendar dayOf(Date date) {
		// Calendar.getInstance uses the device's default time zone, so midnight here is local
		// midnight.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 绑定一格：日期数字、可选与否、今天、选中与范围内的颜色，最后交给 decorators */
	private void bindCell(CalendarCellView cell, Date date, Date today) {
		cell.date = date;
		// Each call sets text, drawables and colours again, because cells are reused across months
		// and must not keep earlier values.
		cell.setText(String.valueOf(dayOf(date).get(Calendar.DAY_OF_MONTH)));
		// Clears drawables left on a reused cell by decorators from its previous binding.
		cell.setCompoundDrawables(null, null, null, null);

		boolean selectable = isSelectable(date);
		int textColor;
		// Text colour is chosen first, by selectable, then today, then normal. A start or end day
		// then overrides it with the selected colour. Days strictly between start and end change
		// only their background.
		if (!selectable) {
			textColor = R.color.calendar_text_unselectable;
		} else if (date.equals(today)) {
			textColor = R.color.calendar_text_today;
		} else {
			textColor = R.color.calendar_text_selectable;
		}

		int background = R.color.calendar_cell_bg;
		if (date.equals(startDate) || date.equals(endDate)) {
			background = R.color.calendar_selected_edge_bg;
			textColor = R.color.calendar_text_selected;
		} else if (startDate != null && endDate != null
				&& date.after(startDate) && date.before(endDate)) {
			background = R.color.calendar_selected_day_bg;
		}
		cell.setTextColor(getResources().getColor(textColor));
		cell.setBackgroundColor(getResources().getColor(background));

		// Decorators run last, so they can override any colour or drawable set above.
		if (decorators != null) {
			for (CalendarCellDecorator decorator : decorators) {
				decorator.decorate(cell, date);
			}
		}
	}

	/** 每月一项：标题 + 6 行周（用不到的行隐藏） */
	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Month rows are never clickable as a whole. Taps reach cellClickListener on the
			// individual cells instead.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The six week rows and their click listeners are built only when a view is first
			// inflated. Recycled views keep them, and the code below only rebinds them.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.calendar_month, parent, false);
				LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.calendar_month_grid);
				for (int r = 0; r < MAX_WEEKS; r++) {
					CalendarRowView row = (CalendarRowView) inflater.inflate(
							R.layout.calendar_week, grid, false);
					for (int c = 0; c < row.getChildCount(); c++) {
						row.getChildAt(c).setOnClickListener(cellClickListener);
					}
					grid.addView(row);
				}
			}

			Calendar month = months.get(position);
			TextView title = (TextView) convertView.findViewById(R.id.calendar_month_title);
			title.setText(getResources().getString(R.string.calendar_month_title,
					month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));

			// 周日在前：1 号前面空出的格数
			int offset = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			// This rounds up to whole weeks. An offset of 3 with 31 days gives (3+31+6)/7 = 5
			// rows. A 28-day month starting on Sunday gives (0+28+6)/7 = 4.
			int weeks = (offset + days + 6) / 7;
			Date today = dayOf(new Date()).getTime();
			LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.calendar_month_grid);
			for (int r = 0; r < MAX_WEEKS; r++) {
				CalendarRowView row = (CalendarRowView) grid.getChildAt(r);
				// Unused rows are GONE so they take no height. This is why months differ in height
				// and onLayout reports the tallest.
				row.setVisibility(r < weeks ? View.VISIBLE : View.GONE);
				for (int c = 0; c < 7; c++) {
					CalendarCellView cell = (CalendarCellView) row.getChildAt(c);
					// Example: with offset 3, row 0 column 3 gives 0*7 + 3 - 3 + 1 = day 1.
					int day = r * 7 + c - offset + 1;
					if (day < 1 || day > days) {
						// 不属于本月的格子留空
						cell.setVisibility(View.INVISIBLE);
						cell.date = null;
					} else {
						Calendar d = (Calendar) month.clone();
						d.set(Calendar.DAY_OF_MONTH, day);
						cell.setVisibility(View.VISIBLE);
						bindCell(cell, d.getTime(), today);
					}
				}
			}
			return convertView;
		}
	}
}
