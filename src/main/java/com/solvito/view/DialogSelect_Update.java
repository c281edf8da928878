/*
 * Builds a prompt from a fixed layout showing one message and one button, whose click is handled
 * entirely by the caller's listener.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

/**
 * 对话框
 *
 */
public class DialogSelect_Update extends Dialog {

    private TextView btn_true;
    private TextView msg;
    private TextView title;
    public DialogSelect_Update(Context context, String messge,String strtitle,String str_true,View.OnClickListener clickListener) {
        super(context, R.style.dialog);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.widget_dialog_update);
        btn_true = (TextView) findViewById(R.id.btn_true);
        msg = (TextView) findViewById(R.id.msg);
        msg.setText(messge);
        // Nothing here dismisses the dialog on click, so the listener must call dismiss itself if
        // needed.
        btn_true.setOnClickListener(clickListener);
        // A null label keeps the button text defined in the layout.
        if(str_true!=null){
            btn_true.setText(str_true);
        }
    }

    public void show(String msg) {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }


}
