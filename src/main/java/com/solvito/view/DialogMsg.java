/*
 * A modal message dialog with a single confirm button that dismisses it. Each call to show(String)
 * replaces the displayed message text before showing.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

public class DialogMsg extends Dialog {

	private TextView tip;
	private TextView exit;

	public DialogMsg(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogmsg);
		tip = (TextView) findViewById(R.id.msg);
		exit = (TextView) findViewById(R.id.btn_confirm);
		exit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void show(String msg) {
		tip.setText(msg);
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
