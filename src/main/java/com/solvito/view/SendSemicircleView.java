package com.solvito.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solvito.carrental.activity.R;

/**
 * 验车详情上方的半圆标记，表示下面的详情属于发车一侧：
 * 在自身范围内画一个平边朝下、圆顶朝上的半圆。
 */
public class SendSemicircleView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public SendSemicircleView(Context context, AttributeSet attrs) {
		this(context, attrs, R.color.views_semicircle_send);
	}

	protected SendSemicircleView(Context context, AttributeSet attrs, int colorRes) {
		super(context, attrs);
		paint.setColor(getResources().getColor(colorRes));
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth() / 2f, getHeight());
		float cx = getWidth() / 2f;
		float bottom = getHeight();
		oval.set(cx - radius, bottom - radius, cx + radius, bottom + radius);
		canvas.drawArc(oval, 180, 180, true, paint);
	}
}
