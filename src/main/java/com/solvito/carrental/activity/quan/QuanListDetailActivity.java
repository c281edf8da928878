/*
 * Shows one coupon, received as a serialized Quan under the intent key "quan", and lets the user
 * either go on with it or give it up. onCreate reads the coupon into bean, which every other
 * method reads and nothing else reassigns. initview fills the text views and picks the buttons
 * from the coupon's state and payState. click routes the back, give-up and main-button taps.
 * Giving up asks for confirmation first, then getRemoveQuan posts the coupon number to the server;
 * on an ACK reply a message is shown, and closing it opens QuanMineActivity and finishes this
 * screen.
 */
package com.solvito.carrental.activity.quan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.model.BaseMessage;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的优惠券---点击优惠券进入的详情页面
 */
public class QuanListDetailActivity extends BaseActivity {

	/**
	 * 点击返回 的按钮
	 */
	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout toback;

	/**
	 * 优惠券编号
	 */
	@ViewInject(id = R.id.quan_id_tv)
	private TextView quanId;
	/**
	 * 适用城市
	 */
	@ViewInject(id = R.id.city_textview)
	private TextView quanCity;
	/**
	 * 适用车型
	 */
	@ViewInject(id = R.id.cartype_textView)
	private TextView quanCarType;
	/**
	 * 有效时间
	 */
	@ViewInject(id = R.id.valid_time_textView)
	private TextView quanValidTime;
	/**
	 * 适用天数
	 */
	@ViewInject(id = R.id.day_textView)
	private TextView quanDay;
	/**
	 * 代用券金额
	 */
	@ViewInject(id = R.id.money_textview)
	private TextView quanMoney;
	/**
	 * 优惠券
	 */
	private Quan bean;
	/**
	 * 说明
	 */
	@ViewInject(id = R.id.description_tv)
	private TextView descriptionTv;
	/**
	 * 放弃优惠券的区域
	 */
	@ViewInject(id = R.id.fade_quan_layout, click = "click")
	private LinearLayout fadeQuanLayout;

	/**
	 * 弹出框
	 */
	private DialogSelect_2 dialog;
	
	@ViewInject(id = R.id.new_use_this_quan_tv)
	private TextView newUseTv;
	@ViewInject(id = R.id.scrollView_quan_main)
	private ScrollView scrollView;
	@ViewInject(click="click",id=R.id.new_use_layout)
	private LinearLayout newUserLayout;
	
	@ViewInject(id=R.id.btn_use_layout)
	private LinearLayout stateLayout;
	
