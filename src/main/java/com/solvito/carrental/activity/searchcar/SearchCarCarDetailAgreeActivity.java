/*
 * Shows the confirmation screen for a self-drive rental quote and submits it as an order. onCreate
 * reads the cart (ShoppingCar), the price quote (OrderDetail) and the city time windows from the
 * launching Intent, then sizes the rows and fills them from those objects. Changing the pickup or
 * return address or time opens a picker for a result, writes the answer into shoppingCar and posts
 * it to the car-detail endpoint; the new quote reaches the UI thread through the Handler, which
 * calls setviewData again. The submit button first checks the times against the city windows;
 * voucher rentals then also pass a user-status check before checkOrderSubmit posts the order.
 */
package com.solvito.carrental.activity.searchcar;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardSMSActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.other.EnterPlanenumActivity;
import com.solvito.carrental.activity.other.MTimePickerActivity;
import com.solvito.carrental.activity.other.SearchTakeCarAddressActivity;
import com.solvito.carrental.activity.other.TipFreezeBindCardActivity;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.CarDetail;
import com.solvito.model.OrderDetail;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.model.my.UserInformationMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.DateLogicUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.Logger;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 车辆同意
 */
public class SearchCarCarDetailAgreeActivity extends BaseActivity {
	/**
	 * Log tag, used only by the coordinate debug lines in getCarDetail.
	 */
	private String TAG= SearchCarCarDetailAgreeActivity.class.getSimpleName();
	@ViewInject(id = R.id.searchcar_car_detail_agree_now_reserve_btn, click = "click")
	private Button submitBtn;
	@ViewInject(id = R.id.tv_rule)
	private TextView tv_rule;
	/**
	 * Current price quote that setviewData renders. It comes from the Intent, or it is replaced by
	 * each getCarDetail response. It is null while a request is in flight, and setviewData then
	 * does nothing.
	 */
	private OrderDetail orderDetail;
	@ViewInject(id = R.id.ll_need_to_pay_deposit)
	private LinearLayout needTtopayDeposit;
	@ViewInject(id = R.id.ll_notneed_to_pay_deposit)
	private LinearLayout notneeDdeposit;
	@ViewInject(id = R.id.numberofdeposit)
	private TextView numberofdeposit;//订金
	/** 抵用券 */
	@ViewInject(id = R.id.detail_agree_quan_layout)
	private LinearLayout quanLayout;
	@ViewInject(id = R.id.detail_agree_quan_message_layout)
	private LinearLayout quanMessageLayout;
	@ViewInject(id = R.id.detail_agree_ewai_layout)
	private LinearLayout ewaiPayLayout;
	@ViewInject(id = R.id.detail_agree_quan_ewai_tv)
	private TextView ewaiPayTv;//额外支付
	@ViewInject(id = R.id.searchcar_detail_agree_carName_tv)
	private TextView carNameTV;
	@ViewInject(id = R.id.searchcar_detail_agree_returncarAdd_iv)
	private ImageView returncarAdd_iv;
	@ViewInject(id = R.id.searchcar_detail_agree_returncarAdd_tv)
	private TextView returnAddTv;
	@ViewInject(id = R.id.searchcar_detail_agree_returncarPay_tv)
	private TextView returncarPayTv;
	@ViewInject(id = R.id.searchcar_detail_agree_returncarTime_tv)
	private TextView returnTimeTv;
	@ViewInject(id = R.id.searchcar_detail_agree_returncarTime_iv)
	private ImageView returncarTime_iv;
	@ViewInject(id = R.id.searchcar_detail_agree_sendcarAdd_iv)
	private ImageView sendcarAdd_iv;
	@ViewInject(id = R.id.searchcar_detail_agree_sendcarAdd_tv)
	private TextView sendAddTv;
	@ViewInject(id = R.id.searchcar_detail_agree_sendcarPay_tv)
	private TextView sendcarPayTv;
	@ViewInject(id = R.id.searchcar_detail_agree_sendtime_tv)
	private TextView sendTimeTv;
	@ViewInject(id = R.id.searchcar_detail_agree_totalPay_tv)
	private TextView totalPayTv;
	@ViewInject(id = R.id.searchcar_detail_agree_youhui_tv)
	private TextView youhuiTv;
    @ViewInject(id = R.id.searchcar_detail_agree_planeNum_tv)//航班号
    private TextView planeNumTv;
	/** 送车时间View */
	@ViewInject(id = R.id.searchcar_detail_agree_sendtime_iv)
	private ImageView sendtime_iv;
	/** 金额合计View */
	@ViewInject(id = R.id.detail_agree_orderallpay_main_layout)
	private LinearLayout allPayLayout;
	@ViewInject(id = R.id.detail_agree_insurepay_main_layout)
	private LinearLayout insurePayLayout;
	@ViewInject(id = R.id.detail_agree_bujimianpeixianPay_layout)
	private LinearLayout mianpeixianPayLayout;
	@ViewInject(id = R.id.detail_agree_sendcarpay_main_layout)
	private LinearLayout sendPayLayout;
	@ViewInject(id = R.id.detail_agree_returncarpay_main_layout)
	private LinearLayout returnPayLayout;
	/** 租车费用View */
	@ViewInject(id = R.id.detail_agree_rentalpay_main_layout)
	private LinearLayout usercarPayLayout;
	/** 超时View */
	@ViewInject(id = R.id.detail_agree_time_main_layout)
	private LinearLayout usercarTimeLayout;//时间和超时等
    @ViewInject(id = R.id.detail_agree_planenum_main_layout, click = "click")  //输入航班号的整体
    private LinearLayout planenumLayout;
    @ViewInject(id = R.id.detail_agree_planenum_line_layout)
    private LinearLayout planeLineLayout;
	/** 选择协议 */
	@ViewInject(id = R.id.detail_agree_accord_layout)
	private LinearLayout agreeOccordLayout;
	/** 用车天数 */
	@ViewInject(id = R.id.searchcar_detail_agree_timeDay_tv)
	private TextView usercarDay;
    /** 提示超时 */
    @ViewInject(id = R.id.searchcar_detail_agree_timeHour_tv)
    private TextView usercarHour;
    /** 提示超时 */
    @ViewInject(id = R.id.searchcar_detail_agree_timeHour_tv1)
    private TextView chaoHourTv;
	/** 取车时间和地点 */
	@ViewInject(id = R.id.detail_agree_sendcar_time_layout, click = "click")
	private LinearLayout sendcarTimeLayout;
	/** 取车地址选项 */
	@ViewInject(id = R.id.detail_agree_sendcar_address_layout, click = "click")
	private LinearLayout sendcarDateLayout;
	/** 取车 */
	@ViewInject(id = R.id.detail_agree_sendcar_main_layout)
	private LinearLayout sendcarLayout;
	/** 还车 */
	@ViewInject(id = R.id.detail_agree_returncar_main_layout)
	private LinearLayout returnLayout;
	@ViewInject(id = R.id.searchcar_detail_agree_zhiding_name)
	private TextView useCarName;
	/** 还车时间和地点 */
	@ViewInject(id = R.id.detail_agree_returncar_time_layout, click = "click")
	private LinearLayout returncarTimeLayout;
	/** 还车地址选项 */
	@ViewInject(id = R.id.detail_agree_returncar_address_layout, click = "click")
	private LinearLayout returncarDateLayout;
	/**协议 */
	@ViewInject(id = R.id.searchcar_agree_to_agreement, click = "click")
	private TextView searchcar_agree_to_miji;
	@ViewInject(id = R.id.detail_agree_peifuxian_check_iv, click = "click")
	private ImageView mianpeixianIv;
	/**超时支付布局 */
	@ViewInject(id = R.id.detail_agree_outtimePay_layout)
	private LinearLayout outtimePayLayout;
	@ViewInject(id = R.id.searchcar_detail_outtimePay_des_tv)
	private TextView outtimePayDesTv;
	@ViewInject(id = R.id.searchcar_detail_outtimePay_tv)
	private TextView outimePayTv;
	@ViewInject(id = R.id.searchcar_detail_agree_insurePay_unit_tv)
	private TextView insurePayUnitTv;
	@ViewInject(id = R.id.searchcar_detail_agree_carrentalPay_unit_tv)
	private TextView carrentalPayUnitTv;
	@ViewInject(id = R.id.bujimianpeixianPay_dvi)
	private LinearLayout bujimianpeixianPay_dvi;

