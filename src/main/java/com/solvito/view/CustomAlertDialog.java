/*
 * A two-button dialog styled by R.style.dialog and filled from
 * R.layout.widget_custom_alert_dialog. The Builder only collects a message, two button text
 * resource ids and two listeners. create inflates the layout and wires each button's click to its
 * listener, passing the dialog and which button was pressed.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

/**
 * 带一句提示和两个按钮的对话框，用 Builder 组装。
 * 按钮回调收到本对话框和 DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE，是否关闭由回调决定。
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context, R.style.dialog);
	}

	public static class Builder {
		/**
		 * Fields stay empty (message null, text ids 0, listeners null) until the matching setter
		 * runs.
		 */
		private Context context;
		private String message;
		private int positiveTextId;
		private int negativeTextId;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			// The content view has to be set before the findViewById calls below, which search it.
			dialog.setContentView(R.layout.widget_custom_alert_dialog);
			((TextView) dialog.findViewById(R.id.custom_alert_message)).setText(message);
			TextView positive = (TextView) dialog.findViewById(R.id.custom_alert_positive);
			TextView negative = (TextView) dialog.findViewById(R.id.custom_alert_negative);
			// Both setPositiveButton and setNegativeButton must have run with real string ids,
			// because setText with id 0 finds no resource and throws.
			positive.setText(positiveTextId);
			negative.setText(negativeTextId);
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is called directly, so each button needs a non-null listener.
					// The dialog itself is passed as the DialogInterface.
					positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			return dialog;
		}
	}
}
