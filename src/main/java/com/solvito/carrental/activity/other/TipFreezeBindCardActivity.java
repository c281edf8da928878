/*
 * Shows a confirmation screen whose text, buttons and confirm action are chosen by the caller name
 * in the "fromActivity" extra. initdata reads the extras that caller sends, initview fills the
 * views from those fields, and click dispatches the confirm button. Confirming either forwards the
 * shopping car and payment result to ChoicePayModeActivity, posts an invoice request, or posts an
 * order cancellation. The two network methods share orderNo and the invoice fields set in
 * initdata, show DIALOG_LOAD while waiting, and end by opening ItineraryDetailActivity or
 * returning result code 19. initdata must run before initview because initview reads the fields it
 * sets.
 */
package com.solvito.carrental.activity.other;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.BaseMessage1;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 冻结信用卡额度，事先需要绑定信用卡
 * 
 */
public class TipFreezeBindCardActivity extends BaseActivity{
	
	/**
	 * Shown only for invoice or itinerary callers that supply a usable title; otherwise made
	 * INVISIBLE, so it keeps its space in the layout.
	 */
	@ViewInject(id = R.id.tip_title_line_layout)
	private LinearLayout lineLayout;
	
	@ViewInject(id = R.id.tip_title_tv)
	private TextView titleTv;
	
	@ViewInject(id = R.id.searchcar_bindcard_freeze_money_tv)
	private TextView freezeTv;

	/**
	 * Both buttons send taps to click through the annotation's "click" method name.
	 */
	@ViewInject(click = "click", id = R.id.bind_card_tip_sure_tv)
	private TextView sureTv;

	@ViewInject(click = "click", id = R.id.bind_card_tip_cancel_tv)
	private TextView cancelTv;

