/*
 * Shows the outcome screen after a vehicle hand-over or return check, filled from intent extras
 * read in initDate. When the "boolean" extra is "false", the screen builds its own texts: a
 * delivery success when over_pay is "over_send", otherwise a return summary with debt, violation
 * and damage notes. Any other value uses the title, tip, description, button and image strings
 * passed in by the caller. The bottom button opens either the itinerary tab in IndexActivity or
 * the itinerary detail for the order number kept in the cache. The back and home icons and the two
 * question marks are routed through click.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.model.ResCheckForm;
import com.solvito.util.UtilString;

import net.tsz.afinal.annotation.view.ViewInject;

public class ResultCheckActivity extends BaseActivity {
	/**
	 * These initializers act only as defaults until initDate, which reassigns every one of these
	 * string fields and resCheck from the intent.
	 */
	private String witchImage="agreeImage"; 
	//审查类型 send(送车验车) return（还车验车）
	private String checkIndexToRes_sendOrReturn="send";
	private String tipString="送车成功";
	private String titleString="送车验车";
	private String desString="车辆押金支付成功。用车时间从现在开始计算，祝您用车愉快！";
	private String btnString="知道了";
	private String btnImage="green";
	private ResCheckForm resCheck;
	private String booleanFlag="true";
	/**
	 * The annotations tie each field to a layout id, and fields marked click="click" send their
	 * taps to the click method.
	 */
	@ViewInject(id=R.id.res_tip_layout)private LinearLayout res_tip_layout;
	@ViewInject(id=R.id.vehiclecar_result_disagree_img)private ImageView disagreeImg;
	@ViewInject(click="click",id=R.id.vehiclecar_result_toback)private ImageView toback;
	@ViewInject(click="click",id=R.id.vehiclecar_result_tohome)private ImageView tohome;
	@ViewInject(id=R.id.vehiclecar_result_title_tv)private TextView titleTv;
	@ViewInject(id=R.id.vehiclecar_result_tip_tv)private TextView tipTv;
	@ViewInject(id=R.id.vehiclecar_result__des_tv)private TextView desTv;
	@ViewInject(id=R.id.vehiclecar_result_next_btn)private Button nextBtn;
	//还车相关
	@ViewInject(id=R.id.check_result_weizhang_message_tv)private TextView weizhangMessageTv;
	@ViewInject(id=R.id.check_result_weizhang_tip_tv)private TextView weizhangTipTv;
	@ViewInject(click="click",id=R.id.check_result_weizhang_wenhao_tv)private TextView weizhangWenhaoTv;
	@ViewInject(id=R.id.check_result_chesun_layout)private LinearLayout chesunLayout;
	@ViewInject(id=R.id.check_result_chesun_tip_tv)private TextView chesungTipTv;
	@ViewInject(id=R.id.check_result_chesun_message_tv)private TextView chesunMessageTv;
	@ViewInject(click="click",id=R.id.check_result_chesun_wenhao_tv)private TextView chesunWenhaoTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_result);
		// Runs after setContentView so the layout's views exist before initDate writes to them.
		initDate();
	}
	
	private void initDate(){
		Intent intent =getIntent();
		witchImage =intent.getStringExtra("witchImage");
		tipString =intent.getStringExtra("tipString");
		titleString=intent.getStringExtra("titleString");
		desString=intent.getStringExtra("desString");
		btnString=intent.getStringExtra("btnString");
		btnImage=intent.getStringExtra("btnImage");
		checkIndexToRes_sendOrReturn =intent.getStringExtra("checkIndexToRes_sendOrReturn");
		resCheck=(ResCheckForm) intent.getSerializableExtra("resCheck");
		booleanFlag=intent.getStringExtra("boolean");
		
		// Only the exact string "false" selects the self-built texts; null, empty or any other
		// value falls through to the caller-supplied branch.
		if(UtilString.isNotEmpty(booleanFlag) && "false".equals(booleanFlag)){
			String over_pay=intent.getStringExtra("over_pay");
			String paymentPrice=intent.getStringExtra("paymentPrice");
			
			// A missing price or the literal text "null" counts as zero, and an unparsable one
			// leaves priceTemp at 0.0. The refund sentence is added only for a positive amount,
			// e.g. "200" gives "您的订金200.0元".
			if(UtilString.isEmpty(paymentPrice)||paymentPrice.equals("null"))paymentPrice="0.0";
			Double priceTemp=0.0;
			try{
				priceTemp=Double.valueOf(paymentPrice);
			}catch(NumberFormatException ex){
				ex.printStackTrace();
			}
			// over_pay "over_send" is the delivery outcome; any other value, null included, is
			// treated as a return.
			if("over_send".equals(over_pay)){
				disagreeImg.setImageDrawable(getResources().getDrawable(R.drawable.angree_result_check));
				res_tip_layout.setVisibility(View.GONE);
				titleTv.setText("送车验车");
				tipTv.setText("送车成功");
				String desc="车辆押金支付成功。用车时间从现在开始计算，祝您用车愉快！";
				if(priceTemp>0)desc="车辆押金支付成功,用车时间从现在开始计算，祝您用车愉快！您的订金"+priceTemp+"元已解冻至您的信用卡帐户。";
				desTv.setText(desc);
				nextBtn.setText("知道了");
				nextBtn.setBackgroundResource(R.drawable.btn_bg_green);
				nextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAcache.put("currentTab", "itinerary");
						Intent intent=new Intent(ResultCheckActivity.this,IndexActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}else{
				// The debt is truncated to int before the zero test, so 35.8 shows as owed while
				// 0.6 becomes 0 and reads as fully paid.
				int debtMoney=(int)intent.getDoubleExtra("debtMoney", 0);
				if(debtMoney==0){
					desTv.setTextColor(getResources().getColor(R.color.gray));
					desTv.setText("支付成功，您的用车结束！如您需要发票，您现在可以去行程中填写发票信息。");
					nextBtn.setText("知道了");
				}else{
					// When money is still owed the text turns orange and the button reads 行程单; in
					// both cases the button opens the itinerary detail below.
					desTv.setText("您未能全额支付租车费用。请您尽快在行程详情中完成支付。");
					nextBtn.setText("行程单");
					desTv.setTextColor(getResources().getColor(R.color.orange));
				}
				disagreeImg.setImageDrawable(getResources().getDrawable(R.drawable.angree_result_check));
				titleTv.setText("还车验车");
				tipTv.setText("还车成功");
				res_tip_layout.setVisibility(View.VISIBLE);
				// Without a check form only the damage row is hidden; the violation line keeps
				// whatever the layout shows.
				if(resCheck!=null){
					if(resCheck.isIllegal()){
						// intValue() drops the fraction of the deposit, so 150.9 prints as 150元.
						weizhangMessageTv.setText("违章："+"用车期间已有"+resCheck.getIllegalNum()+"个违章，已产生违章保证金"+resCheck.getIllegalPrice().intValue()+"元。");
					}else{
						weizhangMessageTv.setText("违章：您用车期间暂未发现任何违章。");
					}
					if(resCheck.isNewDamage())
					{
						chesunLayout.setVisibility(View.VISIBLE);
						chesunMessageTv.setText("车损："+"收车时有"+resCheck.getCarDamageNum()+"处车损，已产生车损保证金"+resCheck.getCarDamagePrice().intValue()+"元。");
					}else{
						chesunLayout.setVisibility(View.GONE);
					}
				}else{
					chesunLayout.setVisibility(View.GONE);
				}
				nextBtn.setBackgroundResource(R.drawable.btn_bg_green);
				// Opens the itinerary detail for the order number stored under
				// res_vehicle_orderNo, then closes this screen.
				nextBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(ResultCheckActivity.this,ItineraryDetailActivity.class);
						intent.putExtra("orderNo", myAcache.getAsString("res_vehicle_orderNo"));
						startActivity(intent);
						finish();
					}
				});
			}
			
		}else{
			// Any value other than "agreeImage", null included, shows the disagree icon.
			if("agreeImage".equals(witchImage)){
				disagreeImg.setImageDrawable(getResources().getDrawable(R.drawable.angree_result_check));
			}else
				disagreeImg.setImageDrawable(getResources().getDrawable(R.drawable.disangree_result_check));
			// The violation and damage panel appears only for a return check with the disagree
			// icon; sends and agreed returns hide it.
			if("return".equals(checkIndexToRes_sendOrReturn)
					&&(!"agreeImage".equals(witchImage))){
				res_tip_layout.setVisibility(View.VISIBLE);
				if(resCheck!=null){
					if(resCheck.isIllegal()){
						weizhangMessageTv.setText("违章："+"用车期间已有"+resCheck.getIllegalNum()+"个违章，已产生违章保证金"+resCheck.getIllegalPrice().intValue()+"元。");
					}else{
						weizhangMessageTv.setText("违章：您用车间暂未发现任何违章。");
					}
					if(resCheck.isNewDamage())
					{
						chesunLayout.setVisibility(View.VISIBLE);
						chesunMessageTv.setText("车损："+"收车时有"+resCheck.getCarDamageNum()+"处车损，已产生车损保证金"+resCheck.getCarDamagePrice().intValue()+"元。");
					}else{
						chesunLayout.setVisibility(View.GONE);
					}
				}else{
					chesunLayout.setVisibility(View.GONE);
				}
			}else{
				res_tip_layout.setVisibility(View.GONE);
			}
			tipTv.setText(tipString);
			titleTv.setText(titleString);
			desTv.setText(desString);
			nextBtn.setText(btnString);
			// Only "green" picks the green background; anything else uses the login-style button.
			if("green".equals(btnImage))
				nextBtn.setBackgroundResource(R.drawable.btn_bg_green);
			else
				nextBtn.setBackgroundResource(R.drawable.btn_select_login);
			nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sets the cache's currentTab to itinerary before opening IndexActivity and
					// finishing.
					myAcache.put("currentTab", "itinerary");
					Intent intent=new Intent(ResultCheckActivity.this,IndexActivity.class);
					startActivity(intent);
					finish();
				}
			});
		}
	}
	
	/**
	 * Back and home share one path: currentTab becomes carRental, IndexActivity opens and this
	 * screen finishes. The question marks open CheatsDetailActivity with a title and tag string
	 * and leave this screen on the stack.
	 */
	public void click(View v){
		switch (v.getId()) {
		case R.id.vehiclecar_result_toback://返回
		case R.id.vehiclecar_result_tohome://回家
			myAcache.put("currentTab", "carRental");
			Intent intent2=new Intent(this,IndexActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.check_result_chesun_wenhao_tv://车损问号
			Intent it1 = new Intent(new Intent(this,
					CheatsDetailActivity.class));
			it1.putExtra("title", getResources().getString(R.string.title_compensation_process));
			it1.putExtra("tag", getResources().getString(R.string.cheats_compensation_process));
			startActivity(it1);
			break;
		case R.id.check_result_weizhang_wenhao_tv://违章问号
			Intent it2 = new Intent(new Intent(this,
					CheatsDetailActivity.class));
			it2.putExtra("title", getResources().getString(R.string.title_illegal_deposit));
			it2.putExtra("tag", getResources().getString(R.string.cheats_illegal_deposit));
			startActivity(it2);
			break;
		default:
			break;
		}
	}
}
