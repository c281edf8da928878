/*
 * Collects the remaining card details (bank, CVV, expiry, holder name, mobile), sends them encoded
 * to the server and moves the user on according to the reply. onCreate reads the caller's context
 * from intent extras chosen by the fromActivity string, then fills the fields from a passed
 * CreditCard, intent extras and stored user data. click opens the bank picker or the expiry
 * dialog, or starts a submission. addCreditCard checks the fields in order and calls
 * addBindCreditCard, whose callback stores reply data in fields and posts to handler, which opens
 * the next screen. A failure count per card and per day, kept in myAcache, blocks submission after
 * repeated rejections.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.other.SelectBankActivity;
import com.solvito.carrental.listener.ValidDateListener;
import com.solvito.model.CreditCard;
import com.solvito.model.Quan;
import com.solvito.model.ResCheckForm;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.Des3Utils;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;
import com.solvito.view.DialogValidDate;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 绑定信用卡
 */
public class BindCreditCardActivity extends BaseActivity{
   @ViewInject(click = "click", id = R.id.rl_go_back)//返回按钮
   private RelativeLayout tobackIV;   
   @ViewInject(click = "click", id = R.id.rl_submin_btn)//绑定信用卡 按钮
   private Button bindCreditCardBtn;
   @ViewInject(click = "click", id = R.id.tv_bank_name)//银行名称 输入框
   private TextView bankNameTV; 
   @ViewInject(click = "click", id = R.id.tv_valid_date)//有效期 输入框
   private TextView validDateTV;
   @ViewInject(id = R.id.tv_credit_card_no)//信用卡 号
   private TextView creditCardNoTV;
   @ViewInject(id = R.id.iv_bank_logo)//信用卡 图片
   private ImageView bankLogoIV; 
   @ViewInject(id = R.id.et_cvv_code)//CVV码 输入框
   private EditText cvvCodeET;
   @ViewInject(id = R.id.et_mobile)//手机号 输入框
   private EditText mobileET;
   @ViewInject(id = R.id.et_fullname)//姓名 输入框
   private EditText fullnameET; 
   /**
    * Card values gathered from the incoming CreditCard, intent extras, the bank picker and the
    * input boxes; addCreditCard reads them before submitting.
    */
   private String bankName;
   private String bankCode;
   private String creditCardNo;
   private String cvvCode;
   private String fullname;
   private String mobile;//手机号
   private String expiredDate;//有效期
   private DialogMsg dialogMsg;
   private DialogValidDate dialogValidDate;
   private ValidDateListener myListener;
   /**
    * onCreate uses this value to pick which extras to read, handler uses it to pick the next
    * screen and the extras to forward, and addBindCreditCard sends addNewCard only for
    * AccountCreditCardActivity.
    */
   private String fromActivity="";//哪里返回date
   private Result result;
   private Quan quanBean;
   private String buyDays = "0";//选购 几天
   private String supplierId;// 供应商  车主Id
   private String carcheckFormId;//询价单Id
   private ResCheckForm resCheck;//预定车辆
   private String orderId;// 订单Id
   /**
    * Taken from the incoming intent and passed on unchanged to whichever screen comes next.
    */
   private Result payResult=null;//支付结果信息
   private String takeCarTime;//提车时间
   private String returnCarTime;// 还车时间
   private String orderNo;// 订单no
   private String returnAddress;//还车地址
   private String solveId;
   /**
    * Card id and payment number from an NVC reply; handler case 100 only moves on when both are
    * non-empty.
    */
   private String creidtCardId;
   private String paymentNo;
   private String reason;// 原因
   private DialogSelect_2 dialogSelect;
   /**
    * Loaded from myAcache on each submit; -1 means there is no count for this card today, so the
    * first rejection stores 0.
    */
   private int bindCreditCardFailNum=-1;// 绑定失败次数
   
