/*
 * Lets the user pick one coupon from the list passed in the coupons extra, with the current choice
 * given by quanMoneyNo, and returns it to the caller. Picking a row and choosing not to use a
 * coupon both finish with result code 18, so the caller tells them apart by whether
 * QuanMoneyBean_no is empty. The back layout finishes without setting any result.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.QuanMoneyAdapter;
import com.solvito.model.QuanMoneyBean;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class SelectMoneyQuanActivity extends BaseActivity {
	@ViewInject(click = "click", id = R.id.select_money_quan_not_use_quan_layout)
	private LinearLayout notUseQuanLayout;
	@ViewInject(click = "click", id = R.id.select_money_quan_not_use_quan_relative)
	private RelativeLayout notUseQuanRelative;
	@ViewInject(id = R.id.select_money_quan_listview)
	private ListView quanMoneyListview;
	private ArrayList<QuanMoneyBean> coupons;
	private QuanMoneyAdapter moneyAdapter;
	private String quanMoneyNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_money_quan);
		Intent intent = getIntent();
		coupons = (ArrayList<QuanMoneyBean>) intent
				.getSerializableExtra("coupons");
		quanMoneyNo = intent.getStringExtra("quanMoneyNo");
		initview();

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.select_money_quan_not_use_quan_layout:// 返回
			finish();
			break;
		// Returns code 18 with an empty coupon number and no price extra, meaning no coupon
		// applies.
		case R.id.select_money_quan_not_use_quan_relative:// 不使用券
			Intent intent = new Intent();
			intent.putExtra("QuanMoneyBean_no", "");
			setResult(18, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		moneyAdapter = new QuanMoneyAdapter(getApplicationContext(), coupons, quanMoneyNo);
		quanMoneyListview.setAdapter(moneyAdapter);
		quanMoneyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QuanMoneyBean quanMoneyBean = (QuanMoneyBean) parent
						.getItemAtPosition(position);
				// A null row sets no result, so the screen closes as if cancelled.
				if (quanMoneyBean != null) {
					Intent intent = new Intent();
					intent.putExtra("QuanMoneyBean_prive", quanMoneyBean
							.getPrice());
					intent.putExtra("QuanMoneyBean_no", quanMoneyBean
							.getCouponNo());
					setResult(18, intent);
				}
				finish();
			}
		});

	}
}
