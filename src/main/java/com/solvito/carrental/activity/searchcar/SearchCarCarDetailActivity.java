/*
 * Shows one rental car's prices, deposits, insurance, mileage and promotion terms, and lets the
 * user start a reservation from it. onCreate reads the launching intent. For a search result it
 * posts the chosen search to the server; the callback stores the parsed orderDetail and sends
 * handler message 1, so showCarDetail fills the views on the main thread. For an itinerary, the
 * OrderDetail passed in the intent is rendered at once and the reserve bar is hidden. The reserve
 * button checks login, risk level and account status, then hands shoppingCar, retList, orderDetail
 * and cityId to the agreement screen.
 */
package com.solvito.carrental.activity.searchcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.LoginActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.miji.CheatsInsuranceActivity;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.CarDetail;
import com.solvito.model.OrderDetail;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.model.my.UserInformationMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.Logger;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索车辆-车辆详情
 * 
 */
@SuppressLint("HandlerLeak")
public class SearchCarCarDetailActivity extends BaseActivity {

	/**
	 * Log tag passed to Logger.d for the image address, the coordinates and the raw detail
	 * response.
	 */
	private String TAG = "SearchCarCarDetailActivity";

	// 车辆详情-返回
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView toback;
	// 车辆详情-返回首页
	@ViewInject(id = R.id.rl_goto_home, click = "click")
	private RelativeLayout tohome;

	// 车辆详情-主要内容ScrollView
	@ViewInject(id = R.id.searchcar_car_detail_content_scroll)
	private ScrollView contentScroll;
	// 车辆详情-按钮部分Layout
	@ViewInject(id = R.id.searchcar_car_detail_now_reserve_layout)
	private LinearLayout sureBtnLayout;
	// 车辆详情-内容部分Layout
	@ViewInject(id = R.id.searchcar_car_detail_content_layout)
	private LinearLayout contentLayout;

	// 车辆详情-立即预约
	@ViewInject(id = R.id.searchcar_car_detail_now_reserve_btn, click = "click")
	private Button nowReserveBtn;

	// 车辆详情-车辆图片Layout
	@ViewInject(id = R.id.searchcar_car_image_relative)
	private RelativeLayout carImageRelative;
	// 车辆详情-车辆图片
	@ViewInject(id = R.id.searchcar_car_imageview)
	private ImageView carImageview;

	// 车辆详情-车辆信息Layout
	@ViewInject(id = R.id.car_info_layout)
	private LinearLayout carInfoLayout;
	// 车辆详情-店铺地址
	@ViewInject(id = R.id.car_address_num_tv)
	private TextView carAddressTv;
	// 车辆详情-车辆名称
	@ViewInject(id = R.id.searchcar_car_carname_tv)
	private TextView carNameTv;
	// 车辆详情-变速箱
	@ViewInject(id = R.id.searchcar_gear_img)
	private ImageView gearImaIv;
	/**
	 * Shows the automatic or manual gear text that showCarDetail picks from the gear code, next to
	 * gearImaIv.
	 */
	@ViewInject(id = R.id.searchcar_gear_tv)
	private TextView gearTv;
	// 车辆详情-座位数
	@ViewInject(id = R.id.searchcar_seat_tv)
	private TextView seatTv;
	// 车辆详情-车厢数
	@ViewInject(id = R.id.searchcar_carriage_tv)
	private TextView carriageTv;

	// 车辆详情-车辆描述
	@ViewInject(id = R.id.searchcar_detail_desc_tv)
	private TextView carDescTv;

	// 车辆详情-保险已选中Layout
	@ViewInject(id = R.id.searchcar_car_insure_layout)
	private LinearLayout carInsureLayout;

	// 车辆详情-保险不赔付说明Layout
	@ViewInject(id = R.id.searchcar_car_noindemnity_layout)
	private LinearLayout noindemnityLayout;

	// 车辆详情-保险超时说明Layout
	@ViewInject(id = R.id.searchcar_car_timeout_layout)
	private LinearLayout timeoutLayout;

	// 车辆详情-已实付Layout
	@ViewInject(id = R.id.searchcar_car_ensure_layout)
	private LinearLayout carEnsureLayout;

	// 车辆详情-车押金layout
	@ViewInject(id = R.id.searchcar_car_yajin_layout)
	private LinearLayout carYajinLayout;

	// 车辆详情-日租费
	@ViewInject(id = R.id.searchcar_car_daypay_tv)
	private TextView dayPayTv;

	// 车辆详情-原日租费(划线显示)
	@ViewInject(id = R.id.searchcar_cancal_daypay_tv)
	private TextView cancalDaypayTv;

