/*
 * Shows the itemized charges of a rental order's return inspection and drives the payment that
 * follows. onCreate reads a ResCheckForm and related ids from the launching Intent. initdate turns
 * each fee into a display string, and setview writes those strings to the injected views, hiding
 * each row whose string equals its zero form, such as "0元". Choosing a coupon comes back through
 * onActivityResult, and setMoneyAgainHttp then asks the server to re-price the form. The pay
 * button, or arriving from BindCardSelectActivity, runs getVehicleState, which may chain into
 * returnVehicleMoneySubmit. Both callbacks report through the shared errorDesc and payResult
 * fields and the handler's message codes, and those codes pick the next screen.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardSMSActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.OrderTrafficViolationActivity;
import com.solvito.carrental.activity.miji.CarRentalCheatsActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.model.QuanMoneyBean;
import com.solvito.model.ResCheckForm;
import com.solvito.model.Result;
import com.solvito.model.VehiclecarSendStateMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.Logger;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The ViewInject annotations bind each view field, and their click attribute routes taps on the
 * marked views to click. The String fields hold formatted text between initdate and setview, so
 * those two must run in that order.
 */
public class ResCostActivity extends BaseActivity {

	/**
	 * TAG
	 */
	private String TAG = "ResCostActivity";

	/**
	 * 租车秘籍入口
	 */
	@ViewInject(id = R.id.res_to_miji, click = "click")
	private TextView res_to_miji;
	/**
	 * 同意支付按钮
	 */
	@ViewInject(id = R.id.res_cost_agree_pay_btn, click = "click")
	private Button agreePayBtn;
	/**
	 * 返回按钮
	 */
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView toback;
	/**
	 * 代金券名称
	 */
	@ViewInject(id = R.id.res_cost_money_quan_name_tv)
	private TextView moneyQuanMoneyNameTv;
	/**
	 * 代金券
	 */
	@ViewInject(id = R.id.res_cost_money_quan_pay_tv)
	private TextView moneyQuanMoneyTv;
	/**
	 * 代金券数量
	 */
	@ViewInject(id = R.id.res_cost_money_quan_num_layout)
	private LinearLayout moneyQuanNumLayout;
	/**
	 * 代金券可选
	 */
	@ViewInject(id = R.id.res_cost_money_quan_num_tv)
	private TextView moneyQuanNumTv;
	/**
	 * 点击可选择代金券的布局
	 */
	@ViewInject(id = R.id.res_cost_money_quan_click_layout, click = "click")
	private LinearLayout moneyQuanLayout;
	/**
	 * 支付明细说明文字
	 */
	@ViewInject(id = R.id.res_cost_des_tv)
	private TextView desTv;
	/**
	 * 合计多少钱 您需要支付
	 */
	@ViewInject(id = R.id.res_cost_total_pay_tv)
	private TextView totalPayTv;
	/**
	 * 需要支付多少钱
	 */
	@ViewInject(id = R.id.res_cost_total_tv)
	private TextView totalTv;
	/**
	 * 账户余额支付布局
	 */
	@ViewInject(id = R.id.res_cost_account_balance_layout)
	private LinearLayout accountBlalancePayLayout;
	/**
	 * 账户余额支付线布局
	 */
	@ViewInject(id = R.id.res_cost_account_balance_line_layout)
	private LinearLayout accountBlalancePayLineLayout;
	/**
	 * 账户余额支付
	 */
	@ViewInject(id = R.id.res_cost_account_balance_pay_tv)
	private TextView accountBlalancePayTv;
	/**
	 * 续租布局
	 */
	@ViewInject(id = R.id.res_cost_xuzu_layout)
	private LinearLayout xuzuLayout;
	/**
	 * 续租支付
	 */
	@ViewInject(id = R.id.res_cost_xuzu_payover_pay_tv)
	private TextView xuzuTv;
	/**
	 * 优惠券布局
	 */
	@ViewInject(id = R.id.res_cost_quan_layout)
	private LinearLayout quanLayout;
	/**
	 * 优惠券支付
	 */
	@ViewInject(id = R.id.res_cost_quan_pay_tv)
	private TextView quanPayTv;
	/**
	 * 车损布局
	 */
	@ViewInject(id = R.id.res_cost_chesun_layout, click = "click")
	private LinearLayout chesunLayout;
	/**
	 * 车损支付
	 */
	@ViewInject(id = R.id.res_cost_chesun_pay_tv)
	private TextView chesunTv;
	/**
	 * 违章布局
	 */
	@ViewInject(id = R.id.res_cost_weizhang_layout, click = "click")
	private LinearLayout weizhangLayout;
	/**
	 * 违章支付
	 */
	@ViewInject(id = R.id.res_cost_weizhangjin_pay_tv)
	private TextView weizhangTv;
	/**
	 * 折扣布局
	 */
	@ViewInject(id = R.id.res_cost_discount_layout)
	private LinearLayout discountLayout;
	/**
	 * 折扣支付
	 */
	@ViewInject(id = R.id.res_cost_discount_pay_tv)
	private TextView discountTv;
	/**
	 * 油费布局
	 */
	@ViewInject(id = R.id.res_cost_oil_layout)
	private LinearLayout oilLayout;
	/**
	 * Shows oilUnitString, the litres-times-price breakdown, and only matters while oilLayout is
	 * visible.
	 */
	@ViewInject(id = R.id.res_cost_oil_pay_unit_tv)
	private TextView oilUnitTv;
	/**
	 * 油费支付
	 */
	@ViewInject(id = R.id.res_cost_oil_pay_tv)
	private TextView oilTv;
	/**
	 * 超公里布局
	 */
	@ViewInject(id = R.id.res_cost_outKM_layout)
	private LinearLayout outKmLayout;
	/**
	 * 超公里费单位
	 */
	@ViewInject(id = R.id.res_cost_overKM_pay_unit_tv)
	private TextView overKmUnitTv;
	/**
	 * 超公里费
	 */
	@ViewInject(id = R.id.res_cost_overKM_pay_tv)
	private TextView overKmTv;
	/**
	 * 超时布局
	 */
	@ViewInject(id = R.id.res_cost_outtime_layout)
	private LinearLayout outtimeLayout;
	/**
	 * 超时单位
	 */
	@ViewInject(id = R.id.res_cost_overtime_pay_unit_tv)
	private TextView overtimeUnitTv;
	/**
	 * 超时费
	 */
	@ViewInject(id = R.id.res_cost_overtime_pay_tv)
	private TextView overtimeTv;
	/**
	 * 免陪险单位布局
	 */
	@ViewInject(id = R.id.res_cost_mianpei_layout)
	private LinearLayout mainpeiLayout;
	/**
	 * 免陪险单位
	 */
	@ViewInject(id = R.id.res_cost_mianpeixian_pay_unit_tv)
	private TextView mianpeiUnitTv;
	/**
	 * 免陪险
	 */
	@ViewInject(id = R.id.res_cost_mianpeixian_pay_tv)
	private TextView mianpeiTv;
	/**
	 * 送车费
	 */
	@ViewInject(id = R.id.res_cost_sendcar_pay_tv)
	private TextView sendTv;
	/**
	 * 收车费
	 */
	@ViewInject(id = R.id.res_cost_returncar_pay_tv)
	private TextView returnTv;
	/**
	 * 保险费单位
	 */
	@ViewInject(id = R.id.res_cost_baoxian_pay_unit_tv)
	private TextView baoxianUnitTv;
	/**
	 * 保险费
	 */
	@ViewInject(id = R.id.res_cost_baoxian_pay_tv)
	private TextView baoxianTv;
	/**
	 * 租车费单位
	 */
	@ViewInject(id = R.id.res_cost_rental_pay_unit_tv)
	private TextView rentalUnitTv;
	/**
	 * 租车费
	 */
	@ViewInject(id = R.id.res_cost_rental_pay_tv)
	private TextView rentalTv;
	/**
	 * dialog
	 */
	private DialogMsg dialogMsg;

