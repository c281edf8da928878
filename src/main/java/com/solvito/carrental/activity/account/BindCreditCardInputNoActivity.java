/*
 * First step of binding a card: the user enters a 16-digit card number and it is posted with the
 * login info to a bank lookup. On an "ACK" reply the bank name and code are saved, and the handler
 * opens the bind card screen with a CreditCard built from the number and bank. Any other reply,
 * including unparseable JSON, opens a bank selection screen carrying the card number instead. A
 * transport failure or exception still opens the bind screen, but without fresh bank data.
 * fromActivity selects which caller-specific extras onCreate reads and which both handler branches
 * forward. The three if-chains must list the same callers and keys, or values are lost between
 * screens.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.SelectBankActivity;
import com.solvito.model.CreditCard;
import com.solvito.model.Quan;
import com.solvito.model.ResCheckForm;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogLoading;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BindCreditCardInputNoActivity extends BaseActivity {
	@ViewInject(click="click",id=R.id.rl_submin_btn)
	private Button creditCardBtn;
	@ViewInject(click="click",id=R.id.toback)
	private ImageView tobackIV;
	@ViewInject(id=R.id.et_idcard_no)
	private EditText idcardNoET;
	@ViewInject(id=R.id.tv_agreement)
	private TextView agreementTV;
	/**
	 * idcardNo holds the typed card number. bankName and bankCode change only on an "ACK" reply,
	 * so after a failed lookup they keep their previous values, or null on the first try.
	 */
	private String idcardNo,bankName,bankCode;
	private DialogMsg dialogMsg;
	private Context context;
	/**
	 * onCreate replaces this default with the intent extra, which may be null. Every comparison is
	 * written as "X".equals(fromActivity), so a null value matches no branch.
	 */
	private String fromActivity="";
	/**
	 * buyDays starts at "0" but is overwritten, possibly with null, when the caller is
	 * QuanDetailActivity.
	 */
	private String orderNo,buyDays="0",takeCarTime,returnCarTime,returnAddress,supplierId,carcheckFormId;
	private String orderId,solveId;
	private ResCheckForm resCheck;
	/**
	 * Passed through unchanged to whichever screen comes next.
	 */
	private Result payResult=null;
	private Quan quanBean;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent=new Intent(BindCreditCardInputNoActivity.this,BindCreditCardActivity.class);
				intent.putExtra("payResult", payResult);
				intent.putExtra("fromActivity", fromActivity);
				// For each caller, the extras read in onCreate are sent back under the same keys,
				// so the later screens can return to that flow.
				if("QuanDetailActivity".equals(fromActivity))
				{
					intent.putExtra("buyDays", buyDays);
					intent.putExtra("quan", quanBean);
				}
				else if("SendcarVehicleMoneyActivity".equals(fromActivity))
				{
					intent.putExtra("supplierId", supplierId);
					intent.putExtra("carcheckFormId", carcheckFormId);
				}
				else if("ResCostActivity".equals(fromActivity))
				{
					intent.putExtra("supplierId", supplierId);
					intent.putExtra("carcheckFormId", carcheckFormId);
					intent.putExtra("orderId", orderId);
					intent.putExtra("resCheck", resCheck);	
				}
				else if("MTimePickerActivity".equals(fromActivity))
				{
					intent.putExtra("takeCarTime", takeCarTime);
					intent.putExtra("returnCarTime", returnCarTime);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("returnAddress", returnAddress);
				}
				else if("ItineraryDetailActivity".equals(fromActivity))
				{
					intent.putExtra("orderId", orderId);
				}
				else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity))//由车辆损坏解决方案成功页面进入
				{
					intent.putExtra("solveId", solveId);
				}
				// The card carries the number and whatever bank values are current. After a failed
				// lookup, the bank fields are the earlier values or null.
				CreditCard creditCard=new CreditCard();
				creditCard.setCardNo(idcardNo);
				creditCard.setBankCode(bankCode);
				creditCard.setBankName(bankName);
				Bundle bundle=new Bundle();
				bundle.putSerializable("creditCard", creditCard);
				intent.putExtras(bundle);
				// This screen is not finished, so going back from the bind screen returns here.
				startActivity(intent);
				
				break;
			case 2:
				Intent selectBankIntent=new Intent(BindCreditCardInputNoActivity.this,SelectBankActivity.class);
				// The card number travels with the caller extras so that bank selection can pass
				// it on after the user picks a bank.
				selectBankIntent.putExtra("idcardNo", idcardNo);
				selectBankIntent.putExtra("payResult", payResult);
				selectBankIntent.putExtra("fromActivity", fromActivity);
				if("QuanDetailActivity".equals(fromActivity))
				{
					selectBankIntent.putExtra("buyDays", buyDays);
					selectBankIntent.putExtra("quan", quanBean);
				}
				else if("SendcarVehicleMoneyActivity".equals(fromActivity))
				{
					selectBankIntent.putExtra("supplierId", supplierId);
					selectBankIntent.putExtra("carcheckFormId", carcheckFormId);
				}
				else if("ResCostActivity".equals(fromActivity))
				{
					selectBankIntent.putExtra("supplierId", supplierId);
					selectBankIntent.putExtra("carcheckFormId", carcheckFormId);
					selectBankIntent.putExtra("orderId", orderId);
					selectBankIntent.putExtra("resCheck", resCheck);	
				}
				else if("MTimePickerActivity".equals(fromActivity))
				{
					selectBankIntent.putExtra("takeCarTime", takeCarTime);
					selectBankIntent.putExtra("returnCarTime", returnCarTime);
					selectBankIntent.putExtra("orderNo", orderNo);
					selectBankIntent.putExtra("returnAddress", returnAddress);
				}
				else if("ItineraryDetailActivity".equals(fromActivity))
				{
					selectBankIntent.putExtra("orderId", orderId);
				}
				else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity))//由车辆损坏解决方案成功页面进入
				{
					selectBankIntent.putExtra("solveId", solveId);
				}
				startActivity(selectBankIntent);
				break;
			default:
				dialog_load.dismiss();	
			}
		}
	};
	private DialogLoading dialog_load;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_credit_card_input_no);
		context=this;
		dialogMsg=new DialogMsg(BindCreditCardInputNoActivity.this);
		Intent intent=getIntent();
		// May be null when the caller sent no "fromActivity" extra. The chain below then reads no
		// optional extras.
		fromActivity=intent.getStringExtra("fromActivity");
		payResult=(Result)intent.getSerializableExtra("payResult");
		if("QuanDetailActivity".equals(fromActivity))
		{
			buyDays=intent.getStringExtra("buyDays");
			quanBean=(Quan)intent.getSerializableExtra("quan");
		}
		else if("SendcarVehicleMoneyActivity".equals(fromActivity))
		{
			supplierId=intent.getStringExtra("supplierId");
			carcheckFormId=intent.getStringExtra("carcheckFormId");
		}
		else if("ResCostActivity".equals(fromActivity))
		{
			supplierId=intent.getStringExtra("supplierId");
			carcheckFormId=intent.getStringExtra("carcheckFormId");
			orderId=intent.getStringExtra("orderId");
			resCheck=(ResCheckForm)intent.getSerializableExtra("resCheck");
		}
		else if("MTimePickerActivity".equals(fromActivity))
		{
			takeCarTime=intent.getStringExtra("takeCarTime");
			returnCarTime=intent.getStringExtra("returnCarTime");
			orderNo=intent.getStringExtra("orderNo");
			returnAddress=intent.getStringExtra("returnAddress");
		}
		else if("ItineraryDetailActivity".equals(fromActivity))
		{
			orderId=intent.getStringExtra("orderId");
		}
		else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity))//由车辆损坏解决方案成功页面进入
		{
			solveId=intent.getStringExtra("solveId");
		}
		
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.rl_submin_btn:
			getBank();
			break;
		case R.id.toback:
			if("RegisterSuccessActivity".equals(fromActivity))//由免费注册页面进入
			{
				// The value "account" is saved under "currentTab" before the index screen opens.
				// Other callers just finish and return to the previous screen.
				myAcache.put("currentTab", "account");
				Intent intent=new Intent(BindCreditCardInputNoActivity.this,IndexActivity.class);
			     startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}
	//获取银行
	@SuppressLint("ShowToast")
	private void getBank()
	{
		//打开银行信息页，由选择银行界面传递银行信息
		if(!NetworkUtil.isNetworkAvail(this)){
			CommonUtil.showToastAtCenter(getApplicationContext(),res.getString(R.string.network_not_work_wait) , Toast.LENGTH_SHORT);
			// Returns before reading the input, so nothing else happens without a network.
			return ;
		}
		idcardNo=idcardNoET.getText().toString().trim();
		if(idcardNo==null||"".equals(idcardNo))
		{
			dialogMsg.show(res.getString(R.string.bind_cread_card_enter_card_num));
		}
		else if(idcardNo.length()!=16)
		{
			dialogMsg.show(res.getString(R.string.bind_cread_card_card_num_wrong));
		}
		else {
			try {
				AjaxParams params=new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				params.put("cardNo", idcardNo);
				FinalHttp finalHttp=new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.carrental-service.example/cooperate/app/findByBankName.action",
						params,new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// The bank values from any earlier success are kept and used.
								handler.sendEmptyMessage(1);//仍然进入绑定信用卡页面
								super.onFailure(t, errorNo, strMsg);
							}
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Gson Gson=new Gson();
								Result result=null;
								try {
									result=Gson.fromJson(t, Result.class);
								} catch (JsonParseException e) {
									// A parse error leaves result null, which sends the user to
									// bank selection.
									e.printStackTrace();
								}
								// Only "ACK" fills in the bank. A null, missing or other retCode
								// means the user picks the bank manually.
								if(result!=null&&result.getRetCode()!=null&&"ACK".equals(result.getRetCode())){
									bankName=result.getBankName();
									bankCode=result.getBankCode();
									handler.sendEmptyMessage(1);
								}
								else {
									handler.sendEmptyMessage(2);
								}
							}
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// Exceptions while building or sending the request are treated like a transport
				// failure.
				handler.sendEmptyMessage(1);
			}
			
		}
        	
	}
}
