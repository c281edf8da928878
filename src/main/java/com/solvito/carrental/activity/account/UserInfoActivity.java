/*
 * Shows the signed-in user's account page from values stored in the inherited sharedata store, and
 * lets the user sign out. onCreate builds the page once through initview, which stacks three
 * inflated sections and fills them from sharedata. The logout button opens a confirm dialog whose
 * confirm button runs loginoutTask. That posts a sign-out request, and only a successful reply
 * clears the local login keys through logout and then returns to IndexActivity through GoToIndex.
 * The other rows just open further screens.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.BaseMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogSelect_2;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInfoActivity extends BaseActivity {

	@ViewInject(id = R.id.user_info_layout)
	private LinearLayout userInfoLayout;
	@ViewInject(click = "click", id = R.id.rl_go_back)
	private RelativeLayout toback;

	/**
	 * Kept as a field so each section in initview inflates from the same inflater.
	 */
	private LayoutInflater inflater;
	private View levelView;
	private View userInfoStatusView;
	private View changePasswordView;
	private Context context;
	private LinearLayout userLevelLL;
	private ImageView userLevelIV;
	private LinearLayout userRiskLL;
	private ImageView userRiskIV;
	private TextView userRiskTV;
	private TextView userLevelTV;
	private TextView mobileTV;
	private ImageView identityImg;
	private ImageView changeImg;
	private TextView fullNameTV;
	private TextView sexTV;
	private TextView idcardNoTV;
	private TextView birthdayTV;
	private Button logoutBtn;
	private LinearLayout editPasswodkLL;
	/**
	 * Rebuilt on each logout tap; the confirm listener dismisses this same instance before acting.
	 */
	private DialogSelect_2 dialong_delect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Called before setContentView, because the platform rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		initview();
	}

	/**
	 * 初始化View
	 */
	private void initview() {
		// Drops any children the layout resource supplied, so the page holds only the three
		// sections appended below, in order: level and risk, personal details, then password and
		// logout.
		userInfoLayout.removeAllViews();

		inflater = LayoutInflater.from(context);
		levelView = inflater.inflate(R.layout.view_account_userinfo_level, null);
		userInfoLayout.addView(levelView);
		userLevelIV = (ImageView) levelView.findViewById(R.id.iv_user_level);
		userLevelTV = (TextView) levelView.findViewById(R.id.tv_user_level);
		userLevelLL = (LinearLayout) levelView.findViewById(R.id.ll_user_level);
		userLevelLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.this.startActivity(new Intent(UserInfoActivity.this, UserVipLevelActivity.class));
			}
		});
		userRiskIV = (ImageView) levelView.findViewById(R.id.iv_user_risk);
		userRiskTV = (TextView) levelView.findViewById(R.id.tv_user_risk);
		userRiskLL = (LinearLayout) levelView.findViewById(R.id.ll_user_lisk);
		userRiskLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, RiskLevelActivity.class);
				UserInfoActivity.this.startActivity(intent);
			}
		});
		mobileTV = (TextView) levelView.findViewById(R.id.tv_user_phone);

		userInfoStatusView = inflater.inflate(R.layout.view_account_userinfo_myinfo, null);
		userInfoLayout.addView(userInfoStatusView);
		fullNameTV = (TextView) userInfoStatusView.findViewById(R.id.tv_full_name);
		birthdayTV = (TextView) userInfoStatusView.findViewById(R.id.tv_birthday);
		idcardNoTV = (TextView) userInfoStatusView.findViewById(R.id.tv_idcard_no);
		sexTV = (TextView) userInfoStatusView.findViewById(R.id.tv_sex);
		identityImg = (ImageView) userInfoStatusView.findViewById(R.id.iv_identity_img);
		changeImg = (ImageView) userInfoStatusView.findViewById(R.id.iv_change_img);
		identityImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this, IdCardImgActivity.class);
				UserInfoActivity.this.startActivity(intent);
			}
		});
		changeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.this.startActivity(new Intent(UserInfoActivity.this, ChangeUserInfoActivity.class));
			}
		});

		changePasswordView = inflater.inflate(R.layout.view_account_userinfo_change_password, null);
		userInfoLayout.addView(changePasswordView);
		logoutBtn = (Button) changePasswordView.findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The listener below dismisses the dialog for any button, but only the view with
				// id tv_confirm goes on to sign out; any other button just closes the dialog.
				dialong_delect = new DialogSelect_2(context, res.getString(R.string.userinfo_outlogin_message),
						res.getString(R.string.userinfo_outlogin_tip), res.getString(R.string.confirm),
						res.getString(R.string.cancel), new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialong_delect.dismiss();
								switch (v.getId()) {
								case R.id.tv_confirm:
									loginoutTask();
									break;
								}
							}
						});
				dialong_delect.show();
			}
		});
		editPasswodkLL = (LinearLayout) changePasswordView.findViewById(R.id.ll_edit_password);
		editPasswodkLL.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserInfoActivity.this.gotoEditPassword();
			}

		});

		// Any exception while reading or displaying these values is swallowed, so views not yet
		// filled keep their layout defaults.
		try {
			String fullName = sharedata.getString("name", "");
			String mobile = sharedata.getString("mobile", "");
			String birthDate = sharedata.getString("birthday", "");
			String userLevel = sharedata.getString("userLevel", "");
			String userRisk = sharedata.getString("userRisk", "");
			String canModified = sharedata.getString("canModified", "");
			String sex = sharedata.getString("userSex", "");
			String idcardNo = sharedata.getString("userIdCardNo", "");
			// Only the exact value "Y" shows the change-details icon; empty or any other value
			// hides it.
			if ("Y".equals(canModified)) {
				changeImg.setVisibility(View.VISIBLE);
			} else {
				changeImg.setVisibility(View.GONE);
			}
			if (UtilString.isEmpty(userLevel)) {
				userLevel = "1";
			}

			// A value that does not parse as an integer keeps the default of 1, so text like "abc"
			// shows the base level.
			int userLevelVal = 1;
			try {
				userLevelVal = Integer.valueOf(userLevel);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Stored level 5 has no case and falls to the default, so "5" shows the base level,
			// while "6" shows the fifth badge drawable; UserVipLevelActivity uses the same
			// mapping.
			switch (userLevelVal) {
			case 1:
				userLevelTV.setText(res.getString(R.string.userinfo_level_vip));
				userLevelIV.setImageResource(R.drawable.user_level_nobg1);
				break;
			case 2:
				userLevelTV.setText(res.getString(R.string.userinfo_level_vip_gui));
				userLevelIV.setImageResource(R.drawable.user_level_nobg2);
				break;
			case 3:
				userLevelTV.setText(res.getString(R.string.userinfo_level_vip_huang));
				userLevelIV.setImageResource(R.drawable.user_level_nobg3);
				break;
			case 4:
				userLevelTV.setText(res.getString(R.string.userinfo_level_vip_bai));
				userLevelIV.setImageResource(R.drawable.user_level_nobg4);
				break;
			case 6:
				userLevelTV.setText(res.getString(R.string.userinfo_level_vip_zuan));
				userLevelIV.setImageResource(R.drawable.user_level_nobg5);
				break;
			default:
				userLevelTV.setText(res.getString(R.string.userinfo_level_vip));
				userLevelIV.setImageResource(R.drawable.user_level_nobg1);
				break;
			}

			// Set first so the icon has an image before the switch below replaces it.
			userRiskIV.setImageResource(R.drawable.risk_green);

			if (UtilString.isEmpty(userRisk)) {

			}

			// An empty userRisk makes Integer.valueOf throw, which is caught here and leaves 1, so
			// an empty value shows the low-risk text and icon.
			int userRiskVal = 1;
			try {
				userRiskVal = Integer.valueOf(userRisk);
			} catch (Exception e) {
				e.printStackTrace();
			}

			switch (userRiskVal) {
			case 1:
				userRiskTV.setText(res.getString(R.string.userinfo_level_low_risk));
				userRiskIV.setImageResource(R.drawable.user_risk_1);
				break;
			case 2:
				userRiskTV.setText(res.getString(R.string.userinfo_level_middle_low_risk));
				userRiskIV.setImageResource(R.drawable.user_risk_2);
				break;
			case 3:
				userRiskTV.setText(res.getString(R.string.userinfo_level_middle_risk));
				userRiskIV.setImageResource(R.drawable.user_risk_3);
				break;
			case 4:
				userRiskTV.setText(res.getString(R.string.userinfo_level_high_risk));
				userRiskIV.setImageResource(R.drawable.user_risk_4);
				break;
			case 5:
				userRiskTV.setText(res.getString(R.string.userinfo_level_very_high_risk));
				userRiskIV.setImageResource(R.drawable.user_risk_5);
				break;
			default:
				userRiskTV.setText(res.getString(R.string.userinfo_level_low_risk));
				userRiskIV.setImageResource(R.drawable.user_risk_1);
				break;
			}

			idcardNoTV.setText(idcardNo);
			fullNameTV.setText(fullName);
			mobileTV.setText(mobile);
			birthdayTV.setText(birthDate);
			// An empty value leaves the sex text as the layout set it; any non-empty value other
			// than "male" shows the woman string.
			if (UtilString.isNotEmpty(sex)) {
				if ("male".equals(sex)) {
					sexTV.setText(res.getString(R.string.man));
				} else {
					sexTV.setText(res.getString(R.string.woman));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 退出登陆
	 */
	public void logout() {
		SharedPreferences.Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		sharedata.putString("loginname", "");
		sharedata.putString("loginpassword", "");
		sharedata.putString("userid", "");
		sharedata.putString("userStatus", "");
		sharedata.putBoolean("home_order_have_no", false);
		sharedata.commit();
	}

	/**
	 * Bound by the ViewInject click attribute on the back area; only rl_go_back finishes, and
	 * other ids do nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到首页
	 */
	private void GoToIndex() {
		// Stores the tab name in the inherited cache before starting IndexActivity, so it is
		// already there when IndexActivity starts; finish then removes this page from the back
		// stack.
		myAcache.put("currentTab", "carRental");
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 跳转到修改密码页面
	 */
	private void gotoEditPassword() {
		// Opens the password screen by action string rather than by class, passing opt
		// "forgetPassword" so the receiving screen can tell which flow it is in.
		Intent intent2 = new Intent();
		intent2.setAction("com.solvito.carrental.activity.forgetPassword");
		intent2.putExtra("opt", "forgetPassword");
		startActivity(intent2);
	}

	/**
	 * 退出登录接口
	 */
	private void loginoutTask() {
		// The loading dialog is shown first and dismissed on every outcome: no network, request
		// failure, a non-ACK or unparsable reply, success, and any exception while building the
		// request.
		DIALOG_LOAD.show();
		if (!NetworkUtil.isNetworkAvail(UserInfoActivity.this)) {
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		} else {
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				// The token comes from the cache key "regIda" when present, otherwise an empty
				// string is sent, so the parameter is always included.
				if (UtilString.isNotEmpty(myAcache.getAsString("regIda")))
					params.put("token", myAcache.getAsString("regIda"));
				else params.put("token", "");
				params.put("projectName", "android_quantum");

				FinalHttp finalHttp = new FinalHttp();
				// Timeout in milliseconds: 12 * 1000 = 12000, that is 12 seconds.
				finalHttp.configTimeout(12 * 1000);
				finalHttp.post("https://www.carrental.example/cooperate/app/signOut.action", params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(),
								res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
					}

					@Override
					public void onSuccess(String t) {
						Gson gson = new Gson();
						BaseMessage message = null;
						try {
							// A reply that is not valid JSON leaves message null, so it takes the
							// failure branch below instead of crashing.
							message = gson.fromJson(t, BaseMessage.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (null != message && "ACK".equals(message.retCode)) {
							// Local keys are cleared only after the server answers with retCode
							// "ACK"; on any other reply the user stays signed in on this device.
							logout();
							GoToIndex();
							DIALOG_LOAD.dismiss();
						} else {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(getApplicationContext(),
									res.getString(R.string.outlogin_failure_try_again), Toast.LENGTH_SHORT);
						}
						super.onSuccess(t);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
			}
		}
	}
}
