/*
 * Is a ListView that asks for the next page when its last row comes into view. The scroll listener
 * sets isLoading and calls onLoadMoreItems. The caller then passes the page to onFinishLoading,
 * which clears isLoading, updates the footer and appends the items to the PagingBaseAdapter. Until
 * onFinishLoading runs, no new request is made, even if scrolling continues.
 */
package com.solvito.library.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solvito.carrental.activity.R;

import java.util.List;

/**
 * 滑到底部时自动请求下一页的 ListView。
 * 还有更多时底部显示“正在加载”；调用方加载完一页后用 onFinishLoading 交回数据。
 */
public class PagingListView extends ListView {

	/** 需要加载下一页时回调 */
	public interface Pagingable {
		void onLoadMoreItems();
	}

	private boolean isLoading;
	private boolean hasMoreItems;
	private Pagingable pagingableListener;
	private View loadingView;

	public PagingListView(Context context) {
		super(context);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PagingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		isLoading = false;
		loadingView = LayoutInflater.from(getContext()).inflate(R.layout.paging_loading_view, null);
		// This runs in the constructor, so the footer is added before any setAdapter call, which
		// older Android versions require.
		setHasMoreItems(true);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 最后一条露出来、当前没在加载且还有下一页时请求下一页
				if (totalItemCount > 0 && !isLoading && hasMoreItems
						&& firstVisibleItem + visibleItemCount >= totalItemCount
						&& pagingableListener != null) {
					isLoading = true;
					pagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setPagingableListener(Pagingable pagingableListener) {
		this.pagingableListener = pagingableListener;
	}

	/** 是否还有下一页；没有时去掉底部的加载提示 */
	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
		if (hasMoreItems) {
			// The loading view is added only if the list has no footer at all, which keeps it from
			// being added twice.
			if (getFooterViewsCount() == 0) {
				addFooterView(loadingView, null, false);
			}
		} else {
			removeFooterView(loadingView);
		}
	}

	/**
	 * 一页加载结束。
	 * @param hasMoreItems 是否还有下一页
	 * @param newItems 新的一页，null 表示没有新数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
		// Clearing isLoading lets the next scroll to the bottom request another page.
		setHasMoreItems(hasMoreItems);
		isLoading = false;
		if (newItems != null && newItems.size() > 0) {
			ListAdapter adapter = getAdapter();
			// Once a footer exists, ListView wraps the adapter in a HeaderViewListAdapter, so it
			// is unwrapped first. The adapter underneath must be a PagingBaseAdapter, or the cast
			// below throws.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			((PagingBaseAdapter) adapter).addMoreItems(newItems);
		}
	}
}
