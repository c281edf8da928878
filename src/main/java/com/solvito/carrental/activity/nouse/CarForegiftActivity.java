/*
 * Displays the rental pre-payment explanation screen from the activity_car_foregift layout, with
 * its views and click routing bound by afinal's @ViewInject annotations instead of findViewById.
 * The back arrow closes the screen, and the process link opens CheatsDetailActivity with a title
 * and a tag taken from string resources.
 */
package com.solvito.carrental.activity.nouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 租车预付款说明页面
 */
public class CarForegiftActivity extends BaseActivity {
    @ViewInject(id = R.id.car_foregift_money_tv)
    private TextView moneyTv;
    @ViewInject(id = R.id.car_foregift_tip_tv)
    private TextView tipTv;
    /**
     * The click attribute names the handler method below, so renaming click would unbind this
     * link, the agree button and the back arrow together.
     */
    @ViewInject(click = "click", id = R.id.car_foregift_liucheng_tv)
    private TextView liucheng;
    @ViewInject(click = "click", id = R.id.car_foregift_agree_accredit_btn)
    private Button agreeBtn;
    @ViewInject(click = "click", id = R.id.toback)
    private ImageView toback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_foregift);

    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.toback:
                finish();
                break;
            case R.id.car_foregift_liucheng_tv:
                // Both extras are read from string resources at click time, so the detail screen
                // receives text that follows the device locale.
                Intent rentalProcessIntent = new Intent(new Intent(this,
                        CheatsDetailActivity.class));

                rentalProcessIntent.putExtra("title", getResources()
                        .getString(R.string.title_rental_process));

                rentalProcessIntent.putExtra("tag", getResources().getString(
                        R.string.cheats_rental_process));
                startActivity(rentalProcessIntent);
                break;
            // The agree button's id also lands here and triggers no action.
            default:
                break;
        }
    }
}
