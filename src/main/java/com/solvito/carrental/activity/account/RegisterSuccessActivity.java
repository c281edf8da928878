/*
 * Shows the screen after a successful registration. It first clears the home_order_have_no flag in
 * the "data" preferences, then reads the voucher and coupon extras and lets initview pick one of
 * three prompts. click opens the matching page, with vouchersNo taking priority over couponNo in
 * the same order as initview. Every route finishes this activity, and the back key is swallowed,
 * so the buttons are the only exits.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.quan.QuanIndexActivity;
import com.solvito.carrental.activity.quan.QuanMineActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanUseActivity;
import com.solvito.carrental.activity.searchcar.SearchCarActivity;
import com.solvito.util.UtilString;

import net.tsz.afinal.annotation.view.ViewInject;

 /**
 * 用户注册的结果视图
 * 
 */
public class RegisterSuccessActivity extends BaseActivity
{

	@ViewInject(id = R.id.register_success_quan_tip_tv)
	private TextView yaoqingma_quanTipTv;

	@ViewInject(id = R.id.register_success_yaoqingma_quan_img)
	private ImageView yaoqingma_quanImageview;

	@ViewInject(id = R.id.register_success_yaoqingma_quan_tv)
	private TextView yaoqingma_quanTv;

	@ViewInject(id = R.id.register_success_yaoqingma_quan_layout, click = "click")
	private LinearLayout yaoqingma_quanLayout;

	/**
	 * Bound to rl_submin_btn, which click sends to SearchCarActivity.
	 */
	@ViewInject(id = R.id.rl_submin_btn, click = "click")
	private Button bindCreditCardBtn;

	/**
	 * Bound to rl_bind_creditcard, which click sends to BindCreditCardInputNoActivity with
	 * fromActivity set.
	 */
	@ViewInject(id = R.id.rl_bind_creditcard, click = "click")
	private Button searchCarBtn;

	@ViewInject(id = R.id.rl_goto_home, click = "click")
	private RelativeLayout homebtn;

	/**
	 * These start as "", but onCreate overwrites them with getStringExtra, which yields null for
	 * any extra the intent does not carry.
	 */
	private String yaoqingmaString = "";
	private String vouchersNo = "";
	private String grouponPrice = "";
	private String couponNo = "";
	private String couponPrice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_success);

		SharedPreferences daSharedPreferences = getSharedPreferences("data",
				MODE_PRIVATE);
		SharedPreferences.Editor sharedata = daSharedPreferences.edit();
		// commit writes the flag synchronously, before the extras are read and the layout is
		// filled.
		sharedata.putBoolean("home_order_have_no", false);
		sharedata.commit();

		Intent intent = this.getIntent();
		yaoqingmaString = intent.getStringExtra("yaoqingmaString");
		// 团车券
		vouchersNo = intent.getStringExtra("vouchersNo");
		grouponPrice = intent.getStringExtra("grouponPrice");

		// 代金券
		couponNo = intent.getStringExtra("couponNo");
		couponPrice = intent.getStringExtra("couponPrice");

		initview();
	}

	private void initview() {
		// Three exclusive cases, with the voucher checked first. A voucher number shows its price;
		// for example, grouponPrice "50" puts 50 into the 团车券 tip. Failing that, a coupon number
		// shows couponPrice. With neither, the image shows and the text switches to a claim
		// prompt.
		if (UtilString.isNotEmpty(vouchersNo)) {
			yaoqingma_quanTipTv.setText("您已获得一张价值" + grouponPrice + "元的团车券");
			yaoqingma_quanImageview.setVisibility(View.GONE);
			yaoqingma_quanTv.setText("点击查看>");
		} else if (UtilString.isNotEmpty(couponNo)) {
			yaoqingma_quanTipTv.setText("您已获得一张价值" + couponPrice + "元的代金券");
			yaoqingma_quanImageview.setVisibility(View.GONE);
			yaoqingma_quanTv.setText("点击查看>");
		} else {
			yaoqingma_quanTipTv.setText("超优惠的团车券，快去抢吧！");
			yaoqingma_quanImageview.setVisibility(View.VISIBLE);
			yaoqingma_quanTv.setText("点击领取");
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_goto_home:
			myAcache.put("currentTab", "carRental");
			Intent intent = new Intent(this, IndexActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.rl_submin_btn:
			Intent toSearchListActivity = new Intent(this, SearchCarActivity.class);
			this.startActivity(toSearchListActivity);
			this.finish();
			break;
		// The same priority as initview picks the target, so the page opened always matches the
		// prompt shown.
		case R.id.register_success_yaoqingma_quan_layout:
			Intent gointent = new Intent();
			if (UtilString.isNotEmpty(vouchersNo)) {
				// 团车券
				gointent.setClass(RegisterSuccessActivity.this,
						QuanMineActivity.class);

			} else if (UtilString.isNotEmpty(couponNo)) {
				// 代金券
				gointent.setClass(RegisterSuccessActivity.this,
						MyQuanUseActivity.class);
			} else {
				// Only the no-voucher route tags the intent with fromActivity.
				gointent.putExtra("fromActivity", "RegisterSuccessActivity");
				gointent.setClass(RegisterSuccessActivity.this,
						QuanIndexActivity.class);
			}
			this.startActivity(gointent);
			this.finish();

			break;
			case R.id.rl_bind_creditcard:
				Intent intent3 = new Intent(this, BindCreditCardInputNoActivity.class);
				intent3.putExtra("fromActivity", "RegisterSuccessActivity");
				this.startActivity(intent3);
				this.finish();
				break;
		default:
			break;
		}
	}

	// 屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the default back handling from running, so
		// the back key cannot leave this screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
