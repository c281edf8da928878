package com.solvito.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.solvito.thirdparty.xlistview.XListViewHeader;

/**
 * 可下拉刷新的 ScrollView。头部（XListViewHeader）放在内容最上面，由 setHeaderView 交给它。
 * 已滚到顶时继续下拉，头部随手指露出；拉过头部内容高度后松手即进入刷新状态并回调 onRefresh，
 * 头部停在内容高度，直到 stopRefresh 收起；没拉够就直接收起。
 */
public class PullToRefreshScrollView extends ScrollView {

	/** 手指移动距离与头部露出高度之比，拉起来有阻力感 */
	private static final float OFFSET_RADIO = 1.8f;
	private static final int RESET_DURATION = 300;

	public interface ScrollViewRefreshListener {
		void onRefresh();
	}

	private XListViewHeader mHeaderView;
	private ScrollViewRefreshListener mListener;
	private boolean mRefreshing;
	private float mLastY = -1;
	private ValueAnimator mResetAnimator;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeaderView(XListViewHeader header) {
		mHeaderView = header;
	}

	public void setScrollViewRefreshListener(ScrollViewRefreshListener listener) {
		mListener = listener;
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/** 刷新结束：头部恢复普通状态并收起；不在刷新中时什么也不做 */
	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getScrollY() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 在顶部：下拉时拉出头部，上推时先收回头部，内容不动
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderView.getVisiableHeight() > 0) {
				if (!mRefreshing && mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
					mRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					mListener.onRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		if (mResetAnimator != null) {
			mResetAnimator.cancel();
		}
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mRefreshing) {
			if (mHeaderView.getVisiableHeight() > mHeaderView.getContentHeight()) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
	}

	/**
	 * 刷新中收到内容高度（已不高于它就不动），否则收到 0。
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		if (mRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = mRefreshing ? mHeaderView.getContentHeight() : 0;
		if (mResetAnimator != null) {
			mResetAnimator.cancel();
		}
		mResetAnimator = ValueAnimator.ofInt(height, finalHeight);
		mResetAnimator.setDuration(RESET_DURATION);
		mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeaderView.setVisiableHeight((Integer) animation.getAnimatedValue());
			}
		});
		mResetAnimator.start();
	}
}
