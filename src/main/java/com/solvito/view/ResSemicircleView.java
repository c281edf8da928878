package com.solvito.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solvito.carrental.activity.R;

/**
 * 验车详情上方的半圆标记，表示下面的详情属于还车一侧（颜色与发车一侧不同）。
 */
public class ResSemicircleView extends SendSemicircleView {

	public ResSemicircleView(Context context, AttributeSet attrs) {
		super(context, attrs, R.color.views_semicircle_res);
	}
}
