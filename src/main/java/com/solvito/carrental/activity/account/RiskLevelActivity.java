/*
 * Shows the five risk levels and marks the user's current one. The level is read as a string from
 * the shared "data" preferences, turned into an index, and used twice: once to name the level in
 * the heading and once to colour the matching row of the list.
 */
package com.solvito.carrental.activity.account;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 风险等级说明：列出 1-5 五个风险等级，并标出用户当前的等级（登录时存的 "userRisk"）。
 */
public class RiskLevelActivity extends BaseActivity {
	/** 等级 1-5 的名称，与个人信息页一致 */
	private static final int[] RISK_NAMES = { R.string.userinfo_level_low_risk, R.string.userinfo_level_middle_low_risk,
			R.string.userinfo_level_middle_risk, R.string.userinfo_level_high_risk, R.string.userinfo_level_very_high_risk };

	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout toback;
	@ViewInject(id = R.id.risk_level_current)
	private TextView currentTV;
	/** 五个等级各占一行，第 i 行是等级 i+1 */
	@ViewInject(id = R.id.risk_level_list)
	private LinearLayout riskListLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_risk_level);
		// 空值、非数字或超出 1-5 时按低风险显示，同个人信息页
		int risk = 1;
		try {
			// An empty or non-numeric value makes Integer.valueOf throw, so risk keeps its
			// starting value of 1.
			risk = Integer.valueOf(sharedata.getString("userRisk", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (risk < 1 || risk > RISK_NAMES.length) {
			risk = 1;
		}
		// Example: a stored "3" gives RISK_NAMES[2] for the text and row 2 of the list for the
		// highlight, both zero-based.
		currentTV.setText(res.getString(R.string.account_risk_level_current, res.getString(RISK_NAMES[risk - 1])));
		riskListLL.getChildAt(risk - 1).setBackgroundColor(res.getColor(R.color.bg_vip_select));
	}

	public void click(View v) {
		finish();
	}
}
