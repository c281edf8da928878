/*
 * Shows the about screen, with the app's version label. Tapping the back image closes the screen.
 */
package com.solvito.carrental.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.AndroidUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class AccountAboutActivity extends BaseActivity{
	
	@ViewInject(id=R.id.toback,click="click")
	private ImageView toback;
	@ViewInject(id=R.id.account_about_linkus_layout,click="click")
	private LinearLayout linkusLayout;
	@ViewInject(id=R.id.account_about_dafen_layout,click="click")
	private LinearLayout dafenLayout;
	@ViewInject(id=R.id.account_about_updata_layout,click="click")
	private LinearLayout updataLayout;
	@ViewInject(id=R.id.account_about_version_tv)
	private TextView versionTv;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_about);
		initview();
	}
	/**
	 * Builds the label as the about_now_version text followed by the version name from
	 * AndroidUtils.
	 */
	private void initview() {
		//获取当前版本
		versionTv.setText(res.getString(R.string.about_now_version) 
				+ AndroidUtils.getAppVersionName(getApplicationContext()));
	}
	
	public void click(View view){
		switch (view.getId()) {
		case R.id.toback:
			finish();
			break;
		default:
			break;
		}
	}
}
