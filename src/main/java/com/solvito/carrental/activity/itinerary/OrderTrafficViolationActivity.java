/*
 * Loads and lists the traffic violations recorded against a rental order, with a summary of the
 * count, the deposit withheld and the refund period. onCreate calls initView, which binds an empty
 * list to the adapter, reads the intent extras and starts loadTrafficViolation. That method posts
 * the order id with the login user info. Its callback parses the JSON into a TrafficViolationList,
 * writes the summary texts with their numbers coloured green, and appends the items to the
 * adapter. The back button returns to ResCheckIndexActivity with the check form and supplier ids
 * when that screen opened this one. A second layout opens the violation deposit explanation.
 */
package com.solvito.carrental.activity.itinerary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.vehiclecar.ResCheckIndexActivity;
import com.solvito.carrental.adapter.TrafficViolationAdapter;
import com.solvito.model.TrafficViolation;
import com.solvito.model.TrafficViolationList;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 查看车辆违章
 */
public class OrderTrafficViolationActivity extends BaseActivity {

	@ViewInject
	(
		id = R.id.tv_traffic_violation_time_tv
	)
	private TextView timeTv;
	
	@ViewInject
	(
		id = R.id.tv_traffic_violation_need_pay_tv
	)
	private TextView needPayTv;
	
	@ViewInject
	(
		id = R.id.tv_traffic_violation_over_pay_tv
	)
	private TextView overPayTv;
	
	@ViewInject
	(
		id = R.id.lv_traffic_violation
	)
	private ListView listView;
	
	private ArrayList<TrafficViolation> list;
	
	private TrafficViolationAdapter violationAdapter;
		
	private TrafficViolationList violationList;
	
	private Context context;
	
	private String orderId;
	
	private String fromActivity = "";
	
	/**
	 * 返回按钮，来自车检首页时回到车检首页
	 */
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView gobackRL;
	
	
	/**
	 * 车检表单ID
	 */
    private  String carcheckFormId;

	/**
	 * 供应商户ID
	 */
    private  String supplierId="";
    
	/**
	 * 查看违章押金说明的触发布局
	 */
	@ViewInject(click = "click", id = R.id.what_weizhang_money_layout)
	private LinearLayout weizhangMijiLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		setContentView(R.layout.activity_traffic_violation);
		initView();
	}
	
	private void initView(){
		// The adapter is created over an empty list before the request, so the callback only
		// appends to it through addItem.
		list = new ArrayList<TrafficViolation>();
		violationAdapter = new TrafficViolationAdapter(OrderTrafficViolationActivity.this, list);
		listView.setAdapter(violationAdapter);
		Intent intent = this.getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		orderId = intent.getStringExtra("orderId");
		carcheckFormId = intent.getStringExtra("carcheckFormId");
		supplierId = intent.getStringExtra("supplierId");
		loadTrafficViolation();
	}
	
	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
		// The back button finishes this screen in every case, but it first reopens the car check
		// index only for that origin, passing back the ids it received.
		if("ResCheckIndexActivity".equals(fromActivity)){
		Intent inten2 = new Intent(this, ResCheckIndexActivity.class);
		inten2.putExtra("carcheckFormId", carcheckFormId);
		inten2.putExtra("supplierId", supplierId);
		startActivity(inten2);
		}
		finish();
		break;
		
		case R.id.what_weizhang_money_layout:
			
			Intent it1 = new Intent(new Intent(this,CheatsDetailActivity.class));
			// The title and the tag that select which explanation to show both come from string
			// resources.
			it1.putExtra("title", getResources().getString(R.string.title_illegal_deposit));
			it1.putExtra("tag", getResources().getString(R.string.cheats_illegal_deposit));
			startActivity(it1);
			
			break;
		}
	}
	
	private void loadTrafficViolation(){
		try {
			// Each handled outcome below dismisses this dialog: failure, a non-ACK reply, bad
			// JSON, or an exception while building the request.
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context,params);
			
			String orderString;
			// A non-empty, non-zero orderId is used as given; "0" or an empty value falls back to
			// the cached "res_vehicle_orderId". A non-numeric id makes parseLong throw, which the
			// outer catch reports as a network toast.
			if(!UtilString.isEmpty(orderId)&&Long.parseLong(orderId)!=0){
				orderString=orderId;
			}else{
				orderString= myAcache.getAsString("res_vehicle_orderId");
			}
			params.put("orderId", orderString);
			
			FinalHttp finalHttp = new FinalHttp();
			// The timeout is in milliseconds, so the request waits 12 seconds.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carrental.example/cooperate/selfdrive/findOrderIllegal.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(OrderTrafficViolationActivity.this.getApplicationContext(), res.getString(
							R.string.network_not_work_wait), 0);
				}
				@Override
				public void onSuccess(String t) {
					try {
						Gson gson = new Gson();
						violationList = gson.fromJson(t, TrafficViolationList.class);
						// A null parse result or any code other than "ACK" is treated as a failed
						// lookup.
						if(violationList!=null && "ACK".equals(violationList.getRetCode())){
							timeTv.setText(res.getString(R.string.what_time_car_damage_need_pay,violationList.getIllegalCount()));
							SpannableStringBuilder builder = new SpannableStringBuilder(timeTv.getText().toString());
							ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.sd_bg_color_green));
							// The span assumes the formatted text puts the count at character 4.
							// With a count of 12 it covers characters 4 to 6, exactly the two
							// digits.
							builder.setSpan(greenSpan, 4, (""+violationList.getIllegalCount()).length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							timeTv.setText(builder);
							// A null deposit is passed as the string "0" instead of a number, so
							// the resource format must accept both.
							needPayTv.setText(res.getString(R.string.car_damage_need_pay_how_money,violationList.getDisForegift() != null ? violationList.getDisForegift().intValue():"0"));
							SpannableStringBuilder builder1 = new SpannableStringBuilder(needPayTv.getText().toString());
							ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.sd_bg_color_green));
							// The span starts at character 5 and has the length of the shown
							// amount; a deposit of 2000 colours characters 5 to 9.
							builder1.setSpan(greenSpan1, 5, (violationList.getDisForegift() != null ? ""+violationList.getDisForegift().intValue() : "0").length()+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							needPayTv.setText(builder1);
							overPayTv.setVisibility(View.VISIBLE);
							overPayTv.setText(res.getString(R.string.car_damage_return_car_return_money, violationList.getReturnNativeDays()));
							List<TrafficViolation> dataList = violationList.getDataList();
							// A null or empty list leaves the adapter empty, while the summary
							// texts are still shown.
							if(dataList!=null&&dataList.size()>0){
								for(int i =0;i<dataList.size();i++){
									violationAdapter.addItem(dataList.get(i));
								}
								// The list is refreshed once, after all items are added, not once
								// per item.
								violationAdapter.notifyDataSetChanged();
							}
							DIALOG_LOAD.dismiss();
						}else{
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(OrderTrafficViolationActivity.this.getApplicationContext(), res.getString(
									R.string.get_violation_fail_try_again), 0);
						}
					}catch (JsonSyntaxException e) {
						e.printStackTrace();
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(OrderTrafficViolationActivity.this.getApplicationContext(), res.getString(
								R.string.get_violation_fail_try_again), 0);
					}
					// The base callback runs only after the response has been handled, including
					// on the failure branches.
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(
					R.string.network_not_work_wait), 0);
		}
		
		
	}
}
