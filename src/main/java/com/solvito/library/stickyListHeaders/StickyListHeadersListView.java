/*
 * Shows a grouped list whose group headers come from a StickyListHeadersAdapter. setAdapter wraps
 * that adapter in SectionAdapter, which puts a header above the first row of each group. After the
 * rows are drawn, dispatchDraw paints a pinned copy of the top row's header over the list. The
 * pinned view and its group id are cached across draws and dropped when the adapter is replaced or
 * its data changes, so the next draw rebuilds it. Any other adapter passes through unchanged and
 * nothing is pinned.
 */
package com.solvito.library.stickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器为 StickyListHeadersAdapter 时，每组第一条上方显示该组的头部，
 * 并把当前最上面一条所在组的头部固定画在列表顶部（下一组的头部顶上来时把它推上去）。
 * 其他适配器照常显示。
 */
public class StickyListHeadersListView extends ListView {

	/**
	 * Null when the current adapter is not sticky; dispatchDraw uses this null to skip pinning
	 * entirely.
	 */
	private StickyListHeadersAdapter mStickyAdapter;
	/** 顶部固定的头部 */
	private View mPinnedHeader;
	/**
	 * Group id that the cached mPinnedHeader was built for; it only has meaning while
	 * mPinnedHeader is non-null.
	 */
	private long mPinnedHeaderId;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Drop the cached header so the new adapter's first draw builds its own.
		mPinnedHeader = null;
		if (adapter instanceof StickyListHeadersAdapter) {
			mStickyAdapter = (StickyListHeadersAdapter) adapter;
			// The list itself only sees the wrapper, whose positions and view types match the
			// delegate's one to one.
			super.setAdapter(new SectionAdapter(mStickyAdapter));
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first so the pinned header ends up on top of them.
		super.dispatchDraw(canvas);
		if (mStickyAdapter == null) {
			return;
		}
		// 列表自己的头部（addHeaderView）在最上面时不画固定头部
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		// Also skips when the position is past the adapter's count, such as when a footer view is
		// the first visible row, and when no children are laid out yet.
		if (position < 0 || position >= mStickyAdapter.getCount() || getChildCount() == 0) {
			return;
		}
		long headerId = mStickyAdapter.getHeaderId(position);
		// Rebuilds only when the group changes. The old view is passed back as the recycled view,
		// so scrolling within one group reuses it without calling the adapter.
		if (mPinnedHeader == null || mPinnedHeaderId != headerId) {
			mPinnedHeader = mStickyAdapter.getHeaderView(position, mPinnedHeader, this);
			mPinnedHeaderId = headerId;
		}
		// Measured at the list's inner width and its natural height, then laid out at the origin;
		// the canvas translation below places it on screen.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mPinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = mPinnedHeader.getMeasuredHeight();
		mPinnedHeader.layout(0, 0, width, headerHeight);

		// 下一组的第一条顶到固定头部时，把固定头部往上推
		int top = 0;
		if (getChildCount() > 1 && position + 1 < mStickyAdapter.getCount()
				&& mStickyAdapter.getHeaderId(position + 1) != headerId) {
			// Child 1 is the row for position + 1. It starts a new group, so it carries its own
			// header. Example: header height 40 and that row's top 25 px below the padding give
			// top = -15. The pinned header is then drawn 15 px higher and looks pushed up by the
			// incoming one.
			int nextTop = getChildAt(1).getTop() - getPaddingTop();
			if (nextTop < headerHeight) {
				top = nextTop - headerHeight;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + top);
		// Clipping to the header's own bounds keeps anything it draws outside them off the rows.
		canvas.clipRect(0, 0, width, headerHeight);
		mPinnedHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * 把每条包成“头部 + 条目”的竖直容器；和上一条组号不同的条目才显示头部。
	 */
	private class SectionAdapter extends BaseAdapter {
		private final StickyListHeadersAdapter mDelegate;

		SectionAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
			// On any change the observer clears the pinned header and forwards the notification.
			// The list then refreshes its rows, and the next draw picks up the new header content.
			mDelegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					mPinnedHeader = null;
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					mPinnedHeader = null;
					notifyDataSetInvalidated();
				}
			});
		}

		/**
		 * Counts, ids, enabled state and view types pass straight through, so the list recycles
		 * wrappers by the delegate's item view type.
		 */
		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper;
			View oldHeader = null;
			View oldItem = null;
			// A recycled wrapper keeps its previous header and item in the tag. They are detached
			// here and offered back to the delegate for reuse.
			if (convertView == null) {
				wrapper = new LinearLayout(parent.getContext());
				wrapper.setOrientation(LinearLayout.VERTICAL);
			} else {
				wrapper = (LinearLayout) convertView;
				WrapperTag tag = (WrapperTag) wrapper.getTag();
				oldHeader = tag.header;
				oldItem = tag.item;
				wrapper.removeAllViews();
			}
			WrapperTag tag = new WrapperTag();
			// The old header stays in the tag even when this row shows none, so a later row that
			// starts a group can still recycle it.
			tag.header = oldHeader;
			// A header shows on position 0 and wherever the group id differs from the previous
			// row's. For example, ids A, A, B give headers on rows 0 and 2.
			if (position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1)) {
				tag.header = mDelegate.getHeaderView(position, oldHeader, wrapper);
				wrapper.addView(tag.header, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			tag.item = mDelegate.getView(position, oldItem, wrapper);
			wrapper.addView(tag.item, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			// The tag is replaced every time so it always matches the children just added.
			wrapper.setTag(tag);
			return wrapper;
		}
	}

	/** 容器里保存的头部和条目，下次复用 */
	private static class WrapperTag {
		/**
		 * This can hold a header that is not attached to the wrapper; see getView.
		 */
		View header;
		View item;
	}
}