	@ViewInject(id = R.id.searchcar_detail_bujimianpeixianPay_unit_tv)
	private TextView mianpeixianUnitTv;
	/** 抵用券支付 */
	@ViewInject(id = R.id.searchcar_detail_quan_totalPay_tv)
	private TextView quanPayTv;
	@ViewInject(id = R.id.detail_agree_quan_num_tv)
	private TextView quanNumTv;
	@ViewInject(id = R.id.detail_agree_discount_layout)
	private LinearLayout discountLayout;
	@ViewInject(id = R.id.detail_agree_discount_main_layout)
	private LinearLayout discountPayLayout;
	@ViewInject(id = R.id.searchcar_detail_agree_discountPay_tv)
	private TextView discountTv;
	/** 优惠务支持Sp */
	@ViewInject(id = R.id.searchcar_detail_agree_discount_des_tv)
	private TextView discountPayDesTv;
	@ViewInject(id = R.id.searchcar_detail_agree_insurePay_tv)
	private TextView insurePayTv;

	@ViewInject(id = R.id.detail_agree_bujimianpeixian_layout)
	private LinearLayout mianpeixianLayout;
	@ViewInject(id = R.id.searchcar_detail_bujimianpeixianPay_tv)
	private TextView mianpeixianTv;
	@ViewInject(id = R.id.searchcar_detail_agree_carrentalPay_tv)
	private TextView carrentalPayTv;
	/**
	 * Cart being edited here. Address and time picker results are written into it, and both
	 * network requests build their parameters from it.
	 */
	private ShoppingCar shoppingCar;
	@ViewInject(id = R.id.tv_priceofsend_free)
	private TextView priceofsendFree;
	@ViewInject(id = R.id.tv_priceofback_free)
	private TextView priceofbackFree;
	@ViewInject(id = R.id.tvgetcar)
	private TextView tvgetcar;
	@ViewInject(id = R.id.tvgetcar1)
	private TextView tvgetcar1;
	@ViewInject(id = R.id.tvsendcar)
	private TextView tvsendcar;
	@ViewInject(id = R.id.tvsendcar1)
	private TextView tvsendcar1;
	@ViewInject(id = R.id.tvtimeout)//行驶时长&超时
	private TextView tvtimeout;
    @ViewInject(id = R.id.tvflightnumber)
    private TextView tvflightnumber;
    /**顶部返回键*/
    @ViewInject(id = R.id.toback, click = "click")
    private ImageView toback;
    @ViewInject(id = R.id.rl_goto_home, click = "click")
    private RelativeLayout tohome;
	/** 车辆品牌id */
	private String vcarBrandId;
	/** 当前城市id */
	private String cityId;
	/**
	 * Per-city time windows passed in by the caller; initServiceAndBusinessTime picks the entry
	 * whose city id matches cityId.
	 */
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	/**
	 * Last order-creation response. Handler message 70 reads orderNo and paymentNo from it, so it
	 * must be set before that message is handled.
	 */
	private Result result;
	/**
	 * Name of the launching screen. It selects the flow: a rebook after card binding (quote is
	 * fetched) or a voucher rental (quan is set and the user is checked before submit).
	 * Comparisons are written as "X".equals(fromActivity), so a missing extra (null) takes the
	 * default path.
	 */
	private String fromActivity = "";
    /**
     * Request code for the flight-number screen, kept apart from the codes 1 (address) and 16
     * (time) handled in onActivityResult.
     */
    public static final int ENTER_PLANE_NUM_ACTIVITY = 5000;
	/**
	 * 可用区域高度
	 */
	private int allSecureDp = 0;
	/**
	 * Mirrors shoppingCar's insurance flag for the toggle in click; true means the icon is green
	 * and the insurance fee is added to the totals.
	 */
	private boolean hasDriverLicence = false;
	/**
	 * Shared message dialog, created in initview. Anything that calls dialogMsg.show must run
	 * after onCreate has reached initview.
	 */
	private DialogMsg dialogMsg;
	/**
	 * Failure text for handler message 20; null or blank is replaced there with a default message.
	 */
	private String errorDesc;//订单提交失败原因
	/** 当前选择的时间操作 */
	private String dateOpt;
	/**
	 * One sixth of the screen width in pixels, computed in setContextWidthHeight and applied as
	 * the width of the label TextViews.
	 */
	private int contextWidth;
	/** 用户级别 */
	private int userClass = 1;
	/** 服务时间 */
	int serviceStartHour = -1;
	int serviceStartMinutes = -1;
	int serviceEndHour = -1;
	int serviceEndMinutes = -1;
	private int startHour = -1;
	private int startMinutes = -1;
	private int endHour = -1;
	private int endMinutes = -1;
	/***
	 * 防重复提交
	 */
	private boolean submitting = false;
	/**抵用券*/
	private Quan quan = null;
	/**
	 * Brings network callbacks back to the UI thread. It is created in a field initializer, so it
	 * is bound to the looper of the thread that builds the activity. Each case dismisses the
	 * base-class loading dialog it was sent for.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A fresh quote was stored in orderDetail by getCarDetail; redraw every row from it.
			case 1:
				setviewData();
				DIALOG_LOAD.dismiss();
				break;
			case 2:
				// Order created (errorCode "0"). This opens the success screen and finishes this
				// one, so a back press does not return to a submitted quote.
				final Intent intent = new Intent(SearchCarCarDetailAgreeActivity.this, SearchcarOrderSubmitSuccessActivity.class);
				startActivity(intent);
				DIALOG_LOAD.dismiss();
				finish();
				break;
			case 9:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), "获取车辆详情失败", 0);
				break;
			case 10:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
				break;
			// Clears submitting and shows the failure text from checkOrderSubmit. When result was
			// null, errorDesc is "", and the default message is used.
			case 20:
				submitting = false;
				DIALOG_LOAD.dismiss();
	    		if (errorDesc == null || errorDesc.trim().equals("")) {
	    			errorDesc = "订单提交失败";
	    		}
	    		dialogMsg.show(errorDesc);
				break;
			// Shows a verification notice. When the dialog is cancelled, it opens the SMS
			// verification screen with the order and payment numbers from the last result and the
			// cart's mobile number, then finishes.
			case 70:
				DIALOG_LOAD.dismiss();
				dialogMsg.show("您当前支付有风险，需要进行短信验证");
				dialogMsg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						Intent intent_message = new Intent(SearchCarCarDetailAgreeActivity.this, BindCreditCardSMSActivity.class);
						intent_message.putExtra("orderNo", result.getOrderNo());
						intent_message.putExtra("paymentNo", result.getPaymentNo());
						intent_message.putExtra("mobile", shoppingCar.getMobile());
						startActivity(intent_message);
						finish();
					}
				});
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initdata may start getCarDetail, initServiceAndBusinessTime needs
		// retList and cityId from initdata, and initview renders whatever quote is present.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcar_car_detail_agree);
		initdata();
		initServiceAndBusinessTime();
		initview();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Lets the submit state start fresh each time the screen comes back into view, for example
		// returning from the card-binding tip screen.
		submitting = false;
	}
	
	/**
	 * 初始化数据
	 */
	private void initdata() {
		shoppingCar = new ShoppingCar();
		// Example: a base height of 1920 px and 170dp equal to 510 px gives allSecureDp 1410.
		allSecureDp = height - DensityUtils.dp2px(getApplicationContext(), 170f);
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		cityId = intent.getStringExtra("cityId");
		// After card binding, no quote is passed in, so orderDetail stays null and getCarDetail
		// fetches one. Its result arrives through handler message 1, after initview has already
		// run. Only the cart, city list and user class are read from the Intent here.
		if ("BindCreditCardSuccessActivity".equals(fromActivity)) {
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			userClass = intent.getIntExtra("userClass", 1);
			getCarDetail();
		} else {
			if ("QuanRentalCarActivity".equals(fromActivity)) {
				// The voucher is kept only for voucher rentals; selectDate reads its date range
				// and minimum days, so quan must be non-null on that path.
				quan = (Quan) intent.getSerializableExtra("quan");
			}
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			orderDetail = (OrderDetail) intent.getSerializableExtra("orderDetail");
			userClass = intent.getIntExtra("userClass", 1);
		}
	}
	
