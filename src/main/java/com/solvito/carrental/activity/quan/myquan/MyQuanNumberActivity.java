/*
 * Looks up a voucher by the number the user types. The button shows the loading dialog, and
 * getMyQuan checks the field and posts the number together with the login info. A parsed reply is
 * stored in data and passed to the main thread through handler. The handler's message dismisses
 * the loading dialog and runs nextToDo, which shows the server's description and closes the screen
 * when checkStatus sees "ACK".
 */
package com.solvito.carrental.activity.quan.myquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.MyQuanNumberStatus;
import com.solvito.util.CommonUtil;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyQuanNumberActivity extends BaseActivity {

	private Context context;
	@ViewInject(click = "click", id = R.id.bt_getNumber)
	private Button btGet;
	@ViewInject(click = "click", id = R.id.myquan_toback)
	private ImageView toBackIv;
	@ViewInject(id = R.id.et_myquan_number)
	private EditText editNumber;
	private String myQuanNumber;
	private MyQuanNumberStatus data;
	private DialogMsg dialogMsg;
	/**
	 * The only message code that handler acts on; any other what value is ignored.
	 */
	private static final int MYQUAN_NUMBER_STATUS_SUCCESS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 去除标题栏：
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myquan_to_receive);
		 dialogMsg = new DialogMsg(context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Applied again on every resume so the field offers the phone keypad, and focus is cleared
		// each time the screen returns.
		editNumber.setInputType(InputType.TYPE_CLASS_PHONE);
		editNumber.clearFocus();
	}
	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {

		case R.id.myquan_toback:
			finish();
			break;
		case R.id.bt_getNumber:
			// The loading dialog is shown before validation, so the empty-input branch in
			// getMyQuan has to dismiss it itself.
			DIALOG_LOAD.show();
			getMyQuan();
			break;

		default:
			break;
		}
	}


	private void getMyQuan() {
		myQuanNumber = editNumber.getText().toString();
		if (TextUtils.isEmpty(myQuanNumber)) {
			dialogMsg.show("请输入代金券号");
			DIALOG_LOAD.dismiss();
            return;
		}
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(this, params);
		params.put("couponNo", myQuanNumber);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(12000);
		finalHttp.post(
				"https://www.carrental.example/cooperate/app/getUserCouponByCouponNo.action",
				params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DIALOG_LOAD.dismiss();
						CommonUtil
								.showToastAtCenter(
										MyQuanNumberActivity.this.getApplicationContext(),
										res.getString(R.string.network_not_work_wait),
										Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						// Stored in the field because the handler message carries no payload;
						// nextToDo and checkStatus read the reply from here.
						data = gson.fromJson(t, MyQuanNumberStatus.class);
						if (data != null) {
							handler.sendEmptyMessage(MYQUAN_NUMBER_STATUS_SUCCESS);
						}
					}

				});
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MYQUAN_NUMBER_STATUS_SUCCESS:
				DIALOG_LOAD.dismiss();
				nextToDo();
				break;

			default:
				break;
			}
		}
	};


    
    
	private void nextToDo() {
		if (checkStatus()) {
			// On success the description appears in a new dialog and the activity finishes; on any
			// other code the screen stays open for another number.
			DialogMsg msg = new DialogMsg(context);
			msg.show(data.getDescription());
			finish();
		} else {
			DialogMsg msg = new DialogMsg(context);
			msg.show(data.getDescription());
		}
	}

	private boolean checkStatus() {
		// True only for retCode "ACK": "FAI" or any other value, such as "PENDING", gives false,
		// and so does a null data.
		return (data == null || data.getRetCode().equals("FAI")) ? false : data.getRetCode().equals("ACK") ? true : false;
	}
	
	
}