	// 车辆详情-车押金
	@ViewInject(id = R.id.searchcar_detail_deposit_tv)
	private TextView depositTv;

	// 车辆详情-车押金说明
	@ViewInject(id = R.id.searchcar_detail_deposit_desc_tv)
	private TextView depositDescTv;

	// 车辆详情-车押金什么是备用金?
	@ViewInject(id = R.id.searchcar_detail_deposit_what_tv, click = "click")
	private TextView depositWhatTv;

	// 车辆详情-可免违章押金标题
	@ViewInject(id = R.id.searchcar_detail_disforegift_tv)
	private TextView disForegiftTv;
	// 车辆详情-违章押金说明入口
	@ViewInject(id = R.id.searchcar_detail_disforegift_what_tv, click = "click")
	private TextView disForegiftWhatTv;

	// 车辆详情-每日保险费
	@ViewInject(id = R.id.searchcar_detail_insuranceDailyFee_tv)
	private TextView insuranceDailyFeeTv;
	// 车辆详情-每日保险费什么是？
	@ViewInject(id = R.id.searchcar_detail_insuranceDailyFee_what_tv, click = "click")
	private TextView insuranceDailyFeeWhatTv;
	// 车辆详情-每日保险费说明
	@ViewInject(id = R.id.searchcar_detail_insuranceDaily_des_tv)
	private TextView insuranceDailyDesTv;

	// 车辆详情-保险不赔付
	@ViewInject(id = R.id.searchcar_detail_noindemnitypay_tv)
	private TextView noindemnitypayTv;
	// 车辆详情-保险不赔付说明
	@ViewInject(id = R.id.searchcar_detail_noindemnitypay_des_tv)
	private TextView noindemnitypayDesTv;

	// 车辆详情-保险超时tv
	@ViewInject(id = R.id.searchcar_detail_timeout_tv)
	private TextView timeoutTv;
	// 车辆详情-保险超时说明
	@ViewInject(id = R.id.searchcar_detail_timeout_unit_tv)
	private TextView timeoutDesTc;

	// 车辆详情-里程购买tv
	@ViewInject(id = R.id.searchcar_detail_lichengout_tv)
	private TextView lichengoutTv;
	// 车辆详情-里程说明
	@ViewInject(id = R.id.searchcar_detail_lichengout_unit_tv)
	private TextView lichengoutUnitTv;

	/**
	 * Pixel width given to each of the six row-title TextViews, set by setContextWidthHeight to a
	 * quarter of the screen width.
	 */
	private int contextWidth;
	// 条信息-标题
	@ViewInject(id = R.id.tvensurepay)
	private TextView tvEnsurePay;
	// 条信息-保险
	@ViewInject(id = R.id.tvcarinsurepay)
	private TextView tvcarinsurepay;
	// 条信息-车押金
	@ViewInject(id = R.id.tvcaryajin)
	private TextView tvcaryajin;
	// 条信息-保险不赔付
	@ViewInject(id = R.id.tvcarnoindemnitypay)
	private TextView tvcarnoindemnitypay;
	// 条信息-里程购买
	@ViewInject(id = R.id.tvcarlichengoutpay)
	private TextView tvcarlichengoutpay;
	// 条信息-保险超时
	@ViewInject(id = R.id.tvcartimeoutpay)
	private TextView tvcartimeoutpay;

	/**
	 * Application context, set in onCreate and again in initview; used for dp conversion, toasts,
	 * login parameters and the promotion views built at runtime.
	 */
	private Context context;
	/**
	 * Dialog used to explain why a reservation is refused: high risk level, pending review, failed
	 * review or disabled account.
	 */
	private DialogMsg dialogMsg;
	// 优惠信息
	@ViewInject(id = R.id.rl_prefer)
	private RelativeLayout rl_prefer;

	// 显示哪个活动的详情
	private String formActivity;
	// 坐标查询过来的车辆信息
	private ShoppingCar shoppingCar;
	// 坐标查询过来的车辆详情
	private OrderDetail orderDetail;
	// 坐标查询过来的可用车辆数组
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	// 坐标查询过来的优惠信息
	private Vehicle vehicle;
	// 日租费layout
	@ViewInject(id = R.id.searchcar_car_daypay_layout)
	private RelativeLayout itineraryPriceLayout;
	// 车牌号layout
	@ViewInject(id = R.id.searchcar_car_platenumber_layout)
	private LinearLayout itineraryPlateNumLayout;
	// 车牌号
	@ViewInject(id = R.id.itinerary_searchcar_car_platenumber_tv)
	private TextView itineraryPlateNumTv;

	/**
	 * Image loader built by imageviewUtil; it must exist before showCarDetail calls display on it,
	 * which is why initdata calls imageviewUtil first.
	 */
	private FinalBitmap finalBitmap;