	private String sureBtnString;
	private String cancleBtnString;
	/**
	 * Raw amount text; it is both formatted into tipContent and used as the length of the
	 * highlighted span in initview.
	 */
	private String tipMoney;
	private String tipContent;
	private String fromActivity;
	private ShoppingCar shoppingCar;
	/**
	 * These invoice fields start as empty strings and are overwritten only for invoice callers,
	 * where a missing extra makes them null.
	 */
	private String taitouString = "";
	private String nameString = "";
	private String phoneString = "";
	private String addressString = "";
	private String youbianString = "";
	private String userInvoiceId = "";
	private String titleString;
	private String orderNo;
	private DialogMsg dialogMsg;
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	private int userClass = 1;
	/**
	 * Filled only for the SearchCarCarDetailAgreeActivity caller and forwarded as "payResult" when
	 * the user confirms.
	 */
	private Result result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tip_freeze_bind_card);
		initdata();
		initview();
	}

	/**
	 * Each caller name selects which extras are read; an unknown or missing name leaves every
	 * field at its default, so tipContent and the button texts stay null.
	 */
	private void initdata() {
		Intent intent = getIntent();
		sureBtnString = intent.getStringExtra("sureBtn");
		cancleBtnString = intent.getStringExtra("cancleBtn");
		fromActivity = intent.getStringExtra("fromActivity");
		if("SearchCarCarDetailAgreeActivity".equals(fromActivity)){
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			result = (Result) intent.getSerializableExtra("result");
			tipMoney = intent.getStringExtra("tipMoney");
			// The amount is formatted into a resource string, and initview then colors it inside
			// that text.
			tipContent = res.getString(R.string.invoice_freeze_credit_card_how_money, tipMoney);
		}else if("InvoiceSelectActivity".equals(fromActivity) || "InvoiceAddActivity".equals(fromActivity)){
			tipContent = intent.getStringExtra("tipContent");
			titleString = intent.getStringExtra("title");
			orderNo = intent.getStringExtra("orderNo");
			taitouString = intent.getStringExtra("taitouString");
			nameString = intent.getStringExtra("nameString");
			phoneString = intent.getStringExtra("phoneString");
			addressString = intent.getStringExtra("addressString");
			youbianString = intent.getStringExtra("youbianString");
			userInvoiceId = intent.getStringExtra("userInvoiceId");
		}else if("ItineraryDetailActivity".equals(fromActivity)){
			tipContent = intent.getStringExtra("tipContent");
			titleString = intent.getStringExtra("title");
			orderNo = intent.getStringExtra("orderNo");
		}else if("SearchCarCarDetailAgreeActivity_noCard".equals(fromActivity)){
			tipContent = intent.getStringExtra("tipContent");
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			userClass = intent.getIntExtra("userClass", 1);
		}
	}

	private void initview() {
		dialogMsg = new DialogMsg(this);
		sureTv.setText(sureBtnString);
		cancelTv.setText(cancleBtnString);
		freezeTv.setText(tipContent);
		// The highlight requires the formatted text to place the amount at index 5; for an amount
		// "2000" the span covers characters 5 to 8, since its end is 5 plus the amount's length.
		if(fromActivity.equals("SearchCarCarDetailAgreeActivity")  && UtilString.isNotEmpty(tipMoney)){
			SpannableStringBuilder builder = new SpannableStringBuilder(freezeTv.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
			builder.setSpan(redSpan, 5, 5+tipMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			freezeTv.setText(builder);
		}else if("InvoiceSelectActivity".equals(fromActivity) || "InvoiceAddActivity".equals(fromActivity)){
			// Invoice callers show the title above the tip text.
			titleTv.setVisibility(View.VISIBLE);
			titleTv.setText(titleString);
			// The literal text "null" counts as no title, the same as an empty one.
			if(UtilString.isEmpty(titleString) || titleString.equals("null") )
			{
				lineLayout.setVisibility(View.INVISIBLE);
			}else{
				lineLayout.setVisibility(View.VISIBLE);
			}
		}else if("ItineraryDetailActivity".equals(fromActivity)){
			// The itinerary caller hides the title view, yet still sets its text; the line layout
			// follows the same title rule as for invoice callers.
			titleTv.setVisibility(View.GONE);
			titleTv.setText(titleString);
			if(UtilString.isEmpty(titleString) || titleString.equals("null"))
			{
				lineLayout.setVisibility(View.INVISIBLE);
			}else{
				lineLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The confirm button's action depends on fromActivity, while cancel always just closes this
	 * screen.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.bind_card_tip_sure_tv:
			if (fromActivity.equals("SearchCarCarDetailAgreeActivity")) {
				// This screen finishes after the hand-off, so going back skips it.
				Intent intent = new Intent(TipFreezeBindCardActivity.this,ChoicePayModeActivity.class);
				intent.putExtra("fromActivity", "SearchCarCarDetailAgreeActivity");
				intent.putExtra("shoppingCar", shoppingCar);
				intent.putExtra("payResult", result);
				startActivity(intent);
				finish();
			}else if("InvoiceSelectActivity".equals(fromActivity) || "InvoiceAddActivity".equals(fromActivity)){
				addInvoiceTask();
			}else if("ItineraryDetailActivity".equals(fromActivity)){
				cancelOrder();
			}
			break;
		case R.id.bind_card_tip_cancel_tv:
			finish();
			break;
		default:
			break;
		}
	}
		
	/**
	 * 申请发票，得到orderno，地址id
	 */
	private void addInvoiceTask() {
		try {
			// Without a network only a toast is shown; no request is made and the screen stays
			// open.
			if (!NetworkUtil.isNetworkAvail(TipFreezeBindCardActivity.this)) {
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
			}else
			{
				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(getApplicationContext(), params);
				params.put("orderNo", orderNo);
				params.put("userInvoiceId", "");
				params.put("receiptTitle", taitouString);
				params.put("receiptTakerName", nameString);
				params.put("receiptPhone", phoneString);
				params.put("receiptAddr", addressString);
				params.put("postcode", youbianString);
				// A null or literal "null" invoice id is turned into an empty string before it is
				// added to the parameters.
				if(userInvoiceId == null || userInvoiceId.equals("null")){
					userInvoiceId = "";
				}
				params.put("userInvoiceId", userInvoiceId);
				FinalHttp finalHttp = new FinalHttp();
				// Requests that take longer than 12000 ms end in onFailure, which closes the
				// loading dialog and shows the network toast.
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.carrental.example/cooperate/selfdrive/car-rental!updateOrderInvoice.action", params,
						new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								DIALOG_LOAD.dismiss();
								CommonUtil.showToastAtCenter(getApplicationContext(),
										res.getString(R.string.network_not_work_wait),
										Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								// An empty response body counts as a failed request and shows the
								// retry message.
								if (UtilString.isNotEmpty(t)) {
									Gson gson = new Gson();
									BaseMessage1 message = null;
									try {
										// A parse error leaves message null, which leads to the
										// same retry message.
										message = gson.fromJson(t,BaseMessage1.class);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
									if (message == null) {
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.invoice_demand_invoice_fail_try_again));
									} else if ("0".equals(message.errorCode)) {// 申请成功
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.invoice_demand_invoice_success));
										dialogMsg.setOnDismissListener(new OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												myAcache.put("fromActivity", "InvoiceAddActivity");
												Intent intent = new Intent(TipFreezeBindCardActivity.this,ItineraryDetailActivity.class);
												startActivity(intent);
												finish();
											}
										});
									}else if("110".equals(message.errorCode)){
										dialogMsg.show(message.errorMsg);
										dialogMsg.setOnDismissListener(new OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												myAcache.put("fromActivity", "InvoiceAddActivity");
												myAcache.put("orderNo",orderNo);
												Intent intent = new Intent(TipFreezeBindCardActivity.this,ItineraryDetailActivity.class);
												startActivity(intent);
												finish();
											}
										});
									}else if("111".equals(message.errorCode)){
										dialogMsg.show(message.errorMsg);
										dialogMsg.setOnDismissListener(new OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												myAcache.put("fromActivity", "InvoiceAddActivity");
												myAcache.put("orderNo",orderNo);
												Intent intent = new Intent(TipFreezeBindCardActivity.this,ItineraryDetailActivity.class);
												startActivity(intent);
												finish();
											}
										});
									}else{
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.invoice_demand_invoice_fail_try_again));
									}
								}else{
									DIALOG_LOAD.dismiss();
									dialogMsg.show(res.getString(R.string.invoice_demand_invoice_fail_try_again));
								}
								super.onSuccess(t);
							}
						});
			}
		} catch (Exception e) {
			// Catches exceptions thrown while building or sending the request, closing the loading
			// dialog and showing the same network toast.
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		}
	}
	
	
	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		try {
			if (!NetworkUtil.isNetworkAvail(TipFreezeBindCardActivity.this)) {
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
			} else {
				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(TipFreezeBindCardActivity.this, params);
				params.put("orderNo", orderNo);
				// The cancellation is stamped with the current time in the
				// UtilDate.SOMEDATEANDTIME_EN format.
				params.put("cancelTime", UtilDate.getNewTime(UtilDate.SOMEDATEANDTIME_EN));
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.carrental.example/cooperate/selfdrive/car-rental!cancel.action", params, new AjaxCallBack<String>() {
									@Override
									public void onFailure(Throwable t,int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										DIALOG_LOAD.dismiss();
										CommonUtil.showToastAtCenter(getApplicationContext(),
														res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
									}

									@Override
									public void onSuccess(String t) {
										// The caller receives result code 19 with "successOrFail"
										// set to "success" for errorCode "0", or "fail" for any
										// other code or for malformed JSON, and this screen then
										// finishes.
										Intent intent = new Intent();
										 try {
											Gson gson = new Gson();
											 BaseMessage1 message = gson.fromJson(t, BaseMessage1.class);
											 if(message!=null){
												 if("0".equals(message.errorCode)){
													 DIALOG_LOAD.dismiss();
													 intent.putExtra("successOrFail", "success");
													 setResult(19, intent);
													 finish();
												 }else{
													 DIALOG_LOAD.dismiss();
													 intent.putExtra("successOrFail", "fail");
													 setResult(19, intent);
													 finish();
												 }
											 }
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
											DIALOG_LOAD.dismiss();
											intent.putExtra("successOrFail", "fail");
										    setResult(19, intent);
											finish();
										}
										super.onSuccess(t);
									}
								});
			}
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
		}
	}		
}
