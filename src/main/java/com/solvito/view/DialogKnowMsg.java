/*
 * A modal message dialog with one confirm button that only dismisses it. show(String) puts the
 * text in before the dialog appears.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

public class DialogKnowMsg extends Dialog {

	private TextView tip;
	private TextView exit;

	public DialogKnowMsg(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogknowmsg);
		tip = (TextView) findViewById(R.id.msg);
		exit = (TextView) findViewById(R.id.btn_confirm);
		exit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * The text is set before super.show(), so the dialog is never shown with the previous message.
	 */
	public void show(String msg) {
		tip.setText(msg);
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