	/**
	 * Top strip holding the promotion, local-plate and free-delivery tags; showCarDetail hides it
	 * with GONE only when all three are INVISIBLE.
	 */
	@ViewInject(id = R.id.rl_car_detail_top)
	private RelativeLayout detailTop;
	/**
	 * Shows the promotion period as "在start-end期间" when spShortName is set.
	 */
	@ViewInject(id = R.id.tv_car_detail_top_data)
	private TextView mdepositData;
	/**
	 * Shows "已享" followed by the promotion description when spShortName is set.
	 */
	@ViewInject(id = R.id.tv_car_detail_top_prefer)
	private TextView mdepositPrefer;
	/**
	 * Shows the local plate name, or becomes INVISIBLE when it is empty.
	 */
	@ViewInject(id = R.id.tv_car_detail_top_right_card)
	private TextView mdepositofhu;
	/**
	 * Free-delivery tag; shown when carDeliveryFree is "true", but for an itinerary it instead
	 * follows whether takeCarFee is zero.
	 */
	@ViewInject(id = R.id.tv_car_detail_top_right_free)
	private TextView mdepositFreeSend;

	/**
	 * Background of the promotion list, hidden when the order has no promotions.
	 */
	@ViewInject(id = R.id.ll_car_prefer_list_background)
	private LinearLayout ll_car_prefer_list_background;

	/**
	 * Outer promotion list block, hidden together with ll_prefer and ll_prefercontentdata when
	 * there are no promotions.
	 */
	@ViewInject(id = R.id.ll_preferlist)
	private LinearLayout ll_preferlist;
	/**
	 * Receives one orange outlined TextView tag per promotion, holding that promotion's short
	 * name.
	 */
	@ViewInject(id = R.id.ll_prefer)
	private LinearLayout ll_prefer;
	/**
	 * Receives one inflated myquan_preferinfo_item view per promotion, holding its title and date
	 * range.
	 */
	@ViewInject(id = R.id.ll_prefercontentdata)
	private LinearLayout ll_prefercontentdata;

	// 常见问题背景
	@ViewInject(id = R.id.ll_background)
	private LinearLayout ll_background;

	@ViewInject(id = R.id.searchcar_detail_content_scorll_up_layout)
	private LinearLayout contentUplayout;
	@ViewInject(id = R.id.searchcar_detail_content_scorll_down_layout)
	private LinearLayout contentDownLayout;

	/**
	 * Car description block; hidden along with ll_background when the order has no description.
	 */
	@ViewInject(id = R.id.searchcar_detail_car_detail_layout)
	private LinearLayout cardetailLayout;

	// 城市的编号
	private String cityId;

	/**
	 * User information parsed from the account response; only its riskLevel, status and userClass
	 * are read, to decide whether booking may go on.
	 */
	private UserInformationMessage message;

	/**
	 * initdata must run before initview because initview reads formActivity to decide whether to
	 * hide the reserve bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcar_car_detail);
		// Records one analytics event each time this screen is created.
		MobclickAgent.onEvent(this, "SearchCarCarDetailActivity");
		dialogMsg = new DialogMsg(this);
		context = getApplicationContext();
		initdata();
		initview();
	}

	/**
	 * 获取出参(init赋值)
	 */
	private void initdata() {
		// The image loader is created first because the itinerary branch calls showCarDetail right
		// away, and that calls finalBitmap.display.
		imageviewUtil();
		Intent intent = getIntent();
		// cityId is kept only so it can be forwarded to the agreement screen when the reservation
		// goes ahead.
		cityId = intent.getStringExtra("cityId");
		formActivity = intent.getStringExtra("formActivity");
		// 1.如果是从坐标查询列表 2. 如果是从行程列表
		if ("SearchCarListActivity".equals(formActivity)) {
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
			retList = intent.getParcelableArrayListExtra("retList");
			vehicle = (Vehicle) intent.getSerializableExtra("PreferInfo");
			// Search path: the detail is fetched again from the server, and showing it waits for
			// the response.
			getCarDetail();
		} else if ("ItineraryDetailActivity".equals(formActivity)) {
			orderDetail = (OrderDetail) intent.getSerializableExtra("orderDetail");
			// Itinerary path: the OrderDetail from the intent already holds all shown values, so
			// it is rendered directly.
			showCarDetail();
		}
	}

