/*
 * Collects and checks the bank account used for withdrawals: province and city, bank, branch, card
 * number and account holder name. On each resume it shows the editable fields and fetches the
 * supported bank list. The location and bank pickers return through onActivityResult, which stores
 * the choice and posts a code to mHandler to update the labels. submitBtnClick checks the fields
 * in a fixed order and saves them to shared preferences under the keys
 * MyQuanWithDrawApplicationApply reads. It then either opens that page or returns RESULT_OK,
 * depending on who started this screen; static helpers supply the Luhn card check and the
 * per-character name check.
 */
package com.solvito.carrental.activity.quan.myquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.BankInfo;
import com.solvito.model.BankInfoResult;
import com.solvito.util.CommonUtil;
import com.solvito.view.DialogMsg;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 提现申请之先填银行卡
 */
public class MyQuanWithDrawBankApply extends BaseActivity {
	private String TAG="MyQuanWithDrawBankApply";
	@ViewInject(id=R.id.mytitle_actionbar_title)private TextView title;

	@ViewInject(click="click",id=R.id.mytitle_actionbar_toback)private ImageView back;
	@ViewInject(click="click",id=R.id.ll_nameofbank)private LinearLayout ll_nameofbank;
	@ViewInject(click="click",id=R.id.submitbtn)private Button submitbtn;

	@ViewInject(id=R.id.tv_nameofbank)private TextView nameOfBankTv;
	@ViewInject(id=R.id.et_numberofbank)private EditText et_numberofbank;
	@ViewInject(id=R.id.et_accountofbank)private EditText et_accountofbank;
	@ViewInject(id=R.id.et_accountnameofbank)private EditText et_accountnameofbank;
	@ViewInject(id=R.id.tv_numberofbank)private TextView tv_numberofbank;
	@ViewInject(id=R.id.tv_accountofbank)private TextView tv_accountofbank;
	@ViewInject(id=R.id.tv_accountnameofbank)private TextView tv_accountnameofbank;

	@ViewInject(click="click",id=R.id.ll_cityofbank)private LinearLayout cityPick;
	@ViewInject(id=R.id.tv_cityofbank)private TextView cityofbank;

