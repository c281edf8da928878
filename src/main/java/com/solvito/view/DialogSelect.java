/*
 * A two-button choice dialog with a title and a message. Both buttons share the caller's click
 * listener, which tells them apart by view id and must dismiss the dialog itself. Null button
 * labels keep the layout's default texts.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

public class DialogSelect extends Dialog{
	private Button btn_true;
	private Button btn_false;
	private TextView msg;
	private TextView title;
	
	public DialogSelect(Context context, String messge,String strtitle,String str_true,String str_false,View.OnClickListener clickListener) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogselect);
		btn_true = (Button) findViewById(R.id.btn_true);
		btn_false = (Button) findViewById(R.id.btn_false);
		msg = (TextView) findViewById(R.id.msg);
		title = (TextView) findViewById(R.id.title);
		msg.setText(messge);
		title.setText(strtitle);
		// One listener serves both buttons, so it has to check v.getId() against btn_true and
		// btn_false.
		btn_true.setOnClickListener(clickListener);
		btn_false.setOnClickListener(clickListener);
		if(str_true!=null)
			btn_true.setText(str_true);
		if(str_false!=null)
			btn_false.setText(str_false);
		
	}
	
	public void show(String msg) {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
