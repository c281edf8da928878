/*
 * Shows the result screen after a credit card is bound and routes the user onward from its two
 * buttons. The home area always opens IndexActivity. The submit button picks its target from the
 * cached "fromActivity_login" value, not from the intent's "fromActivity" extra; that extra only
 * decides whether a Quan is read in onCreate.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.quan.QuanDetailActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailActivity;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.Quan;
import com.solvito.model.ShoppingCar;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class BindCreditCardSuccessActivity extends BaseActivity {

	@ViewInject(click = "click", id = R.id.rl_submin_btn)
	private Button searchCarBtn;
	@ViewInject(click = "click", id = R.id.rl_goto_home)
	private RelativeLayout homeRL;

	private String fromActivity = "";

	private Quan quan;

	private ShoppingCar shoppingCar;

	private int userClass = 1;

	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_cardit_card_success);
		Intent intent = this.getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		// The quan extra is read only when the caller is QuanDetailActivity; otherwise quan stays
		// null.
		if ("QuanDetailActivity".equals(fromActivity)) {
			quan = (Quan) intent.getSerializableExtra("quan");
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_goto_home:
			Intent homeIntent = new Intent(this, IndexActivity.class);
			startActivity(homeIntent);
			finish();
			break;
		case R.id.rl_submin_btn:

			String loginFromActivity = myAcache.getAsString("fromActivity_login");
			Intent intent = new Intent();
			if ("QuanDetailActivity".equals(loginFromActivity)) {
				intent.setClass(this, QuanDetailActivity.class);
				// quan is passed on as read in onCreate, so it is null unless the intent's
				// fromActivity was also QuanDetailActivity.
				intent.putExtra("quan", quan);
			} else if ("SearchCarCarDetailActivity".equals(loginFromActivity)) {
				intent.setClass(this, SearchCarCarDetailActivity.class);
				// CLEAR_TOP removes the activities above an existing SearchCarCarDetailActivity in
				// the task instead of stacking another copy above them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			} else {
				// This branch also covers a missing cache value; currentTab is set to carRental in
				// the cache before IndexActivity opens.
				myAcache.put("currentTab", "carRental"); 
                intent.setClass(this, IndexActivity.class); 
			}
			startActivity(intent);
			finish();

			break;
		default:
			break;
		}
	}
}
