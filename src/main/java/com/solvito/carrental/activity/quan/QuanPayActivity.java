/*
 * Shows the result of a voucher purchase or claim, using the Quan object and strings passed in the
 * starting Intent. onCreate reads the extras and swaps the tip text when totalPrice parses to
 * zero. onResume then fills in the asset, city, day count and voucher number. The screen offers
 * exits to the home tab, the user's voucher list or a help page. Both the home button and the back
 * key store "carRental" as currentTab in myAcache before opening IndexActivity.
 */
package com.solvito.carrental.activity.quan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.model.Quan;
import com.solvito.util.UtilString;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 领取代金券成功
 */
public class QuanPayActivity  extends BaseActivity {
	//返回首页图标：
	@ViewInject(click="click",id = R.id.rl_goto_home)
	private RelativeLayout tohomeIV;
	//查看我的代金券：
	@ViewInject(click="click",id=R.id.ll_check_quan)
	private Button checkQuanLL;
	//代金券
	private Quan quan;
	//代金券编号
	private String vouchersNo;
	@ViewInject(id=R.id.tv_quan_city)
	private TextView quanTipTV;
	@ViewInject(id=R.id.tv_quan_vehicle)
	private TextView quanInfoTV;
	@ViewInject(id=R.id.tv_quan_no)
	private TextView quanNoTV;
	//租车天数：
	private String buyDays;
	/**
	 * This activity itself, used as the Context for the Intents built in click.
	 */
	private Context context;
	//支付金额 (0 表示由代金券全额支付)
	private String totalPrice;
	@ViewInject(click = "click", id = R.id.ll_quan_explain_layout)
	private LinearLayout mQuanUse;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= this;
		setContentView(R.layout.activity_quan_pay);
		
		Intent it = getIntent();
		quan = (Quan) it.getSerializableExtra("quan");
		vouchersNo = it.getStringExtra("vouchersNo");
		buyDays = it.getStringExtra("buyDays");
		totalPrice = it.getStringExtra("totalPrice");
		
		// A missing price becomes -1, so parsing still gives a number and the zero check below
		// fails, which keeps the layout's default tip.
		if(UtilString.isEmpty(totalPrice)) totalPrice="-1";
		Double total = Double.valueOf(-1);
		total = Double.valueOf(Double.parseDouble(totalPrice));
		// Exact comparison with 0, so "0", "0.0" and "0.00" all match.
		if(total.doubleValue() == 0){//支付金额为零-- 由代金券全额支付
			quanTipTV.setText(res.getString(R.string.quan_pay_receive_success));
		}
		
		
	}
	@Override
	public void onResume() {
		super.onResume();
		initView();
	}
	/**   
	 * 初始化显示
	 */ 
	private void initView() {
		String quanInfo = "("+quan.getAssetName()+","+quan.getCityName()+"用车"+buyDays+"天)";
		quanInfoTV.setText(quanInfo);
		quanNoTV.setText(vouchersNo);
	}
	
	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_goto_home:// 返回首页
			// Same steps as the back-key path, and this screen is finished so that going back from
			// the home screen does not return here.
			myAcache.put("currentTab", "carRental");
			intent = new Intent(context, IndexActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_check_quan:// 查看我的代金券
			intent = new Intent();
			intent.setClass(context, QuanMineActivity.class);
			startActivity(intent);
			finish();
			break;
		// Unlike the other two actions, this one does not finish, so going back from the help page
		// returns to this screen.
		case R.id.ll_quan_explain_layout://如何使用代金券
			Intent it = new Intent(context, CheatsDetailActivity.class);
			it.putExtra("tag",getResources().getString(R.string.cheats_quan_help));
			it.putExtra("title", getResources().getString(R.string.title_quan_help));
			startActivity(it);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Only the first back event is handled here; repeats from holding the key go to the
		// default handling. Returning true consumes the press, so the default back behaviour does
		// not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			myAcache.put("currentTab", "carRental");
			Intent intent = new Intent(QuanPayActivity.this, IndexActivity.class);
			startActivity(intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
