/*
 * Lets the user pay an amount set up by the previous screen with WeChat, Alipay or a bound credit
 * card, for one of seven flows picked by the "fromActivity" extra. On start it loads the user's
 * bound cards and shows the amount. The pay button posts to that flow's server action with method
 * fields from payUseModeParam. A reply saying no payment is needed opens the flow's success screen
 * at once; a reply asking for payment passes the returned data to the WeChat or Alipay SDK, and a
 * payment status query then confirms the outcome. Results mostly come back as message codes to one
 * shared handler, which reads the payBean, errorDesc and payModeValue fields set by earlier steps.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardInputNoActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.ChangeReturnTimeSuccessActivity;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolveSuccessActivity;
import com.solvito.carrental.activity.quan.QuanPayActivity;
import com.solvito.carrental.activity.searchcar.SearchcarOrderSubmitSuccessActivity;
import com.solvito.carrental.activity.vehiclecar.ResultCheckActivity;
import com.solvito.carrental.activity.vehiclecar.SendcarVehicleMoneyActivity;
import com.solvito.model.BaseMessage;
import com.solvito.model.CreditCard;
import com.solvito.model.CreditCardList;
import com.solvito.model.PayWechatAlipayBean;
import com.solvito.model.Quan;
import com.solvito.model.ResCheckForm;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogKnowMsg;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择支付方式
 */
public class ChoicePayModeActivity extends BaseActivity {
	/**
	 * Shows the amount to pay; initDate fills it once, as needPayMoney followed by the yuan sign.
	 */
	@ViewInject(id = R.id.choice_pay_neee_tv)
	private TextView needPayMoneyTv;
	/**
	 * Views whose click attribute is "click" are sent to the click method below, which dispatches
	 * on the view id.
	 */
	@ViewInject(click = "click", id = R.id.choice_pay_mode_wechat_layout)
	private LinearLayout wechatLayout;
	@ViewInject(id = R.id.choice_pay_mode_wechat_img)
	private ImageView wechatImg;
	@ViewInject(click = "click", id = R.id.choice_pay_mode_alipay_layout)
	private LinearLayout alipayLayout;
	@ViewInject(id = R.id.choice_pay_mode_alipay_img)
	private ImageView alipayImg;
	@ViewInject(click = "click", id = R.id.choice_pay_mode_now_pay_btn)
	private Button payBtn;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	/**
	 * Shown only after the card list loads with at least one card (handler code 1); codes 10 and
	 * 11 hide it and show notHaveCardLayout instead.
	 */
	@ViewInject(click = "click", id = R.id.choice_pay_have_card_layout)
	private LinearLayout haveCardLayout;
	/**
	 * Tapping this image selects mode 4 and stays on this screen, while tapping the surrounding
	 * layout opens the card chooser.
	 */
	@ViewInject(click = "click", id = R.id.choice_pay_have_card_img)
	private ImageView haveCardImg;
	@ViewInject(click = "click", id = R.id.choice_pay_not_card_layout)
	private LinearLayout notHaveCardLayout;
	/**
	 * Tapping this image selects mode 3; under that mode the pay button opens card binding instead
	 * of posting a payment.
	 */
	@ViewInject(click = "click", id = R.id.choice_pay_not_card_img)
	private ImageView notHaveCardImg;
	@ViewInject(id = R.id.choice_pay_have_binkname_tv)
	private TextView cardBinkNameTv;
	@ViewInject(id = R.id.choice_pay_have_card_number_tv)
	private TextView cardNumberTv;
	@ViewInject(id = R.id.choice_pay_have_can_use_tv)
	private TextView cardCanUseTv;

	/**
	 * Defaults to 1, so WeChat is used if the user never taps a method. payUseModeParam and
	 * useWechatAlipay both switch on this value.
	 */
	private int payModeValue = 1;// 支付方式(1:微信支付,2:支付宝,3:信用卡,4:使用已绑定信用卡支付)
	/**
	 * Set by the card-load result; it decides which card row is grayed when WeChat or Alipay is
	 * picked.
	 */
	private boolean haveCardBoolean = false;
	/**
	 * Compared against fixed activity names in initDate, addCardIntentValue, useCareditCardPay,
	 * finishActivity and the handler; a value that matches none of them makes the pay button post
	 * nothing.
	 */
	private String fromActivity = "";// 判断是哪个activity过来的
	/**
	 * Kept as the server's string so it can be shown and passed on unchanged as totalPrice; it is
	 * "0" when the server gives no prepay fee.
	 */
	private String needPayMoney = "0";
	/**
	 * Card used in mode 4. It starts as the first loaded card and is replaced by the card picked
	 * in SelectBindCardActivity.
	 */
	private String creditCardId = "";
	/**
	 * Text for the next error dialog. Each request writes it before sending handler code 20 or
	 * 1001, and those codes only display it.
	 */
	private String errorDesc = "";
	private String buyDays = "";// 长时间租用天数
	private Quan quanBean = null;
	/**
	 * Must be present in the launching intent, because initDate reads its prepay fee straight away
	 * and later steps read its paymentNo and vouchersNo.
	 */
	private Result payResult = null;
	/**
	 * Last parsed pay reply. useWechatAlipay reads its SDK fields and getUserPayStatus reads its
	 * paymentNo, so a pay request must fill it before either runs.
	 */
	private PayWechatAlipayBean payBean = null;
	/**
	 * Created together with this activity, with no app id; the result of its sendReq call decides
	 * fromWechat.
	 */
	private IWXAPI wechatApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * True only while a WeChat request has been handed over; onResume uses it to tell a return
	 * from WeChat apart from any other resume, and resets it before acting.
	 */
	private boolean fromWechat = false;

