/*
 * Is a ViewGroup that splits its width evenly among its children and places them side by side in
 * one row. onMeasure and onLayout use the same integer boundaries, so every child is laid out at
 * the width it was measured with. The row's height is that of its tallest child. Day rows are
 * square, while a header row uses its content height.
 */
package com.solvito.carrental.activity.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历的一行：子 View（一周七天）等宽排开。
 * 星期标题行高度按内容，日期行每格为正方形。
 */
public class CalendarRowView extends ViewGroup {

	private boolean isHeaderRow;

	public CalendarRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsHeaderRow(boolean isHeaderRow) {
		this.isHeaderRow = isHeaderRow;
		// Switching modes changes the height spec given to the children, so a new measure pass is
		// needed.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = totalWidth - getPaddingLeft() - getPaddingRight();
		int rowHeight = 0;
		int count = getChildCount();
		for (int c = 0; c < count; c++) {
			View child = getChildAt(c);
			// 第 c 格占 [c*w/n, (c+1)*w/n)，不整除的像素分散到各格
			int cellWidth = (c + 1) * contentWidth / count - c * contentWidth / count;
			int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
			// A day cell gets its width spec again as its height spec, which makes it square. A
			// header cell can be as tall as its text.
			int cellHeightSpec = isHeaderRow
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: cellWidthSpec;
			child.measure(cellWidthSpec, cellHeightSpec);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// With no children the loop never runs, so the row is only as tall as its padding and
		// nothing is divided by zero.
		setMeasuredDimension(totalWidth, rowHeight + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = right - left - getPaddingLeft() - getPaddingRight();
		int cellTop = getPaddingTop();
		int cellBottom = bottom - top - getPaddingBottom();
		int count = getChildCount();
		for (int c = 0; c < count; c++) {
			// Uses the same c*w/n formula as onMeasure, so these edges match the widths each child
			// was measured at.
			int cellLeft = getPaddingLeft() + c * contentWidth / count;
			int cellRight = getPaddingLeft() + (c + 1) * contentWidth / count;
			getChildAt(c).layout(cellLeft, cellTop, cellRight, cellBottom);
		}
	}
}
