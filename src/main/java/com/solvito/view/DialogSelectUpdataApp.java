/*
 * A two-button dialog for an app-update prompt that shows a title and a message. Both buttons
 * share the caller's click listener, which tells them apart by view id. A button label that is
 * null or empty leaves the layout's default text.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

public class DialogSelectUpdataApp extends Dialog {
	private TextView btn_true;
	private TextView btn_false;
	private TextView msg;
	private TextView title;
	
	
	public DialogSelectUpdataApp(Context context, String messge, String strtitle, String str_true, String str_false,View.OnClickListener clickListener) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogselect_updata_app);
		btn_true = (TextView) findViewById(R.id.tv_confirm);
		btn_false = (TextView) findViewById(R.id.tv_cancel);
		msg = (TextView) findViewById(R.id.dialog_updata_app_message_tv);
		title = (TextView) findViewById(R.id.dialog_updata_app_title_tv);
		title.setText(strtitle);
		msg.setText(messge);
		btn_true.setOnClickListener(clickListener);
		btn_false.setOnClickListener(clickListener);
		
		// TextUtils.isEmpty treats both null and an empty string as missing, so either one keeps
		// the layout's label.
		if(!TextUtils.isEmpty(str_true))
			btn_true.setText(str_true);
			
		if(!TextUtils.isEmpty(str_false))
			btn_false.setText(str_false);
		
	}
	
	public void show(String msg) {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
