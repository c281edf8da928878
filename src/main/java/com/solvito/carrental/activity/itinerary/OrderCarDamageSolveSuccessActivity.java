/*
 * Shows the result screen after a car damage settlement or a debt payment, with either a "pay
 * more" panel or a "finished" panel visible. onCreate checks the "fromActivity" extra. When it is
 * non-empty, initView1 fills fixed success texts for the two known origins. Otherwise the solveId
 * and payResult extras are read and initView picks the panel from the result's return code. click
 * leaves the screen in one of two ways: it returns to IndexActivity with a tab name cached in
 * myAcache, or it forwards the same solveId and payResult to ChoicePayModeActivity for payment.
 */
package com.solvito.carrental.activity.itinerary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.model.Result;
import com.solvito.util.UtilString;

import net.tsz.afinal.annotation.view.ViewInject;

public class OrderCarDamageSolveSuccessActivity extends BaseActivity
{
  @ViewInject(id = R.id.tip_tital_tv)
  private TextView titleTv;
  @ViewInject(id = R.id.solve_tip_tv)
  private TextView tipTv;
  
  @ViewInject(id = R.id.ll_car_damage_need_pay)
  private LinearLayout payLayout;
  @ViewInject(id = R.id.need_pay_old_tv)
  private TextView payDongjieTip;
  @ViewInject(id = R.id.need_pay_new_tv)
  private TextView otherPayTipTv;
  @ViewInject(id = R.id.need_pay_pay_btn,  click = "click")
  private Button payBtn;
  
  @ViewInject(id = R.id.ll_car_damage_finish)
  private LinearLayout tuikuanLayout;
  @ViewInject(id = R.id.tuikuan_tv)
  private TextView tuikuanTv;
  @ViewInject(id = R.id.tuikuan_know_btn, click = "click")
  private Button knowBtn;
  
  @ViewInject(click = "click", id = R.id.rl_goto_home)
  private RelativeLayout toback;
  private Long solveId;
  private Result payResult;
  private String fromActivity = "";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_car_damage_solve_success);
    Intent intent = this.getIntent();
    fromActivity = intent.getStringExtra("fromActivity");
    // An origin tag takes priority, so solveId and payResult stay unset on this path and the pay
    // button cannot forward real values.
    if(UtilString.isNotEmpty(fromActivity)){
      initView1();
    }else{
      // A missing extra leaves solveId at 0.
      solveId = intent.getLongExtra("solveId", 0l);
      payResult = (Result) intent.getSerializableExtra("payResult");
      initView();
    }
  }

  private void initView()
  {
    // Only "ACK" and "NPA" change the layout; any other code keeps the panel visibility from the
    // inflated layout.
    if("ACK".equals(payResult.getRetCode())){
      payLayout.setVisibility(View.GONE);
      tuikuanLayout.setVisibility(View.VISIBLE);
      // A server description, when present, replaces the default indemnity success text.
      if(UtilString.isNotEmpty(payResult.getDescription())){
        tuikuanTv.setText(payResult.getDescription());
      }else{
        tuikuanTv.setText(res.getString(R.string.you_agree_indemnity_success));
      }
    }else if("NPA".equals(payResult.getRetCode())){
      payLayout.setVisibility(View.VISIBLE);
      tuikuanLayout.setVisibility(View.GONE);
      
      // A null amount is shown as 0. intValue drops any fraction, so a damage price of 1500.75
      // appears as 1500, while the debt below keeps its fraction through doubleValue.
      payDongjieTip.setText(res.getString(R.string.indemnity_money_over_freeze_money, payResult.getCarDamagePrice()!=null?payResult.getCarDamagePrice().intValue():0));
      otherPayTipTv.setText(res.getString(R.string.you_need_pay_ho_money, payResult.getDamageDebtMoney()!=null?payResult.getDamageDebtMoney().doubleValue():0.0));
    }
  }
  
  private void initView1(){
    // Only these two tags are recognised; any other non-empty tag leaves the inflated layout
    // unchanged.
    if("BindCardSelectActivity_qiankuan".equals(fromActivity)){
      // Only the debt-repayment origin replaces the title text.
      titleTv.setText(res.getString(R.string.deal_debt_success));
      tipTv.setText(res.getString(R.string.pay_debt_success));
      payLayout.setVisibility(View.GONE);
      tuikuanLayout.setVisibility(View.VISIBLE);
      tuikuanTv.setText(res.getString(R.string.pay_remain_debt_success));
    }else if("ChoicePayModeActivity".equals(fromActivity)){
      tipTv.setText(res.getString(R.string.pay_car_damage_debt_success));
      payLayout.setVisibility(View.GONE);
      tuikuanLayout.setVisibility(View.VISIBLE);
      tuikuanTv.setText(res.getString(R.string.pay_remain_car_damage_debt_success));
    }
  }
  
  public void click(View v)
  {
    Intent intent;
    switch (v.getId())
    {
      case R.id.rl_goto_home:
        // The home exit caches "account" as currentTab, while the acknowledge button below caches
        // "itinerary"; both then finish this screen.
        myAcache.put("currentTab", "account");
        intent = new Intent(OrderCarDamageSolveSuccessActivity.this, IndexActivity.class);
        startActivity(intent);
        finish();
        break;
      case R.id.need_pay_pay_btn:
        intent = new Intent(OrderCarDamageSolveSuccessActivity.this, ChoicePayModeActivity.class);
        // solveId is sent as a String, so 42 becomes "42" and an unset value becomes "null".
        intent.putExtra("solveId", solveId+"");
        intent.putExtra("payResult", payResult);
        // This tag marks this screen as the origin for the payment screen; this activity is not
        // finished, so back navigation returns here.
        intent.putExtra("fromActivity", "OrderCarDamageSolveSuccessActivity");
        startActivity(intent);
        break;
      case R.id.tuikuan_know_btn:
        myAcache.put("currentTab", "itinerary");
        intent = new Intent(OrderCarDamageSolveSuccessActivity.this, IndexActivity.class);
        startActivity(intent);
        finish();
        break;
    }
  }
}
