/*
 * Shows why registration failed, using the text passed in the intent's message extra. It offers
 * two ways out: back to IndexActivity with the current tab stored in myAcache, or a fresh start at
 * GetValidateCodeActivity. Both routes finish this screen, and the back key is swallowed, so these
 * buttons are the only exits.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

 /**
 * 用户注册失败的
 * 
 */
public class RegisterFailureActivity extends BaseActivity
{
	@ViewInject(id = R.id.register_fail_tip_tv)
	private TextView retisterTipTV;

	@ViewInject(id = R.id.rl_submin_btn, click = "click")
	private Button bindCreditCardBtn;

	@ViewInject(id = R.id.rl_goto_home, click = "click")
	private RelativeLayout homeRl;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_failure);

		// A missing or empty extra becomes "", so setText never receives null.
		String retisterTipTVStr = this.getIntent().getStringExtra("message");
		if ((retisterTipTVStr == null) || (retisterTipTVStr.equals(""))) {
			retisterTipTVStr = "";
		}
		retisterTipTV.setText(retisterTipTVStr);
	}

	public void click(View v)
	{
		switch (v.getId())
		{
			case R.id.rl_goto_home:
				myAcache.put("currentTab", "carRental");
				Intent intent = new Intent(this, IndexActivity.class);
				this.startActivity(intent);
				this.finish();
				break;
			case R.id.rl_submin_btn:
				againRegister();
				break;
			default:
				break;
		}
	}

	/**
	 * 注册失败，重新注册
	 */
	private void againRegister() {
		Intent intent = new Intent(this, GetValidateCodeActivity.class);
	    this.startActivity(intent);
	    this.finish();
	}

	//屏蔽返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false without calling super keeps the default back handling from running, so
		// the back key cannot leave this screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
