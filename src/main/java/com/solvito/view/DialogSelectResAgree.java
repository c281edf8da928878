/*
 * A confirmation dialog that lists the extra charges on a ResCheckForm: oil, excess distance,
 * vehicle damage and traffic violations. initview binds the views and shows a charge row only when
 * its amount is non-null and non-zero; oil additionally needs a positive amount. The heading row
 * is hidden when all four rows are hidden. Both action buttons go to the caller's listener, which
 * must dismiss the dialog itself.
 */
package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.ResCheckForm;

public class DialogSelectResAgree extends Dialog{
	private TextView btn_true;
	private TextView btn_false;
	private LinearLayout titleLayout;
	private LinearLayout oilLayout;
	private LinearLayout kmLayout;
	private LinearLayout weizhangLayout;
	private LinearLayout chesunLayout;
	private TextView title_tv;
	private TextView oilTypeTv;
	private TextView oilMoneyTv;
	private TextView kmTypeTv;
	/**
	 * The four have*Money flags are recomputed in initview and read only by the heading-visibility
	 * check.
	 */
	private boolean haveOilMoney = true;
	private boolean haveKmMoney = true;
	private TextView kmMoneyTv;
	private TextView damageLevelNmaeTv;
	private TextView chesunMoneyTv;
	private TextView weizhangMoneyTv;
	private ResCheckForm resCheck;
	private boolean haveChesunMoney = true;
	private boolean haveWeizhangMoney = true;
	
	public DialogSelectResAgree(Context context,ResCheckForm resCheck,View.OnClickListener clickListener) {
		super(context, R.style.dialog);
		setContentView(R.layout.widget_dialogselect_res_agree);
		this.resCheck = resCheck;
		initview();
		// Both buttons share the caller's listener, which is attached after initview has bound
		// them.
		btn_true.setOnClickListener(clickListener);
		btn_false.setOnClickListener(clickListener);
	}

	private void initview() {
		btn_true = (TextView) findViewById(R.id.tv_confirm);
		btn_false = (TextView) findViewById(R.id.tv_cancel);
		titleLayout = (LinearLayout) findViewById(R.id.res_title_layout); 
		oilLayout = (LinearLayout) findViewById(R.id.res_dialog_oil_layout);
		kmLayout = (LinearLayout) findViewById(R.id.res_dialog_km_layout);
		chesunLayout = (LinearLayout) findViewById(R.id.res_dialog_chesun_layout);
		weizhangLayout = (LinearLayout) findViewById(R.id.res_dialog_weizhang_layout);
		
		title_tv = (TextView) findViewById(R.id.res_dialog_title_tv); 
		oilTypeTv = (TextView) findViewById(R.id.res_dialog_oil_type_tv); 
		oilMoneyTv = (TextView) findViewById(R.id.res_dialog_oil_money_tv); 
		kmTypeTv = (TextView) findViewById(R.id.res_dialog_km_type_tv); 
		kmMoneyTv = (TextView) findViewById(R.id.res_dialog_km_money_tv); 
		
		damageLevelNmaeTv = (TextView) findViewById(R.id.res_dialog_car_damage_level_name_tv);
		chesunMoneyTv = (TextView) findViewById(R.id.res_dialog_chesun_money_tv);
		weizhangMoneyTv = (TextView) findViewById(R.id.res_dialog_weizhang_money_tv);
		
		// Oil needs an amount above zero, while the other three rows only need a non-zero amount.
		// The displayed figures are intValue(), so fractions are cut off: 12.8 is shown as 12.
		if(resCheck.getExceedOilL()!=null&&resCheck.getExceedOilL().intValue()>0){
			haveOilMoney = true;
			oilLayout.setVisibility(View.VISIBLE);
			// The detail line shows quantity and unit price, for example 5 litres at a price of 8.
			oilTypeTv.setText("("+resCheck.getOilNum()+"升 X"+resCheck.getOilPrice()+"元)");
			oilMoneyTv.setText(resCheck.getExceedOilL().intValue()+"");
		}else{
			oilLayout.setVisibility(View.GONE);
			haveOilMoney = false;
		}
		if(resCheck.getExceedDistanceFee()!=null&&resCheck.getExceedDistanceFee().intValue()!=0){
			haveKmMoney = true;
			kmLayout.setVisibility(View.VISIBLE);
			kmTypeTv.setText("(超出"+resCheck.getDistanceNum()+"公里)");
			kmMoneyTv.setText(resCheck.getExceedDistanceFee().intValue()+"");
		}else{
			kmLayout.setVisibility(View.GONE);
			haveKmMoney = false;
		}
		
		if(resCheck.getCarDamagePrice()!=null&&resCheck.getCarDamagePrice().intValue()!=0){
			haveChesunMoney = true;
			chesunLayout.setVisibility(View.VISIBLE);
			damageLevelNmaeTv.setText("（"+resCheck.getDamageLevelName()+"）");
			chesunMoneyTv.setText(""+resCheck.getCarDamagePrice().intValue());
		}else{
			chesunLayout.setVisibility(View.GONE);
			haveChesunMoney = false;
		}
		
		if(resCheck.getIllegalPrice()!=null&&resCheck.getIllegalPrice().intValue()!=0){
			haveWeizhangMoney = true;
			weizhangLayout.setVisibility(View.VISIBLE);
			weizhangMoneyTv.setText(""+resCheck.getIllegalPrice().intValue());
		}else{
			haveWeizhangMoney = false;
			weizhangLayout.setVisibility(View.GONE);
		}
		
		// The heading is hidden only when no charge row is visible, so an empty dialog shows just
		// the buttons.
		if(!haveChesunMoney&&!haveKmMoney&&!haveOilMoney&&!haveWeizhangMoney){
			titleLayout.setVisibility(View.GONE);
			title_tv.setVisibility(View.GONE);
		}else{
			titleLayout.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.VISIBLE);
		}
		
		
	}

	public void show(String msg) {
		super.show();
	}

	public void dismiss() {
		super.dismiss();
	}
}