	/***
	 * 初始化服务、营业时间
	 */
	private void initServiceAndBusinessTime() {
		// Takes the first entry whose city id equals cityId. With a null cityId, no entry matches
		// and all eight window fields stay -1.
		AirplaneTrainBean bean = null;
		if (retList != null && retList.size() > 0) {
			for (int i = 0; i < retList.size(); i ++) {
				if (cityId != null && cityId.equals(retList.get(i).getCityId())) {
					bean = retList.get(i);
					break;
				}
			}
		}
		if (bean != null) {
			String tempTime = "";
			String startHourString = bean.getStartHour();
			String startMinutesString = bean.getStartMinutes();
			String endHourString = bean.getEndHour();
			String endMinutesString = bean.getEndMinutes();
			// Each empty field falls back to a default: 7 for business start and end hours, 0 for
			// minutes. A value that is present but not numeric makes Integer.parseInt throw
			// NumberFormatException out of onCreate.
			if (UtilString.isEmpty(startHourString)) {
				tempTime = "7";
			} else {
				tempTime = startHourString;
			}
			startHourString = tempTime;
			if (UtilString.isEmpty(startMinutesString)) {
				tempTime = "0";
			} else {
				tempTime = startMinutesString;
			}
			startMinutesString = tempTime;
			if (UtilString.isEmpty(endHourString)) {
				tempTime = "7";
			} else {
				tempTime = endHourString;
			}
			endHourString = tempTime;
			if (UtilString.isEmpty(endMinutesString)) {
				tempTime = "0";
			} else {
				tempTime = endMinutesString;
			}
			endMinutesString = tempTime;
			startHour = Integer.parseInt(startHourString);
			startMinutes = Integer.parseInt(startMinutesString);
			endHour = Integer.parseInt(endHourString);
			endMinutes = Integer.parseInt(endMinutesString);
	
			// The service window uses the same scheme, with defaults of 7:00 for the start and
			// 23:00 for the end when the fields are empty.
			String serviceStartHourString = bean.getServiceStartHour();
			String serviceStartMinutesString = bean.getServiceStartMinutes();
			String serviceEndHourString = bean.getServiceEndHour();
			String serviceEndMinutesString = bean.getServiceEndMinutes();
			if (UtilString.isEmpty(serviceStartHourString)) {
				tempTime = "7";
			} else {
				tempTime = serviceStartHourString;
			}
			serviceStartHourString = tempTime;
			if (TextUtils.isEmpty(serviceStartMinutesString)) {
				tempTime = "0";
			} else {
				tempTime = serviceStartMinutesString;
			}
			serviceStartMinutesString = tempTime;
			if (UtilString.isEmpty(serviceEndHourString)) {
				tempTime = "23";
			} else {
				tempTime = serviceEndHourString;
			}
			serviceEndHourString = tempTime;
			if (TextUtils.isEmpty(serviceEndMinutesString)) {
				tempTime = "0";
			} else {
				tempTime = serviceEndMinutesString;
			}
			serviceEndMinutesString = tempTime;
			serviceStartHour = Integer.parseInt(serviceStartHourString);
			serviceStartMinutes= Integer.parseInt(serviceStartMinutesString);
			serviceEndHour = Integer.parseInt(serviceEndHourString);
			serviceEndMinutes = Integer.parseInt(serviceEndMinutesString);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		// Row heights are fixed fractions of allSecureDp. With 1410 px: address rows /6 = 235,
		// time and flight rows /11 = 128, rental and total rows /10 = 141, fee rows /12 = 117,
		// extra-pay block /4 = 352. Views given the same params object get the same height.
		dialogMsg = new DialogMsg(this);
		LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allSecureDp / 6);
		sendcarLayout.setLayoutParams(sendParams);
		returnLayout.setLayoutParams(sendParams);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allSecureDp / 11);
		usercarTimeLayout.setLayoutParams(timeParams);
		planenumLayout.setLayoutParams(timeParams);
		mianpeixianLayout.setLayoutParams(timeParams);
		LinearLayout.LayoutParams allpayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allSecureDp / 10);
		usercarPayLayout.setLayoutParams(allpayParams);
		allPayLayout.setLayoutParams(allpayParams);
		LinearLayout.LayoutParams payParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allSecureDp / 12);
		insurePayLayout.setLayoutParams(payParams);
		mianpeixianPayLayout.setLayoutParams(payParams);
		sendPayLayout.setLayoutParams(payParams);
		returnPayLayout.setLayoutParams(payParams);
		outtimePayLayout.setLayoutParams(payParams);
		discountPayLayout.setLayoutParams(payParams);
		LinearLayout.LayoutParams quanParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, allSecureDp / 4);
		// The voucher message block reuses the address-row params (one sixth); quanParams is used
		// only for the extra-pay block.
		quanMessageLayout.setLayoutParams(sendParams);
		ewaiPayLayout.setLayoutParams(quanParams);
		// Widths are set before the first render, so the labels are already sized when setviewData
		// fills them.
		setContextWidthHeight();
		setviewData();
		// The insurance flag is cleared only after the first render. The first setviewData
		// therefore shows the incoming flag, and any later redraw starts from false until the user
		// toggles it in click.
		shoppingCar.setIcdInsuranceBought(false);

	}
	
	/**
	 * 设置界面显示数据
	 */
	private void setviewData() {
		// Does nothing until both a quote and a cart are present; getCarDetail sets orderDetail to
		// null while a request is pending.
		if (orderDetail != null && shoppingCar != null) {
			vcarBrandId = orderDetail.getVcarBrandId();
			carNameTV.setText(orderDetail.getCarBrandName() + " " + orderDetail.getMadeIn());
			// Driver name comes from the base-class preferences under "name", with "" when absent.
			useCarName.setText(sharedata.getString("name", ""));
			String sendTime = "";
			String returnTime = "";
			// Strings longer than 17 characters are cut to their first 16. For example,
			// "yyyy-MM-dd HH:mm:ss" (19 characters) is shown as "yyyy-MM-dd HH:mm". A 17-character
			// string is shown unchanged.
			if (shoppingCar.getStartTime().length() > 17) {
				sendTime = shoppingCar.getStartTime().substring(0, 16);
			} else {
				sendTime = shoppingCar.getStartTime();
			}
			if (shoppingCar.getEndTime().length() > 17) {
				returnTime = shoppingCar.getEndTime().substring(0, 16);
			} else {
				returnTime = shoppingCar.getEndTime();
			}
			sendTimeTv.setText(sendTime);
			sendAddTv.setText(shoppingCar.getFromAddress());
			returnTimeTv.setText(returnTime);
			returnAddTv.setText( shoppingCar.getToAddress());
            // The flight-number row and its divider appear only when the pickup address contains
            // the airport string resource.
            if(UtilString.isNotEmpty(shoppingCar.getFromAddress())&&shoppingCar.getFromAddress().contains(res.getString(R.string.airport))){
                planenumLayout.setVisibility(View.VISIBLE);
                planeLineLayout.setVisibility(View.VISIBLE);
            } else {
                planenumLayout.setVisibility(View.GONE);
                planeLineLayout.setVisibility(View.GONE);
            }
            if(UtilString.isNotEmpty(shoppingCar.getFlightNo())){
                planeNumTv.setText(shoppingCar.getFlightNo());
            }
            usercarDay.setText("" + orderDetail.getDay());
            int hourChao = 0;
            if (orderDetail.getExtraHoursToDay() != null) {
                hourChao = orderDetail.getExtraHoursToDay();
            }
            int hour = 0;
            if (orderDetail.getOvertime() != null) {
                hour = orderDetail.getOvertime();
            }
            // When the quote folds the extra hours into one more day (addOneDay "1"), the hour
            // count is hidden and the suffix reports extraHoursToDay. Otherwise overtime hours are
            // shown with an hours suffix.
            if (!TextUtils.isEmpty(orderDetail.getAddOneDay()) && orderDetail.getAddOneDay().equals("1")) {
                usercarHour.setVisibility(View.GONE);
                chaoHourTv.setText(res.getString(R.string.over_what_hour_is_day, hourChao));
            } else {
                usercarHour.setVisibility(View.VISIBLE);
                usercarHour.setText("" + orderDetail.getOvertime());
                chaoHourTv.setText("小时");
            }
            
                if (UtilString.isNotEmpty(orderDetail.getPromotionDesc())) {
                    youhuiTv.setVisibility(View.VISIBLE);
                    youhuiTv.setText("已享" + orderDetail.getPromotionDesc());
                } else {
                    youhuiTv.setVisibility(View.GONE);
                }
                // Shows the rental fee before the discount. For example, rentalFee 270 plus
                // discountFee 30 is shown as 300 next to "(dayFee x days)", and the discount
                // appears as its own line below. Both values must be non-null, because += unboxes
                // them.
                Double rentalFee = orderDetail.getRentalFee();
                Double discountFee = orderDetail.getDiscountFee();
                rentalFee += discountFee;
                carrentalPayUnitTv.setText("（" + orderDetail.getOriginalDayFee().intValue() + "元 X" + orderDetail.getDay() + "天）");
                carrentalPayTv.setText(rentalFee.intValue() + "");
	            // Each fee is shown as "+N" using the integer part, with 0 when the fee is null.
	            // The per-day figures beside them are unboxed directly and must be non-null.
	            insurePayTv.setText("+" + (orderDetail.getInsurancefee() != null ? orderDetail.getInsurancefee().intValue() : 0));
	            insurePayUnitTv.setText("（" + orderDetail.getInsuranceDailyFee().intValue() + "元x" + orderDetail.getDay() + "天）");
	            mianpeixianTv.setText("+" + (orderDetail.getIcdInsuranceFee() != null ? orderDetail.getIcdInsuranceFee().intValue() : 0));
	            mianpeixianUnitTv.setText("（" + orderDetail.getIcdInsurance().intValue() + "元x" + orderDetail.getDay() + "天）");
	            sendcarPayTv.setText("+" + (orderDetail.getTakeCarFee() != null ? orderDetail.getTakeCarFee().intValue() : 0));
	            returncarPayTv.setText("+" + (orderDetail.getReturnCarFee() != null ? orderDetail.getReturnCarFee().intValue() : 0));
    
            // The overtime row is shown only for a positive overtime fee, described as hourly rate
            // x overtime hours.
            if (orderDetail.getOvertimeFee() != null && orderDetail.getOvertimeFee() > 0) {
                outtimePayLayout.setVisibility(View.VISIBLE);
                outimePayTv.setText("+" + (orderDetail.getOvertimeFee() != null ? orderDetail.getOvertimeFee().intValue() : 0));
                outtimePayDesTv.setText("（" + orderDetail.getExtraFeePerHour().intValue() + "元x" + orderDetail.getOvertime() + "小时）");
            } else {
                outtimePayLayout.setVisibility(View.GONE);
            }
            // The voucher block wins when the quote has a positive voucher price and the cart has
            // a voucher number; it hides the discount block. Otherwise the discount block shows
            // only for a discount whose integer part is above 0. getQuanPrice must hold an integer
            // string, or parseInt throws.
            if(Integer.parseInt(orderDetail.getQuanPrice())>0 && UtilString.isNotEmpty(shoppingCar.getVouchersNo())){
	            quanLayout.setVisibility(View.VISIBLE);
	            discountLayout.setVisibility(View.GONE);
	            quanNumTv.setText("(" + shoppingCar.getVouchersNo() + ")");
	            quanPayTv.setText("-" + orderDetail.getQuanPrice() + "元");
	            ewaiPayTv.setText((orderDetail.getExtraFee()));
            } else{
            	quanLayout.setVisibility(View.GONE);
                /***优惠信息不为0所显示***/
                if (UtilString.isNotEmpty(orderDetail.getDiscountFee()+"") && orderDetail.getDiscountFee().intValue() > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountPayLayout.setVisibility(View.VISIBLE);
                    discountTv.setText("-" + orderDetail.getDiscountFee().intValue());
                    /*** 优惠务支持商户 **/
                    if (UtilString.isNotEmpty(orderDetail.getSpShortName())) {
                        discountPayDesTv.setVisibility(View.VISIBLE);
                        discountPayDesTv.setText(orderDetail.getSpShortName());
                    }
                } else {
                    discountPayLayout.setVisibility(View.GONE);
                }           
            }
			
            /*** 判断是否勾选用保险 **/
            if (shoppingCar.isIcdInsuranceBought()) {
                hasDriverLicence = true;
                totalPayTv.setText((orderDetail.getTotalFee().intValue() + orderDetail.getIcdInsuranceFee().intValue()) + "");
                mianpeixianIv.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_green));
                bujimianpeixianPay_dvi.setVisibility(View.VISIBLE);
                mianpeixianPayLayout.setVisibility(View.VISIBLE);
            } else {
                totalPayTv.setText((orderDetail.getTotalFee().intValue()) + "");
            }

			// The "free" label appears when the fee truncates to 0. For example, 0.5 gives
			// intValue 0, so it counts as free. A null fee hides the label.
			if (orderDetail.getTakeCarFee() != null && (orderDetail.getTakeCarFee().intValue() + "").equals("0")) {
				priceofsendFree.setVisibility(View.VISIBLE);
			} else {
				priceofsendFree.setVisibility(View.GONE);
			}
			if (orderDetail.getReturnCarFee() != null && (orderDetail.getReturnCarFee().intValue() + "").equals("0")) {
				priceofbackFree.setVisibility(View.VISIBLE);
			} else {
				priceofbackFree.setVisibility(View.GONE);
			}
			// A positive prepay amount shows the deposit block. The refund rules are joined after
			// a fixed prefix, and the same text is saved to preferences for other screens.
			// getRefundRatesDescs must be non-null here.
			if (orderDetail.getPrePayFeeNum() != null && orderDetail.getPrePayFeeNum().intValue() > 0) {
				needTtopayDeposit.setVisibility(View.VISIBLE);
				numberofdeposit.setText(orderDetail.getPrePayFeeNum().intValue() + "");
				List<String> rules = orderDetail.getRefundRatesDescs();
				String temp = "取消订单订金退还规则：以送车时间为准，";
				for (int i = 0; i < rules.size(); i++) {
					temp += rules.get(i);
				}
				tv_rule.setText(temp);
				saveExtraMoneyInfo(temp);
				notneeDdeposit.setVisibility(View.GONE);
			} else {
				// Voucher rentals show neither deposit block when no prepay is due.
				if ("QuanRentalCarActivity".equals(fromActivity)) {
					notneeDdeposit.setVisibility(View.GONE);
				} else {
					notneeDdeposit.setVisibility(View.VISIBLE);
				}
				needTtopayDeposit.setVisibility(View.GONE);

			}
		}
	}
	/**
	 * 租车时间是否合适
	 * 
	 * @return true 合适 false 不合适
	 */
	private boolean rentalCarTimeAppropriate() {
		boolean flag = true;
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// Both times are parsed with the SOMEDATEANDTIME_EN1 pattern; a null from either parse
		// ends in the conversion-error dialog.
		Date startD = UtilDate.stringToDate(shoppingCar.getStartTime(), UtilDate.SOMEDATEANDTIME_EN1);
		Date endD = UtilDate.stringToDate(shoppingCar.getEndTime(), UtilDate.SOMEDATEANDTIME_EN1);
		if (startD != null && endD != null) {
			start.setTime(startD);
			end.setTime(endD);
			// Pickup is checked against the business window first. The service-window check on
			// both times runs only when that first check returns no message. The first non-empty
			// message is shown, and submit is blocked.
			String announce = DateLogicUtil.takeTimeCheck(start, startHour, startMinutes, endHour, endMinutes);
			if (TextUtils.isEmpty(announce)) {
				announce = DateLogicUtil.checkTime(start, end, serviceStartHour, serviceStartMinutes, serviceEndHour,
						serviceEndMinutes, true);
			}
			if (!TextUtils.isEmpty(announce)) {
				dialogMsg.show(announce);
				flag = false;
			}
		} else {
			dialogMsg.show("对不起，日期转换出错了。");
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 点击事件
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.rl_goto_home:
			// Stores the tab for IndexActivity in the base-class cache, then leaves this screen.
			myAcache.put("currentTab", "carRental");
			Intent intent_home = new Intent(this, IndexActivity.class);
			startActivity(intent_home);
			finish();
			break;
		case R.id.detail_agree_sendcar_time_layout:
			selectDate("takeCarDate");
			break;
		case R.id.detail_agree_sendcar_address_layout:// 详情车辆_取车地址
			// Both address rows open the same picker and tell the sides apart by
			// takeOrReturnCarAdd. The picker echoes that value back, and onActivityResult request
			// code 1 branches on it.
			Intent intent = new Intent();
			intent.setClass(this, SearchTakeCarAddressActivity.class);
			intent.putExtra("fromActivity", "SearchCarCarDetailAgreeActivity");
			intent.putExtra("takeOrReturnCarAdd", "detail_agree_takecar");
			intent.putExtra("retList", retList);
			intent.putExtra("shoppingCar", shoppingCar);
			startActivityForResult(intent, 1);
			break;
		case R.id.detail_agree_returncar_time_layout:// 详情车辆_还车时间
			selectDate("returnCarDate");
			break;
		case R.id.detail_agree_returncar_address_layout:// 详情车辆_还车地址
			Intent intent2 = new Intent();
			intent2.setClass(this, SearchTakeCarAddressActivity.class);
			intent2.putExtra("fromActivity", "SearchCarCarDetailAgreeActivity");
			intent2.putExtra("takeOrReturnCarAdd", "detail_agree_returncar");
			intent2.putExtra("retList", retList);
			intent2.putExtra("shoppingCar", shoppingCar);
			startActivityForResult(intent2, 1);
			break;
        case R.id.detail_agree_planenum_main_layout:// 输入航班号
            Intent intent_plane = new Intent();
            intent_plane.putExtra("fromActivity", "SearchCarCarDetailAgreeActivity");
            // Sends the current flight number so the entry screen can prefill it; an empty field
            // sends nothing.
            if (UtilString.isNotEmpty(planeNumTv.getText().toString())) {
                intent_plane.putExtra("intent_plane", planeNumTv.getText().toString());
            }
            intent_plane.setClass(this, EnterPlanenumActivity.class);
            startActivityForResult(intent_plane, ENTER_PLANE_NUM_ACTIVITY);
            break;
		case R.id.detail_agree_peifuxian_check_iv:
			// Flips the insurance choice. Both the local flag and the cart are updated, because
			// the order request reads the cart flag. The total and, in the voucher case, the extra
			// payment are recomputed. For example, an extraFee of "40" plus an insurance fee of 60
			// shows 100, and turning it off restores 40.
			if (hasDriverLicence) {
				hasDriverLicence = false;
				shoppingCar.setIcdInsuranceBought(false);
				totalPayTv.setText((orderDetail.getTotalFee().intValue()) + "");
				bujimianpeixianPay_dvi.setVisibility(View.GONE);
				mianpeixianPayLayout.setVisibility(View.GONE);
				mianpeixianIv.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_gray));
				if(Integer.parseInt(orderDetail.getQuanPrice())>0 && UtilString.isNotEmpty(shoppingCar.getVouchersNo())){				
				     ewaiPayTv.setText((orderDetail.getExtraFee()));	
				}
			} else {
				hasDriverLicence = true;				
				shoppingCar.setIcdInsuranceBought(true);
				totalPayTv.setText((orderDetail.getTotalFee().intValue() + orderDetail.getIcdInsuranceFee().intValue()) + "");
				mianpeixianIv.setImageDrawable(getResources().getDrawable(R.drawable.cycle_right_green));
				bujimianpeixianPay_dvi.setVisibility(View.VISIBLE);
				mianpeixianPayLayout.setVisibility(View.VISIBLE);
				if (Integer.parseInt(orderDetail.getQuanPrice()) > 0 && UtilString.isNotEmpty(shoppingCar.getVouchersNo())) {
					ewaiPayTv.setText((Integer.parseInt(orderDetail.getExtraFee()) + orderDetail.getIcdInsuranceFee().intValue()) + "");
				}
			}
			break;
		case R.id.searchcar_agree_to_agreement:
			Intent it = new Intent(this, CheatsDetailActivity.class);
			it.putExtra("tag", getResources().getString(R.string.cheats_agreement));
			it.putExtra("title", getResources().getString(R.string.title_agreement));
			startActivity(it);
			break;
			// 同意并提交
		case R.id.searchcar_car_detail_agree_now_reserve_btn:
			// Submit runs only after the time check passes. The cart's fields are sent as they
			// are; the quote on screen is not re-fetched first.
			if (rentalCarTimeAppropriate()) {// 租车时间合适
                    /**
                     * SharedPreferences 去除保留的筛选车辆等级
                     */
                    SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE).edit();
                    sharedata.putString("SCREEN_GRADELEVEL", "");
                    sharedata.commit();
                    /** 判断是否是抵用券租车 */
                    if (UtilString.isNotEmpty(fromActivity) && "QuanRentalCarActivity".equals(fromActivity)) {
                        getUserInfomationTask();// 获取用户信息
                    } else {
                        checkOrderSubmit();
                    }            
            }

			break;

		default:
			break;
		}
	}	
	/** 
	 * 跳转选择日期页面 
	 * @param opt 
	 */  
	private void selectDate(String opt) {
		// The picker result comes back under request code 16. onActivityResult accepts it only
		// with result code 6.
		dateOpt = opt;
		Intent intent2 = new Intent();
		intent2.setClass(this, MTimePickerActivity.class);
		// For vouchers, the selectable range is the voucher's start and end dates at 10:00, and
		// its minimum days are passed under the key maxDayBuy.
		if ("QuanRentalCarActivity".equals(fromActivity)) {
			intent2.putExtra("fromActivity", "QuanRentalCarActivity");
			intent2.putExtra("firstDay", quan.getStartDate() + " " + "10:00");
			intent2.putExtra("lastDay", quan.getEndDate() + " " + "10:00");
			intent2.putExtra("maxDayBuy", quan.getMinDayBuy());
		} else {
			intent2.putExtra("fromActivity", "SearchCarCarDetailAgreeActivity");
		}
		intent2.putExtra("dateOpt", dateOpt);
		intent2.putExtra("vcarBrandId", vcarBrandId);
		String takeCarTime = "";
		String returnCarTime = "";
        // An empty cart time defaults to tomorrow at 10:00:00, formatted with the DATE_EN pattern
        // plus the time.
        if (UtilString.isEmpty(shoppingCar.getStartTime())) {
			takeCarTime = UtilDate.formateDateToString(UtilDate.addDay(new Date(), 1), UtilDate.DATE_EN) + " " + "10:00:00";
		} else {
			takeCarTime = shoppingCar.getStartTime();
		}
		
		if (UtilString.isEmpty(shoppingCar.getEndTime())) {
			returnCarTime = UtilDate.formateDateToString(UtilDate.addDay(new Date(), 1), UtilDate.DATE_EN) + " " + "10:00:00";
		} else {
			returnCarTime = shoppingCar.getEndTime();
		}
		intent2.putExtra("takeCarTime", takeCarTime);
		intent2.putExtra("returnCarTime", returnCarTime);
		intent2.putExtra("takeCityCode", shoppingCar.getTakeCityCode());
		intent2.putExtra("returnCityCode", shoppingCar.getReturnCityCode());
		startActivityForResult(intent2, 16);
	}
	
	/**
	 * 获取车辆详情
	 */
	private void getCarDetail() {
		try {
			// Clearing the quote first makes setviewData do nothing until the response arrives, so
			// an outdated price is not redrawn in between.
			orderDetail = null;
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();// 公共参数集合
			CommonUtil.setLoginUserInfo(this, params);// 设置公共参数
			params.put("takeCityCode", shoppingCar.getTakeCityCode());
			params.put("takeCarCityName", shoppingCar.getTakeCarCityName());
			params.put("returnCityCode", shoppingCar.getReturnCityCode());
			params.put("returnCityName", shoppingCar.getReturnCarCityName());
			// Times shorter than 18 characters get ":00" appended, so "yyyy-MM-dd HH:mm" (16)
			// becomes a full seconds form. Longer strings are sent unchanged.
			if (shoppingCar.getStartTime().length() < 18) {
				params.put("startTime", shoppingCar.getStartTime() + ":00");
			} else {
				params.put("startTime", shoppingCar.getStartTime());
			}
			if (shoppingCar.getEndTime().length() < 18) {
				params.put("endTime", shoppingCar.getEndTime() + ":00");
			} else {
				params.put("endTime", shoppingCar.getEndTime());
			}
			params.put("fromAddress", shoppingCar.getFromAddress());// 取车地址
			params.put("toAddress", shoppingCar.getToAddress());
			params.put("toLatitude", shoppingCar.getToLatitude());
			params.put("toLongitude", shoppingCar.getToLongitude());
			params.put("vcarBrandId", shoppingCar.getVcarBrandId());
			params.put("latitude", shoppingCar.getFromLatitude());
			params.put("longitude", shoppingCar.getFromLongitude());
			params.put("takeCarCountyCode", shoppingCar.getTakeCarCountyCode());
			params.put("takeCarCountyName", shoppingCar.getTakeCarCountyName());
			params.put("returnCarCountyCode", shoppingCar.getReturnCarCountyCode());
			params.put("returnCarCountyName", shoppingCar.getReturnCarCountyName());
			params.put("vouchersNo", shoppingCar.getVouchersNo() != null ? shoppingCar.getVouchersNo() : "");
			// Quotes are always requested without insurance; setviewData adds the insurance fee
			// locally when it is chosen.
			params.put("icdInsuranceBought", "false");
			
	        Logger.d(TAG, String.valueOf(shoppingCar.getFromLatitude())+"送车经");
	        Logger.d(TAG, String.valueOf(shoppingCar.getFromLongitude())+"送车纬");
	        Logger.d(TAG, String.valueOf(shoppingCar.getToLatitude())+"还车经");
	        Logger.d(TAG, String.valueOf(shoppingCar.getToLongitude())+"还车纬");
			
			// The pickup and return coordinates are also sent under these second key names, in
			// addition to latitude/longitude and toLatitude/toLongitude above.
			params.put("takeCarAddressLat", shoppingCar.getFromLatitude());// 取车地址纬度
			params.put("takeCarAddressLon", shoppingCar.getFromLongitude());
			params.put("returnCarAddressLat", shoppingCar.getToLatitude());
			params.put("returnCarAddressLon", shoppingCar.getToLongitude());
			FinalHttp finalHttp = new FinalHttp();
			// 12-second timeout, as in the other two requests.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carhire-service.example/cooperate/selfdrive/car-rental!cardetail.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(String t) {
					// Empty or malformed JSON leaves carDetail null. Only errorCode "0" installs
					// the new quote, through message 1; any other outcome goes to message 9.
					CarDetail carDetail = null;
					if (UtilString.isNotEmpty(t)) {
						try {
							Gson gson = new Gson();
							carDetail = gson.fromJson(t, CarDetail.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
					if (carDetail != null && "0".equals(carDetail.getErrorCode())) {
						orderDetail = carDetail.getCarInfo();
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(9);
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {// 抛异常
			// Errors while building or posting the request go to message 10 (network notice)
			// instead of being thrown out of the caller.
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}
	
	/**
	 * 跳转页面，返回回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1:
			// Request 1 is the address picker. The cancel marker only redraws the old addresses.
			// The return and pickup markers copy city, county, address and coordinates into the
			// cart and re-fetch the quote for the new route.
			if (UtilString.isNotEmpty(intent.getStringExtra("takeOrReturnCarAdd"))) {
				if ("searchcar_takecar_add_cancle".equals(intent.getStringExtra("takeOrReturnCarAdd"))) {// 返回按钮点击进入
					intent.putExtra("shoppingCar", shoppingCar);
					sendAddTv.setText(shoppingCar.getFromAddress());
					returnAddTv.setText(shoppingCar.getToAddress());
				} else if ("detail_agree_returncar".equals(intent.getStringExtra("takeOrReturnCarAdd"))) {// 详情车辆_还车地址选择后
					returnAddTv.setText(intent.getStringExtra("addressName"));
					//修改还车地址信息
					shoppingCar.setReturnCityCode(intent.getStringExtra("takeCarCityCode"));
					shoppingCar.setReturnCarCityName(intent.getStringExtra("cityName"));
					shoppingCar.setToAddress(intent.getStringExtra("addressName"));
					shoppingCar.setToLatitude(intent.getStringExtra("lat"));
					shoppingCar.setToLongitude(intent.getStringExtra("lon"));
					shoppingCar.setReturnCarCountyCode(intent.getStringExtra("takeCarCountCode"));
					shoppingCar.setReturnCarCountyName(intent.getStringExtra("countyName"));		
					// 获取车辆详情
					getCarDetail();
				} else if ("detail_agree_takecar".equals(intent.getStringExtra("takeOrReturnCarAdd"))) {// 详情车辆_取车地址选择后
					sendAddTv.setText(intent.getStringExtra("addressName"));
					// 修改取车地址信息
					shoppingCar.setTakeCityCode(intent.getStringExtra("takeCarCityCode"));
					shoppingCar.setTakeCarCityName(intent.getStringExtra("cityName"));
					shoppingCar.setFromAddress(intent.getStringExtra("addressName"));
					shoppingCar.setFromLatitude(intent.getStringExtra("lat"));
					shoppingCar.setFromLongitude(intent.getStringExtra("lon"));
					shoppingCar.setTakeCarCountyCode(intent.getStringExtra("takeCarCountCode"));
					shoppingCar.setTakeCarCountyName(intent.getStringExtra("countyName"));
					// 获取车辆详情
					getCarDetail();
				}
			}
			break;
		case 16://选择时间返回
			if (resultCode == 6) {
				String takeCarTime = intent.getStringExtra("takeCarTime");
				String returnCarTime = intent.getStringExtra("returnCarTime");
				// The picker returns "date time" strings. The part before the first space becomes
				// the date and the part after it the time. A value without a space makes index 1
				// throw. The displayed times are then read back from the cart before the quote is
				// fetched again.
				shoppingCar.setTakeCarDate(takeCarTime.split(" ")[0]);
				shoppingCar.setTakeCarTime(takeCarTime.split(" ")[1]);
				shoppingCar.setReturnCarDate(returnCarTime.split(" ")[0]);
				shoppingCar.setReturnCarTime(returnCarTime.split(" ")[1]);
				sendTimeTv.setText(shoppingCar.getStartTime());
				returnTimeTv.setText(shoppingCar.getEndTime());
				// 获取车辆详情
				getCarDetail();
			}
			break;
            //输入航班号
        case ENTER_PLANE_NUM_ACTIVITY:
            // Only a non-empty flight number replaces the shown value and the cart's value; a
            // blank result keeps the old one.
            if (UtilString.isNotEmpty(intent.getStringExtra("planenum"))) {
                String planenum=intent.getStringExtra("planenum");
                planeNumTv.setText(planenum);
                shoppingCar.setFlightNo(planenum);
            }
        default:
            break;
		}
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfomationTask() {
		try {
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();// 公共参数集合
			CommonUtil.setLoginUserInfo(getApplicationContext(), params);// 设置公共参数
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carhire-service.example/cooperate/app/myInformation.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
					super.onFailure(t, errorNo, strMsg);
				}
				@Override
				public void onSuccess(String t) {
					if (UtilString.isNotEmpty(t)) {
						Gson gson = new Gson();
						UserInformationMessage message = gson.fromJson(t, UserInformationMessage.class);
						// A risk level above 3 refuses the booking. Otherwise the account status
						// decides: 0 submits the order, 2, 6 and 10 each show their own refusal
						// message, and any other status only closes the loading dialog.
						if (message.getRiskLevel() != null && message.getRiskLevel() > 3) {
							DIALOG_LOAD.dismiss();
							dialogMsg.show(res.getString(R.string.search_car_car_detail_risk_high_cannot_reserve));
						} else {
							DIALOG_LOAD.dismiss();
							switch (message.getStatus()) {
							case 0:
								checkOrderSubmit();
								break;
							case 2:
								dialogMsg.show(res.getString(R.string.search_car_car_detail_check_pending_cannot_reserve));
								break;
							case 6:
								dialogMsg.show(res.getString(R.string.search_car_car_detail_not_pass_cannot_reserve));
								break;
							case 10:
								dialogMsg.show(res.getString(R.string.search_car_car_detail_disable_cannot_reserve));
								break;
							default:
								break;
							}
						}
					} else {
						// An empty response body is treated like a network failure.
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}
	
	/**
	 * 订单提交
	 */
	private void checkOrderSubmit() {
		DIALOG_LOAD.show();
		try {
			AjaxParams params = new AjaxParams();// 公共参数集合
			CommonUtil.setLoginUserInfo(this, params);// 设置公共参数
			params.put("vcarBrandId", shoppingCar.getVcarBrandId());
			if (shoppingCar.getStartTime().length() < 18) {
				params.put("startTime", shoppingCar.getStartTime() + ":00");
			} else {
				params.put("startTime", shoppingCar.getStartTime());
			}
			if (shoppingCar.getEndTime().length() < 18) {
				params.put("endTime", shoppingCar.getEndTime() + ":00");
			} else {
				params.put("endTime", shoppingCar.getEndTime());
			}
			params.put("takeCityCode", shoppingCar.getTakeCityCode());
			params.put("takeCarCityName", shoppingCar.getTakeCarCityName());
			params.put("takeCarCountyCode", shoppingCar.getTakeCarCountyCode());
			params.put("takeCarCountyName", shoppingCar.getTakeCarCountyName());
			params.put("fromLatitude", shoppingCar.getFromLatitude());
			params.put("fromLongitude", shoppingCar.getFromLongitude());
			params.put("fromAddress", shoppingCar.getFromAddress());
			params.put("returnCityCode", shoppingCar.getReturnCityCode());
			params.put("returnCarCityName", shoppingCar.getReturnCarCityName());
			params.put("returnCarCountyCode", shoppingCar.getReturnCarCountyCode());
			params.put("returnCarCountyName", shoppingCar.getReturnCarCountyName());
			params.put("toLatitude", shoppingCar.getToLatitude());
			params.put("toLongitude", shoppingCar.getToLongitude());
			params.put("toAddress", shoppingCar.getToAddress());
			// The flight number, the insurance flag from the toggle and the voucher number (or "")
			// go with the route and times; the card id is sent empty.
			params.put("flightNo", shoppingCar.getFlightNo());
			params.put("creditCardId", "");
			params.put("icdInsuranceBought", shoppingCar.isIcdInsuranceBought() + "");
			params.put("vouchersNo", shoppingCar.getVouchersNo() != null ? shoppingCar.getVouchersNo() : "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carhire-service.example/cooperate/selfdrive/car-rental!createV2.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
				}
				@Override
				public void onSuccess(String t) {
					try {
						Gson gson = new Gson();
						// The parsed response is kept in result for handler message 70. A null
						// parse sets an empty errorDesc, so message 20 shows its default text.
						result = gson.fromJson(t, Result.class);
						if (result == null) {
							errorDesc = "";
							handler.sendEmptyMessage(20);
						} else if ("0".equals(result.getErrorCode())) {
							handler.sendEmptyMessage(2);
						} else if ("73".equals(result.getErrorCode())) {
							Intent intent = new Intent(SearchCarCarDetailAgreeActivity.this, TipFreezeBindCardActivity.class);
	                        intent.putExtra("fromActivity", "SearchCarCarDetailAgreeActivity");
	                        intent.putExtra("sureBtn", res.getString(R.string.dialog_continue));
	                        intent.putExtra("cancleBtn", res.getString(R.string.datetime_cancle));	               
	                        intent.putExtra("tipMoney", (new Double(Double.parseDouble(result.getPrePayFeeNum())).intValue()) + "");
	                        intent.putExtra("shoppingCar", shoppingCar);
	                        intent.putExtra("result", result);
	                        startActivity(intent);
	                        DIALOG_LOAD.dismiss();
						} else {
							// Any other code shows the server's errorMsg, or a retry message when
							// it is empty.
							if (UtilString.isNotEmpty(result.getErrorMsg())) {
								errorDesc = result.getErrorMsg();
							} else {
								errorDesc = "提交订单失败，请重试！";
							}
							handler.sendEmptyMessage(20);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(20);
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		}
	}
	
	/**
	 * 存储订金退还规则
	 * @param rule
	 */
	private void saveExtraMoneyInfo(String rule) {
		// Writes to the base-class preferences (sharedata), not to the "data" file used in click.
		SharedPreferences.Editor editor = sharedata.edit();// 实例化Editor对象
		editor.putString("RefundRatesDescs", rule);
		editor.commit();// 提交
	}

	private void setContextWidthHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives each label a width of 180 pixels.
		contextWidth = dm.widthPixels / 6;

		setViewWidth(tvgetcar);
		setViewWidth(tvsendcar);
		setViewWidth(tvtimeout);
		setViewWidth(tvflightnumber);
		setViewWidth(tvgetcar1);
		setViewWidth(tvsendcar1);

	}

	private void setViewWidth(View view) {
		// Changes the view's existing layout params, so the view must already have them, as views
		// inflated from the layout do; setLayoutParams makes the new width take effect.
		ViewGroup.LayoutParams tvParams = view.getLayoutParams();
		tvParams.width = contextWidth;
		view.setLayoutParams(tvParams);
	}

}