	private Context context;
	private DialogMsg dialogMsg;
	/**
	 * Request codes for the two pickers; they must differ so onActivityResult can tell a location
	 * result from a bank result.
	 */
	private int LOCATION_SUCCESS=1;
	private int RESULT_CODE=3;
	private String mProvinceName;
	private String mCityName;
	/**
	 * Filled by getBankListInfo and passed whole to PickUpBank; it is null until the first
	 * response has been parsed.
	 */
	private List<BankInfo> bankList;
	private String bankName;
	private String bankID;
	private String accounName;
	private String accounNameofBank;
	private String aviliableCash;
	private String numberOfBank;
	/**
	 * Name of the launching screen, read once in onCreate; it decides where a successful submit
	 * leads.
	 */
	private String fromActivity;
	@ViewInject(click="click",id=R.id.ll_nameofbank)private LinearLayout nameOfBank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquan_withdraw_bankinfoapply);
		context=this;
		dialogMsg=new DialogMsg(context);
		getFromInfo();
	}
	/**
	 * 获取从哪个类进来的
	 */
	private void getFromInfo() {
		Intent intent = getIntent();
		// The launching intent must carry extras with the fromActivity key;
		// MyQuanWithDrawApplicationApply passes its TAG here.
		fromActivity=intent.getExtras().getString("fromActivity");
	}
	@Override
	protected void onResume() {
		super.onResume();
		initView();
		// Runs on every resume: the editable inputs are shown and their read-only text
		// counterparts are hidden.
		setHiddenShow();
		// The list is fetched again on every resume, including returns from the pickers, so
		// bankList is replaced each time.
		getBankListInfo();
	}
	private void initView() {
		title.setText(getResources().getString(R.string.myquan_withdraw_application_bankcardinfo));
		// The phone input type brings up a numeric keyboard for the card number.
		et_numberofbank.setInputType(InputType.TYPE_CLASS_PHONE);
		et_numberofbank.clearFocus();
	}
	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {
		case R.id.mytitle_actionbar_toback:
			finish();
			break;
		case R.id.ll_cityofbank:
			intentToLocationPick();
			break;
		case R.id.ll_nameofbank:
			// The bank picker opens only after the list has loaded; until then, taps on this row
			// do nothing.
			if (bankList!=null&&bankList.size()>0) {
				Intent intent=new Intent(context,PickUpBank.class);
				intent.putExtra("BankList", (Serializable)bankList);
				startActivityForResult(intent, RESULT_CODE);
			}
			break;
		case R.id.submitbtn:
			submitBtnClick();
			break;
		default:
			break;
		}
		
	}
	/**
	 * 点击下一步的时候，判断必须项，不填如任意一项提示错误，全填直接跳转下一步
	 */
	private void submitBtnClick() {
		accounName=et_accountofbank.getText().toString();
		accounNameofBank=et_accountnameofbank.getText().toString();
		numberOfBank=et_numberofbank.getText().toString();
		// If all five values are empty, one general message is shown; otherwise the checks below
		// run in order and only the first failing one shows its message.
		if (TextUtils.isEmpty(mProvinceName)&&TextUtils.isEmpty(bankName)&&TextUtils.isEmpty(accounName)&&TextUtils.isEmpty(numberOfBank)&&TextUtils.isEmpty(accounNameofBank)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_bankinfo), Toast.LENGTH_SHORT);
		}else if(TextUtils.isEmpty(mProvinceName)||TextUtils.isEmpty(mCityName)){
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_locationofbankto), Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(bankName)||TextUtils.isEmpty(bankID)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_banknameto), Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(accounName)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_accountnameto), Toast.LENGTH_SHORT);
		}else if (!isChinese(accounName)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_accountbankinfo), Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(numberOfBank)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_numberofbankto), Toast.LENGTH_SHORT);
		}else if (!checkBankCard(numberOfBank)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_numberofbanktoerror), Toast.LENGTH_SHORT);
		}else if (TextUtils.isEmpty(accounNameofBank)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_accountnameofbankto), Toast.LENGTH_SHORT);
		}else if (!isChinese(accounNameofBank)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.myquan_withdraw_application_chinesename), Toast.LENGTH_SHORT);
		}else {
			// Preferences are written before leaving so the next screen reads the new account.
			saveBankInfo();
			// From MyQuanWithDrawCashShow the flow moves on to the application page. Any other
			// caller gets RESULT_OK, which makes MyQuanWithDrawApplicationApply refresh its bank
			// labels.
			if (fromActivity.equals("MyQuanWithDrawCashShow")) {
				Intent intent=new Intent(context,MyQuanWithDrawApplicationApply.class);
				startActivity(intent);
				finish();
			}else{
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	/**
	 * 跳到地区选取页面
	 */
	private void intentToLocationPick() {
		Intent intent=new Intent(context,PickUpLocationOfBank.class);
		startActivityForResult(intent, LOCATION_SUCCESS);
	}
	/**
	 * 显示所选银行
	 */
	private void setBankInfo() {
		// The label changes only when the picker returned both a name and an id; the colour
		// switches to black to mark a real choice.
		if (!TextUtils.isEmpty(bankName)&&!TextUtils.isEmpty(bankID)) {
			nameOfBankTv.setTextColor(getResources().getColor(R.color.black));
			nameOfBankTv.setText(bankName);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			if (requestCode==LOCATION_SUCCESS) {
				// Either value is null if the picker left it out, and the SETTEXT handler then
				// shows an error dialog instead of the label.
				mProvinceName=data.getStringExtra("ProvinceName");
				mCityName=data.getStringExtra("CityName");
				// The label update is queued on the handler and runs after onActivityResult
				// returns.
				mHandler.sendEmptyMessage(SETTEXT);
			}else if(requestCode==RESULT_CODE){
				// bankID has to be set as well, since both setBankInfo and submitBtnClick require
				// it.
				bankName=data.getStringExtra("bankName");
				bankID=data.getStringExtra("bankID");
				mHandler.sendEmptyMessage(SET_BANKNAME);
			}
		}
	}
	
	/**
	 * 显示控件
	 */
	private void setHiddenShow() {
		et_accountnameofbank.setVisibility(View.VISIBLE);
		et_accountofbank.setVisibility(View.VISIBLE);
		et_numberofbank.setVisibility(View.VISIBLE);
		tv_accountnameofbank.setVisibility(View.GONE);
		tv_accountofbank.setVisibility(View.GONE);
		tv_numberofbank.setVisibility(View.GONE);
	}
	
	
	private void getBankListInfo() {
		DIALOG_LOAD.show();
		AjaxParams params=new AjaxParams();
		CommonUtil.setLoginUserInfo(this, params);
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.configTimeout(12*1000);
		// A non-empty bank list sends code 1, which only dismisses the loading dialog; an empty or
		// absent list sends SERVICE_ERROR.
		finalHttp.post("https://www.carrental.example/cooperate/app/user!getCashAccountSupportBanks.action",params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mHandler.sendEmptyMessage(0);
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Gson gson=new Gson();
				// Gson maps the reply into BankInfoResult, and its bank list becomes the picker's
				// data.
				BankInfoResult data=gson.fromJson(t, BankInfoResult.class);
				bankList=data.getBanks();
				if (bankList!=null&&bankList.size()>0) {
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(SERVICE_ERROR);
				}
			}
		});
	}
	/**
	 * 保存银行卡信息到SharedPreferences
	 */
	private void saveBankInfo() {
		SharedPreferences.Editor editor=sharedata.edit();
		// The payment method id is cleared, so the next application request sends an empty
		// userPaymentMethodId alongside these newly entered details.
		editor.putString("USERPAYMENTMETHODID", "");
		editor.putString("BANKID", bankID);
		editor.putString("BANKNAME", bankName);
		editor.putString("PROVINCE", mProvinceName);
		editor.putString("CITY", mCityName);
		// The branch field goes under BANKBRANCHNAME and the holder name under BANKACCOUNTNAME,
		// the keys setBankInfo in the application page sends.
		editor.putString("BANKBRANCHNAME", accounName);
		editor.putString("BANKACCOUNTNAME", accounNameofBank);
		editor.putString("BANKACCOUNTNO", numberOfBank);
		editor.commit();
	}
	private static final int SETTEXT=5;
	private static final int SET_BANKNAME=6;
	private static final int SERVICE_ERROR=10;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SETTEXT:
				if (TextUtils.isEmpty(mProvinceName)||TextUtils.isEmpty(mCityName)) {
					dialogMsg.show(getResources().getString(R.string.myquan_withdraw_application_errorlocation));
				}else{
				// Province and city are joined by one space, so "A" and "B" show as "A B".
				cityofbank.setText(new StringBuilder(mProvinceName)
						.append(" ").append(mCityName));
				}
				break;
			case SET_BANKNAME:
				setBankInfo();
				break;
			case 0:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				break;
			case 1:
				DIALOG_LOAD.dismiss();
				break;
			case SERVICE_ERROR:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.getdata_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 用 Luhm 校验算法检查银行卡号的最后一位校验位
	 * @param cardId 完整的银行卡号
	 * @return 校验通过返回true
	 */
	public static boolean checkBankCard(String cardId) {
		// The last character is treated as the check digit, and the expected digit is computed
		// from the rest. For "79927398713" the body "7992739871" gives '3', which matches the last
		// character, so the result is true.
		char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
	    // 'N' means the body was blank or contained a non-digit, so the card is rejected.
	    if(bit == 'N'){
	    	return false;
	     }
		return cardId.charAt(cardId.length() - 1) == bit;
	}
	 /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     * @param nonCheckCodeCardId 
     * @return
     */
    private static char getBankCardCheckCode(String nonCheckCodeCardId){  
        if(nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0   
                || !nonCheckCodeCardId.matches("\\d+")) {  
                //如果传的不是数据返回N  
                return 'N';  
        }  
        char[] chs = nonCheckCodeCardId.trim().toCharArray();  
        int luhmSum = 0;  
        // j counts from the rightmost digit of the body, so the digit next to the future check
        // digit is doubled first, then every second digit moving left.
        for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {  
            int k = chs[i] - '0';  
            if(j % 2 == 0) {  
                k *= 2;  
                // Doubling gives at most 18, and adding its two digits reduces it to one digit: 16
                // becomes 1 + 6 = 7.
                k = k / 10 + k % 10;  
            }  
            luhmSum += k;  
        }  
        // Returns the digit that brings the sum up to a multiple of 10: a sum of 67 gives '3', and
        // a sum of 60 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');  
    }  
	/**
	 * 判断字符串是否是中文
	 * @param str 源字符串
	 * @return 是：true；不是：false
	 */
	public static Boolean isChinese(String str) {
		// Starts true, so null or blank input returns true; submitBtnClick rejects empty values
		// before calling this.
		Boolean isChinese=true;
		// Matches a single character from U+0391 to U+FFE5 inclusive.
		String chinese="[\u0391-\uFFE5]";
		if (!isEmpty(str)) {
			for (int i = 0; i < str.length(); i++) {
				// Each character is tested as a one-character string; one mismatch makes the
				// result false, though the loop still checks the rest.
				String temp=str.substring(i, i+1);
				if (!temp.matches(chinese)) {
					isChinese=false;
				}
			}
			return isChinese;
		}
		return isChinese;
	}
	/**
	 * 判断字符是否是空的，null也包括
	 * @param str　源字符
	 * @return 是：true，否：false
	 */
	public static boolean isEmpty(String str){
		// Because of trim, a string of only spaces also counts as empty.
		return null == str || str.trim().length() == 0 ;
	}
}
