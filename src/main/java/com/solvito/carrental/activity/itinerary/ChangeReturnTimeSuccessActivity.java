/*
 * Confirmation screen shown after a return-car time change. It reads the new return time and
 * address from intent extras and sizes two content blocks as fractions of the screen height. Each
 * of its two buttons stores a `currentTab` value in `myAcache`, opens `IndexActivity` and
 * finishes. The back key is swallowed, so the user can leave only through those buttons.
 */
package com.solvito.carrental.activity.itinerary;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class ChangeReturnTimeSuccessActivity extends BaseActivity{

	@ViewInject(id = R.id.change_returncar_time_success_up_layout)
	private LinearLayout contentUpLayout;
	@ViewInject(id = R.id.change_returncar_time_success_down_layout)
	private LinearLayout contentDownLayout;
	@ViewInject(id = R.id.see_itinerary, click = "click")
	private Button see_itinerary;
	@ViewInject(id = R.id.change_returncar_time_success_tip1_tv)
	private TextView tipqTv;
	@ViewInject(id = R.id.change_returncar_time_success_returncar_time_tv)
	private TextView returncarTimeTv;
	@ViewInject(id = R.id.change_returncar_time_success_returncar_address_tv)
	private TextView returncarAddressTv;
	/**
	 * These empty defaults are replaced in `initdate` by the intent extras `returnAddress` and
	 * `changeOverTime`.
	 */
	private String returnAddress = "";
	private String returnTime = "";
	@ViewInject(id = R.id.tohome, click = "click")
	private ImageView tohome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_return_time_success);
		// `initdate` must run first, because `initview` displays the fields it fills.
		initdate();
		initview();
	}

	/**
	 * 初始化数据
	 */
	private void initdate() {
		Intent intent = getIntent();
		returnAddress = intent.getStringExtra("returnAddress");
		returnTime = intent.getStringExtra("changeOverTime");
	}

	/**
	 * 初始化页面
	 */
	private void initview() {
		// For a height of 1920, the top block gets (int) 422.4 = 422 px and the bottom block (int)
		// 345.6 = 345 px.
		LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (height * 0.22));
		contentUpLayout.setLayoutParams(upParams);
		LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (height * 0.18));
		contentDownLayout.setLayoutParams(downParams);
		returncarTimeTv.setText(returnTime);
		returncarAddressTv.setText(returnAddress);
	}

	public void click(View view) {
		switch (view.getId()) {
			case R.id.tohome:
				// Home goes back to `IndexActivity` with the `carRental` tab value; the itinerary
				// button below stores `itinerary` instead.
				myAcache.put("currentTab", "carRental");
				Intent intent1 = new Intent(ChangeReturnTimeSuccessActivity.this, IndexActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.see_itinerary:
				myAcache.put("currentTab", "itinerary");
				Intent intent2 = new Intent(ChangeReturnTimeSuccessActivity.this, IndexActivity.class);
				startActivity(intent2);
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, `super.onKeyDown` is never called, so the default back handling never
		// starts; all other keys go through as usual.
		return KeyEvent.KEYCODE_BACK == keyCode ? false : super.onKeyDown(keyCode, event);
	}

}