	/**
	 * 已取消弹出框
	 */
	private DialogMsg dialogMsg ;
	/**
	 * bean must be read before initview runs, since initview dereferences it; dialogMsg is created
	 * here so the server callback in getRemoveQuan has a dialog to show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan_list_detail);
		dialogMsg = new DialogMsg(this);
		// The key "quan" matches the extra QuanMineActivity puts when a row is tapped.
		bean = (Quan) getIntent().getSerializableExtra("quan");
		initview();
	}

	private void initview() {
		
		// Only state 0 (the usable tab in QuanMineActivity) gets the button bar and the 50 dp top
		// margin on the scroll view; every other state hides the bar, so no action can be taken on
		// that coupon.
		if (bean.getState() == 0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int dp2px = DensityUtils.dp2px(getApplicationContext(), 50);
			params.setMargins(0, dp2px, 0, 90);
			scrollView.setLayoutParams(params);
			stateLayout.setVisibility(View.VISIBLE);
		}else {
			stateLayout.setVisibility(View.GONE);
		}
		
		quanId.setText(bean.getVouchersNo());
		quanCity.setText(bean.getCityName());
		quanCarType.setText(bean.getAssetName());
		quanValidTime.setText(bean.getStartDate() + " 至 " +bean.getEndDate());
		quanDay.setText("连租" + bean.getMinDayBuy() + "天");
		// intValue drops any fraction, so a price of 99.9 shows as 99.
		quanMoney.setText(bean.getPayPrice().intValue() + "");
		descriptionTv.setText(bean.getRuleDesc());
		// A usable coupon whose payState is "0" counts as awaiting payment; click repeats this
		// exact test, so both places must change together.
		if (bean.getState() == 0 && UtilString.isNotEmpty(bean.getPayState()) 
				&& "0".equals(bean.getPayState())) {
			newUseTv.setText("重新支付");
			//放弃优惠券隐藏
			fadeQuanLayout.setVisibility(View.GONE);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; with the give-up area gone, the main
			// button takes the full width less 30 dp on each side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
			//设置外边距
			lp.setMargins(DensityUtils.dp2px(this.getApplicationContext(), 30), 0, 
					DensityUtils.dp2px(this.getApplicationContext(), 30), 0);
			newUserLayout.setLayoutParams(lp);
		}else {
			newUseTv.setText("现在使用");
			fadeQuanLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 界面点击方法
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			//返回键
			QuanListDetailActivity.this.finish();
			break;
		// The listener runs for either dialog button, but only tv_confirm starts the removal; the
		// dialog is dismissed in every case.
		case R.id.fade_quan_layout:
			//放弃优惠券
			dialog = new DialogSelect_2(QuanListDetailActivity.this, res.getString(R.string.quan_index_sure_rebate), 
					res.getString(R.string.dialog_msg), null,null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_confirm:
								// 确定按钮
								getRemoveQuan();
								break;
							}
							// dialog is the field, reassigned on each give-up tap, so this
							// dismisses the most recently created dialog.
							dialog.dismiss();
						}
					});
			dialog.show();
			
			break;
		case R.id.new_use_layout:
			// Awaiting payment: a Result is built with the full pay price as text and the coupon
			// number, and is passed to ChoicePayModeActivity along with the source tag, the coupon
			// and the minimum rental days as a string.
			if (bean.getState() == 0 && UtilString.isNotEmpty(bean.getPayState()) 
					&& "0".equals(bean.getPayState())) {
				Result payResult = new Result();
				//订单号（vouchers_no）、订单金额（pay_price）
				payResult.setPrePayFeeNum(""+bean.getPayPrice());
				payResult.setVouchersNo(bean.getVouchersNo());
				Intent intentPay = new Intent();
				intentPay.setClass(this, ChoicePayModeActivity.class);
				intentPay.putExtra("payResult", payResult);
				//代用券
				intentPay.putExtra("fromActivity", "QuanDetailActivity");
				//把优惠券的对象传过去
				intentPay.putExtra("quan", bean);
				intentPay.putExtra("buyDays", bean.getMinDayBuy()+"");
				this.startActivity(intentPay);
				// Each branch ends with its own break, so control never falls into default.
				break;
			} else {
				// Any other coupon goes to QuanRentalCarActivity, which receives the coupon under
				// the same "quan" key.
				Intent intent = new Intent();
				//把优惠券的对象传过去
				intent.putExtra("quan", bean);
				intent.setClass(QuanListDetailActivity.this, QuanRentalCarActivity.class);
				QuanListDetailActivity.this.startActivity(intent);
				break;
			}
		default:
			break;
		}

	}

	/**
	 * 
	 * 放弃优惠券
	 */
	public void getRemoveQuan() {
		// Without a network, only a toast is shown and no request is built.
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			// Login details are added to the params before the coupon number, so the request
			// carries both.
			CommonUtil.setLoginUserInfo(this, params);
			//代金券订单号vouchers_no
			params.put("vouchersNo", bean.getVouchersNo() + "");
			FinalHttp finalHttp = new FinalHttp();
			// Timeout in milliseconds; a request that times out ends in onFailure with the network
			// toast.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carrental.example/cooperate/erp/cancelUserGrouponCar.action", params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
									Toast.LENGTH_SHORT);
						}

						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							BaseMessage result = gson.fromJson(t, BaseMessage.class);
							// Success requires retCode to be exactly "ACK"; the server's
							// description is preferred over the local success text.
							if (result != null && result.retCode != null && "ACK".equals(result.retCode)) {
								// 放弃成功
								if (UtilString.isNotEmpty(result.description)) {
									dialogMsg.show(result.description);
								} else {
									dialogMsg.show(QuanListDetailActivity.this.res.getString(R.string.quan_list_detail_cancle_quan_success));
								}
								// Navigation waits for the user to close the message; the new
								// QuanMineActivity then reloads its list in onResume, so the
								// given-up coupon no longer shows as usable.
								dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										//从放弃优惠券的界面跳转
										startActivity(new Intent(QuanListDetailActivity.this, QuanMineActivity.class));
										QuanListDetailActivity.this.finish();
									}
								});
							} else {
								// 逻辑出错了
								if (result != null && UtilString.isNotEmpty(result.description)) {
									dialogMsg.show(result.description);
								} else {
									dialogMsg.show(QuanListDetailActivity.this.res.getString(R.string.quan_list_detail_cancle_quan_fail));
								}
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		}

	}
}