	/**
	 * 错误信息
	 */
	private String errorDesc;

	/**
	 * CarcheckForm id
	 */
	private String carcheckFormId = "";
	/**
	 * 供卡商id
	 */
	private String supplierId = "";
	/**
	 * 订单id
	 */
	private String orderId = "";
	/**
	 * 租车费单位
	 */
	private String rentalUtilString = "";
	/**
	 * 租车费
	 */
	private String rentalString = "";
	/**
	 * 保险费单位
	 */
	private String baoxianUnitString = "";
	/**
	 * 保险费
	 */
	private String baoxianString = "";
	/**
	 * 送车费
	 */
	private String sendString = "";
	/**
	 * 收车费
	 */
	private String returnString = "";
	/**
	 * 免陪险单位
	 */
	private String mianpeiUnitString = "";
	/**
	 * 免陪险费用
	 */
	private String mianpeiString = "";
	/**
	 * 超时费
	 */
	private String outtimeString = "";
	/**
	 * 超时单位
	 */
	private String outtimeUnitString = "";
	/**
	 * 超公里费
	 */
	private String outKmString = "";
	/**
	 * 超公里费单位
	 */
	private String outKmUnitString = "";
	/**
	 * 油费
	 */
	private String oilString = "";
	/**
	 * 油费单位
	 */
	private String oilUnitString = "";
	/**
	 * 折扣支付
	 */
	private String discountString = "";
	/**
	 * 违章支付
	 */
	private String weizhangString = "";
	/**
	 * 车损支付
	 */
	private String chesunString = "";

	/**
	 * Shows the coupon face value as "（面额：N元）". It is hidden when couponSalePrice is empty or
	 * exactly "0".
	 */
	@ViewInject(id = R.id.tv_quan_num)
	private TextView tvQuannum;

	/**
	 * Shows the available account balance as "（余额：N元）". It is hidden in setview when that value is
	 * empty.
	 */
	@ViewInject(id = R.id.tv_myquan_num)
	private TextView tvMyquannum;

	/**
	 * Shows finalPriceDesc only when the final price parses to an integer of zero or less.
	 */
	@ViewInject(id = R.id.tv_refund)
	private TextView tvRefund;

	/**
	 * Shows the damage level name in parentheses beside the chesun row; a null name gives "()".
	 */
	@ViewInject(id = R.id.tv_cardamage)
	private TextView tvCardamage;

