/*
 * Confirms a submitted car order and sends the user back to IndexActivity. Each button writes a
 * "currentTab" value into the shared cache, starts IndexActivity and finishes this screen, and the
 * back key is swallowed, so these two buttons are the only way out.
 */
package com.solvito.carrental.activity.searchcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchcarOrderSubmitSuccessActivity extends BaseActivity{

	/**
	 * Both views name click as their handler, so click must stay public and take a single View.
	 */
	@ViewInject(id=R.id.searchcar_order_submit_success_check_back_btn,click="click")
	private Button toItinerary;
	@ViewInject(id=R.id.tohome,click="click")
	private ImageView tohome;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_searchcar_order_submit_success);
	}
	
	
	public void click(View view){
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tohome:
			
			// The cache value is written before IndexActivity starts, so it is already in place
			// when that screen reads it.
			myAcache.put("currentTab","carRental");
			startActivity(new Intent(this, IndexActivity.class));
			finish();
			break;

		case R.id.searchcar_order_submit_success_check_back_btn:
			myAcache.put("currentTab","itinerary");
			intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //监听系统返回键
		// Returning true consumes the back key, so pressing back does nothing; all other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
