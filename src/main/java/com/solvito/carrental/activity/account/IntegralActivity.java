/*
 * Shows the logged-in user's points (total, usable, frozen, next, and the shortfall to the next
 * class) fetched once when the screen opens, and links to the detail, VIP level and points-rule
 * screens. userPointsInfo shows DIALOG_LOAD, posts the account parameters and fills the TextViews
 * in the callback; every outcome dismisses the dialog. The callback also stores upgradeClassId,
 * which click() later passes to UserVipLevelActivity.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.model.my.IntegralInfoMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *@description: 积分界面 
 */
public class IntegralActivity extends BaseActivity{
	/**
	 * Views filled from the points response; those with click="click" are routed to click(View).
	 */
	@ViewInject(id = R.id.integral_total_tv) private TextView tatolIntegral;
	
	@ViewInject(id = R.id.integral_use_tv3) private TextView userIntegral;
	
	@ViewInject(id = R.id.integral_frost_tv) private TextView frostIntegral;
	
	@ViewInject(id = R.id.integral_integral_mouth) private TextView mouthIntegral;
	//积分规则
	@ViewInject(click="click",id = R.id.integral_state_textview)	private TextView stateIntegral;

	@ViewInject(id = R.id.integral_des_tv) private TextView desTv;
	
	/**
	 * initview gives this layout its own OnClickListener that opens IntegralDetailActivity, and
	 * click() has no case for this id.
	 */
	@ViewInject(click="click",id = R.id.integral_detail_layout) private LinearLayout detailLayout;
	
	@ViewInject(click="click",id = R.id.toback) private ImageView toback;
	@ViewInject(click="click",id = R.id.integral_vip_level_layout) private LinearLayout levelLayout;
	
	@ViewInject(id = R.id.integral_toVip_other_tv) private TextView toVipIntegral;
	
	/**
	 * Null until a successful response arrives, so a VIP tap before then sends "".
	 */
	private String upgradeClassId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不显示标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_integral);
		
		// The request is asynchronous, so the listeners set by initview are in place long before
		// the callback updates the views.
		userPointsInfo();
		initview();
	}
	private void initview() {
		detailLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(IntegralActivity.this, IntegralDetailActivity.class);
				startActivity(intent);
				
			}
		});
		
	}

	public void click(View view) {
		
		switch (view.getId()) {
		case R.id.toback:
			
			this.finish();
			break;
		case R.id.integral_vip_level_layout:
			
				Intent intent = new Intent(this,UserVipLevelActivity.class);
				intent.putExtra("upgradeClassId", upgradeClassId!=null? upgradeClassId : "");
				startActivity(intent);
			break;
		case R.id.integral_state_textview:
			Intent it = new Intent(this, CheatsDetailActivity.class);
			it.putExtra("tag", getResources().getString(R.string.cheats_score_rule));
			it.putExtra("title", getResources().getString(R.string.title_score_rule));
			this.startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 *@description 积分接口实现
	 */
	private void userPointsInfo() {
		try {
			// Shown here and dismissed on the failure, success, empty-body and exception paths.
			DIALOG_LOAD.show();
			AjaxParams param = new AjaxParams();
			//设置账户信息
			CommonUtil.setLoginUserInfo(getApplicationContext(), param);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("http://www.rental.example/cooperate/selfdrive/car-rental!getUserPointsInfo.action", param, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), 
							res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				}

				@Override
				public void onSuccess(String t) {
					try {
						if (UtilString.isNotEmpty(t)) {
							Gson gson = new Gson();
							IntegralInfoMessage result = gson.fromJson(t, IntegralInfoMessage.class);
							// Only errorCode "0" counts as success; any other code zeroes every
							// figure.
							if ("0".equals(result.errorCode)) {
								upgradeClassId = result.getUpgradeClassId();
								// Empty point values are shown as "0" and are never left blank.
								tatolIntegral.setText(UtilString.isNotEmpty(result.getTotalPoints())?result.getTotalPoints():"0");
								userIntegral.setText(UtilString.isNotEmpty(result.getCurrentPoints())?result.getCurrentPoints():"0");
								frostIntegral.setText(UtilString.isNotEmpty(result.getFrozenPoints())?result.getFrozenPoints():"0");
								// A nextPoints value that is empty or "0" falls back to the total;
								// for example, next "0" with total "350" shows 350.
								if(UtilString.isNotEmpty(result.getNextPoints()) && !"0".equals(result.getNextPoints())){
									mouthIntegral.setText(result.getNextPoints());
								}else {
									mouthIntegral.setText(result.getTotalPoints());
								}
								desTv.setText(result.getUpgradeTip());
								// The shortfall line is hidden when restPoints is empty or parses
								// to 0.
								if(!UtilString.isNotEmpty(result.getRestPoints()) || Integer.parseInt(result.getRestPoints()) == 0){
									toVipIntegral.setVisibility(View.INVISIBLE);
								}else {
									toVipIntegral.setText("升级为"+result.getUpgradeClassName()+"，还差"+(UtilString.isNotEmpty(result.getRestPoints())?result.getRestPoints():"0")+"积分");
									SpannableStringBuilder stylebuilder = new SpannableStringBuilder(toVipIntegral.getText().toString());  
								    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));  
								    //将差额积分标为橙色
								    stylebuilder.setSpan(orangeSpan, result.getUpgradeClassName().length()+6, result.getUpgradeClassName().length()+6+result.getRestPoints().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
								    toVipIntegral.setText(stylebuilder);
								}
								
							} else {
								// A failure code resets the display to zeros and hides the upgrade
								// hint.
								tatolIntegral.setText("0");
								userIntegral.setText("0");
								frostIntegral.setText("0");
								mouthIntegral.setText("0");
								toVipIntegral.setVisibility(View.INVISIBLE);
							}
							DIALOG_LOAD.dismiss();
						}else {
							// An empty body shows the get-points failure toast and leaves the
							// views as they were.
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(getApplicationContext(), 
									res.getString(R.string.integral_get_integral_fail), Toast.LENGTH_SHORT);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(), 
								res.getString(R.string.integral_get_integral_fail), Toast.LENGTH_SHORT);
					}
					super.onSuccess(t);
				}
				
			});
		} catch (Exception e) {
			// Errors thrown while setting up the request show the network toast in place of the
			// failure toast.
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), 
					res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
		}
		
	}
}