	/**
	 * 初始化layout
	 */
	private void initview() {
		context = getApplicationContext();
		// 已实付、车押金：(高度 - 136dp) / 11
		LayoutParams paramscar1 = new LayoutParams(LayoutParams.MATCH_PARENT, (height - DensityUtils.dp2px(context, 136f)) / 11);
		carYajinLayout.setLayoutParams(paramscar1);
		carEnsureLayout.setLayoutParams(paramscar1);
		// 每天保险费

		LayoutParams paramscar4 = new LayoutParams(LayoutParams.MATCH_PARENT, (height - DensityUtils.dp2px(context, 136f)) / 9);
		carInsureLayout.setLayoutParams(paramscar4);
		noindemnityLayout.setLayoutParams(paramscar4);
		timeoutLayout.setLayoutParams(paramscar4);

		// 车图片以及车子信息layout
		LayoutParams paramscar5 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((height - DensityUtils.dp2px(context, 136f)) * 0.3));
		carImageRelative.setLayoutParams(paramscar5);
		// 车子信息layout
		LayoutParams paramscar6 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ((height - DensityUtils.dp2px(context, 136f)) * 0.12));
		carInfoLayout.setLayoutParams(paramscar6);

		// 原日租费加删除线
		cancalDaypayTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		// 2.如果是从行程列表
		if ("ItineraryDetailActivity".equals(formActivity)) {
			// With the reserve bar gone, the scroll view is re-anchored to fill the space below
			// the nav bar, so no gap is left where the button was.
			RelativeLayout.LayoutParams paramscar7 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			paramscar7.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			paramscar7.addRule(RelativeLayout.BELOW, R.id.nav);
			contentScroll.setLayoutParams(paramscar7);

			sureBtnLayout.setVisibility(View.GONE);
		}

		// Runs last so the six row titles get their width after the row heights above have been
		// set.
		setContextWidthHeight();
	}

	/**
	 * Button事件委托
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.toback:
			finish();
			break;
		// 主页
		case R.id.rl_goto_home:
			// Stores which tab IndexActivity should open; it has to be written before the activity
			// is started.
			myAcache.put("currentTab", "carRental");
			Intent intent_home = new Intent(SearchCarCarDetailActivity.this, IndexActivity.class);
			startActivity(intent_home);
			finish();
			break;
		case R.id.searchcar_detail_deposit_what_tv:
			// Both detail screens get a title and a tag string from resources; the tag chooses the
			// article that CheatsDetailActivity shows.
			Intent it = new Intent(new Intent(this, CheatsDetailActivity.class));
			String title = getResources().getString(R.string.title_car_deposit);
			String tag = getResources().getString(R.string.cheats_car_deposit);
			it.putExtra("title", title);
			it.putExtra("tag", tag);
			startActivity(it);
			break;
		case R.id.searchcar_detail_disforegift_what_tv:
			Intent it1 = new Intent(new Intent(this, CheatsDetailActivity.class));
			it1.putExtra("title", getResources().getString(R.string.title_illegal_deposit));
			it1.putExtra("tag", getResources().getString(R.string.cheats_illegal_deposit));
			startActivity(it1);
			break;
		case R.id.searchcar_detail_insuranceDailyFee_what_tv:
			Intent intent2 = new Intent(this, CheatsInsuranceActivity.class);
			startActivity(intent2);
			break;
		case R.id.searchcar_car_detail_now_reserve_btn:
			// Reserving does not start booking here; it first checks login and account state over
			// the network.
			getUserInfomationTask();
			break;
		}
	}

	/**
	 * 到达界面显示
	 */
	private void showCarDetail() {
		// Does nothing while orderDetail is null, for example when the server call failed or
		// formActivity was not recognised.
		if (orderDetail != null) {

			carImageview.setImageResource(R.drawable.loading_gray);
			RelativeLayout.LayoutParams paramscar7 = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);

			Logger.d(TAG, orderDetail.getCarPic() + "图片地址");

			// The loading_gray placeholder set above stays until FinalBitmap finishes loading the
			// car picture.
			finalBitmap.display(carImageview, orderDetail.getCarPic());

			// For an itinerary the address line is hidden, and a plate number, when present, takes
			// the place of the daily price. For a search result the price is always shown and the
			// plate number is written into the address line instead.
			if ("ItineraryDetailActivity".equals(formActivity)) {
				carAddressTv.setVisibility(View.GONE);
				// 如果有车牌 优先车牌
				if (UtilString.isNotEmpty(orderDetail.getPlateNumber())) {
					itineraryPlateNumLayout.setVisibility(View.VISIBLE);
					itineraryPriceLayout.setVisibility(View.GONE);
					itineraryPlateNumTv.setText(orderDetail.getPlateNumber());
				} else {
					itineraryPlateNumLayout.setVisibility(View.GONE);
					itineraryPriceLayout.setVisibility(View.VISIBLE);
					// avgFee is truncated with intValue, so 199.9 is shown as 199.
					dayPayTv.setText(orderDetail.getAvgFee().intValue() + "");
				}
			} else {
				itineraryPlateNumLayout.setVisibility(View.GONE);
				itineraryPriceLayout.setVisibility(View.VISIBLE);
				dayPayTv.setText(orderDetail.getAvgFee().intValue() + "");
				if (UtilString.isNotEmpty(orderDetail.getPlateNumber())) {
					carAddressTv.setText(orderDetail.getPlateNumber());
				} else {
					carAddressTv.setVisibility(View.GONE);
				}

			}
			carNameTv.setText(orderDetail.getCarBrandName() + " " + orderDetail.getMadeIn());
			// The struck-through original daily fee is shown only when a promotion (spShortName)
			// applies; a null original fee is shown as ￥0.
			if (!TextUtils.isEmpty(orderDetail.getSpShortName())) {
				cancalDaypayTv.setText("￥" + (orderDetail.getOriginalDayFee() != null ? orderDetail.getOriginalDayFee().intValue() : 0));
				cancalDaypayTv.setVisibility(View.VISIBLE);
			} else {
				cancalDaypayTv.setVisibility(View.GONE);
			}

			String gear = orderDetail.getGear();
			if (UtilString.isNotEmpty(gear)) {
				// Gear code "2" means automatic; any other non-empty code is shown as manual, and
				// an empty code leaves the layout default.
				if (gear.equals("2")) {
					gearTv.setText(res.getString(R.string.self_motion));
					gearImaIv.setImageResource(R.drawable.searchcar_detail_carriage_auto);

				} else {
					gearTv.setText(res.getString(R.string.hand_motion));
					gearImaIv.setImageResource(R.drawable.searchcar_detail_carriage_hand);
				}
			}
			// A null seat count or carriage value is shown as 0 instead of failing.
			seatTv.setText((orderDetail.getSeatNum() != null ? orderDetail.getSeatNum() : 0) + res.getString(R.string.seats));
			carriageTv.setText((UtilString.isNotEmpty(orderDetail.getCarriage()) ? orderDetail.getCarriage() : "0") + "厢");
			if (!TextUtils.isEmpty(orderDetail.getDesc())) {
				carDescTv.setText(orderDetail.getDesc());
			} else {
				cardetailLayout.setVisibility(View.GONE);
				ll_background.setVisibility(View.GONE);
			}
			// A positive car deposit is shown in whole yuan, and its explanation appears only for
			// search results.
			if (orderDetail.getCarDeposit() != null && orderDetail.getCarDeposit() > 0) {
				depositTv.setText(orderDetail.getCarDeposit().intValue() + "元");

				if ("ItineraryDetailActivity".equals(formActivity)) {
					depositDescTv.setVisibility(View.GONE);
				} else {
					depositDescTv.setVisibility(View.VISIBLE);
				}

			} else if (orderDetail.getCarDeposit() == null || orderDetail.getCarDeposit().intValue() == 0) {
				depositTv.setText(res.getString(R.string.search_car_car_detail_cannot_freeze));
				if (orderDetail.getUserClass() == 6) {// 钻石用户
					depositDescTv.setText(res.getString(R.string.search_car_car_detail_zuanshi_privilege));
				} else if (orderDetail.getUserClass() == 4) {// 白金用户
					depositDescTv.setText(res.getString(R.string.search_car_car_detail_baijin_privilege));
				} else if (orderDetail.getUserClass() == 3) {// 黄金用户
					depositDescTv.setText(res.getString(R.string.search_car_car_detail_huangjin_privilege));
				} else if (orderDetail.getUserClass() == 2) {// 普通VIP
					depositDescTv.setText(res.getString(R.string.search_car_car_detail_VIP_privilege));
				} else {// 非会员
					depositDescTv.setVisibility(View.GONE);
				}
			}

			// A missing or non-positive violation deposit shows the cannot-pay text instead of an
			// amount.
			if (orderDetail.getDisForegift() == null || orderDetail.getDisForegift().intValue() <= 0) {
				disForegiftTv.setText(res.getString(R.string.search_car_car_detail_cannot_pay));
			} else {
				disForegiftTv.setText((orderDetail.getDisForegift() != null ? orderDetail.getDisForegift().intValue() : 0) + "元");
			}

			insuranceDailyFeeTv.setText((orderDetail.getInsuranceDailyFee() != null ? orderDetail.getInsuranceDailyFee().intValue() : 0) + "元/天");
			// The "what is this" link for daily insurance is shown only when the order carries an
			// insurance description.
			if (UtilString.isNotEmpty(orderDetail.getInsuranceDesc())) {
				insuranceDailyFeeWhatTv.setVisibility(View.VISIBLE);
			} else {
				insuranceDailyFeeWhatTv.setVisibility(View.GONE);
			}

			insuranceDailyDesTv.setText(orderDetail.getInsuranceSumary() != null ? orderDetail.getInsuranceSumary() : "");
			noindemnitypayTv.setText((orderDetail.getIcdInsurance() != null ? orderDetail.getIcdInsurance().intValue() : 0) + "元/天（可选）");
			// 不赔付说明
			if (UtilString.isNotEmpty(orderDetail.getIcdInsuranceDesc())) {
				noindemnitypayDesTv.setText(orderDetail.getIcdInsuranceDesc());
			} else {
				noindemnitypayDesTv.setVisibility(View.GONE);
			}

			// 设置里程购买费用 达到1000以无限里程显示
			if (orderDetail.getDistance() == null || UtilString.isEmpty(orderDetail.getDistance().intValue() + "") || orderDetail.getDistance().intValue() >= 1000) {
				lichengoutTv.setText(res.getString(R.string.search_car_car_detail_unlimited_mileage));
				lichengoutUnitTv.setVisibility(View.GONE);
			} else {
				// The per-km fee keeps its decimals through doubleValue, unlike the other fees,
				// which are truncated to whole yuan.
				lichengoutTv.setText((orderDetail.getExtraFeePerKm() != null ? orderDetail.getExtraFeePerKm().doubleValue() : 0) + "元/公里");
				lichengoutUnitTv.setVisibility(View.VISIBLE);
				lichengoutUnitTv.setText("（限每日" + (orderDetail.getDistance() != null ? orderDetail.getDistance().intValue() : 0) + "公里）");

			}
			timeoutTv.setText((orderDetail.getExtraFeePerHour() != null ? orderDetail.getExtraFeePerHour().intValue() : 0) + "元/小时");
			// 如果超时大于超过XX小时则按当日，如果为空则不显示
			if (UtilString.isNotEmpty(orderDetail.getExtraHoursToDay() + "")) {
				timeoutDesTc.setText(res.getString(R.string.over_what_hour_is_day_more, orderDetail.getExtraHoursToDay()));
			} else {
				timeoutDesTc.setVisibility(View.GONE);
			}

			// 优惠信息
			if (!TextUtils.isEmpty(orderDetail.getSpShortName())) {
				mdepositPrefer.setText("已享" + orderDetail.getPromotionDesc());
				mdepositData.setText("在" + orderDetail.getSpStartDate() + "-" + orderDetail.getSpEndDate() + "期间");
				rl_prefer.setVisibility(View.VISIBLE);
			} else {
				rl_prefer.setVisibility(View.INVISIBLE);
			}

			// 户际异地
			if (!TextUtils.isEmpty(orderDetail.getLocalPlateName())) {
				mdepositofhu.setText(orderDetail.getLocalPlateName());
				mdepositofhu.setVisibility(View.VISIBLE);
			} else {
				mdepositofhu.setVisibility(View.INVISIBLE);
			}
			// 免费送车
			if (!TextUtils.isEmpty(orderDetail.getCarDeliveryFree()) && orderDetail.getCarDeliveryFree().equals("true")) {
				mdepositFreeSend.setVisibility(View.VISIBLE);
			} else {
				mdepositFreeSend.setVisibility(View.INVISIBLE);
			}
			// 行程免费送车
			if ("ItineraryDetailActivity".equals(formActivity)) {
				// 到店付费标识为0，行程免费送车
				if (orderDetail.getTakeCarFee() != null && orderDetail.getTakeCarFee().doubleValue() == 0) {
					mdepositFreeSend.setVisibility(View.VISIBLE);
				} else {
					mdepositFreeSend.setVisibility(View.INVISIBLE);
				}
			}

			// INVISIBLE is used for the three tags so this test can tell a hidden tag apart from
			// one that was never set; the strip collapses only when all three are hidden.
			if (rl_prefer.getVisibility() == View.INVISIBLE && mdepositofhu.getVisibility() == View.INVISIBLE && mdepositFreeSend.getVisibility() == View.INVISIBLE) {
				detailTop.setVisibility(View.GONE);
			} else {
				detailTop.setVisibility(View.VISIBLE);
			}

			if (orderDetail.getPromotionList() != null && orderDetail.getPromotionList().size() > 0) {
				for (int i = 0; i < orderDetail.getPromotionList().size(); i++) {
					// 标签
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
					params.setMargins(30, 20, 0, 0);
					TextView tv = new TextView(context);
					tv.setLayoutParams(params);
					tv.setTextColor(getResources().getColor(R.color.orange));
					tv.setBackgroundResource(R.drawable.corner_bg_stroke_orange_nocorners);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(10);
					tv.setPadding(20, 0, 20, 0);
					tv.setText(orderDetail.getPromotionList().get(i).getSpShortName());
					ll_prefer.addView(tv);

					// 活动内容
					View view = LayoutInflater.from(context).inflate(R.layout.myquan_preferinfo_item, null);
					view.setLayoutParams(params);
					TextView content = (TextView) view.findViewById(R.id.tv_prefercontent);
					TextView date = (TextView) view.findViewById(R.id.tv_preferdate);
					content.setText(getResources().getString(R.string.withmore) + orderDetail.getPromotionList().get(i).getSalesPromotionTitle());
					date.setText(orderDetail.getPromotionList().get(i).getSpStartDate() + "-" + orderDetail.getPromotionList().get(i).getSpEndDate());
					ll_prefercontentdata.addView(view);

				}
			} else {
				ll_prefer.setVisibility(View.GONE);
				ll_prefercontentdata.setVisibility(View.GONE);
				ll_car_prefer_list_background.setVisibility(View.GONE);
				ll_preferlist.setVisibility(View.GONE);

			}

		}
	}

	/**
	 * 工具类获取图片
	 */
	private void imageviewUtil() {

		// Loads at most three images at once and scales them to 480×800 at most.
		finalBitmap = FinalBitmap.create(this);
		finalBitmap.configBitmapLoadThreadSize(3);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		// Disk cache folder under external storage; the path is built from
		// Environment.getExternalStorageDirectory at runtime.
		String filePath = Environment.getExternalStorageDirectory() + "/renxin/";

		finalBitmap.configDiskCachePath(filePath);
		finalBitmap.configMemoryCacheSize(4);

	}

	// 获取用户信息
	private void getUserInfomationTask() {
		try {
			// The loading dialog is shown before the login check, so every exit path below must
			// dismiss it.
			DIALOG_LOAD.show();
			if (!CommonUtil.isLogin(this)) {
				DIALOG_LOAD.dismiss();
				// Marks this screen as the login origin, and the search data is passed along so
				// the flow can continue after login.
				myAcache.put("fromActivity_login", "SearchCarCarDetailActivity");
				Intent intent = new Intent(new Intent(this, LoginActivity.class));
				intent.putExtra("shoppingCar", shoppingCar);
				intent.putExtra("retList", retList);
				intent.putExtra("PreferInfo", vehicle);
				intent.putExtra("fromActivity", formActivity);
				startActivity(intent);
			} else {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				FinalHttp finalHttp = new FinalHttp();
				// 如果超过十二秒没有反应,直接调到网络异常
				finalHttp.configTimeout(1000 * 12);
				String url = "https://www.rentalhost.example/cooperate/app/myInformation.action";
				finalHttp.post(url, params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						if (UtilString.isNotEmpty(t)) {
							Gson gson = new Gson();
							message = gson.fromJson(t, UserInformationMessage.class);
							// A risk level above 3 blocks booking whatever the account status is;
							// for example, level 4 shows the high-risk dialog.
							if (message.getRiskLevel() != null && message.getRiskLevel().intValue() > 3) {
								DIALOG_LOAD.dismiss();
								dialogMsg.show(res.getString(R.string.search_car_car_detail_risk_high_cannot_reserve));
							} else {
								// 用户状态：0可预约，2审核中，6未通过，10不可用
								DIALOG_LOAD.dismiss();
								// Status values other than 0, 2, 6 and 10 do nothing beyond
								// dismissing the loading dialog; a null status is treated as a
								// network problem.
								if (message.getStatus() != null) {
									switch (message.getStatus()) {
									case 0:
										Intent intent = new Intent();
										intent.putExtra("shoppingCar", shoppingCar);
										// retList goes out as a parcelable list and orderDetail as
										// Serializable; userClass comes from this fresh response,
										// not from the order.
										intent.putParcelableArrayListExtra("retList", retList);
										intent.putExtra("orderDetail", orderDetail);
										intent.putExtra("userClass", message.getUserClass());
										intent.putExtra("cityId", cityId);
										intent.setClass(SearchCarCarDetailActivity.this, SearchCarCarDetailAgreeActivity.class);
										startActivity(intent);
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
									}
								} else {
									CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
								}
							}
						} else {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
						}
						super.onSuccess(t);
					}

				});
			}
		} catch (Exception e) {
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * 重新取车详情
	 */
	private void getCarDetail() {
		try {
			// Cleared first so showCarDetail can never show details left over from an earlier load
			// if this request fails.
			orderDetail = null;
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);

			// Take and return cities and counties, times, brand, addresses and coordinates all
			// come from the ShoppingCar passed in by the search list, which must not be null.
			params.put("takeCityCode", shoppingCar.getTakeCityCode());
			params.put("takeCarCityName", shoppingCar.getTakeCarCityName());
			params.put("returnCityCode", shoppingCar.getReturnCityCode());
			params.put("returnCityName", shoppingCar.getReturnCarCityName());
			System.out.println(" shoppingCar.getStartTime() :" + shoppingCar.getStartTime());
			// 时间不带秒时补上":00"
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

			params.put("vcarBrandId", shoppingCar.getVcarBrandId());
			params.put("fromAddress", shoppingCar.getFromAddress());
			params.put("toAddress", shoppingCar.getToAddress());
			params.put("toLatitude", shoppingCar.getToLatitude());
			params.put("toLongitude", shoppingCar.getToLongitude());
			params.put("latitude", shoppingCar.getFromLatitude());
			params.put("longitude", shoppingCar.getFromLongitude());
			params.put("takeCarCountyCode", shoppingCar.getTakeCarCountyCode());
			params.put("takeCarCountyName", shoppingCar.getTakeCarCountyName());
			params.put("returnCarCountyCode", shoppingCar.getReturnCarCountyCode());
			params.put("returnCarCountyName", shoppingCar.getReturnCarCountyName());
			// A null voucher number is sent as an empty string instead.
			params.put("vouchersNo", shoppingCar.getVouchersNo() != null ? shoppingCar.getVouchersNo() : "");
			// The detail is always priced without the optional no-indemnity insurance.
			params.put("icdInsuranceBought", "false");

			Logger.d(TAG, shoppingCar.getFromLatitude() + "送车经");
			Logger.d(TAG, shoppingCar.getFromLongitude() + "送车纬");
			Logger.d(TAG, shoppingCar.getToLatitude() + "还车经");
			Logger.d(TAG, shoppingCar.getToLongitude() + "还车纬");
			// The same pickup and return coordinates are sent a second time under the
			// address-specific parameter names.
			params.put("takeCarAddressLat", shoppingCar.getFromLatitude());
			params.put("takeCarAddressLon", shoppingCar.getFromLongitude());
			params.put("returnCarAddressLat", shoppingCar.getToLatitude());
			params.put("returnCarAddressLon", shoppingCar.getToLongitude());

			FinalHttp finalHttp = new FinalHttp();
			// 如果超过十二秒没有反应,直接调到网络异常
			finalHttp.configTimeout(1000 * 12);
			String url = "https://www.rentalhost.example/cooperate/selfdrive/car-rental!cardetail.action";
			finalHttp.post(url, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					Logger.d(TAG, t);
					if (UtilString.isNotEmpty(t)) {
						Gson gson = new Gson();
						CarDetail carDetail = null;
						// Malformed JSON is caught and leaves carDetail null, so it is reported by
						// message 10 as a failed fetch.
						try {
							carDetail = gson.fromJson(t, CarDetail.class);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Only errorCode "0" counts as success; the car info is stored before
						// message 1 is sent, so showCarDetail reads the new data.
						if (carDetail != null && "0".equals(carDetail.getErrorCode())) {
							orderDetail = carDetail.getCarInfo();
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(10);
						}
					} else {
						handler.sendEmptyMessage(10);
					}
					super.onSuccess(t);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Message 1 renders the fetched detail and then closes the loading dialog; message 10 closes
	 * it and shows a fetch-failed toast. Any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showCarDetail();
				DIALOG_LOAD.dismiss();
				break;
			case 10:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.itinerary_detail_get_detail_fail), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * 将6个标题tv的宽度设为屏幕宽度的1/4
	 */
	private void setContextWidthHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A quarter of the screen width in pixels, for example 1080 / 4 = 270.
		contextWidth = (dm.widthPixels / 4);

		// 已实付 最多
		setViewWidth(tvEnsurePay);
		// 定那么多之后，车押金
		setViewWidth(tvcaryajin);

		// 保险已选 - 选中
		setViewWidth(tvcarinsurepay);
		// 保险不赔
		setViewWidth(tvcarnoindemnitypay);
		// 里程购买
		setViewWidth(tvcarlichengoutpay);
		// 保险超时
		setViewWidth(tvcartimeoutpay);

	}

	/**
	 * 设置指定view的宽度
	 * 
	 * @param view
	 */
	private void setViewWidth(View view) {
		ViewGroup.LayoutParams tvParams;
		tvParams = view.getLayoutParams();
		// Changes only the width of the view's existing LayoutParams; the view must already have
		// params from the inflated layout, or the cast result is null.
		tvParams.width = contextWidth;
		view.setLayoutParams(tvParams);
	}
}