	/**
	 * 优惠券支付
	 */
	private String quanString = "";
	/**
	 * 续租支付
	 */
	private String xuzuString = "";
	/**
	 * 账户余额支付
	 */
	private String accountBlalancePayString = "";
	/**
	 * 合计多少钱 您需要支付
	 */
	private String totalString = "";
	/**
	 * 支付明细布局文字显示
	 */
	private String desString = "";
	/**
	 * 合计需要支付多少钱
	 */
	private int totalMoney = 0;
	/**
	 * 代金券集合
	 */
	private ArrayList<QuanMoneyBean> coupons;
	/**
	 * 代金券id
	 */
	private String quanMoneyNo = "";
	/**
	 * 代金券价格
	 */
	private String quanMoneyPrive = "";
	/**
	 * 来自哪个页面
	 */
	private String fromActivity = "";
	/**
	 * 订单号
	 */
	private String orderNo = "";
	/**
	 * 是否由支付按钮触发
	 */
	private boolean isPayBtn = false;
	/**
	 * 押金抵扣布局
	 */
	@ViewInject(id = R.id.ll_vehiclesdeposit)
	private LinearLayout llVehiclesdeposit;
	/**
	 * 押金抵扣
	 */
	@ViewInject(id = R.id.tv_cardepositdeduct)
	private TextView tvCardepositdeduct;
	/**
	 * result
	 */
	private Result payResult;
	/**
	 * 验车单对象
	 */
	private ResCheckForm resCheck;

	/**
	 * initdate must run before setview, because setview reads the strings and resCheck that
	 * initdate fills from the Intent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_res_cost);
		initdate();
		setview();
	}

	/**
	 * 初始化
	 */
	private void initdate() {
		// All ids, the check form and any earlier payResult arrive as extras. Missing string
		// extras come back as null and replace the "" defaults.
		Intent intent = getIntent();
		carcheckFormId = intent.getStringExtra("carcheckFormId");
		supplierId = intent.getStringExtra("supplierId");
		resCheck = (ResCheckForm) intent.getSerializableExtra("resCheck");
		fromActivity = intent.getStringExtra("fromActivity");
		orderId = intent.getStringExtra("orderId");
		payResult = (Result) intent.getSerializableExtra("payResult");

		// Without a check form, every display string keeps its "" default. Each Number is cut to
		// its integer part by intValue, so a day fee of 199.9 shows as 199. For a day fee of 200
		// over 3 days, rentalUtilString becomes "（200元 X3天）".
		if (resCheck != null) {
			rentalUtilString = "（" + resCheck.getDayFee().intValue() + "元 X"
					+ resCheck.getCarUsedDays() + "天）";
			
//			租车费
			rentalString = resCheck.getCarRentPrice().intValue() + "元";
			
//			保险费单位
			baoxianUnitString = "（" + resCheck.getInsurance().intValue()
					+ "元 X" + resCheck.getCarUsedDays() + "天）";
			
//			保险费
			baoxianString = "+" + resCheck.getInsuranceFee().intValue() + "元";
			
//			送车费
			sendString = "+" + resCheck.getPickupServiceFee().intValue()
					+ "元";
			
//			收车费
			returnString = "+" + resCheck.getDropoffServiceFee().intValue()
					+ "元";
			
//			免陪险单位
			mianpeiUnitString = "（"
					+ (resCheck.getIcdInsurance() != null ? resCheck
							.getIcdInsurance().intValue() : "0") + "元 X"
					+ resCheck.getCarUsedDays() + "天）";
			
//			免陪险
			mianpeiString = "+"
					+ (resCheck.getIcdInsuranceFee() != null ? resCheck
							.getIcdInsuranceFee().intValue() : "0") + "元";
			
//			超时费
			outtimeString = (resCheck.getExceedHourFee() != null ? resCheck
					.getExceedHourFee().intValue() : "0")
					+ "元";
			
//			超时单位
			outtimeUnitString = "（" + resCheck.getOvertime() + "小时X"
					+ resCheck.getHourPrice().intValue() + "元/小时）";
			
//			超公里费
			outKmString = (resCheck.getExceedDistanceFee() != null ? resCheck
					.getExceedDistanceFee().intValue() : "0")
					+ "元";
			
//			超公里费单位
			outKmUnitString = "（" + resCheck.getDistanceNum() + "公里X"
					+ resCheck.getDistancePrice().intValue() + "元/公里）";
			
//			油费 + 退 -
			if (resCheck.getOilNum() < 0) {
				// A negative oil number adds a "+" sign to the fee; otherwise the amount has no
				// sign. For oilNum -5 with exceedOilL 30 the text is "+30元", and for oilNum 0 with
				// a fee of 0 it is "0元", which setview then hides.
				oilString = "+" + resCheck.getExceedOilL().intValue() +"元";
			}else {
				oilString = resCheck.getExceedOilL().intValue() + "元";
			}
//			油费单位
			oilUnitString = "（" + resCheck.getOilNum() + "升 X"
					+ resCheck.getOilPrice() + "元）";
			
//			折扣支付
			discountString = "-"
					+ (resCheck.getDiscountSale() != null ? resCheck
							.getDiscountSale().intValue() : "0") + "元";
			
//			违章支付
			weizhangString =  (resCheck.getIllegalPrice() != null ? resCheck
					.getIllegalPrice().intValue() : "0") + "元";
			
//			车损支付
			chesunString = (resCheck.getCarDamagePrice() != null ? resCheck
					.getCarDamagePrice().intValue() : "0") + "元";
			
//			优惠券
			quanString = "-"
					+ (resCheck.getQuanPrice() != null ? resCheck
							.getQuanPrice().intValue() : "0") + "元";
			
//			续租支付
			xuzuString = "-"
					+ (resCheck.getRenewFee() != null ? resCheck.getRenewFee()
							.intValue() : "0") + "元";
			
//			设置优惠券
			coupons = resCheck.getCoupons();
			
//			优惠券的Id
			quanMoneyNo = resCheck.getCouponNo();
			
//			优惠券的额度
			quanMoneyPrive = resCheck.getCouponPrice();
			
//			账户支付
			accountBlalancePayString = resCheck.getAccountBalance();
			
//			合计支付
			totalString = resCheck.getAllPrice().intValue() + "元";
			
//			描述
			desString =  resCheck.getRefundTip();
			
//			总数
			totalMoney = resCheck.getAllPrice().intValue();
		}

		// Arriving back from BindCardSelectActivity starts the order-state check at once instead
		// of waiting for the pay button. isPayBtn stays false to mark that case.
		if (UtilString.isNotEmpty(fromActivity)
				&& "BindCardSelectActivity".equals(fromActivity)) {
			orderNo = myAcache.getAsString("res_vehicle_orderNo");
			isPayBtn = false;
			
//			得到车辆状态
			getVehicleState();
		}
	}