	/**
	 * Cards from the last successful load; handler code 1 is sent only when this list is
	 * non-empty.
	 */
	private List<CreditCard> adapterList;// 卡列表数据源
	private DialogMsg dialogMsg;
	private DialogKnowMsg dialogKnowMsg;
	private DialogSelect_2 selectDialog;
	/**
	 * Raw Alipay SDK result string; the handler clears it right after checking it.
	 */
	private String alipayString = "";// 支付宝支付结果
	private String orderNo;// 订单编号
	private String supplierId;// 车主Id
	private String carcheckFormId;// 车况检查单据Id
	private String orderId;// 订单Id
	private String takeCarTime;// 新取车时间
	private String solveId;// 出险处理Id
	private ResCheckForm resCheck = null;// 后检单回调
	private String returnCarTime;// 新还车时间
	private String returnAddress;// 还车地址
	// 支付宝支付
	private static final int SDK_PAY_ALIPAY = 100003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_pay_mode);
		// Must run after setContentView, because it writes to needPayMoneyTv, which comes from
		// this layout.
		initDate();
	}

	/**
	 * Starts the asynchronous card load first, then creates the dialogs and copies into fields the
	 * extras each flow needs.
	 */
	private void initDate() {
		loadUserCreditCards();
		dialogMsg = new DialogMsg(this);
		dialogKnowMsg = new DialogKnowMsg(this);
		final Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		payResult = (Result) intent.getSerializableExtra("payResult");
		// The guarantee flow needs nothing beyond payResult, so this branch reads no extra values.
		if ("SearchCarCarDetailAgreeActivity".equals(fromActivity)) {// 执行担保宜行
		} else { // 其他
			if ("QuanDetailActivity".equals(fromActivity)) {
				buyDays = intent.getStringExtra("buyDays");
				quanBean = (Quan) intent.getSerializableExtra("quan");
			} else if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车车况检查，支付押金
				supplierId = intent.getStringExtra("supplierId");
				carcheckFormId = intent.getStringExtra("carcheckFormId");
			} else if ("ResCostActivity".equals(fromActivity)) {// 还车车况检查，支付尾款
				supplierId = intent.getStringExtra("supplierId");
				carcheckFormId = intent.getStringExtra("carcheckFormId");
				orderId = intent.getStringExtra("orderId");
				resCheck = (ResCheckForm) intent.getSerializableExtra("resCheck");
			} else if ("MTimePickerActivity".equals(fromActivity)) {// 续租
				takeCarTime = intent.getStringExtra("takeCarTime");
				returnCarTime = intent.getStringExtra("returnCarTime");
				orderNo = intent.getStringExtra("orderNo");
				returnAddress = intent.getStringExtra("returnAddress");
			} else if ("ItineraryDetailActivity".equals(fromActivity)) {// 还清欠款
				orderId = intent.getStringExtra("orderId");
			} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 车辆出险
				solveId = intent.getStringExtra("solveId");
			}
		}
		// Example: a prepay fee of "350.00" shows as "350.00元", and an empty fee shows as "0元".
		needPayMoney = (UtilString.isNotEmpty(payResult.getPrePayFeeNum()) ? payResult.getPrePayFeeNum() : "0");
		needPayMoneyTv.setText(new StringBuilder(String.valueOf(needPayMoney)).append("元").toString());
	}

	/**
	 * Asks for confirmation before leaving. On confirm, the deposit flow reopens
	 * SendcarVehicleMoneyActivity with its extras, the damage flow returns to the index screen on
	 * the itinerary tab, and every flow then finishes this screen.
	 */
	private void finishActivity() {
		selectDialog = new DialogSelect_2(this, "确定要放弃此次付款？", null, null, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_confirm:// 确定主动放弃付款
					if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车车况检查，支付押金
						Intent intent = new Intent(ChoicePayModeActivity.this, SendcarVehicleMoneyActivity.class);
						intent.putExtra("fromActivity", "ChoicePayModeActivity");
						intent.putExtra("supplierId", supplierId);
						intent.putExtra("carcheckFormId", carcheckFormId);
						intent.putExtra("payResult", payResult);
						startActivity(intent);
					} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 车辆出险
						// Stored in the shared cache before the index screen starts; the 1002
						// dialog writes the same key and value when the user reports a finished
						// payment.
						myAcache.put("currentTab", "itinerary");
						Intent intent = new Intent(ChoicePayModeActivity.this, IndexActivity.class);
						startActivity(intent);
					}
					finish();
					break;
				}
				// Runs for every button, so any button other than confirm just closes the dialog
				// and keeps this screen open.
				selectDialog.dismiss();
			}
		});
		selectDialog.show();
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key opens the confirm dialog and skips super, so the screen is not closed until
		// the user confirms; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finishActivity();
			break;
		case R.id.choice_pay_mode_now_pay_btn:// 立即支付
			// Mode 3 means no card is bound yet, so the pay button leads to binding rather than a
			// payment request.
			if (payModeValue == 3) {// 没有绑定过信用卡，先绑定信用卡，再进行支付
				nothaveCardToBindcard();
			} else {// 使用微信，支付宝，或绑定过的信用卡支付
				// Modes 1, 2 and 4 all post to the flow's server action; only the method fields
				// that payUseModeParam adds differ.
				useCareditCardPay();
			}
			break;
		case R.id.choice_pay_mode_wechat_layout:// 微信支付
			// The third image to gray is whichever card row is visible: the bound-card row after a
			// successful card load, otherwise the bind-new row.
			if (haveCardBoolean) {
				setChoicePayMode(wechatImg, alipayImg, haveCardImg);
			} else {
				setChoicePayMode(wechatImg, alipayImg, notHaveCardImg);
			}
			payModeValue = 1;
			break;
		case R.id.choice_pay_mode_alipay_layout:// 支付宝支付
			if (haveCardBoolean) {
				setChoicePayMode(alipayImg, wechatImg, haveCardImg);
			} else {
				setChoicePayMode(alipayImg, wechatImg, notHaveCardImg);
			}
			payModeValue = 2;
			break;
		case R.id.choice_pay_not_card_layout:// 绑定信用卡
			// Opens binding directly, without changing payModeValue.
			nothaveCardToBindcard();
			break;
		case R.id.choice_pay_not_card_img:// 选择绑定信用卡
			setChoicePayMode(notHaveCardImg, alipayImg, wechatImg);
			payModeValue = 3;
			break;
		case R.id.choice_pay_have_card_layout:// 使用已绑定的信用卡支付
			// The chooser's answer arrives in onActivityResult with result code 20. The current
			// card id and the flow's extras go with it so the chooser can carry the same payment
			// on.
			Intent intent_haveCard = new Intent();
			intent_haveCard.setClass(this, SelectBindCardActivity.class);
			intent_haveCard.putExtra("creditCardId", creditCardId);
			intent_haveCard.putExtra("payResult", payResult);
			intent_haveCard.putExtra("fromActivity", fromActivity);
			addCardIntentValue(intent_haveCard);
			startActivityForResult(intent_haveCard, 20);
			break;
		case R.id.choice_pay_have_card_img:// 选择使用已绑定过的信用卡支付
			setChoicePayMode(haveCardImg, alipayImg, wechatImg);
			payModeValue = 4;
			break;
		default:
			break;
		}
	}

	/**
	 * 选择支付方式支付(微信,支付宝或信用卡)
	 */
	private void useCareditCardPay() {
		// Chooses the server action by fromActivity. Each action posts the method fields for
		// payModeValue and calls useWechatAlipay only when the server asks for payment.
		if ("SearchCarCarDetailAgreeActivity".equals(fromActivity)) {// 执行担保宜行
			submitPayOrder();
		} else { // 其他
			if ("QuanDetailActivity".equals(fromActivity)) {// 购买全卡
				buyQuanV2();
			} else if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车车况检查，支付押金
				paySendcarCheck();
			} else if ("ResCostActivity".equals(fromActivity)) {// 还车车况检查，支付尾款
				payReturncarCheck();
			} else if ("MTimePickerActivity".equals(fromActivity)) {// 续租
				payEditOrderTime();
			} else if ("ItineraryDetailActivity".equals(fromActivity)) {// 还清欠款
				payDebt();
			} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 车辆出险
				payCarDamageSolve();
			}
		}
	}

	/**
	 * 选择"使用已绑定的信用卡支付"回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. With code 20 and a card bean, it updates the
		// bound-card row, stores the card id and selects mode 4; without a bean nothing changes.
		// data must be non-null when the code is 20.
		switch (resultCode) {
		case 20:// 使用已绑定的信用卡支付
			CreditCard cardBean = (CreditCard) data.getSerializableExtra("creditCardBean");
			if (cardBean != null) {
				cardNumberTv.setText("信用卡" + cardBean.getCardNo());
				cardBinkNameTv.setText(cardBean.getBankName());
				creditCardId = cardBean.getId();
				setChoicePayMode(haveCardImg, alipayImg, wechatImg);
				payModeValue = 4;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从微信客户端返回后查询支付结果
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 判断是不是从微信过来的
		if (fromWechat) {
			// The WeChat result is read from the shared cache under payWachatResult. Only "-2"
			// skips the status query and removes the key. Any other value, including no value at
			// all, goes to getUserPayStatus, so the server decides the outcome.
			final String errorWxCode = myAcache.getAsString("payWachatResult");
			if (UtilString.isNotEmpty(errorWxCode) && "-2".equals(errorWxCode)) {// 用户取消
				fromWechat = false;
				myAcache.remove("payWachatResult");// 清空
			} else {
				fromWechat = false;
				getUserPayStatus();// 查询用户支付结果
			}
		}
	}

	/**
	 * 设置选择的支付方式
	 */
	private void setChoicePayMode(ImageView selectImg, ImageView imgV_2, ImageView imgV_3) {
		// Turns the first image green and the other two gray; callers pass the chosen method
		// first, then the other method and the visible card row.
		selectImg.setImageResource(R.drawable.cycle_right_green);
		imgV_2.setImageResource(R.drawable.cycle_right_gray);
		imgV_3.setImageResource(R.drawable.cycle_right_gray);
	}

	/**
	 * 未绑定过信用卡，进入绑定信用卡界面
	 */
	private void nothaveCardToBindcard() {
		// Opens card entry with payResult, fromActivity and the flow's extras; it uses
		// startActivity, so no result comes back here.
		Intent intent_nothaveCard = new Intent();
		intent_nothaveCard.setClass(ChoicePayModeActivity.this, BindCreditCardInputNoActivity.class);
		intent_nothaveCard.putExtra("payResult", payResult);
		intent_nothaveCard.putExtra("fromActivity", fromActivity);
		addCardIntentValue(intent_nothaveCard);
		startActivity(intent_nothaveCard);
	}

	/**
	 * 为intent添加数据
	 */
	private void addCardIntentValue(Intent intent) {
		// Repeats the extras that initDate read for each flow, so the next screen can continue the
		// same payment; the guarantee flow and unknown flows add nothing.
		if ("QuanDetailActivity".equals(fromActivity)) {// 购买全卡
			intent.putExtra("buyDays", buyDays);
			intent.putExtra("quan", quanBean);
		} else if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车车况检查，支付押金
			intent.putExtra("supplierId", supplierId);
			intent.putExtra("carcheckFormId", carcheckFormId);
		} else if ("ResCostActivity".equals(fromActivity)) {// 还车车况检查，支付尾款
			intent.putExtra("supplierId", supplierId);
			intent.putExtra("carcheckFormId", carcheckFormId);
			intent.putExtra("orderId", orderId);
			intent.putExtra("resCheck", resCheck);
		} else if ("MTimePickerActivity".equals(fromActivity)) {// 续租
			intent.putExtra("takeCarTime", takeCarTime);
			intent.putExtra("returnCarTime", returnCarTime);
			intent.putExtra("orderNo", orderNo);
			intent.putExtra("returnAddress", returnAddress);
		} else if ("ItineraryDetailActivity".equals(fromActivity)) {// 还清欠款
			intent.putExtra("orderId", orderId);
		} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 车辆出险
			intent.putExtra("solveId", solveId);
		}
	}

	/**
	 * 用户加载信用卡信息
	 */
	private void loadUserCreditCards() {
		// Posts the login fields and reports the outcome to the handler: code 1 for a non-empty
		// list with retCode ACK; 11 for an empty list, another retCode or a null parse; 10 for a
		// network failure, bad JSON or an exception while sending. The loading dialog shown here
		// is dismissed by each of those three codes.
		try {
			DIALOG_LOAD.show();
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			final FinalHttp finalHttp = new FinalHttp();
			// 12,000 ms timeout, the same value every request in this class uses.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/app/findCreditCard.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					handler.sendEmptyMessage(10);
				}

				public void onSuccess(String response) {
					try {
						final Gson gson = new Gson();
						final CreditCardList invoicesList = gson.fromJson(response, CreditCardList.class);
						if (invoicesList != null) {
							if ("ACK".equals(invoicesList.getRetCode())) {// 返回成功
								if (invoicesList.getCardInfoList() != null && invoicesList.getCardInfoList().size() > 0) {
									adapterList = invoicesList.getCardInfoList();
									handler.sendEmptyMessage(1);
								} else {
									handler.sendEmptyMessage(11);
								}
							} else {// 接口出错
								handler.sendEmptyMessage(11);
							}
						} else {// 接口回调出错
							handler.sendEmptyMessage(11);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(10);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * 选择支付方式支付("担保宜行")
	 */
	private void submitPayOrder() {
		// The guarantee flow posts paymentNo with step DingJin. Unlike the other flows it checks
		// errorCode: "0" sends handler code 2, "73" hands off to WeChat or Alipay, and other
		// codes, a null parse or bad JSON show errorDesc through code 20.
		try {
			DIALOG_LOAD.show();
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("paymentNo", payResult.getPaymentNo());// 支付单号
			params.put("payStep", "DingJin");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/car-rental!payOrder.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
				}

				public void onSuccess(String response) {
					try {
						if (response != null) {
							final Gson gson = new Gson();
							payBean = gson.fromJson(response, PayWechatAlipayBean.class);
							if (payBean == null) {// 出错
								errorDesc = "提交订单失败，请重试。";
								handler.sendEmptyMessage(20);
							} else if ("0".equals(payBean.errorCode)) {// 无需支付
								handler.sendEmptyMessage(2);
							} else if ("73".equals(payBean.errorCode)) {// 需要立即支付
								useWechatAlipay();
							} else {// 出错
								// Falls back to the generic text when the server gives no
								// description, so the dialog never shows an empty message.
								if (UtilString.isNotEmpty(payBean.description)) {
									errorDesc = payBean.description;
								} else {
									errorDesc = "提交订单失败，请重试。";
								}
								handler.sendEmptyMessage(20);
							}
						} else {
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 选择支付方式支付购买全卡
	 */
	private void buyQuanV2() {
		// Card purchase: posts paymentNo and vouchersNo with step TCJ. retCode ACK sends code 3,
		// NPA starts third-party payment, and any other code shows the server's description
		// through code 20.
		try {
			DIALOG_LOAD.show();
			errorDesc = "";
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("paymentNo", payResult.getPaymentNo());// 支付单号
			params.put("vouchersNo", payResult.getVouchersNo());// 优惠券号
			params.put("payStep", "TCJ");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/erp/payGrouponCarV2.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						final Gson gson = new Gson();
						payBean = gson.fromJson(response, PayWechatAlipayBean.class);
						if (payBean != null) {
							if (payBean.retCode != null
									&& "ACK".equals(payBean.retCode)) {
								handler.sendEmptyMessage(3);
							} else if ("NPA".equals(payBean.retCode)) {// 需要立即支付
								useWechatAlipay();
							} else {
								errorDesc = payBean.description;
								handler.sendEmptyMessage(20);
							}
						} else {
							errorDesc = res.getString(R.string.card_select_pay_quan_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pay_quan_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 选择支付方式支付送车车况检查，支付押金
	 */
	private void paySendcarCheck() {
		// Deposit at car delivery: posts paymentNo, carcheckFormId and an empty vouchersNo with
		// step YaJin. ACK sends code 4, NPA goes to useWechatAlipay, and other replies show the
		// server description or the deposit failure text.
		try {
			DIALOG_LOAD.show();
			errorDesc = "";
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("paymentNo", payResult.getPaymentNo());// 支付单号
			params.put("carcheckFormId", carcheckFormId);
			params.put("vouchersNo", "");// 优惠券号
			params.put("payStep", "YaJin");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/erp/userPayCarDepositV2.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						final Gson gson = new Gson();
						payBean = gson.fromJson(response, PayWechatAlipayBean.class);
						if (payBean != null) {
							if (payBean.retCode != null
									&& "ACK".equals(payBean.retCode)) {
								handler.sendEmptyMessage(4);
							} else if ("NPA".equals(payBean.retCode)) {// 需要立即支付
								useWechatAlipay();
							} else {
								if (UtilString.isNotEmpty(payBean.description)) {
									errorDesc = payBean.description;
								} else {
									errorDesc = res.getString(R.string.card_select_pre_authorization_deposit_fail_try_again);
								}
								handler.sendEmptyMessage(20);
							}
						} else {
							errorDesc = res.getString(R.string.card_select_pre_authorization_deposit_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pre_authorization_deposit_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 使用其他支付方式，支付还车车况检查，普通还车，支付尾款
	 */
	private void payReturncarCheck() {
		// Final payment at car return: posts paymentNo and carcheckFormId with step SCQK. ACK
		// sends code 5, NPA goes to useWechatAlipay, and other replies show the server description
		// or the return failure text.
		try {
			DIALOG_LOAD.show();
			errorDesc = "";
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("paymentNo", payResult.getPaymentNo());// 支付单号
			params.put("carcheckFormId", carcheckFormId);
			params.put("payStep", "SCQK");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/erp/payOrderFinalPayment.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						final Gson gson = new Gson();
						payBean = gson.fromJson(response, PayWechatAlipayBean.class);
						if (payBean != null) {
							if (payBean.retCode != null
									&& "ACK".equals(payBean.retCode)) {
								handler.sendEmptyMessage(5);
							} else if ("NPA".equals(payBean.retCode)) {// 需要立即支付
								useWechatAlipay();
							} else {
								if (UtilString.isNotEmpty(payBean.description)) {
									errorDesc = payBean.description;
								} else {
									errorDesc = res.getString(R.string.card_select_pay_return_vehicle_fail_try_again);
								}
								handler.sendEmptyMessage(20);
							}
						} else {
							errorDesc = res.getString(R.string.card_select_pay_return_vehicle_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pay_return_vehicle_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 续租
	 */
	private void payEditOrderTime() {
		// Rental extension: posts orderNo plus the new return time and the take time with step
		// XUZU. ACK sends code 6, NPA goes to useWechatAlipay, and other replies show the
		// description or the extension failure text.
		try {
			DIALOG_LOAD.show();
			errorDesc = "";
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("orderNo", orderNo);// 订单号
			params.put("returnDate", returnCarTime);// 新还车时间
			params.put("takeDate", takeCarTime);// 取车时间
			params.put("payStep", "XUZU");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/editOrderTimeV2.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						final Gson gson = new Gson();
						payBean = gson.fromJson(response, PayWechatAlipayBean.class);
						if (payBean != null) {
							if (payBean.retCode != null
									&& "ACK".equals(payBean.retCode)) {
								handler.sendEmptyMessage(6);
							} else if ("NPA".equals(payBean.retCode)) {// 需要立即支付
								useWechatAlipay();
							} else {
								if (UtilString.isNotEmpty(payBean.description)) {
									errorDesc = payBean.description;
								} else {
									errorDesc = res.getString(R.string.card_select_pay_renew_fail_try_again);
								}
								handler.sendEmptyMessage(20);
							}
						} else {
							errorDesc = res.getString(R.string.card_select_pay_renew_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pay_renew_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 欠款
	 */
	private void payDebt() {
		// Debt payment: posts orderId with an empty paymentNo and captcha and step OQK. ACK sends
		// code 7, NPA goes to useWechatAlipay, and other replies show the description or the debt
		// failure text.
		try {
			errorDesc = "";
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("orderId", orderId);
			params.put("paymentNo", "");
			params.put("captcha", "");
			params.put("payStep", "OQK");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/erp/payOrderDebtMoneyV2.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						final Gson gson = new Gson();
						payBean = gson.fromJson(response, PayWechatAlipayBean.class);
						if (payBean != null) {
							if (payBean.retCode != null
									&& "ACK".equals(payBean.retCode)) {
								handler.sendEmptyMessage(7);
							} else if ("NPA".equals(payBean.retCode)) {// 需要立即支付
								useWechatAlipay();
							} else {
								if (UtilString.isNotEmpty(payBean.description)) {
									errorDesc = payBean.description;
								} else {
									errorDesc = res.getString(R.string.card_select_pay_order_debt_fail_try_again);
								}
								handler.sendEmptyMessage(20);
							}
						} else {
							errorDesc = res.getString(R.string.card_select_pay_order_debt_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pay_order_debt_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 车辆出险
	 */
	private void payCarDamageSolve() {
		// Damage settlement: posts solveId with step OJFA. ACK sends code 8, NPA goes to
		// useWechatAlipay, and other replies show the description or the damage failure text.
		try {
			errorDesc = "";
			final AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			payUseModeParam(params);
			params.put("solveId", solveId);
			params.put("payStep", "OJFA");
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/erp/payOrderSolveV2.action", params,
					new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					super.onFailure(t, errorNo, strMsg);
				}

				public void onSuccess(String response) {
					super.onSuccess(response);
					try {
						final Gson gson = new Gson();
						payBean = gson.fromJson(response, PayWechatAlipayBean.class);
						if (payBean != null) {
							if (payBean.retCode != null
									&& "ACK".equals(payBean.retCode)) {
								handler.sendEmptyMessage(8);
							} else if ("NPA".equals(payBean.retCode)) {// 需要立即支付
								useWechatAlipay();
							} else {
								if (UtilString.isNotEmpty(payBean.description)) {
									errorDesc = payBean.description;
								} else {
									errorDesc = res.getString(R.string.card_select_pay_car_damage_fail_try_again);
								}
								handler.sendEmptyMessage(20);
							}
						} else {
							errorDesc = res.getString(R.string.card_select_pay_car_damage_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pay_car_damage_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 微信或支付宝支付成功后查询用户支付状态
	 */
	private void getUserPayStatus() {
		// Confirms a third-party payment by the paymentNo of the last pay reply, sending partner
		// fields instead of login fields. It runs after a return from WeChat (onResume) or after
		// an Alipay result (handler). ACK leads to code 1000, WAIT to 1002, and anything else to
		// 1001 with the server description or a default text.
		try {
			DIALOG_LOAD.show();
			final AjaxParams params = new AjaxParams();
			CommonUtil.setPartner(params);// 合作方
			params.put("paymentNo", payBean.getPaymentNo());// 支付单号
			final FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/car-rental!queryPaymentStatus.action",
					params, new AjaxCallBack<String>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
				}

				public void onSuccess(String response) {
					try {
						// Cleared again here, so a resume after this reply does not repeat the
						// query.
						fromWechat = false;
						final Gson gson = new Gson();
						final BaseMessage baseMessage = gson.fromJson(response, BaseMessage.class);
						if (baseMessage == null) {
							errorDesc = "支付未成功，请重试！";
							handler.sendEmptyMessage(1001);
						} else if ("ACK".equals(baseMessage.retCode)) {
							handler.sendEmptyMessage(1000);
						} else if ("WAIT".equals(baseMessage.retCode)) {// 用户尚未完成支付
							handler.sendEmptyMessage(1002);
						} else {
							if (UtilString.isNotEmpty(baseMessage.description)) {
								errorDesc = baseMessage.description;
							} else {
								errorDesc = "支付未成功，请重试！";
							}
							handler.sendEmptyMessage(1001);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
								0);
					}
					super.onSuccess(response);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}

	/**
	 * 选择支付方式后的请求参数
	 */
	private void payUseModeParam(AjaxParams params) {
		// Adds creditCardId, paymethod and captcha for modes 1, 2 and 4; mode 3 adds nothing.
		// Example: mode 4 with creditCardId "c1" sends paymethod "creditcard", creditCardId "c1"
		// and an empty captcha.
		switch (payModeValue) {
		case 1:// 微信支付
			params.put("creditCardId", "");
			params.put("paymethod", "weixin");
			params.put("captcha", "");
			break;
		case 2:// 支付宝支付
			params.put("creditCardId", "");
			params.put("paymethod", "alipay");
			params.put("captcha", "");
			break;
		case 3:// 绑定信用卡
			break;
		case 4:// 使用绑定过的信用卡支付
			params.put("creditCardId", creditCardId);
			params.put("paymethod", "creditcard");
			params.put("captcha", "");
			break;
		default:
			break;
		}
	}

	/**
	 * 使用微信、支付宝支付
	 */
	private void useWechatAlipay() {
		// Called from a request callback once the server has asked for payment; it handles only
		// modes 1 and 2. Each branch first needs its SDK payload in payBean, then checks that the
		// client app is installed before handing over.
		switch (payModeValue) {
		case 1:// 微信支付
			// The prepay id is the required field; the other six PayReq fields are copied from
			// payBean unchanged.
			if (UtilString.isNotEmpty(payBean.getPrepayId())) {
				DIALOG_LOAD.dismiss();
				if (checkApkExist(getApplicationContext(), "com.tencent.mm")) {// 能找到微信
					final PayReq request = new PayReq();
					request.appId = payBean.getAppId();
					request.partnerId = payBean.getPartnerId();
					request.prepayId = payBean.getPrepayId();
					request.packageValue = payBean.getPackageValue();
					request.nonceStr = payBean.getNonceStr();
					request.timeStamp = payBean.getTimeStamp();
					request.sign = payBean.getSign();
					// sendReq reports whether the request reached WeChat; only when it did will
					// onResume query the result after the user comes back.
					fromWechat = wechatApi.sendReq(request);
				} else {// 没有安装微信或无法使用微信支付
					errorDesc = "您当前没有安装微信，无法使用微信支付！";
					dialogMsg.show(errorDesc);
				}
			} else {
				errorDesc = "没有拿到预付单号，请重试！";
				handler.sendEmptyMessage(20);
			}
			break;
		case 2:// 支付宝支付
			if (UtilString.isNotEmpty(payBean.getPayInfo())) {
				DIALOG_LOAD.dismiss();
				if (checkApkExist(getApplicationContext(), "com.eg.android.AlipayGphone")) {// 能找到支付宝
					// PayTask.pay blocks until Alipay finishes, so it runs on a new thread, and
					// its result returns to the main thread through the handler with what set to
					// SDK_PAY_ALIPAY.
					final Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(ChoicePayModeActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payBean.getPayInfo());

							Message msg = new Message();
							msg.what = SDK_PAY_ALIPAY;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};
					// 在子线程中发起支付
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else {// 没有安装支付宝客户端或无法使用支付宝支付
					errorDesc = "您当前没有安装支付宝，无法使用支付宝支付！";
					dialogMsg.show(errorDesc);
				}
			} else {
				// This branch shows the dialog directly instead of going through handler code 20.
				errorDesc = "没有获取到支付单号，请重试！";
				dialogMsg.show(errorDesc);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 回调消息
	 */
	private Handler handler = new Handler() {
		// Created with the activity on the main thread, so messages posted from the Alipay thread
		// are handled there too. Codes: 1, 10 and 11 for the card load; 2 to 8 for each flow's
		// reply when no payment is needed; 20 for request errors; 1000 to 1002 for the status
		// query; SDK_PAY_ALIPAY for the Alipay result.
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载用户绑定信用卡信息成功
				haveCardBoolean = true;
				haveCardLayout.setVisibility(View.VISIBLE);
				notHaveCardLayout.setVisibility(View.GONE);
				// Index 0 exists because code 1 is sent only for a non-empty list; the first card
				// becomes the default for mode 4.
				CreditCard cardBean = adapterList.get(0);
				cardNumberTv.setText("信用卡" + cardBean.getCardNo());
				cardBinkNameTv.setText(cardBean.getBankName());
				creditCardId = cardBean.getId();
				DIALOG_LOAD.dismiss();
				break;
			case 2:// "担保宜行",无需支付
				final Intent intent = new Intent(ChoicePayModeActivity.this, SearchcarOrderSubmitSuccessActivity.class);
				startActivity(intent);
				finish();
				break;
			case 3:// 购买全卡,无需支付
				DIALOG_LOAD.dismiss();
				final Intent quanPayIntent = new Intent(ChoicePayModeActivity.this, QuanPayActivity.class);
				// Same extras as the card-purchase branch of code 1000, so QuanPayActivity gets
				// the same data with or without a third-party payment.
				quanPayIntent.putExtra("vouchersNo", payResult.getVouchersNo());
				quanPayIntent.putExtra("buyDays", buyDays);
				quanPayIntent.putExtra("totalPrice", needPayMoney);
				quanPayIntent.putExtra("quan", quanBean);
				startActivity(quanPayIntent);
				finish();
				break;
			case 4:// 送车车况检查，支付押金,无需支付
				final Intent resultIntent = new Intent(ChoicePayModeActivity.this, ResultCheckActivity.class);
				resultIntent.putExtra("witchImage", "agreeImage");
				resultIntent.putExtra("tipString", "送车成功");
				resultIntent.putExtra("titleString", "送车验车");
				// Example: with a paymentPrice of 200, the text adds that the 200元 paid at booking
				// was returned; at 0 or below, the short text is used.
				if (payResult.getPaymentPrice() > 0) {
					resultIntent
							.putExtra(
									"desString",
									"车辆押金支付成功。用车时间从现在开始计算，祝您用车愉快！您预订时支付的订金" + payResult.getPaymentPrice()
											+ "元已退还至您的支付帐号。");
				} else {
					resultIntent.putExtra("desString", "车辆押金支付成功。用车时间从现在开始计算，祝您用车愉快！");
				}
				resultIntent.putExtra("btnString", "知道了");
				resultIntent.putExtra("btnImage", "green");
				resultIntent.putExtra("boolean", "true");
				resultIntent.putExtra("checkIndexToRes_sendOrReturn", "send");
				startActivity(resultIntent);
				finish();
				break;
			case 5:// 还车车况检查，支付尾款,无需支付
				final Intent intent_vehicle_r = new Intent(ChoicePayModeActivity.this, ResultCheckActivity.class);
				intent_vehicle_r.putExtra("resCheck", resCheck);
				intent_vehicle_r.putExtra("boolean", "false");
				intent_vehicle_r.putExtra("over_pay", "over_return");
				startActivity(intent_vehicle_r);
				finish();
				break;
			case 6:// 续租,无需支付
				final Intent changeTimeIntent = new Intent();
				changeTimeIntent.putExtra("changeOverTime", returnCarTime);
				changeTimeIntent.putExtra("returnAddress", returnAddress);
				changeTimeIntent.setClass(ChoicePayModeActivity.this, ChangeReturnTimeSuccessActivity.class);
				startActivity(changeTimeIntent);
				finish();
				break;
			case 7:// 欠款,无需支付
				errorDesc = res.getString(R.string.card_select_congratulation_you_pay_debt_success);
				dialogMsg.show(errorDesc);
				// Attached after show, but it still fires when this dialog is later dismissed, and
				// then leads to the itinerary detail screen.
				dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						final Intent itineraryIntent = new Intent(ChoicePayModeActivity.this, ItineraryDetailActivity.class);
						startActivity(itineraryIntent);
						finish();
					}
				});
				break;
			case 8:// 车辆出险,无需支付
				final Intent intent_pay_solve = new Intent(ChoicePayModeActivity.this, OrderCarDamageSolveSuccessActivity.class);
				intent_pay_solve.putExtra("fromActivity", "ChoicePayModeActivity");
				startActivity(intent_pay_solve);
				finish();
				break;
			case 10:// 加载用户绑定信用卡信息失败
				// Same row switch as code 11, plus a network toast; the user can still pay with
				// WeChat, Alipay or by binding a card.
				haveCardBoolean = false;
				haveCardLayout.setVisibility(View.GONE);
				notHaveCardLayout.setVisibility(View.VISIBLE);
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
				break;
			case 11:// 未拿到用户绑定信用卡信息
				haveCardBoolean = false;
				haveCardLayout.setVisibility(View.GONE);
				notHaveCardLayout.setVisibility(View.VISIBLE);
				DIALOG_LOAD.dismiss();
				break;
			// Shared error exit for the pay requests and useWechatAlipay; errorDesc must be set
			// before this code is sent.
			case 20:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				break;
			case 1000:// 用户支付结果查询成功
				DIALOG_LOAD.dismiss();
				final Intent intent_success = new Intent();
				// Chooses the success screen by flow, matching codes 2 to 8; the send-car branch
				// also passes the prepay fee as paymentPrice.
				if ("QuanDetailActivity".equals(fromActivity)) {// 购买全卡
					intent_success.setClass(ChoicePayModeActivity.this, QuanPayActivity.class);
					intent_success.putExtra("vouchersNo", payResult.getVouchersNo());
					intent_success.putExtra("buyDays", buyDays);
					intent_success.putExtra("totalPrice", needPayMoney);
					intent_success.putExtra("quan", quanBean);
				} else if ("SearchCarCarDetailAgreeActivity".equals(fromActivity)) {// 执行担保宜行
					intent_success.setClass(ChoicePayModeActivity.this, SearchcarOrderSubmitSuccessActivity.class);
				} else if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车车况检查，支付押金
					intent_success.setClass(ChoicePayModeActivity.this, ResultCheckActivity.class);
					intent_success.putExtra("witchImage", "agreeImage");
					intent_success.putExtra("tipString", "送车成功");
					intent_success.putExtra("titleString", "送车验车");
					if (payResult.getPaymentPrice() > 0) {
						intent_success.putExtra("desString", "车辆押金支付成功。用车时间从现在开始计算，祝您用车愉快！您预订时支付的订金"
								+ payResult.getPaymentPrice() + "元已退还至您的支付帐号。");
					} else {
						intent_success.putExtra("desString", "车辆押金支付成功。用车时间从现在开始计算，祝您用车愉快！");
					}
					intent_success.putExtra("btnString", "知道了");
					intent_success.putExtra("btnImage", "green");
					intent_success.putExtra("boolean", "true");
					intent_success.putExtra("checkIndexToRes_sendOrReturn", "send");
					intent_success.putExtra("paymentPrice", payResult.getPrePayFeeNum());
				} else if ("ResCostActivity".equals(fromActivity)) {// 还车车况检查，支付尾款
					intent_success.setClass(ChoicePayModeActivity.this, ResultCheckActivity.class);
					intent_success.putExtra("resCheck", resCheck);
					intent_success.putExtra("boolean", "false");
					intent_success.putExtra("over_pay", "over_return");
				} else if ("MTimePickerActivity".equals(fromActivity)) {// 续租
					intent_success.setClass(ChoicePayModeActivity.this, ChangeReturnTimeSuccessActivity.class);
					intent_success.putExtra("changeOverTime", returnCarTime);
					intent_success.putExtra("returnAddress", returnAddress);
				} else if ("ItineraryDetailActivity".equals(fromActivity)) {// 还清欠款
					intent_success.setClass(ChoicePayModeActivity.this, ItineraryDetailActivity.class);
				} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 车辆出险
					intent_success.setClass(ChoicePayModeActivity.this, OrderCarDamageSolveSuccessActivity.class);
					intent_success.putExtra("fromActivity", "ChoicePayModeActivity");
				}
				startActivity(intent_success);
				finish();
				break;
			case 1001:// 用户支付结果查询失败
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				break;
			case 1002:// 用户尚未完成支付
				DIALOG_LOAD.dismiss();
				// Only the tv_cancel button navigates: it sets the itinerary tab and opens the
				// index screen. Every button then closes the dialog, so the other button leaves
				// the user here to pay again.
				selectDialog = new DialogSelect_2(ChoicePayModeActivity.this,
						"如您还未成功支付，请点击继续支付按钮。如您已完成支付，请点击支付已完成按钮，回到您的行程列表。", null, "继续支付", "支付已完成",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tv_cancel:// 支付已完成，回到行程列表
									myAcache.put("currentTab", "itinerary");
									Intent intent = new Intent(ChoicePayModeActivity.this, IndexActivity.class);
									startActivity(intent);
									finish();
									break;
								default:
									break;
								}
								selectDialog.dismiss();
							}
						});
				selectDialog.show();
				break;
			case SDK_PAY_ALIPAY:// 支付宝支付结果
				alipayString = (String) msg.obj;
				// The Alipay result string is checked only for "6001": if it contains it, a
				// reminder is shown and no query is made. Any other result triggers
				// getUserPayStatus, so the server, not the SDK string, decides success.
				if (alipayString.contains("6001")) {
					dialogKnowMsg.show("您还未完成支付，请选择适合的支付方式完成支付。");
					alipayString = "";
				} else {
					alipayString = "";
					getUserPayStatus();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 应检查要跳转的app是否存在
	 */
	public boolean checkApkExist(Context context, String packageName) {
		// True when the package manager finds the package; getApplicationInfo throws
		// NameNotFoundException when it does not. An empty name returns false before any lookup.
		boolean flag = false;
		if (UtilString.isEmpty(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			flag = true;
		} catch (PackageManager.NameNotFoundException e) {
			flag = false;
		}
		return flag;
	}

}
