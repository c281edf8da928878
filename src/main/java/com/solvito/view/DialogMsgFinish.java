/*
 * A message dialog like DialogMsg, except that its confirm button also finishes the activity
 * passed in. It is for errors after which the screen cannot continue.
 */
package com.solvito.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

public class DialogMsgFinish extends Dialog {

	private TextView tip;
	private TextView exit;

	public DialogMsgFinish(final Activity activity, Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogmsg);
		tip = (TextView) findViewById(R.id.msg);
		exit = (TextView) findViewById(R.id.btn_confirm);
		exit.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the activity finishes, so it is not left attached
				// to a finishing window.
				dismiss();
				activity.finish();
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
