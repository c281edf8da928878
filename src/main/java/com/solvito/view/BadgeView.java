/*
 * A small TextView on a red oval that sits in a FrameLayout above another view. setText decides
 * visibility on every change, and setHideOnNull switches how empty text is shown. setTargetView
 * moves the badge onto a target, wrapping the target in a new FrameLayout when its parent is not
 * already one. Gravity lives in the badge's FrameLayout.LayoutParams, which the constructor
 * creates and setBadgeGravity changes.
 */
package com.solvito.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色圆点角标：setTargetView 把它叠在目标 View 的一角。
 * 没有文字时按 hideOnNull 决定是隐藏还是显示成一个小圆点。
 */
public class BadgeView extends TextView {

	private boolean mHideOnNull;

	public BadgeView(Context context) {
		super(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The params are FrameLayout's from the start, so the cast in setBadgeGravity holds. The
		// badge lands top-right when added to a FrameLayout.
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		setLayoutParams(lp);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// A minimum of 8 dp in both directions makes an empty badge a round dot. The side padding
		// keeps longer text off the oval's edge.
		int size = dip2Px(8);
		setMinWidth(size);
		setMinHeight(size);
		setPadding(dip2Px(3), 0, dip2Px(3), 0);
		ShapeDrawable bg = new ShapeDrawable(new OvalShape());
		bg.getPaint().setColor(Color.RED);
		setBackgroundDrawable(bg);
		// Going through setHideOnNull, not just the field, re-runs setText on the current text, so
		// an empty new badge starts hidden.
		setHideOnNull(true);
	}

	/**
	 * false: 没有文字也显示（小红点）；true: 没有文字就隐藏。
	 */
	public void setHideOnNull(boolean hideOnNull) {
		mHideOnNull = hideOnNull;
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// With hideOnNull on, null or "" gives GONE. Any text, or empty text with hideOnNull off,
		// shows the badge.
		if (mHideOnNull && TextUtils.isEmpty(text)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		super.setText(text, type);
	}

	/**
	 * 角标在目标里的位置，例如 Gravity.TOP | Gravity.RIGHT。
	 */
	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	/**
	 * 把角标放到 target 上。target 的父布局是 FrameLayout 时直接加进去；
	 * 否则用一个 FrameLayout 顶替 target 原来的位置，把 target 和角标一起放进去。
	 */
	public void setTargetView(View target) {
		// Detaching first lets a second call move the badge to another target, since a view that
		// already has a parent cannot be added again.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		// A null target only detaches the badge. A target without a parent matches neither branch
		// below, so the badge is not added anywhere.
		if (target == null) {
			return;
		}
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			ViewGroup parentContainer = (ViewGroup) target.getParent();
			int index = parentContainer.indexOfChild(target);
			parentContainer.removeView(target);

			FrameLayout badgeContainer = new FrameLayout(getContext());
			ViewGroup.LayoutParams parentLp = target.getLayoutParams();
			// The wrapper takes the target's id, index and layout params, so sibling rules and id
			// lookups now reach the wrapper. The target's id is cleared so that no two views share
			// it.
			badgeContainer.setId(target.getId());
			parentContainer.addView(badgeContainer, index, parentLp);

			target.setId(View.NO_ID);
			// Inside the wrapper the target wraps its content. The badge is added last so it draws
			// on top.
			badgeContainer.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			badgeContainer.addView(this);
		}
	}

	private int dip2Px(float dip) {
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