	/**
	 * 设置页面
	 */
	private void setview() {
		// dialogMsg must exist before any network reply reaches the handler, because message codes
		// 1, 20, 70 and 400 all show it.
		dialogMsg = new DialogMsg(this);
		
//		租车单位费
		rentalUnitTv.setText(rentalUtilString);
		
//		租车费
		rentalTv.setText(rentalString);
		
//		保险费单位
		baoxianUnitTv.setText(baoxianUnitString);
		
//		保险费
		baoxianTv.setText(baoxianString);
		
//		送车费
		sendTv.setText(sendString);
		
//		收车费
		returnTv.setText(returnString);
		
//		免陪险单位费
		if ("+0元".equals(mianpeiString)) {
			mainpeiLayout.setVisibility(View.GONE);
		} else {
			mainpeiLayout.setVisibility(View.VISIBLE);
			mianpeiUnitTv.setText(mianpeiUnitString);
//			免陪险费
			mianpeiTv.setText(mianpeiString);
		}
//		超时费用
		if ("0元".equals(outtimeString)) {
			outtimeLayout.setVisibility(View.GONE);
		} else {
			outtimeLayout.setVisibility(View.VISIBLE);
			overtimeUnitTv.setText(outtimeUnitString);
		
			overtimeTv.setText(outtimeString);
		}
		
//		超公里费
		if ("0元".equals(outKmString)) {
			outKmLayout.setVisibility(View.GONE);
		} else {
			outKmLayout.setVisibility(View.VISIBLE);
			overKmUnitTv.setText(outKmUnitString);
		
			overKmTv.setText(outKmString);
		}
		
//		油费
		if ("0元".equals(oilString)) {
			oilLayout.setVisibility(View.GONE);
		} else {
			oilLayout.setVisibility(View.VISIBLE);
			oilUnitTv.setText(oilUnitString);
		
			oilTv.setText(oilString);
		}
		
//		折扣支付
		if ("-0元".equals(discountString)) {
			discountLayout.setVisibility(View.GONE);
		} else {
			discountLayout.setVisibility(View.VISIBLE);
			discountTv.setText(discountString);
		}
		
//		违章支付金等
		if ("0元".equals(weizhangString)) {
			weizhangLayout.setVisibility(View.GONE);
		}else {
			weizhangLayout.setVisibility(View.VISIBLE);
			weizhangTv.setText(weizhangString);
		}
		
//		车损金等
		if ("0元".equals(chesunString)) {
			chesunLayout.setVisibility(View.GONE);
		}else {
			chesunLayout.setVisibility(View.VISIBLE);
			chesunTv.setText(chesunString);
			tvCardamage.setText("(" + (resCheck.getDamageLevelName()!=null?resCheck.getDamageLevelName():"")+ ")");
		}
		
//		续租支付
		if ("-0元".equals(xuzuString)) {
			xuzuLayout.setVisibility(View.GONE);
		}else {
			xuzuLayout.setVisibility(View.VISIBLE);
			xuzuTv.setText(xuzuString);
		}
		
//		如果使用得到是优惠券 优惠券点击box为false
		if (UtilString.isNotEmpty( resCheck.getVouchersNo() )) {
			moneyQuanLayout.setVisibility(View.GONE);
			quanLayout.setVisibility(View.VISIBLE);
			quanPayTv.setText(quanString);
		} else {
			quanLayout.setVisibility(View.GONE);
			moneyQuanLayout.setVisibility(View.VISIBLE);
			
//			车损与违章都不显示时隐藏余额分隔线
			if (chesunLayout.getVisibility() == View.GONE
					&& weizhangLayout.getVisibility() == View.GONE) {
				accountBlalancePayLineLayout.setVisibility(View.GONE);
			}
			moneyQuanLayout.setVisibility(View.VISIBLE);
			
//			如果不等于空
			if (UtilString.isNotEmpty(quanMoneyNo)) {
//				代金券有数量
				moneyQuanNumLayout.setVisibility(View.GONE);
//			代金券有金额
				moneyQuanMoneyTv.setVisibility(View.VISIBLE);
				moneyQuanMoneyTv.setText("-" +quanMoneyPrive+"元");
				Log.d(TAG, quanMoneyPrive + "旧价格");
				moneyQuanMoneyNameTv.setTextColor(res.getColor(R.color.black));
			} else {
				moneyQuanMoneyNameTv.setTextColor(res
						.getColor(R.color.sd_bg_color_green));
				moneyQuanNumLayout.setVisibility(View.VISIBLE);
				moneyQuanMoneyTv.setVisibility(View.GONE);
				if (coupons != null && coupons.size() > 0) {
					moneyQuanLayout.setClickable(true);
					moneyQuanLayout.setEnabled(true);
					moneyQuanNumTv.setText("有" + coupons.size() + "张可选择");
					// The span colours only the digits of the count. For "有3张可选择" it covers index
					// 1 to 1+1=2, the "3". For 12 coupons it covers index 1 to 3, the "12".
					SpannableStringBuilder builder = new SpannableStringBuilder(
							moneyQuanNumTv.getText().toString());
					ForegroundColorSpan orangeSpan = new ForegroundColorSpan(
							getResources()
									.getColor(R.color.sd_bg_color_green));
					builder.setSpan(orangeSpan, 1, String.valueOf(coupons.size()).length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					moneyQuanNumTv.setText(builder);
				} else {
					// With no coupons, the layout is disabled and not clickable, so click can
					// never open the picker with an empty list.
					moneyQuanLayout.setClickable(false);
					moneyQuanLayout.setEnabled(false);
					moneyQuanNumTv.setText("您当前没有可用的代金券");
				}
			}
		}
		
//		有账户余额显示账户余额
		if (!TextUtils.isEmpty(resCheck.getAvailAccountBalance())) {
			tvMyquannum.setVisibility(View.VISIBLE);
			tvMyquannum.setText("（余额：" + resCheck.getAvailAccountBalance()
					+ "元）");
		} else {
			tvMyquannum.setVisibility(View.GONE);
		}
		
//		有代金券中的额度
		if (!TextUtils.isEmpty(resCheck.getCouponSalePrice()) && 
				!resCheck.getCouponSalePrice().equals("0")) {
			tvQuannum.setVisibility(View.VISIBLE);
			tvQuannum.setText("（面额：" + resCheck.getCouponSalePrice() + "元）");
		} else {
			tvQuannum.setVisibility(View.GONE);
		}
		
//		账户余额支付
		if (UtilString.isNotEmpty(accountBlalancePayString)) {
			accountBlalancePayTv.setText("-" + accountBlalancePayString + "元");
		} else {
			accountBlalancePayTv.setText("-0元");
		}

//		您合计需支付金额
		totalPayTv.setText(resCheck.getFinalPrice() + "元");
		// A price of "150" hides the refund text, and "0" or "-20" shows finalPriceDesc. A
		// non-integer such as "150.5" throws NumberFormatException, which is caught, and tvRefund
		// keeps its layout visibility.
		try {
//			合计需支付金额大于0时隐藏退款说明，否则显示退款说明
			if (Integer.parseInt(resCheck.getFinalPrice()) > 0) {
				tvRefund.setVisibility(View.GONE);
			} else {
				tvRefund.setVisibility(View.VISIBLE);
				tvRefund.setText(resCheck.getFinalPriceDesc());
				Logger.d(TAG, "////////////////////////////////" + resCheck.getFinalPriceDesc() + "////////////");
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	
//		如果不为空显示
		if (UtilString.isNotEmpty(desString)) {
			desTv.setVisibility(View.GONE);
			desTv.setText(desString);
		} else {
			desTv.setVisibility(View.GONE);
		}
	
//		大于0显示押金抵扣布局及抵扣金额
		if (resCheck.getPreSold().intValue() > 0) {
			llVehiclesdeposit.setVisibility(View.VISIBLE);
			tvCardepositdeduct.setText("-" + resCheck.getPreSold().intValue());
		} else {
			llVehiclesdeposit.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件
	 * 取消返回
	 * 同意支付金
	 * 
	 * @param v
	 * @category click
	 */
	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
//		返回
		case R.id.toback:
			// Going back rebuilds ResCheckIndexActivity from the two ids and finishes this page,
			// the same way the back key does in onKeyDown.
			Intent inten2 = new Intent(ResCostActivity.this,ResCheckIndexActivity.class);
			inten2.putExtra("carcheckFormId", carcheckFormId);
			inten2.putExtra("supplierId", supplierId);
			startActivity(inten2);
			finish();
			break;
//			代金券选择
		case R.id.res_cost_money_quan_click_layout:
			// The picker gets the full coupon list and the current selection, if any. Its answer
			// is handled in onActivityResult, which acts on result code 18.
			intent = new Intent(ResCostActivity.this,
					SelectMoneyQuanActivity.class);
			if (UtilString.isNotEmpty(quanMoneyNo)) {
				intent.putExtra("quanMoneyNo", quanMoneyNo);
			}
			intent.putExtra("coupons", coupons);
			startActivityForResult(intent, 18);
			break;
			
//			违章金
		case R.id.res_cost_weizhang_layout:
			intent = new Intent();
			intent.setClass(ResCostActivity.this,OrderTrafficViolationActivity.class);
			intent.putExtra("orderId", orderId);
			startActivity(intent);
			break;
			
//			车损
		case R.id.res_cost_chesun_layout:
			// The damage screen gets the whole check form, not an id.
			Intent intent_chekuang = new Intent();
			intent_chekuang.setClass(ResCostActivity.this,CarStateActivity.class);
			intent_chekuang.putExtra("resCheck", resCheck);
			startActivity(intent_chekuang);
			break;

		case R.id.res_to_miji:
			Intent intent1 = new Intent(ResCostActivity.this, CarRentalCheatsActivity.class);
			startActivity(intent1);
			break;
//			同意支付按钮
		case R.id.res_cost_agree_pay_btn:
			// Paying always begins with an order-state check. returnVehicleMoneySubmit is reached
			// only from getVehicleState.
			isPayBtn = true;
			getVehicleState();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
//	返回代金券页面返回的数据
		if (resultCode == 18) {
			if (data != null) {
				// An empty returned number means the user cleared the coupon, and the row goes
				// back to showing the coupon count.
				quanMoneyNo = data.getStringExtra("QuanMoneyBean_no");
				if (UtilString.isNotEmpty(quanMoneyNo)) {
					// The amount text itself is not set here. setMoneyAgainHttp fills it from the
					// server's couponPrice once the re-pricing succeeds.
					quanMoneyPrive = data.getStringExtra("QuanMoneyBean_prive");
					moneyQuanNumLayout.setVisibility(View.GONE);
					moneyQuanMoneyTv.setVisibility(View.VISIBLE);
					Log.d(TAG, quanMoneyPrive);
					moneyQuanMoneyNameTv.setTextColor(res
							.getColor(R.color.black));
				} else {
					moneyQuanNumLayout.setVisibility(View.VISIBLE);
					moneyQuanMoneyTv.setVisibility(View.GONE);
					moneyQuanNumTv.setText("有" + coupons.size() + "张可选择");
					moneyQuanMoneyNameTv.setTextColor(res
							.getColor(R.color.sd_bg_color_green));
					SpannableStringBuilder builder = new SpannableStringBuilder(
							moneyQuanNumTv.getText().toString());
					ForegroundColorSpan orangeSpan = new ForegroundColorSpan(
							getResources()
									.getColor(R.color.sd_bg_color_green));
					builder.setSpan(orangeSpan, 1, String.valueOf(coupons.size()).length() + 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					moneyQuanNumTv.setText(builder);
				}
//				按所选代金券重新计算金额
				setMoneyAgainHttp();
			}
		}
	}

	/**
	 * The back key is taken over to return explicitly to ResCheckIndexActivity with the form and
	 * supplier ids. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 Intent inten2 = new Intent(ResCostActivity.this,ResCheckIndexActivity.class);
			 inten2.putExtra("carcheckFormId", carcheckFormId);
			 inten2.putExtra("supplierId", supplierId);
			 startActivity(inten2);
			 finish();
			b = false;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/** 还车费用提交 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void returnVehicleMoneySubmit() {
		// The loading dialog is shown first and dismissed either in onFailure or by the handler
		// case that the result leads to. errorDesc is cleared so that an earlier message cannot
		// leak into this attempt.
		try {
//			设置错误信息为空
			DIALOG_LOAD.show();
			errorDesc = "";
//			向服务器传递还车参数
			AjaxParams params = new AjaxParams();
//			设置登录信息
			CommonUtil.setLoginUserInfo(ResCostActivity.this, params);
			params.put("carcheckFormId", carcheckFormId);
			params.put("couponNo", quanMoneyNo);
			FinalHttp finalHttp = new FinalHttp();
			// The 12000 ms timeout is the same for all three requests on this page.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carrental.example/cooperate/erp/payRetrieveFormV2.action", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(
									getApplicationContext(),
									"您的网络好像不太给力，请稍后再试。",
									Toast.LENGTH_SHORT);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Logger.d(TAG, t);
							try {
								Gson gson = new Gson();
								// The parsed Result is kept in payResult so that handler case 14
								// can forward it to the payment choice screen. getVehicleState
								// also checks its payment number on a later attempt.
								payResult = gson.fromJson(t, Result.class);
								if (payResult != null) {
									// The return code picks the next step. ACK leads to 13 (paid),
									// NVC to 70 (SMS check), and NPA to 14 (choose a payment
									// method). Any other code leads to 20, with the server's
									// description as the message.
									if ("ACK".equals(payResult.getRetCode())) {
//								返回成功没有订单
										SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
										sharedata.putBoolean("home_order_have_no", false);
										sharedata.commit();
										handler.sendEmptyMessage(13);
									} else if ("NVC".equals(payResult.getRetCode())) {
//								需要短信验证
										handler.sendEmptyMessage(70);
									} else if ("NPA".equals(payResult.getRetCode())) {
//								进入支付方式选择
										handler.sendEmptyMessage(14);
									} else {
//								没有成功支付费用
										errorDesc = payResult.getDescription();
										handler.sendEmptyMessage(20);
									}
								} else {
									// An empty reply body, or a body that is not valid JSON, leads
									// to the same code-20 path with a generic message.
									errorDesc = "支付收车验车费用失败，请稍后重试";
									handler.sendEmptyMessage(20);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							
								errorDesc = "支付收车验车费用失败，请稍后重试";
								handler.sendEmptyMessage(20);
								
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
		
		}
	}

	/** 得到车辆状态 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void getVehicleState() {
		// orderNo is read again from the cache on each call, so the check always uses the latest
		// stored order.
		try {
			DIALOG_LOAD.show();
			errorDesc = "";
			orderNo = myAcache.getAsString("res_vehicle_orderNo");
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(ResCostActivity.this, params);
			params.put("orderNo", orderNo);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post(
					"https://www.carrental.example/cooperate/selfdrive/car-rental!orderstatus.action",
					params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(
									getApplicationContext(),
									"您的网络好像不太给力，请稍后再试。",
									Toast.LENGTH_SHORT);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							Logger.d(TAG, t);
							super.onSuccess(t);
							try {
								Gson gson = new Gson();
								VehiclecarSendStateMessage message = gson
										.fromJson(t,
												VehiclecarSendStateMessage.class);
								if (message != null) {
									// Only errorCode "0" is a usable answer. A non-zero code, a
									// null body or bad JSON all lead to code 20, which returns the
									// user to ResCheckIndexActivity.
									if (null != message.errorCode
											&& "0".equals(message.errorCode)) {
//									订单已由还车师傅结束
										if ("UNDERWAY_SUCCESS".equals(message
												.getTaskState())) {
//										返回成功没有订单
											SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
											sharedata.putBoolean("home_order_have_no", false);
											sharedata.commit();
											errorDesc = "您未能成功付款，还车师傅已结束订单并取回车辆，请您尽快支付余额。";
											handler.sendEmptyMessage(1);
										} else {
											// payResult can come from the Intent extra or from an
											// earlier submit. A payment number there means a
											// payment already exists, so the flow goes straight to
											// choosing a payment method instead of submitting
											// again.
											if (payResult != null && UtilString.isNotEmpty(payResult.getPaymentNo())) {
//											已有支付单号，进入支付方式选择
												handler.sendEmptyMessage(14);
											} else {
												// The loading dialog is dismissed here because
												// returnVehicleMoneySubmit shows it again as soon as
												// it starts.
												DIALOG_LOAD.dismiss();
//											继续还车交费用
												returnVehicleMoneySubmit();
											}
										}
									} else {
//									状态码不为零
										errorDesc = "查询订单状态失败";
										handler.sendEmptyMessage(20);
									}
								} else {
									errorDesc = "查询订单状态失败";
									handler.sendEmptyMessage(20);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = "查询订单状态失败";
								handler.sendEmptyMessage(20);
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 根据所选代金券重新获取收车单金额
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void setMoneyAgainHttp() {
		try {
			DIALOG_LOAD.show();
			// 设置错误信息为空
			errorDesc = "";
			AjaxParams params = new AjaxParams();
			// 设置登录信息
			CommonUtil.setLoginUserInfo(ResCostActivity.this, params);
			// 优惠券
			params.put("couponNo", UtilString.isNotEmpty(quanMoneyNo) ? quanMoneyNo : "");
			
			// CarcheckForm id
			params.put("carcheckFormId", carcheckFormId);
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			Logger.d(TAG, "重新查询收车单");
			Logger.d(TAG, "https://www.carrental.example/cooperate/erp/calOrderPriceForCoupon.action?"
					+ params.toString());

			finalHttp.post("https://www.carrental.example/cooperate/erp/calOrderPriceForCoupon.action", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(
									getApplicationContext(),
									"您的网络好像不太给力，请稍后再试。",
									Toast.LENGTH_SHORT);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {

							super.onSuccess(t);
							Logger.d(TAG, t);
							try {
								Gson gson = new Gson();
								ResCheckForm message = gson.fromJson(t,
										ResCheckForm.class);
								// Only an ACK reply updates the page. The views are rewritten from
								// this reply, and resCheck and the cached strings are left as they
								// were.
								if (UtilString.isNotEmpty(message.getRetCode())
										&& "ACK".equals(message.getRetCode())) {
									// 账户余额
									if (UtilString.isNotEmpty(message.getAccountBalance())) {
										accountBlalancePayTv.setText("-" + message.getAccountBalance() + "元");
									} else {
										accountBlalancePayTv.setText("-0元");
									}

									// As in setview, the deposit row follows preSold, but here the
									// value comes from the re-priced reply.
									if (message.getPreSold().intValue() > 0) {
										llVehiclesdeposit
												.setVisibility(View.VISIBLE);
										tvCardepositdeduct.setText("-" + message.getPreSold().intValue());

									} else {
										llVehiclesdeposit
												.setVisibility(View.GONE);
									}
									
									// 额度
									if (!TextUtils.isEmpty(message.getCouponPrice())) {
										moneyQuanMoneyTv.setText("-" + message.getCouponPrice() + "元");
									}
									
									if (!TextUtils.isEmpty(message.getCouponSalePrice()) && !message.getCouponSalePrice().equals("0")) {
										tvQuannum.setVisibility(View.VISIBLE);
										tvQuannum.setText("（面额：" + message.getCouponSalePrice()+ "元）");
									} else {
										tvQuannum.setVisibility(View.GONE);
									}
									
									// Unlike setview, an empty available balance does not hide
									// tvMyquannum, so it keeps its previous state.
									if (!TextUtils.isEmpty(message.getAvailAccountBalance())) {
										tvMyquannum.setVisibility(View.VISIBLE);
										tvMyquannum.setText("（余额：" + message.getAvailAccountBalance()+ "元）");
									}
		
									totalPayTv.setText(message.getFinalPrice()+"元");

									try {
										// This uses the same integer rule as setview: a price of
										// zero or less shows the refund text, and a non-integer
										// price leaves tvRefund as it was.
										if (Integer.parseInt(message.getFinalPrice()) > 0) {
											tvRefund.setVisibility(View.GONE);
										} else {
											tvRefund.setVisibility(View.VISIBLE);
											tvRefund.setText(message.getFinalPriceDesc());
											Logger.d(TAG,message.getFinalPriceDesc()+ "////////////");
										}
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}

//									还车支付明细布局文字显示
									if (UtilString.isNotEmpty(message.getRefundTip())) {
										desTv.setVisibility(View.GONE);
										desTv.setText(message.getRefundTip());
									} else {
										desTv.setVisibility(View.GONE);
									}
									// Only the ACK branch dismisses the loading dialog directly.
									// The failure branches leave that to handler case 400.
									DIALOG_LOAD.dismiss();
								} else if (!"ACK".equals(message.getRetCode())&& UtilString.isNotEmpty(message.getDescription())) {
									errorDesc = message.getDescription();
									handler.sendEmptyMessage(400);
								} else {
									errorDesc = "获取验车单金额失败，请重试。";
									handler.sendEmptyMessage(400);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = "获取验车单金额失败，请重试。";
								handler.sendEmptyMessage(400);
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
		}
	}


	/**
	 * The callbacks set errorDesc before they send a code, and each case reads it. Cases 1, 20 and
	 * 70 attach listeners to the shared dialogMsg that decide where the user goes next.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Intent intent;
			switch (msg.what) {
//			订单已被还车师傅结束
			case 1:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				dialogMsg
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								myAcache.put("currentTab", "itinerary");
								Intent intent = new Intent(ResCostActivity.this,
										IndexActivity.class);
								startActivity(intent);
								finish();
							}
						});
				break;
//			成功支付
			case 13:
				// The result screen gets the check form with fixed "boolean" and "over_pay"
				// extras, and this page is finished so that back does not return to a paid form.
				Intent intent_vehicle_r = new Intent(ResCostActivity.this,
						ResultCheckActivity.class);
				intent_vehicle_r.putExtra("boolean", "false");
				intent_vehicle_r.putExtra("over_pay", "over_return");
				intent_vehicle_r.putExtra("resCheck", resCheck);
				startActivity(intent_vehicle_r);
				finish();
				break;
//			异常信息
			case 20:
				DIALOG_LOAD.dismiss();
//			没有错误描述时使用默认提示
				if (!UtilString.isNotEmpty(errorDesc)) {
					errorDesc = "支付失败";
				}
				dialogMsg.show(errorDesc);
				dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								Intent inten2 = new Intent(ResCostActivity.this,
										ResCheckIndexActivity.class);
								inten2.putExtra("carcheckFormId", carcheckFormId);
								inten2.putExtra("supplierId", supplierId);
								startActivity(inten2);
								finish();
							}
						});
				break;
//			进入支付方式选择
			case 14:
				// This page is not finished here. fromActivity "ResCostActivity" and payResult
				// travel along so that the payment screen can come back with the payment number.
				DIALOG_LOAD.dismiss();
				intent = new Intent(ResCostActivity.this,
						ChoicePayModeActivity.class);
				intent.putExtra("supplierId", supplierId);
				intent.putExtra("orderId", orderId);
				intent.putExtra("carcheckFormId", carcheckFormId);
				intent.putExtra("fromActivity", "ResCostActivity");
				intent.putExtra("resCheck", resCheck);
				intent.putExtra("payResult", payResult);
				startActivity(intent);
				break;
//			需要短信验证
			case 70:
				DIALOG_LOAD.dismiss();
				// The SMS screen opens from the dialog's cancel listener and gets the mobile
				// number stored in preferences "data", or "" when none is stored.
				dialogMsg.show("您当前支付有风险，需要进行短信验证");
				dialogMsg.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
//							绑定的信用卡
								Intent intent_message = new Intent(ResCostActivity.this,BindCreditCardSMSActivity.class);
								intent_message.putExtra("mobile",getApplicationContext().getSharedPreferences("data", 0).getString("mobile", ""));
								startActivity(intent_message);
								finish();
							}
						});
				break;
			// Re-pricing errors only show the message. The page and the earlier amounts stay as
			// they were.
			case 400:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				break;
			// Unknown codes only dismiss the loading dialog.
			default:
				DIALOG_LOAD.dismiss();
				break;
			}
		}
	};

}
