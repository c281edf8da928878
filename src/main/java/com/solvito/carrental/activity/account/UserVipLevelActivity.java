/*
 * Shows the membership level table with one row per level, sized to the inherited width, and
 * highlights a single row. The level comes from sharedata, unless the starting Intent carries an
 * "upgradeClassId" extra; in that case the row is highlighted but the "current" indicator stays
 * hidden. All work happens once in onCreate through initview, and any click on the back view
 * closes the screen.
 */
package com.solvito.carrental.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilString;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserVipLevelActivity extends BaseActivity {

	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	@ViewInject(id = R.id.user_vip_level_title)
	private LinearLayout titleLeft;
	@ViewInject(id = R.id.user_vip_privilege_title)
	private LinearLayout titleMiddle;
	@ViewInject(id = R.id.user_vip_update_title)
	private LinearLayout titleRight;

	@ViewInject(id = R.id.user_vip_level_1_indicator)
	private TextView level_1_indicator;
	@ViewInject(id = R.id.user_vip_level_2_indicator)
	private TextView level_2_indicator;
	@ViewInject(id = R.id.user_vip_level_3_indicator)
	private TextView level_3_indicator;
	@ViewInject(id = R.id.user_vip_level_4_indicator)
	private TextView level_4_indicator;
	@ViewInject(id = R.id.user_vip_level_5_indicator)
	private TextView level_5_indicator;

	@ViewInject(id = R.id.user_vip_level_1_left)
	private RelativeLayout levle_1_left;
	@ViewInject(id = R.id.user_vip_level_1_middle)
	private LinearLayout levle_1_middle;
	@ViewInject(id = R.id.user_vip_level_1_right)
	private LinearLayout levle_1_right;

	@ViewInject(id = R.id.user_vip_level_2_left)
	private RelativeLayout levle_2_left;
	@ViewInject(id = R.id.user_vip_level_2_middle)
	private LinearLayout levle_2_middle;
	@ViewInject(id = R.id.user_vip_level_2_right)
	private LinearLayout levle_2_right;

	@ViewInject(id = R.id.user_vip_level_3_left)
	private RelativeLayout levle_3_left;
	@ViewInject(id = R.id.user_vip_level_3_middle)
	private LinearLayout levle_3_middle;
	@ViewInject(id = R.id.user_vip_level_3_right)
	private LinearLayout levle_3_right;

	@ViewInject(id = R.id.user_vip_level_4_left)
	private RelativeLayout levle_4_left;
	@ViewInject(id = R.id.user_vip_level_4_middle)
	private LinearLayout levle_4_middle;
	@ViewInject(id = R.id.user_vip_level_4_right)
	private LinearLayout levle_4_right;

	@ViewInject(id = R.id.user_vip_level_5_left)
	private RelativeLayout levle_5_left;
	@ViewInject(id = R.id.user_vip_level_5_middle)
	private LinearLayout levle_5_middle;
	@ViewInject(id = R.id.user_vip_level_5_right)
	private LinearLayout levle_5_right;

	@ViewInject(id = R.id.ll_user_vip_level_1)
	private LinearLayout levle_1;
	@ViewInject(id = R.id.ll_user_vip_level_2)
	private LinearLayout levle_2;
	@ViewInject(id = R.id.ll_user_vip_level_3)
	private LinearLayout levle_3;
	@ViewInject(id = R.id.ll_user_vip_level_4)
	private LinearLayout levle_4;
	@ViewInject(id = R.id.ll_user_vip_level_5)
	private LinearLayout levle_5;

	/**
	 * When non-empty, this replaces the stored level as the row to highlight.
	 */
	private String upgradeClassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_vip_level);
		initview();
	}

	/**
	 * Any view wired to this method closes the screen; only the back icon is bound to it here.
	 */
	public void click(View v) {
		this.finish();
	}

	/**
	 * 初始化界面
	 */
	private void initview() {
		String userLevel = sharedata.getString("userLevel", "");
		// Cleared when upgradeClassId is given, so the highlighted row is not marked as the user's
		// current level.
		boolean showCurrent = true;
		upgradeClassId = getIntent().getStringExtra("upgradeClassId");
		if (UtilString.isNotEmpty(upgradeClassId)) {
			userLevel = upgradeClassId;
			showCurrent = false;
		}
		// The usable width is the inherited width minus 12dp. The columns take 30%, 35% and 35%,
		// and each is truncated to int: for example, 1080px minus 36px (12dp at density 3) gives
		// 1044, so the columns are 313, 365 and 365, and the row can end up one or two pixels
		// short of full width.
		int tureWidth = width - DensityUtils.dp2px(getApplicationContext(), 12);
		LinearLayout.LayoutParams titleParamsLevel = new LinearLayout.LayoutParams((int) (tureWidth * 0.3),
				DensityUtils.dp2px(getApplicationContext(), 35));
		titleLeft.setLayoutParams(titleParamsLevel);
		LinearLayout.LayoutParams titleParamsPrivilege = new LinearLayout.LayoutParams((int) (tureWidth * 0.35),
				DensityUtils.dp2px(getApplicationContext(), 35));
		titleMiddle.setLayoutParams(titleParamsPrivilege);
		// The privilege and upgrade headers share one params object, so they always have the same
		// width and height.
		titleRight.setLayoutParams(titleParamsPrivilege);

		// Every row is 100dp tall, with the first column at 30%; the other two columns share
		// contentMiddleParams at 35%.
		LinearLayout.LayoutParams contentLeftParams = new LinearLayout.LayoutParams((int) (tureWidth * 0.3),
				DensityUtils.dp2px(getApplicationContext(), 100));
		levle_1_left.setLayoutParams(contentLeftParams);
		levle_2_left.setLayoutParams(contentLeftParams);
		levle_3_left.setLayoutParams(contentLeftParams);
		levle_4_left.setLayoutParams(contentLeftParams);
		levle_5_left.setLayoutParams(contentLeftParams);

		LinearLayout.LayoutParams contentMiddleParams = new LinearLayout.LayoutParams((int) (tureWidth * 0.35),
				DensityUtils.dp2px(getApplicationContext(), 100));
		levle_1_middle.setLayoutParams(contentMiddleParams);
		levle_2_middle.setLayoutParams(contentMiddleParams);
		levle_3_middle.setLayoutParams(contentMiddleParams);
		levle_4_middle.setLayoutParams(contentMiddleParams);
		levle_5_middle.setLayoutParams(contentMiddleParams);
		levle_1_right.setLayoutParams(contentMiddleParams);
		levle_2_right.setLayoutParams(contentMiddleParams);
		levle_3_right.setLayoutParams(contentMiddleParams);
		levle_4_right.setLayoutParams(contentMiddleParams);
		levle_5_right.setLayoutParams(contentMiddleParams);
		// The empty check runs after the sizing, so an empty value from either source still
		// highlights level 1.
		if (UtilString.isEmpty(userLevel)) {
			userLevel = "1";
		}

		int userLevelVal = 1;
		try {
			// A value that cannot be parsed keeps 1, so an unreadable level highlights the first
			// row.
			userLevelVal = Integer.valueOf(userLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int selectedColor = getResources().getColor(R.color.bg_vip_select);
		switch (userLevelVal) {
		case 1:
			levle_1.setBackgroundColor(selectedColor);
			if (showCurrent)
				level_1_indicator.setVisibility(View.VISIBLE);
			break;
		case 2:
			levle_2.setBackgroundColor(selectedColor);
			if (showCurrent)
				level_2_indicator.setVisibility(View.VISIBLE);
			break;
		case 3:
			levle_3.setBackgroundColor(selectedColor);
			if (showCurrent)
				level_3_indicator.setVisibility(View.VISIBLE);
			break;
		case 4:
			levle_4.setBackgroundColor(selectedColor);
			if (showCurrent)
				level_4_indicator.setVisibility(View.VISIBLE);
			break;
		// Level value 6 maps to the fifth row, as on the account page.
		case 6:
			levle_5.setBackgroundColor(selectedColor);
			if (showCurrent)
				level_5_indicator.setVisibility(View.VISIBLE);
			break;
		// Values other than 1-4 and 6 highlight no row and show no indicator.
		default:
			break;
		}
	}

}
