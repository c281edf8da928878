/*
 * Final screen of a registration: tapping either the button or the home area stores carRental as
 * the current tab in the shared cache, opens IndexActivity and closes this screen.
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

public class RegisterNotUploadIdcardRegisterSuccessActivity extends BaseActivity {

	@ViewInject(id = R.id.rl_goto_home, click = "click")
	private RelativeLayout rl_goto_home;
	@ViewInject(id = R.id.rl_submin_btn, click = "click")
	private Button rl_submin_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_not_upload_idcard_register_success);
	
	}

	/**
	 * Both cases share one path, so either tap lands on the index with the rental tab chosen.
	 */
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

	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		 // Back is swallowed without calling super, so the default back handling never starts and
		 // the on-screen views are the way forward.
		 if(KeyEvent.KEYCODE_BACK == keyCode) {
		 return false;
	            }
	            return super.onKeyDown(keyCode, event);
	        }
	
}
