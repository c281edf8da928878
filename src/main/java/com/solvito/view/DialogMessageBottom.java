/*
 * A dialog that slides in at the bottom of the screen with a message, a cancel button and a
 * confirm button. The constructor fills in all three texts. Cancel only dismisses the dialog.
 * Confirm passes the constructor's tag to the listener's refreshActivity and then dismisses, so
 * one listener can serve several dialogs and tell them apart by tag.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.listener.DialogMessageBottomListener;

public class DialogMessageBottom extends Dialog {

	private TextView tip;
	private TextView confirmTV;
	private TextView cancelTV;
	private DialogMessageBottomListener dialogListener2;
	private int tag2 = 0;

	public DialogMessageBottom(Context context,
			DialogMessageBottomListener dialogListener, int tag,
			String message, String cancelName, String confirmName) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialog_message_bottom);
		tip = (TextView) findViewById(R.id.tv_message);
		confirmTV = (TextView) findViewById(R.id.tv_confirm);
		cancelTV = (TextView) findViewById(R.id.tv_cancel);
		dialogListener2 = dialogListener;
		tag2 = tag;
		tip.setText(message);
		cancelTV.setText(cancelName);
		confirmTV.setText(confirmName);
		cancelTV.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmTV.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is called before dismissal, with the tag stored at construction.
				dialogListener2.refreshActivity(tag2);
				dismiss();
			}
		});

		// The gravity and animation are set on the window, which places the dialog at the bottom
		// edge and gives it the AnimBottom enter and exit animation.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
	}

	public void show() {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
