package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.listener.DialogSexListener;

/**
 * 底部弹出的性别选择。tag 标出当前选中的一项：1 为男，0 为女，选中项显示为绿色。
 * 点男或女后 tag 随之改变，listener 收到新的 tag 和该项文字（“男”或“女”），对话框关闭；取消只关闭。
 */
public class DialogSex extends Dialog {

	private TextView manTV;
	private TextView womanTV;
	private DialogSexListener sexListener;
	private int tag;

	public DialogSex(Context context, DialogSexListener listener, int tag) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialog_sex);
		sexListener = listener;
		manTV = (TextView) findViewById(R.id.dialog_sex_man);
		womanTV = (TextView) findViewById(R.id.dialog_sex_woman);
		manTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(1, manTV);
			}
		});
		womanTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(0, womanTV);
			}
		});
		findViewById(R.id.dialog_sex_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setTag(tag);

		// 贴在屏幕底部，占满宽度，用 AnimBottom 的进出动画
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
	}

	/**
	 * 1 标出男，0 标出女。
	 */
	public void setTag(int tag) {
		this.tag = tag;
		int green = getContext().getResources().getColor(R.color.green);
		int dark = getContext().getResources().getColor(R.color.text_dark);
		manTV.setTextColor(tag == 1 ? green : dark);
		womanTV.setTextColor(tag == 0 ? green : dark);
	}

	private void select(int newTag, TextView item) {
		setTag(newTag);
		sexListener.refreshActivity(tag, item.getText().toString());
		dismiss();
	}
}
