package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

public class DialogSelect_2 extends Dialog {
	private TextView btn_true;
	private TextView btn_false;
	private TextView msg;
	private TextView title;

	/**
	 * 两个按钮共用 clickListener，由它按 R.id.tv_confirm / R.id.tv_cancel 区分。
	 * 标题为 null 或空时不显示标题；按钮文字为 null 或空时用布局里的“确定”“取消”。
	 * 点按钮不会自动关闭对话框，由 clickListener 决定。
	 */
	public DialogSelect_2(Context context, String messge, String strtitle, String str_true, String str_false,
			View.OnClickListener clickListener) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogselect_2);
		btn_true = (TextView) findViewById(R.id.tv_confirm);
		btn_false = (TextView) findViewById(R.id.tv_cancel);
		msg = (TextView) findViewById(R.id.msg);
		title = (TextView) findViewById(R.id.title);
		msg.setText(messge);
		if (TextUtils.isEmpty(strtitle)) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(strtitle);
		}
		if (!TextUtils.isEmpty(str_true))
			btn_true.setText(str_true);
		if (!TextUtils.isEmpty(str_false))
			btn_false.setText(str_false);
		btn_true.setOnClickListener(clickListener);
		btn_false.setOnClickListener(clickListener);
	}
}
