/*
 * Shows the user's withdrawable cash balance and routes the withdraw button either to bank-card
 * entry or to the withdrawal application. onResume starts two POST requests. getUserExistedBanks
 * stores a "withDrawIsFirst" flag and the first bank account in shared preferences. initData
 * fetches the cash account info and passes it to mHandler, and httpSuccessNext then fills the
 * amounts and enables or disables the button. The withdraw click reads the stored flag, so its
 * target depends on what the bank request last saved.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.CashAccountInfo;
import com.solvito.model.UserBank;
import com.solvito.model.UserExistedBanks;
import com.solvito.util.CommonUtil;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyQuanWithDrawCashShow extends BaseActivity {
	private String TAG = "MyQuanWithDrawCashShow";
	private static final int HTTP_FAILER = 0;
	private static final int HTTP_SUCCESS = 1;
	private Context context;
	private DialogMsg dialogMsg;
	/**
	 * Raw available-amount string from the last successful account response. It is the value saved
	 * to preferences when withdrawal is allowed.
	 */
	private String aviliableCash;
	private CashAccountInfo mCashAccountInfo;

	@ViewInject(id = R.id.mytitle_actionbar_title)
	private TextView title;
	@ViewInject(id = R.id.countrule)
	private TextView countrule;
	
	@ViewInject(id = R.id.tv_myquan_cashcount)
	private TextView cashCount;
	@ViewInject(id = R.id.tv_canwithdraw_cashcount)
	private TextView getCashCount;
	@ViewInject(click = "click", id = R.id.bt_withdraw)
	private Button withDrawBtn;
	@ViewInject(click = "click", id = R.id.mytitle_actionbar_toback)
	private ImageView back;
	@ViewInject(click = "click", id = R.id.ll_myquan_application_detail)
	private LinearLayout cashCountDetail;

	/**
	 * Both requests report failure through HTTP_FAILER, so a failure in either one shows the
	 * network toast and greys out the withdraw button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HTTP_SUCCESS:
				DIALOG_LOAD.dismiss();
				httpSuccessNext();
				break;
			case HTTP_FAILER:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
				setWithDrawBtnUnclick();
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myquan_withdraw_cashshow);
		context = this;
		dialogMsg = new DialogMsg(context);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// The bank request and the account request run independently, and only the account request
		// shows the loading dialog. The bank flag may therefore not be saved yet when the amounts
		// appear.
		getUserExistedBanks();
		initData();
	}

	private void initView() {
		title.setText(getResources().getString(R.string.title_money_account));
	}

	/** 控件的点击事件 */
	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {
		case R.id.bt_withdraw:// 提现
			withDrawclicked();
			break;
		case R.id.ll_myquan_application_detail:// 点击显示详细列表
			Intent intent = new Intent(context, MyQuanWithDrawCashDetail.class);
			startActivity(intent);
			break;
		case R.id.mytitle_actionbar_toback:
			finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		DIALOG_LOAD.show();
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(this, params);

		FinalHttp finalHttp = new FinalHttp();
		// 8000 + 4000 gives a 12000 ms timeout.
		finalHttp.configTimeout(8000 + 4000);// 设置超时

		finalHttp.post("https://www.rental-app.example/cooperate/app/user!getCashAccountInfo.action", params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mHandler.sendEmptyMessage(HTTP_FAILER);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson= new Gson();
						mCashAccountInfo = gson.fromJson(t, CashAccountInfo.class);
						mHandler.sendEmptyMessage(HTTP_SUCCESS);
					}

				});
	}

	// 设置提现按钮不可点击
	private void setWithDrawBtnUnclick() {
		withDrawBtn
				.setBackgroundResource(R.drawable.corner_bg_dark_gray_morecorner);
		withDrawBtn.setClickable(false);
	}

	private void setWithDrawBtnclick() {
		withDrawBtn
				.setBackgroundResource(R.drawable.corner_bg_orange_morecorner);
		withDrawBtn.setClickable(true);
	}

	// 判断是否已存有银行卡信息
	private boolean isFirstWithDraw() {
		// Returns true only when the stored flag is exactly "1", which getUserExistedBanks writes
		// after it finds at least one payment method. "0", a missing key or any other value all
		// give false.
		String isFirst = sharedata.getString(
				"withDrawIsFirst", "0");
		if (isFirst.equals("0")) {
			return false;
		} else if (isFirst.equals("1")) {
			return true;
		}
		return false;
	}

	// 保存是否已有银行卡的标记
	private void hasWithDraw(String num) {
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("withDrawIsFirst", num);
		editor.commit();
	}

	// 提现
	private void withDrawclicked() {
		// With no stored bank, the user is sent to bank entry, tagged with this screen's name as
		// "fromActivity". Otherwise the user goes straight to the withdrawal application.
		if (!isFirstWithDraw()) {
			Intent toBankInfoIntent = new Intent(context,
					MyQuanWithDrawBankApply.class);
			toBankInfoIntent.putExtra("fromActivity", "MyQuanWithDrawCashShow");
			startActivity(toBankInfoIntent);
		} else {
			Intent toWithDrawApplication = new Intent(context,
					MyQuanWithDrawApplicationApply.class);
			startActivity(toWithDrawApplication);
		}
	}

	// 数据获取之后的后续工作
	private void httpSuccessNext() {
		if (mCashAccountInfo != null) {
			// Only the codes "FAI" and "ACK" are handled. Any other code leaves the screen as it
			// was.
			if (mCashAccountInfo.getRetCode().equals("FAI")) {
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.myquan_withdraw_application_errorinfo),
						Toast.LENGTH_SHORT);
			} else if (mCashAccountInfo.getRetCode().equals("ACK")) {
				aviliableCash = mCashAccountInfo.getAvailAmount();
				cashCount.setText(mCashAccountInfo.getAvailAmount() != null ? mCashAccountInfo
						.getAvailAmount() : "0");
				// Withdrawal is enabled only for a whole-number amount of at least 100. "150"
				// enables the button and saves the amount. "99" disables it and shows the rule
				// text. "150.50" fails to parse, counts as 0 and also disables it.
				if (mCashAccountInfo.getAvailAmount() != null && changeCashToInt(aviliableCash)>= 100) {
					saveAviableCash(aviliableCash);
					setWithDrawBtnclick();
					getCashCount.setText(mCashAccountInfo.getAvailAmount());
					countrule.setVisibility(View.GONE);
				} else {
					setWithDrawBtnUnclick();
					getCashCount.setText("0");
					countrule.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	// 保存可提现的金额
	private void saveAviableCash(String aviliableCash) {
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("aviliableCash", aviliableCash);
		editor.commit();
	}

	// 将可提现的金额转为int 类型 来做操作
	private int changeCashToInt(String number) {
		int Number = 0;
		if (TextUtils.isEmpty(number)) {
			return Number;
		}
		try {
			Number = Integer.parseInt(number);
			return Number;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return Number;
		}
	}

	/** 获取用户目前存在的银行卡列表 */
	private void getUserExistedBanks() {
		AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(this, params);

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(8000 + 4000);// 设置超时

		finalHttp.post("https://www.rental-app.example/cooperate/app/user!getUserExistedBanks.action", params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mHandler.sendEmptyMessage(HTTP_FAILER);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson = new Gson();
						UserExistedBanks banks = gson.fromJson(t,
								UserExistedBanks.class);
						// Only the first payment method is stored, and the flag is set to "1". An
						// empty or missing list sets the flag back to "0", so the next withdraw
						// click goes to bank entry.
						if (null != banks.getUserPaymentMethods()
								&& banks.getUserPaymentMethods().size() > 0) {
							saveBankInfo(banks.getUserPaymentMethods().get(0));
							hasWithDraw("1");
						}else{
							hasWithDraw("0");
						}
					}

				});
	}

	/** 存储用户银行信息 */
	private void saveBankInfo(UserBank userbank) {
		// Each field of the chosen account is written under its own upper-case key and committed
		// in one edit, for other withdrawal screens to read from preferences.
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("USERPAYMENTMETHODID",
				userbank.getUserPaymentMethodId());
		editor.putString("BANKID", userbank.getBankId());
		editor.putString("BANKNAME",
				userbank.getBankName());
		editor.putString("PROVINCE",
				userbank.getProvince());
		editor.putString("CITY", userbank.getCity());
		editor.putString("BANKBRANCHNAME",
				userbank.getBankBranchName());
		editor.putString("BANKACCOUNTNAME",
				userbank.getBankAccountName());
		editor.putString("BANKACCOUNTNO",
				userbank.getBankAccountNo());
		editor.commit();

	}
}
