/*
 * Shown after the user rejects a solution. It formats a tip with the whole-number compensation
 * amount received in the intent. Both buttons store the home tab to select in myAcache, open
 * IndexActivity and finish this screen.
 */
package com.solvito.carrental.activity.itinerary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 车损解决，转商家协商
 */

public class OrderCarDamageSolveFailureActivity extends BaseActivity{

    @ViewInject(click = "click", id = R.id.rl_go_back)
    private RelativeLayout tobackIV; //返回按钮
    @ViewInject(id = R.id.car_damage_solve_failure_tip_tv)
    private TextView tipTv; //提示协商信息
    @ViewInject(click = "click",id = R.id.car_damage_solve_failure_know_btn)
    private Button knowBtn; //返回首页按钮

    private Double compensationPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_damage_solve_failure);
        initView();
    }

    private void initView(){
        // Falls back to 0 when the extra is missing; intValue then drops the fraction, so 350.8 is
        // shown as 350.
        compensationPrice = getIntent().getDoubleExtra("CompensationPrice",0);
        tipTv.setText(res.getString(R.string.you_not_agree_indemnity_cardealer_consult,compensationPrice.intValue())) ;
    }

    public void click(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_go_back: //返回按钮
                // Back selects the "carRental" tab, while the acknowledge button below selects
                // "itinerary"; IndexActivity is started either way.
                myAcache.put("currentTab", "carRental");
                intent = new Intent(this,IndexActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.car_damage_solve_failure_know_btn:
                myAcache.put("currentTab", "itinerary");
                intent = new Intent(this,IndexActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

}
