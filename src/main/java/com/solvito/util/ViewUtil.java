/*
 * Fixes a list's or grid's height from its content so it lays out in full. The ListView overload
 * measures every row itself. The GridView overload lets the grid measure itself under a very large
 * AT_MOST limit. Both add extraDp converted to pixels and write the total through setHeight.
 */
package com.solvito.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的列表 / 网格：按内容算出整体高度并设给它，使其全部展开、不再自己滚动。
 * 调用前须已设好 adapter；内容宽度按屏幕宽度计（调用时列表通常还没布局）。
 */
public class ViewUtil {

	/** 列表高度 = 各行高度 + 分隔线 + extraDp（dp） */
	public static void setListView(ListView listView, int extraDp, Context context) {
		ListAdapter adapter = listView.getAdapter();
		// Row width is the screen width minus the list's side padding, because the list may have
		// no width of its own yet.
		int width = context.getResources().getDisplayMetrics().widthPixels
				- listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		int total = 0;
		for (int i = 0; i < count; i++) {
			// Each row is built fresh, with no recycled view, and measured at exact width with
			// unlimited height, so wrapped text counts in full.
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
		}
		if (count > 1) {
			// Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 300 + 4 =
			// 304 px before padding and extraDp.
			total += listView.getDividerHeight() * (count - 1);
		}
		total += listView.getPaddingTop() + listView.getPaddingBottom();
		setHeight(listView, total + DensityUtils.dp2px(context, extraDp));
	}

	/** 网格高度 = 全部行（含布局里的行间距）+ extraDp（dp） */
	public static void setListView(GridView gridView, Context context, int extraDp) {
		// Integer.MAX_VALUE >> 2 is the largest size the 30-bit size field of a MeasureSpec can
		// hold, so the limit does not cut rows off.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// AT_MOST 下 GridView 会把所有行量进来
		gridView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
		setHeight(gridView, gridView.getMeasuredHeight() + DensityUtils.dp2px(context, extraDp));
	}

	private static void setHeight(View view, int height) {
		// The view must already have layout params, as it does once it is inflated or added to a
		// parent.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
