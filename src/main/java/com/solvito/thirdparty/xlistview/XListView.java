/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. onTouchEvent turns finger
 * movement into header height or footer bottom margin and decides on release whether to start a
 * refresh or a load. It hands the snap-back to a Scroller, which computeScroll steps through frame
 * by frame. mPullRefreshing and mPullLoading stay set until the caller answers with stopRefresh or
 * stopLoadMore, which blocks repeated callbacks in the meantime.
 */
package com.solvito.thirdparty.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

/**
 * 带下拉刷新头部和“查看更多”底部的 ListView。
 * 下拉到位松开回调 onRefresh；上拉到位松开或点击底部回调 onLoadMore。
 * 底部只在 setPullLoadEnable(true) 且 showViewMore() 时出现。
 */
public class XListView extends ListView {

	/** 下拉时移动距离与手指距离之比 */
	private final static float OFFSET_RADIO = 1.8f;
	/** 底部上拉超过这个距离（px）松开即加载 */
	private final static int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Snap-back animation length in milliseconds.
	 */
	private final static int SCROLL_DURATION = 400;
	/**
	 * Which view the running Scroller animation drives; computeScroll reads this.
	 */
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;

	/**
	 * Footer states: idle, pulled past the threshold, and loading.
	 */
	private final static int FOOTER_NORMAL = 0;
	private final static int FOOTER_READY = 1;
	private final static int FOOTER_LOADING = 2;

	/**
	 * -1 means no pointer position is recorded; it is set on down and cleared on release.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mFooterState = FOOTER_NORMAL;
	/**
	 * Set once the footer has been added, so repeated setAdapter calls do not add it again.
	 */
	private boolean mIsFooterReady = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/** “查看更多”是否显示 */
	private boolean mShowViewMore = true;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		// 头部不参与条目点击
		mHeaderView = new XListViewHeader(context);
		// Added as not selectable, so taps on the header produce no item click.
		addHeaderView(mHeaderView, null, false);

		mFooterView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Tapping the footer content loads more, the same as pulling it up.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Starts hidden, because load-more is disabled by default.
		updateFooterVisibility();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the adapter the list wraps already includes the
			// footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses any partly pulled header immediately.
			mHeaderView.setVisiableHeight(0);
		}
	}

	/** 是否允许上拉/点击加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling clears an unfinished load so the footer is idle and usable again.
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
		updateFooterVisibility();
	}

	/** 显示“查看更多” */
	public void showViewMore() {
		mShowViewMore = true;
		updateFooterVisibility();
	}

	/** 隐藏“查看更多” */
	public void hideViewMore() {
		mShowViewMore = false;
		updateFooterVisibility();
	}

	private void updateFooterVisibility() {
		mFooterContent.setVisibility(mEnablePullLoad && mShowViewMore ? View.VISIBLE : View.GONE);
	}

	/** 结束刷新，头部收起 */
	public void stopRefresh() {
		// A call made while no refresh is running changes nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// Collapses the header fully, since mPullRefreshing is now false.
			resetHeaderHeight();
		}
	}

	/** 结束加载更多 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	/** 显示上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setFooterState(int state) {
		mFooterState = state;
		if (state == FOOTER_LOADING) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(state == FOOTER_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// Past its full content height the header shows the ready state. For example, with
			// content 60 and visible 75, a release now refreshes. Delta can be negative, so
			// pushing back up can return it to normal.
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		// 保持在顶部
		setSelection(0);
	}

	/** 头部回弹：刷新中停在内容高度，否则收起 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		// Already hidden, so there is nothing to animate.
		if (height == 0) {
			return;
		}
		// A refreshing header at or below its content height is left where it is.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = 0;
		// When refreshing and overpulled, the header settles at content height, for example 90
		// back to 60; otherwise it settles at 0.
		if (mPullRefreshing && height > mHeaderView.getContentHeight()) {
			finalHeight = mHeaderView.getContentHeight();
		}
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller only computes values; computeScroll applies them as header height each
		// frame, and invalidate starts that loop.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		// Clamped at 0, because pushing back down can make the sum negative.
		if (margin < 0) {
			margin = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// The margin grows with upward pull. 180 px of finger travel adds 100 px, and past 50 the
		// footer shows ready.
		int height = getFooterBottomMargin() + (int) delta;
		// The footer state is frozen while a load is running.
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(height > PULL_LOAD_MORE_DELTA ? FOOTER_READY : FOOTER_NORMAL);
		}
		setFooterBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = getFooterBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// Animates the margin back down to 0.
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Ignores pulls and taps while disabled or while a load is still running.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no down event was seen, the first move starts from its own position, giving a delta
		// of 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header pull applies at the top when pulling down, or while the header is already
			// out, so pushing back up shrinks it first. Movement is divided by 1.8, so 90 px of
			// finger travel adds 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部继续下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mShowViewMore
					&& getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部继续上拉：拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 抬起或取消
			mLastY = -1;
			// Any action other than down and move ends the gesture. At the top, a header pulled
			// past its content height starts one refresh, and then the header snaps back or
			// settles.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// getCount includes the header and footer rows, so this check means the footer row is
			// on screen.
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mFooterState == FOOTER_READY) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passes the event on, so normal scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// Applies the current animated value to whichever view resetHeaderHeight or
			// resetFooterHeight chose.
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			// Requests another frame until the Scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from onTouchEvent on release past the threshold; the list stays in the refreshing
		 * state until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called on release past the threshold or on a footer tap; loading stays active until
		 * stopLoadMore.
		 */
		public void onLoadMore();
	}
}
