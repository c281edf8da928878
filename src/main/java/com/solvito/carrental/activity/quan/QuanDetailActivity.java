/*
 * Shows one rental coupon passed in through the intent, lets the user choose a day count within
 * its limits, shows the total price, and submits a purchase. onResume reads the coupon and fills
 * the views through initView. The plus and minus taps clamp the day count and recompute the total
 * through calTotalPrice. The buy tap checks login and calls buyQuan, whose network callbacks store
 * vouchersNo or errorDesc in fields and post a code to the handler, which then opens the pay
 * screen or shows an error dialog.
 */
package com.solvito.carrental.activity.quan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.LoginActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardInputNoActivity;
import com.solvito.carrental.activity.account.BindCreditCardSMSActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 优惠券详情
 *
 */
@SuppressLint("HandlerLeak")
public class QuanDetailActivity extends BaseActivity {
	/**
	 * Views are bound by afinal's ViewInject; those declared with click = "click" send their taps
	 * to click(View).
	 */
	@ViewInject(id = R.id.tv_buy)
	private TextView buyTV;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView tobackIV;
	@ViewInject(id = R.id.tv_quan_city)
	private TextView cityTV; // 城市
	@ViewInject(id = R.id.tv_quan_date)
	private TextView validDateTV; // 有效期
	@ViewInject(id = R.id.tv_quan_unit_price)
	private TextView unitPriceTV; // 价格
	@ViewInject(id = R.id.tv_quan_vehicle)
	private TextView carNameTV; // 车型
	@ViewInject(id = R.id.tv_quan_remain_qty)
	private TextView remainQtyTV; // 还剩30天
	@ViewInject(id = R.id.tv_quan_rental_days)
	private TextView rentalDatsTipTV; // 5天起租 最多可租30天
	@ViewInject(id = R.id.et_quan_days)
	private EditText daysET; // 天数
	@ViewInject(click = "click", id = R.id.iv_quan_minus)
	private ImageView quanMinusIV; // -
	@ViewInject(click = "click", id = R.id.iv_quan_plus)
	private ImageView quanPlusIV; // +
	@ViewInject(id = R.id.tv_quan_total_price)
	private TextView totalPriceTV; // 总价
	@ViewInject(click = "click", id = R.id.ll_buy_quan)
	private LinearLayout buyQuanLL;
	@ViewInject(id = R.id.tv_quan_desc)
	private TextView quanDescTV;
	/**
	 * Set from the "quan" extra in onResume and read by initView, the plus, minus and buy branches
	 * of click, and the handler.
	 */
	private Quan quan;
	private Context context;
	private String orderNo;
	private String paymentNo;
	private String mobile;
	private String creditCardId;
	/**
	 * Written by the request callbacks just before a message is posted; the handler substitutes a
	 * generic failure text when it is empty.
	 */
	private String errorDesc;
	private String vouchersNo;
	private DialogMsg dialogMsg;
	/**
	 * Holds the last value from calTotalPrice and is forwarded to the pay screen by message 3.
	 */
	private Double totalPrice;
	/**
	 * Callbacks post integer codes here so that navigation and dialogs run on the main looper;
	 * each navigating case finishes this activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 70: // 信用卡支付进入手机验证码
				Intent intent_message = new Intent(QuanDetailActivity.this,
						BindCreditCardSMSActivity.class);
				intent_message.putExtra("orderNo", orderNo);
				intent_message.putExtra("paymentNo", paymentNo);
				intent_message.putExtra("mobile", mobile);
				startActivity(intent_message);
				QuanDetailActivity.this.finish();
				break;
			// Posted when the server answers "ACK". It forwards the voucher number, the typed day
			// count, the coupon and the total as text, e.g. 1396.5 becomes "1396.5".
			case 3:
				Intent intent = new Intent(QuanDetailActivity.this,
						QuanPayActivity.class);
				intent.putExtra("vouchersNo", vouchersNo);
				intent.putExtra("buyDays", daysET.getText().toString());
				intent.putExtra("totalPrice", "" + String.valueOf(totalPrice));
				Bundle bundle = new Bundle();
				bundle.putSerializable("quan", quan);
				intent.putExtras(bundle);
				startActivity(intent);
				QuanDetailActivity.this.finish();
				break;
			// Same as case 3 but without the total price.
			case 1:
				Intent intent_pup = new Intent(QuanDetailActivity.this,
						QuanPayActivity.class);
				intent_pup.putExtra("vouchersNo", vouchersNo);
				intent_pup.putExtra("buyDays", daysET.getText().toString());
				Bundle bundle_pup = new Bundle();
				bundle_pup.putSerializable("quan", quan);
				intent_pup.putExtras(bundle_pup);
				startActivity(intent_pup);
				QuanDetailActivity.this.finish();
				break;
			case 10:
				if (UtilString.isEmpty(errorDesc)) {
					errorDesc = res.getString(R.string.quan_detail_but_quan_fail);
				}
				dialogMsg.show(errorDesc);
				break;
			// Unlike case 10, this also dismisses the loading dialog that buyQuan shows.
			case 20:
				if (UtilString.isEmpty(errorDesc)) {
					errorDesc = res.getString(R.string.quan_detail_but_quan_fail);
				}
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_quan_detail);
		MobclickAgent.onEvent(this, "QuanDetailActivity");
		dialogMsg = new DialogMsg(this);
	}
	/**
	 * The extras are reread and the views rebuilt each time the activity resumes, so the day count
	 * returns to the minimum.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		quan = (Quan) intent.getSerializableExtra("quan");
		// Read from the "moblie" extra; it is forwarded only by message 70.
		mobile = intent.getStringExtra("moblie");
		initView();
	}

	private void initView() {
		if (quan != null) {
			cityTV.setText(quan.getCityName());
			// Dates arrive in DATE_EN form and are shown in MONTH_DAY_CN form.
			String startDate=UtilDate.formateDateToString(
					UtilDate.stringToDate(quan.getStartDate(), UtilDate.DATE_EN),
							UtilDate.MONTH_DAY_CN);
			String endDate=UtilDate.formateDateToString(
					UtilDate.stringToDate(quan.getEndDate(), UtilDate.DATE_EN),
							UtilDate.MONTH_DAY_CN);
			validDateTV.setText(startDate + " 至 "
					+ endDate);
			carNameTV.setText(quan.getAssetName());
			// longValue truncates the price, e.g. 199.9 is shown as "199元/天".
			unitPriceTV.setText(quan.getUnitPrice().longValue() + "元/天");
			// Remaining days are totalNum minus salesVolume, e.g. 30 - 12 shows "还剩18天".
			remainQtyTV.setText("还剩" + (quan.getTotalNum() - quan.getSalesVolume())
					+ "天");
			String rentalDaysTip=quan.getMinDayBuy() + "天起租，最多可租"
					+ quan.getMaxDayBuy() + "天!";
			rentalDatsTipTV.setText(rentalDaysTip);
			daysET.setText(quan.getMinDayBuy() + "");
			quanDescTV.setText(quan.getDescription());
			// A zero or negative price switches the button label to the receive text.
			if (quan.getUnitPrice()!=null && quan.getUnitPrice()<=0) {
				buyTV.setText(res.getString(R.string.quan_detail_now_receive));
			}
			calTotalPrice(quan.getMinDayBuy(), quan.getUnitPrice());
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			break;
		// Decrements but never goes below the minimum, e.g. minimum 5 with "5" typed gives 4,
		// which is reset to 5.
		case R.id.iv_quan_minus:
			String daysTemp = daysET.getText().toString();
			int days = UtilString.getInt(daysTemp);
			days--;
			if (days < quan.getMinDayBuy()) {
				days = quan.getMinDayBuy();
			}
			daysET.setText(days + "");
			calTotalPrice(days, quan.getUnitPrice());
			break;
		// The remaining-days cap is checked first, and the maximum only when the value is within
		// it. With 18 remaining and max 30, 18 + 1 becomes 18. With 40 remaining and max 30, 30 +
		// 1 becomes 30.
		case R.id.iv_quan_plus:
			daysTemp = daysET.getText().toString();
			days = UtilString.getInt(daysTemp);
			days++;
			int remainQty = quan.getTotalNum() - quan.getSalesVolume();
			if (days > remainQty) {
				days = remainQty;
			} else {
				if (days > quan.getMaxDayBuy()) {
					days = quan.getMaxDayBuy();
				}
			}

			daysET.setText(days + "");
			calTotalPrice(days, quan.getUnitPrice());
			break;
		// Without login, the origin is recorded in the cache and in the extras, and the coupon
		// goes to the login screen.
		case R.id.ll_buy_quan:
			if (CommonUtil.isLogin(getApplicationContext())) {
				buyQuan();
			} else {
				myAcache.put("fromActivity_login", "QuanDetailActivity");
				Intent intent_login = new Intent(this, LoginActivity.class);
				intent_login.putExtra("fromActivity", "QuanDetailActivity");
				intent_login.putExtra("quan", quan);
				startActivity(intent_login);
			}	
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Branches on resultCode, not requestCode.
		switch (resultCode) {
		// A returned card id is stored; an empty one shows a prompt to choose a card.
		case 8: // 选择银行卡
			creditCardId = intent.getStringExtra("creditCardId");
			if (UtilString.isEmpty(creditCardId)) {
				dialogMsg.show(res.getString(R.string.quan_detail_choice_cread_card));
				break;
			}
			break;
		// Opens card binding with request code 9.
		case 9: // 绑定银行卡
			Intent intent_bindcard = new Intent(this,
					BindCreditCardInputNoActivity.class);
			startActivityForResult(intent_bindcard, 9);
			break;
		default:
			break;
		}
	}

	/**
	 * Unboxes unitPrice, so it needs a non-null price. The display truncates, e.g. 7 × 199.5 =
	 * 1396.5 is shown as "1396".
	 */
	private void calTotalPrice(int days, Double unitPrice) {
		totalPrice = days * unitPrice;
		totalPriceTV.setText(totalPrice.longValue() + "");
	}

