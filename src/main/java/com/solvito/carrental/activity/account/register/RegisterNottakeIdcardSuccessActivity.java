/*
 * Success screen that RegisterCardNotTakeActivity opens on handler message 1; tapping either view
 * records carRental as the current tab in the cache, opens IndexActivity and finishes.
 */
package com.solvito.carrental.activity.account.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class RegisterNottakeIdcardSuccessActivity extends BaseActivity {

	@ViewInject(id = R.id.rl_goto_home, click = "click")
	private RelativeLayout homebtn;
	@ViewInject(id = R.id.rl_submin_btn, click = "click")
	private Button knowBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_nottake_idcard_success);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_goto_home:
		case R.id.rl_submin_btn:
			myAcache.put("currentTab", "carRental");
			Intent indexIntent = new Intent(this, IndexActivity.class);
			startActivity(indexIntent);
			this.finish();
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for back without calling super keeps the default back handling from
		// starting, so the key does nothing here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
