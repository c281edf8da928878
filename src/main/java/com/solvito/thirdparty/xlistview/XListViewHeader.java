/*
 * Draws a pull-to-refresh header: an arrow, a hint, the last refresh time and a progress spinner,
 * all inside an inflated container. It is driven entirely from outside. setVisiableHeight sets how
 * much of the header shows, getContentHeight gives the pull distance that makes it ready, and
 * setState switches among normal, ready and refreshing. The only state it keeps is the current
 * state and two arrow animations, and the container's layout height alone decides how much is
 * visible.
 */
package com.solvito.thirdparty.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

/**
 * 下拉刷新的头部：箭头、提示文字、上次刷新时间和进度圈。
 * 外层高度由 setVisiableHeight 控制，0 时完全收起；内容区固定高度，贴底显示。
 */
public class XListViewHeader extends LinearLayout {
	/** 下拉中，未到刷新位置 */
	public final static int STATE_NORMAL = 0;
	/** 已拉到位，松开即刷新 */
	public final static int STATE_READY = 1;
	/** 刷新中 */
	public final static int STATE_REFRESHING = 2;

	/**
	 * Arrow flip time in milliseconds, used by both rotations.
	 */
	private static final int ROTATE_DURATION = 180;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	/**
	 * Starts at STATE_NORMAL, so a first setState(STATE_NORMAL) returns early and leaves the arrow
	 * and hint as inflated.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		// 初始时头部高度为0，完全隐藏
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);

		// Each rotation turns the arrow half a turn about its centre. fillAfter keeps the last
		// frame, so the arrow stays flipped until clearAnimation or the reverse rotation runs.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	/**
	 * 切换状态：箭头朝向、进度圈和提示文字随之变化。
	 */
	public void setState(int state) {
		// Repeating the current state does nothing, so calling this on every move event never
		// restarts the arrow animation.
		if (state == mState) {
			return;
		}

		if (state == STATE_REFRESHING) {
			// 刷新中只显示进度圈
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the arrow's and spinner's space in the layout while
			// the other one shows.
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Coming back from READY animates the arrow back down. Coming from REFRESHING only
			// clears the animation, which leaves the arrow unrotated without a flip.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				// Clearing first drops any leftover rotate-down fill, so the flip starts from the
				// unrotated arrow.
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		// Stored last, because the switch above compares against the previous state.
		mState = state;
	}

	/** 设置露出来的高度，负数按0处理 */
	public void setVisiableHeight(int height) {
		// A computed height of -15 becomes 0 and collapses the header. Negative layout heights are
		// special constants such as MATCH_PARENT, not sizes.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// This is the requested layout height, not the measured one, so it reflects the last
		// setVisiableHeight value at once, before the next layout pass.
		return mContainer.getLayoutParams().height;
	}

	/** 内容区（箭头与文字）的高度，拉过这个高度即可松开刷新 */
	public int getContentHeight() {
		// This is a measured height, so it is 0 until the first layout pass has run.
		return mContent.getHeight();
	}

	/** 显示上次刷新时间 */
	public void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}
}