	/**
	 * Shows the loading dialog and clears errorDesc, then posts the user's login info, the typed
	 * day count and the coupon id with a 12-second timeout.
	 */
	private void buyQuan() {
		try {
			DIALOG_LOAD.show();
			errorDesc="";
			String urlStr = "https://www.carhire.example/cooperate/erp/buyGrouponCar.action";
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			params.put("minDayBuy", daysET.getText().toString());
			params.put("grouponCarId", quan.getId() + "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post(urlStr, params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Any transport failure reports the network message through code 20.
					errorDesc = res.getString(R.string.network_not_work_wait);
					handler.sendEmptyMessage(20);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						Gson gson = new Gson();
						Result result = gson.fromJson(t, Result.class);
						if (result != null) {
							// On "ACK", the voucher number is kept for message 3, which opens the
							// pay screen.
							if (result.getErrorCode() != null
									&& "ACK"
											.equals(result.getErrorCode())) {
								vouchersNo = result.getVouchersNo();
								DIALOG_LOAD.dismiss();
								handler.sendEmptyMessage(3);
							} else {
								// On "NPA", the pay-mode chooser opens with the coupon and the
								// whole result, and this activity stays open.
								if ("NPA"
										.equals(result.getErrorCode())) {
									DIALOG_LOAD.dismiss();
									Intent intent = new Intent();
									intent.putExtra("fromActivity",
											"QuanDetailActivity");
									intent.putExtra("buyDays",
											daysET.getText().toString());
									Bundle bundle = new Bundle();
									bundle.putSerializable("quan", quan);
									bundle.putSerializable("payResult", result);
									intent.putExtras(bundle);
									intent.setClass(QuanDetailActivity.this,
											ChoicePayModeActivity.class);
									startActivity(intent);
								} else {
									// Any other code shows the server's description, or the
									// generic text if it is empty.
									errorDesc = result.getDescription();
									handler.sendEmptyMessage(20);
								}
							}
						} else {
							// Gson returns null for an empty body, which lands here.
							errorDesc = res.getString(R.string.card_select_pay_quan_fail_try_again);
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						errorDesc = res.getString(R.string.card_select_pay_quan_fail_try_again);
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			errorDesc = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(20);
		}
	}
}
