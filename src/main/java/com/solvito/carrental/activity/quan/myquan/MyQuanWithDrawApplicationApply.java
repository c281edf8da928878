/*
 * Lets the user request a withdrawal of a whole-number amount to the bank account saved in shared
 * preferences. On each resume it reads the saved account number and bank name, masks the number,
 * and fills the amount box with the stored available balance. submitClick validates the entered
 * amount, and startApplication posts it together with the saved bank fields. Validation results,
 * network callbacks and the bank-change result all reach the UI as integer codes for mHandler,
 * which dismisses the loading dialog and shows the outcome.
 */
package com.solvito.carrental.activity.quan.myquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.CommonUtil;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogMsgFinish;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuanWithDrawApplicationApply extends BaseActivity {

	private String TAG="MyQuanWithDrawApplicationApply";
	/**
	 * Message codes for mHandler; the network callback also sends the literal codes 0, 1, 13 and
	 * 321.
	 */
	private static final int FORMAT_ERROR=110;
	private static final int FORMAT_LIMIT=111;
	private static final int BANK_CHANGE_RESULT=113;
	private static final int LIMIT_NUMBER=119;
	/**
	 * Request code for the bank edit screen, checked in onActivityResult before the bank labels
	 * are refreshed.
	 */
	private int CHANGE_BANK_CODE=112;
	@ViewInject(id=R.id.mytitle_actionbar_title)private TextView title;

	@ViewInject(click="click",id=R.id.mytitle_actionbar_toback)private ImageView back;

	@ViewInject(click="click",id=R.id.ll_change_bank)private LinearLayout ll_change_bank;
	@ViewInject(id=R.id.et_myquan_application_num)private EditText applicationNumEt;
	@ViewInject(id=R.id.tv_myquan_application_bankshow)private TextView bankNameshowTv;
	@ViewInject(id=R.id.tv_numberofbank)private TextView tv_numberofbank;
	private String applicationNum;//提现申请的金额
	private String bankNumberShow;//银行卡的号码
	private String bankName;//开户行
	/**
	 * Parsed amount kept from submitClick so that startApplication sends exactly the value that
	 * passed validation.
	 */
	private int applicationNumInt;
	@ViewInject(id=R.id.maxnum)private TextView maxnum;
	@ViewInject(click="click",id=R.id.btn_myquan_application_btn)private Button btn_myquan_application_btn;
	private Context context;
	private DialogMsg dialogMsg;
	private DialogMsgFinish dialogMsg2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquan_withdraw_application);
		context=this;
		dialogMsg=new DialogMsg(context);
		dialogMsg2=new DialogMsgFinish(this,context);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Preferences are read before initView so setBankNumAndName has current values; running in
		// onResume repeats this after returning from any other screen.
		getBankNumAndName();
		initView();
	}
	private void initView() {
		title.setText(getResources().getString(R.string.myquan_withdraw_application_withdrawapplication));
		setBankNumAndName();
		// The amount box is reset to the full available balance on every resume, replacing
		// anything the user had typed.
		applicationNumEt.setText(getAvaiableCash());
	}
	private void setBankNumAndName() {
		// Labels stay untouched when either value is missing, so the layout's default text remains
		// until an account has been saved.
		if (!TextUtils.isEmpty(bankNumberShow)&&!TextUtils.isEmpty(bankName)) {
			tv_numberofbank.setText(bankNumberShow);
			bankNameshowTv.setText(bankName);
		}
		maxnum.setText("("+getResources().getString(R.string.aviable)+getAvaiableCash()+getResources().getString(R.string.money_yuan)+")");
	}

	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {
		case R.id.mytitle_actionbar_toback:
			finish();
			break;
		case R.id.ll_change_bank:
			Intent intent = new Intent(context,MyQuanWithDrawBankApply.class);
			// The bank screen compares this value against MyQuanWithDrawCashShow to decide whether
			// to return a result instead of opening this page again.
			intent.putExtra("fromActivity", TAG);
			startActivityForResult(intent, CHANGE_BANK_CODE);
			break;
		case R.id.btn_myquan_application_btn:
			submitClick();
			break;
		default:
			break;
		}
	}


	/**
	 * 申请按钮的点击事件 向服务器发请求
	 */
	private void submitClick() {
		applicationNum = applicationNumEt.getText().toString();
		if (TextUtils.isEmpty(applicationNum)) {
			dialogMsg.show(getResources().getString(R.string.myquan_withdraw_application_withdrawapplicationnum));
		}else{
			try {
				// Both the entered amount and the stored balance must parse as whole numbers;
				// "12.5" or a non-numeric balance makes parseInt throw and ends in FORMAT_ERROR.
				applicationNumInt=Integer.parseInt(applicationNum);
				int tempCashCount=Integer.parseInt(getAvaiableCash());
				// Example with a balance of 500: 80 gives LIMIT_NUMBER, 600 gives FORMAT_LIMIT and
				// 300 goes to startApplication; an amount equal to the balance is accepted.
				if (applicationNumInt<100) {//最低100元以上的提现申请
					mHandler.sendEmptyMessage(LIMIT_NUMBER);
				}else{
					if (applicationNumInt<=tempCashCount) {//可以发请求了
						startApplication();
					}else{
						mHandler.sendEmptyMessage(FORMAT_LIMIT);
					}
				}
			} catch (NumberFormatException e) {
				mHandler.sendEmptyMessage(FORMAT_ERROR);
				e.printStackTrace();
			}
		}
		
		
	}
	/**
	 * 正式开始申请提现
	 */

	private void startApplication() {
		DIALOG_LOAD.show();
		AjaxParams params=new AjaxParams();
		CommonUtil.setLoginUserInfo(this, params);
		params.put("amount", String.valueOf(applicationNumInt));
		setBankInfo(params);
		FinalHttp finalHttp=new FinalHttp();
		// A 12 second timeout; a timeout or any transport error reaches onFailure and code 0.
		finalHttp.configTimeout(12*1000);
		finalHttp.post("https://www.carrental.example/cooperate/app/user!addAppliedRecord.action",params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(0);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject mjson=new JSONObject(t);
					String mark=mjson.getString("retCode");
					// Only a retCode of "ACK" counts as success, and the withDrawIsFirst flag is
					// saved before the success dialog is requested.
					if (!TextUtils.isEmpty(mark)&&mark.equals("ACK")) {
						saveHasBankInfo();
						mHandler.sendEmptyMessage(1);
					}else{
						// description must be stored in the field before code 13 is sent, because
						// the handler reads it from there; a reply without description throws and
						// ends in code 321.
						description=mjson.getString("description");
						mHandler.sendEmptyMessage(13);
					}
				} catch (JSONException e) {
					// Also reached when the body is not JSON or has no retCode.
					mHandler.sendEmptyMessage(321);
					e.printStackTrace();
				}
			}});
	
	}
	private void setBankInfo(AjaxParams params) {
		// Reads the keys written by MyQuanWithDrawBankApply.saveBankInfo; a key that was never
		// saved is sent as an empty string.
		params.put("userPaymentMethodId", sharedata.getString("USERPAYMENTMETHODID", ""));
		params.put("bankId", sharedata.getString("BANKID", ""));
		params.put("bankName", sharedata.getString("BANKNAME", ""));
		params.put("province", sharedata.getString("PROVINCE", ""));
		params.put("city", sharedata.getString("CITY", ""));
		params.put("bankBranchName", sharedata.getString("BANKBRANCHNAME", ""));
		params.put("bankAccountName", sharedata.getString("BANKACCOUNTNAME", ""));
		params.put("bankAccountNo", sharedata.getString("BANKACCOUNTNO", ""));
	}
	/**
	 * 从SP读取银行卡号（中间部分隐藏）和开户行
	 */
	private void getBankNumAndName() {
		String bankNumberTemp=sharedata.getString("BANKACCOUNTNO", "");
		if (!TextUtils.isEmpty(bankNumberTemp)) {
			StringBuffer buf=new StringBuffer();
			try {
				// Keeps the first 8 characters, puts six asterisks in place of characters 8 to 13
				// and keeps the rest, so "1234567890123456" becomes "12345678******56". A number
				// shorter than 14 characters makes substring throw, and the catch shows it
				// unmasked.
				buf.append(bankNumberTemp.substring(0, 8)).append("******").append(bankNumberTemp.substring(14));
				bankNumberShow=buf.toString();
			} catch (Exception e) {
				e.printStackTrace();
				bankNumberShow=bankNumberTemp;
			}
		}
		// When the saved number is empty, bankNumberShow keeps whatever value it held before.
		bankName=sharedata.getString("BANKNAME", "");

	}
	/**
	 * 提现成功后保存已经有了银行卡信息
	 */
	private void saveHasBankInfo() {
		SharedPreferences.Editor editor=sharedata.edit();
		editor.putString("withDrawIsFirst", "1");
		editor.commit();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the bank screen triggers a refresh; backing out leaves the
		// labels as they were.
		if (resultCode==RESULT_OK) {
			if (requestCode==CHANGE_BANK_CODE) {
				mHandler.sendEmptyMessage(BANK_CHANGE_RESULT);
			}
		}
	}
	private String getAvaiableCash() {
		// The balance defaults to "0" when never stored, so every amount is rejected, either as
		// below 100 or as above the balance.
		return sharedata.getString("aviliableCash", "0");
	}
	/**
	 * Created during activity construction on the main thread, so its no-argument constructor
	 * binds it to the main looper and all view updates run there.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DIALOG_LOAD.dismiss();
				dialogMsg2.show(getResources().getString(R.string.cashapply_success));
				break;
			case 13:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(description);
				break;
			case FORMAT_ERROR:
				DIALOG_LOAD.dismiss();
				// The amount is cleared so the user retypes it; FORMAT_ERROR and FORMAT_LIMIT show
				// the same message.
				applicationNumEt.setText("");
				dialogMsg.show(getResources().getString(R.string.myquan_withdraw_application_withdrawlimit));
				break;
			case FORMAT_LIMIT:
				DIALOG_LOAD.dismiss();
				applicationNumEt.setText("");
				dialogMsg.show(getResources().getString(R.string.myquan_withdraw_application_withdrawlimit));
				break;
			case LIMIT_NUMBER:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_limitnumber), Toast.LENGTH_SHORT);
				break;
			case BANK_CHANGE_RESULT:
				//是从银行卡切换页面回来的，要重新去获取SP
				getBankNumAndName();
				setBankNumAndName();
				break;
			case 0:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				break;
			case 321:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(getResources().getString(R.string.myquan_withdraw_application_bankrulelimit));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Server message for code 13, written by the network callback just before that code is sent.
	 */
	private String description;
}
