/*
 * A modal loading dialog whose content comes entirely from its layout and the dialog_key style.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;

import com.solvito.carrental.activity.R;

public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context, R.style.dialog_key);
		setContentView(R.layout.widget_dialogloading);
	}

	public void show(String msg) {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