   /**
    * Today's date string, set once in onCreate and compared with the date saved in the cache, so
    * counts from other days are ignored.
    */
   private String dateTime = null;
   private String saveDateTime = null;
   /**
    * Cached record for the current card, in the form card@date@count, written after each rejected
    * bind.
    */
   private String saveDataNum = "";
   @SuppressLint("HandlerLeak")
   private Handler handler = new Handler(){
	  public void handleMessage(Message msg) {
		  switch (msg.what) {
		  case 1://绑定成功 跳转到下一页面
			  Intent intent=new Intent();
			  intent.putExtra("payResult", payResult);
			  intent.putExtra("fromActivity", fromActivity);
			  // Every caller except AccountCreditCardActivity and RegisterSuccessActivity goes on
			  // to ChoicePayModeActivity with the same extras onCreate read for that caller, so
			  // the payment screen gets its context back.
			  if("QuanDetailActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);  
				  intent.putExtra("buyDays", buyDays);
				  intent.putExtra("quan", quanBean);
			  }else if("SendcarVehicleMoneyActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);  
				  intent.putExtra("supplierId", supplierId);
				  intent.putExtra("carcheckFormId", carcheckFormId);
			  }else if("ResCostActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);  
				  intent.putExtra("supplierId", supplierId);
				  intent.putExtra("carcheckFormId", carcheckFormId);
				  intent.putExtra("orderId", orderId); 
				  intent.putExtra("resCheck", resCheck);
			  }else if("MTimePickerActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);  
				  intent.putExtra("takeCarTime", takeCarTime);
				  intent.putExtra("returnCarTime", returnCarTime);
				  intent.putExtra("orderNo", orderNo);
				  intent.putExtra("returnAddress", returnAddress);
			  }else if("ItineraryDetailActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);  
				  intent.putExtra("orderId", orderId);
			  }else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);  
				  intent.putExtra("solveId", solveId);
			  }else if("AccountCreditCardActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,AccountCreditCardActivity.class);
			  }else if("SearchCarCarDetailAgreeActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,ChoicePayModeActivity.class);
			  }else if("RegisterSuccessActivity".equals(fromActivity)){
				  intent.setClass(BindCreditCardActivity.this,BindCreditCardSuccessActivity.class);
			  }
			  // finish removes this form from the back stack, so pressing back on the next screen
			  // does not return here.
			  startActivity(intent);
			  finish();
			  break;
			//信用卡 绑定后 转向验证码页面　
		  case 100:
			  // The CreditCard built in addBindCreditCard is forwarded, so the code screen
			  // receives the card data that was sent.
			  if(!UtilString.isEmpty(creidtCardId) && !UtilString.isEmpty(paymentNo)){
					Intent intent_NVC=new Intent(BindCreditCardActivity.this,BindCreditCardCheckValidateCodeActivity.class);
					intent_NVC.putExtra("creidtCardId", creidtCardId);
					intent_NVC.putExtra("paymentNo", paymentNo);
					Bundle bundle2 = new Bundle();
					bundle2.putSerializable("creditCard", creditCard);
					intent_NVC.putExtras(bundle2);
					startActivity(intent_NVC);
					finish();
				}			  
			  break;
			  }
	  }

	};
   /**
    * Holds the card received from the caller at first, then the card built for submission, so case
    * 100 forwards what was actually sent.
    */
   private CreditCard creditCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_creditcard);
		dateTime = UtilDate.getNewTime(UtilDate.DATE_CN);
		dialogMsg=new DialogMsg(this);
		// The expiry dialog reports the chosen date through this listener, which shows it and
		// stores it in expiredDate for validation.
		myListener = new ValidDateListener() {
			@Override
			public void refreshActivity(String validDate) {
				validDateTV.setText(validDate);
				expiredDate = validDate;
			}
		};
		dialogValidDate = new DialogValidDate(this, myListener);
		Intent intent=getIntent();
		fromActivity=intent.getStringExtra("fromActivity");
		payResult=(Result) intent.getSerializableExtra("payResult");
		if("QuanDetailActivity".equals(fromActivity)){
			buyDays = intent.getStringExtra("buyDays");
			quanBean = (Quan) intent.getSerializableExtra("quan");
		}else if("SendcarVehicleMoneyActivity".equals(fromActivity)){
			supplierId=intent.getStringExtra("supplierId");
			carcheckFormId=intent.getStringExtra("carcheckFormId");
		}else if("ResCostActivity".equals(fromActivity)){
			supplierId=intent.getStringExtra("supplierId");
			carcheckFormId=intent.getStringExtra("carcheckFormId");
			orderId = intent.getStringExtra("orderId");
			resCheck=(ResCheckForm) intent.getSerializableExtra("resCheck");
		}else if("MTimePickerActivity".equals(fromActivity)){
			takeCarTime= intent.getStringExtra("takeCarTime");
			returnCarTime=intent.getStringExtra("returnCarTime");
			orderNo=intent.getStringExtra("orderNo");
			returnAddress= intent.getStringExtra("returnAddress");
		}else if("ItineraryDetailActivity".equals(fromActivity)){
			orderId=intent.getStringExtra("orderId");
		}else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity)){
			solveId=intent.getStringExtra("solveId");
		}
		// Values from the passed card take precedence; the bankName, bankCode and idcardNo extras
		// only fill in what the card left empty.
		creditCard = (CreditCard) intent.getSerializableExtra("creditCard");
		if(creditCard!=null){
			creditCardNo=creditCard.getCardNo();
			bankName=creditCard.getBankName();
			bankCode=creditCard.getBankCode();
			expiredDate=creditCard.getValidDate();
			if(UtilString.isNotEmpty(expiredDate)){
				validDateTV.setText(expiredDate);
			}
			if(UtilString.isNotEmpty(creditCard.getName())){
				fullnameET.setText(creditCard.getName());
			}
			if(UtilString.isNotEmpty(creditCard.getMobile())){
				mobileET.setText(creditCard.getMobile());
			}	
			if(UtilString.isNotEmpty(creditCard.getCvv2())){
				cvvCodeET.setText(creditCard.getCvv2());
			}
		}
		if(UtilString.isEmpty(bankName)){
			bankName=intent.getStringExtra("bankName");
		}
		if(UtilString.isEmpty(bankCode)){
			bankCode=intent.getStringExtra("bankCode");
		}
		if(UtilString.isEmpty(creditCardNo)){
			creditCardNo=intent.getStringExtra("idcardNo");
		}
		creditCardNoTV.setText(creditCardNo);
		// A known bank locks the bank field so the picker cannot be opened; with no bank the field
		// stays tappable and opens SelectBankActivity.
		if(UtilString.isNotEmpty(bankName)){
			bankNameTV.setText(bankName);
			bankNameTV.setEnabled(false);
			bankNameTV.setFocusable(false);
		}else{
			bankNameTV.setEnabled(true);
			bankNameTV.setFocusable(true);
		}
		// 加载logo图片
		if(UtilString.isNotEmpty(bankCode)){
		// The logo is loaded by bank code, and the bank name is shifted 40dp to the right to make
		// room for it; any exception is only printed.
		String bankLogoPic = "http://www.carhire.example/photos/bankLogo/"+bankCode+".png";	
		try {
			finalBitmap.display(bankLogoIV, bankLogoPic);
			bankLogoIV.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) bankNameTV.getLayoutParams();
			params.setMargins(DensityUtils.dp2px(getApplicationContext(), 40), 0, 0, 0);
			bankNameTV.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();	
		}
		}
		// Stored user name and mobile are applied last, so they overwrite the values taken from
		// the card.
		String userName=sharedata.getString("name", "");
		String userPhone=sharedata.getString("mobile", "");
		if(UtilString.isNotEmpty(userName)){
			fullnameET.setText(userName);
		}
		if(UtilString.isNotEmpty(userPhone)){
			mobileET.setText(userPhone);
		}
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		case R.id.rl_submin_btn:
			// Looks up the cached failure record for this card number; when there is none, the
			// count keeps its current value.
			saveDataNum = myAcache.getAsString(creditCardNo);
			if(UtilString.isNotEmpty(saveDataNum)){
				String[] saveDataNumArray = saveDataNum.split("@");
				saveDateTime = saveDataNumArray[1];
				String saveDateCreditCardNo = saveDataNumArray[0];
				// The stored count is reused only when both the date and the card number in the
				// record match; otherwise the count restarts at -1.
				bindCreditCardFailNum = dateTime.equals(saveDateTime) && creditCardNo.equals(saveDateCreditCardNo) ? Integer.parseInt(saveDataNumArray[2]) : -1;
				
				// Across three rejections on one day the count goes -1 to 0, 1, 2, so the fourth
				// tap lands here and shows the support dialog instead of calling the server.
				if(bindCreditCardFailNum >= 2 && dateTime.equals(saveDateTime) && creditCardNo.equals(saveDateCreditCardNo)){
				// 超过３次 弹出对话框 需要联系客服
					dialogSelect = new DialogSelect_2(this, res.getString(R.string.bind_credit_card_fail_three_time_tip), null, res.getString(R.string.dialog_phone_kefu), res.getString(R.string.datetime_cancle), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Only the confirm button places the call; any button dismisses the
							// dialog.
							switch (v.getId()) {
								case R.id.tv_confirm:
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:400-000-0000"));//设置拨打的电话
									startActivity(intent);
									break;
								}
							dialogSelect.dismiss();
						}
					});
					dialogSelect.show();
					break;
				}
			}
			addCreditCard(this);
			break;
		case R.id.tv_bank_name:
			// Uses request code 1, but onActivityResult matches on the picker's result code.
			startActivityForResult(new Intent(this, SelectBankActivity.class), 1);
			break;
		case R.id.tv_valid_date:
			dialogValidDate.show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The switch is on resultCode, so the picker must return result code 1 with bankName and
		// bankCode extras; any other code leaves the fields as they are.
		switch (resultCode) {
		case 1:// 银行信息回调
			bankName = intent.getStringExtra("bankName");
			bankCode = intent.getStringExtra("bankCode");
			if (UtilString.isNotEmpty(bankName)) {
				bankNameTV.setText(bankName);
				bankNameTV.setEnabled(false);
				bankNameTV.setFocusable(false);
			} else {
				bankNameTV.setEnabled(true);
				bankNameTV.setFocusable(true);
			}
			// 加载logo图片
			if (UtilString.isNotEmpty(bankCode)) {
				try {
					bankLogoIV.setVisibility(View.VISIBLE);
					String bankLogoPic = "http://www.carhire.example/photos/bankLogo/"+bankCode+".png";	
					finalBitmap.display(bankLogoIV, bankLogoPic);
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) bankNameTV.getLayoutParams();
					params.setMargins(DensityUtils.dp2px(getApplicationContext(), 40), 0, 0, 0);
					bankNameTV.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				bankLogoIV.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) bankNameTV.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				bankNameTV.setLayoutParams(params);
			}
			break;
		default:
			break;
		}
	}
	
	// 校验输入的信用卡信息正确性
	private void addCreditCard(Context context) {
		if (bankName != null && !"".equals(bankName)) {
			
		} else {
			dialogMsg.show(res.getString(R.string.bind_cread_card_choice_bank));
			return;
		}
		// An empty CVV and a CVV that is not exactly 3 characters long show the same message.
		cvvCode = cvvCodeET.getText().toString();
		if (cvvCode != null && !"".equals(cvvCode)) {
			if (cvvCode.length() != 3) {
				dialogMsg.show(res.getString(R.string.bind_cread_card_enter_last_num));
				return;
			}
		} else {
			dialogMsg.show(res.getString(R.string.bind_cread_card_enter_last_num));
			return;
		}
		if(expiredDate!=null&&!"".equals(expiredDate)){
			
		}else {
			dialogMsg.show(res.getString(R.string.bind_cread_card_choice_time));
			return;
		}
		fullname = fullnameET.getText().toString();
		if (fullname != null && !"".equals(fullname)) {
			
		} else {
			dialogMsg.show(res.getString(R.string.bind_cread_card_enter_name));
			return;
		}
		mobile = mobileET.getText().toString();
		if (mobile != null && !"".equals(mobile)) {
			
		} else {
			dialogMsg.show(res.getString(R.string.bind_cread_card_enter_phone));
			return;
		}
		addBindCreditCard(context, creditCardNo, cvvCode, expiredDate, fullname, mobile);
	}
	
	//添加绑定信用卡
	private void addBindCreditCard(final Context context, final String creditCardNo, String cvvCode, String expiredDate, String fullname, String mobile) {
		try {
			 Gson gson = new Gson();
			creditCard = new CreditCard();
			creditCard.setBankName(bankName);
			// bankCode is stored in the bank number field of the card.
			creditCard.setBankNo(bankCode);
			creditCard.setCardNo(creditCardNo);
			creditCard.setCvv2(cvvCode);
			creditCard.setMobile(mobile);
			creditCard.setName(fullname);
			creditCard.setValidDate(expiredDate);
			String cdStr = gson.toJson(creditCard);
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this,params);
			// addNewCard=Y is sent only when the caller is AccountCreditCardActivity.
			if (UtilString.isNotEmpty(fromActivity)) {
				if ("AccountCreditCardActivity".equals(fromActivity)) {
					params.put("addNewCard", "Y");
				}
			}
			params.put("dataJson", Des3Utils.encode(cdStr));
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carhire.example/cooperate/app/addCreditCard.action", params,new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					CommonUtil.showToastAtCenter(getApplicationContext(), res
							.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				}
				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					// The reply is parsed into the result field, and retCode chooses the branch:
					// ACK, NVC or anything else.
					result = gson.fromJson(t, Result.class);
					super.onSuccess(t);
					String retCode="";
					retCode = result.getRetCode();
					if ("ACK".equals(result.getRetCode())) {
						// On ACK the returned card id is saved under creditCardId in the data
						// preferences before the handler moves on.
						SharedPreferences.Editor sharedata = context.getSharedPreferences("data", 0).edit();
						sharedata.putString("creditCardId", result.getCreditCardId());
						sharedata.commit();
						handler.sendEmptyMessage(1);
					} else if ("NVC".equals(retCode)) {// 触发短信
						handler.sendEmptyMessage(100);
						creidtCardId=result.getCreditCardId();
						paymentNo = result.getPaymentNo();
					}else{
						// 错误  次数+1 保存信息
						bindCreditCardFailNum ++;
						myAcache.put(creditCardNo, creditCardNo+"@"+dateTime+"@"+bindCreditCardFailNum);
						reason = result.getDescription();
						// The server's description is shown when present; otherwise a generic
						// failure message is shown.
						if(UtilString.isEmpty(reason)){
							reason = res.getString(R.string.bind_cread_card_faile_tip);
						}
						dialogMsg.show(reason);
					}
				}

			});
		} catch (Exception e) {
			// An exception while building or encoding the request shows the same network toast as
			// a failed post.
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), res
					.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		}
	}		
}
