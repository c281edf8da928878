/*
 * Checks the SMS code the user typed for a card that is being bound, and routes to a success or a
 * failure screen. The code must be exactly six characters. It is then posted with the card id, the
 * payment number and the login info. An "ACK" reply saves the returned card id and moves to the
 * success screen. Any other reply, a transport failure or an exception first stores a text in the
 * shared reason field and then posts message 100. The handler runs that message on the main thread
 * and builds the failure screen from reason, so reason must be set before the message is sent.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.CreditCard;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BindCreditCardCheckValidateCodeActivity extends BaseActivity{
	/**
	 * The view-injection annotation binds these views' clicks to the method named "click". That
	 * method handles the back and submit ids.
	 */
	@ViewInject(click="click",id=R.id.rl_go_back)
	private RelativeLayout tobackIV;
	@ViewInject(click="click",id=R.id.rl_submin_btn)
	private Button bindCreditCardBtn;
	@ViewInject(click="click",id=R.id.btn_count_down)
	private Button countDownBtn;
	@ViewInject(id=R.id.et_validate_code)
	private EditText codeET;
	/**
	 * The id and payment number are read once in onCreate and sent unchanged with the code.
	 * validateCode holds the trimmed input of the last submit.
	 */
	private String creidtCardId,paymentNo,validateCode;
	private Context context;
	private DialogMsg dialogMsg;
	private CreditCard creditCard;
	/**
	 * Written by the network callbacks just before message 100 is sent, and read by the handler
	 * when it builds the failure intent.
	 */
	private String reason;
	private String cvvCode,mobile,creditCardNo,fullname,expiredDate,bankName,bankCode;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				Intent intent=new Intent(BindCreditCardCheckValidateCodeActivity.this,BindCreditCardSuccessActivity.class);
				startActivity(intent);
				finish();
				break;
			case 100:
				Intent faiureIntent=new Intent(BindCreditCardCheckValidateCodeActivity.this,BindCreditCardFailureActivity.class);
				faiureIntent.putExtra("reason", reason);
				// The card is forwarded only if the caller supplied one, so the failure screen can
				// hand it back to the bind screen for a retry.
				if(creditCard!=null)
				{
					Bundle bundle=new Bundle();
					bundle.putSerializable("creditCard", creditCard);
					faiureIntent.putExtras(bundle);
				}
				startActivity(faiureIntent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_bind_credit_card_validate_code);
		dialogMsg=new DialogMsg(context);
		Intent intent=getIntent();
		creidtCardId=intent.getStringExtra("creidtCardId");
		paymentNo=intent.getStringExtra("paymentNo");
		creditCard=(CreditCard)intent.getSerializableExtra("creditCard");
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		case R.id.rl_submin_btn:
			bindCreditCard();
			break;
		default:
			break;
		}
	}
	//绑定信用卡
	private void bindCreditCard()
	{
		// With no network, only a toast is shown and nothing is sent or navigated.
		if(!NetworkUtil.isNetworkAvail(this)){
			CommonUtil.showToastAtCenter(context,res.getString(R.string.network_not_work_wait) , Toast.LENGTH_SHORT);
		}
		else {
			try {
				validateCode=codeET.getText().toString().trim();
				if(validateCode==null||"".equals(validateCode))
				{
					dialogMsg.show(res.getString(R.string.bind_cread_card_enter_sms_code));
				}
				else if(validateCode.length()!=6)
				{
					dialogMsg.show(res.getString(R.string.bind_cread_card_enter_6_sms_code));
				}
				else {
					AjaxParams params=new AjaxParams();
					CommonUtil.setLoginUserInfo(context, params);
					params.put("captcha", validateCode);
					params.put("creidtCardId", creidtCardId);
					params.put("paymentNo", paymentNo);
					FinalHttp finalHttp=new FinalHttp();
					finalHttp.configTimeout(12000);
					finalHttp.post("https://www.carrental-service.example/cooperate/app/checkCreditCard.action",
					params,new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// Transport failures always show the network message rather than any
							// server text.
							reason=res.getString(R.string.network_not_work_wait);
							handler.sendEmptyMessage(100);
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(String t) {
							Gson gson=new Gson();
							Result result;
							try {
								// Unparseable JSON leaves result null, which falls into the
								// failure branch with the network message.
								result=gson.fromJson(t, Result.class);
							} catch (JsonParseException e) {
								result=null;
							}
							super.onSuccess(t);
							// Only a retCode of exactly "ACK" counts as success. A null or any
							// other code goes to failure.
							if(result!=null&&result.getRetCode()!=null&&"ACK".equals(result.getRetCode())){
								// The returned id is stored under "creditCardId" in the private
								// "data" preferences. commit() writes synchronously, before the
								// success screen opens.
								SharedPreferences.Editor sharedata = context.getSharedPreferences("data", 0).edit();
								sharedata.putString("creditCardId", result.getCreditCardId());
								sharedata.commit();
								handler.sendEmptyMessage(1);
								
							}
							else {
								// If the body parses to null or cannot be parsed, the network message is shown instead
								// of a server description.
								reason=result!=null?result.getDescription():res.getString(R.string.network_not_work_wait);
								handler.sendEmptyMessage(100);
							}
						}
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
					});
					
				}
				
			} catch (Exception e) {
				// Exceptions thrown while building or sending the request take the same failure
				// path as a network error.
				e.printStackTrace();
				reason=res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(100);
			}
		}
		
	}
	
}
