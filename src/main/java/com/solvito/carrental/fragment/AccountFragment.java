/*
 * Shows the account screen. It takes profile values cached in the "data" SharedPreferences, draws
 * them into the injected views, and sends taps on to other screens, with a login check in front of
 * most of them. onCreateView injects the views and runs initView, and initView calls initUserInfo
 * to draw from the stored values. onResume posts to the profile endpoint, and a good reply is
 * parsed into message, written back to the same preferences and drawn again through initUserInfo.
 * message is set only by that reply, so the document downloads in initUserInfo and the
 * message-based choices in click work only after one successful refresh.
 */
package com.solvito.carrental.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.IdCardImgActivity;
import com.solvito.carrental.activity.account.IntegralActivity;
import com.solvito.carrental.activity.account.ShareMainActivity;
import com.solvito.carrental.activity.account.UploadForeignerPassportActivity;
import com.solvito.carrental.activity.account.register.RegisterUploadIdcardActivity;
import com.solvito.carrental.activity.miji.CarRentalCheatsActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanUseActivity;
import com.solvito.carrental.activity.quan.myquan.MyQuanWithDrawCashShow;
import com.solvito.carrental.config.Config;
import com.solvito.model.my.UserInformationMessage;
import com.solvito.util.ACache;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.FileUploadUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogSelect_2;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的Fragment
 */

@SuppressLint("NewApi")
public class AccountFragment extends BaseFragment {
	/**
	 * Header container whose background onResume rebuilds from a drawable scaled to 70%.
	 */
	@ViewInject(id = R.id.rl_account_top)
	private RelativeLayout rl_account_top_bg;
	@ViewInject(id = R.id.ll_account_topleft)
	private LinearLayout ll_account_topleft;
	@ViewInject(id = R.id.ll_account_topright)
	private LinearLayout ll_account_topright;
	/**
	 * Set in onCreate and again in initView; all preference access, intents and dialogs use it.
	 */
	private Context context;
	private FinalBitmap finalBitmap;
	/**
	 * ACache handle; onCreate uses it only to record the current tab.
	 */
	private ACache myAcache;
	/**
	 * The click attribute makes FinalActivity.initInjectedView send this view's taps to
	 * click(View), which switches on the view id.
	 */
	@ViewInject(click = "click", id = R.id.tv_address)
	private TextView addressTV;
	@ViewInject(click = "click", id = R.id.tv_credit_card)
	private TextView creditCardTV;
	@ViewInject(click = "click", id = R.id.account_quan_layout)
	private RelativeLayout accountQuan;
	@ViewInject(click = "click", id = R.id.rl_lingquan_layout)
	private RelativeLayout lingquan;
	@ViewInject(click = "click", id = R.id.rl_cash_remain)
	private RelativeLayout cashRemain;
	@ViewInject(click = "click", id = R.id.account_integral_layout)
	private RelativeLayout accountIntegral;
	@ViewInject(id = R.id.tv_cash_num)
	private TextView tvCashNum;
	@ViewInject(id = R.id.tv_myquan_num)
	private TextView tvmyQuanNum;

	@ViewInject(click = "click", id = R.id.rl_user_info)
	private RelativeLayout userInfoRL;
	@ViewInject(click = "click", id = R.id.rl_login_btn)
	private LinearLayout loginBtn;
	/**
	 * Login prompt, visible only while no non-blank userId is stored.
	 */
	@ViewInject(id = R.id.rl_login)
	private RelativeLayout loginRL;

	// 个人信息
	@ViewInject(click = "click", id = R.id.rl_account_verify)
	private RelativeLayout userStatusRL;
	/**
	 * Text, text size and left margin of this tip depend on the numeric userStatus chosen in
	 * initUserInfo.
	 */
	@ViewInject(id = R.id.rl_account_verify_tip)
	private TextView userStatusTipTV;
	@ViewInject(id = R.id.tv_fullname)
	private TextView fullNameTV;
	@ViewInject(id = R.id.tv_groupon_num)
	private TextView grouponNumTV;
	@ViewInject(id = R.id.tv_points)
	private TextView pointsTV;
	@ViewInject(id = R.id.iv_risk)
	private ImageView riskIV;
	@ViewInject(id = R.id.tv_risk_name)
	private TextView riskNameTV;
	@ViewInject(click = "click", id = R.id.iv_user_level)
	private ImageView userLevelIV;
	@ViewInject(id = R.id.tv_user_level_name)
	private TextView userLevelNameTV;
	@ViewInject(click = "click", id = R.id.ll_rental_book)
	private LinearLayout rentalBookLL;
	@ViewInject(click = "click", id = R.id.ll_share_with_friends)
	private LinearLayout shareWithFirendsLL;
	@ViewInject(click = "click", id = R.id.ll_follow_weixin)
	private LinearLayout followWeixinLL;
	@ViewInject(id = R.id.app_version_tv)
	private TextView appVersionTV;

	/**
	 * Handle to the "data" preferences, opened again on each initUserInfo call.
	 */
	private SharedPreferences sharedata;
	/**
	 * Empty or blank means signed out; goToLogin checks the value read by the latest initUserInfo.
	 */
	private String userId;
	// 关注微信对话框
	private DialogSelect_2 dialong_delect;
	/**
	 * Local cache path for the identity image, built from the server path when message carries
	 * one.
	 */
	private String identityLocalPath;
	/**
	 * The licence download callback reads this field when it finishes and stores it as
	 * "drivingLicenceImg".
	 */
	private String driverLicenceLocalPath;
	/**
	 * Null until the first profile reply parses; initUserInfo and click both branch on it.
	 */
	private UserInformationMessage message;

	/**
	 * Runs before onCreateView, so context is ready when the views are first filled in.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		myAcache = ACache.get(context);
		// Records "account" as the current tab in the ACache each time the fragment is created.
		myAcache.put("currentTab", "account");
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the container to the framework.
		View viewRoot = inflater.inflate(R.layout.fragment_account, container,
				false);
		// Must come before initView, because initView writes to the injected fields and they stay
		// null until this call binds them.
		FinalActivity.initInjectedView(this, viewRoot);
		initView();
		// Image loader with three load threads, bitmaps capped at 480 wide and 800 high, disk
		// cache in Config.FILE_CACHE_DIR and a memory cache size of 5.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configBitmapLoadThreadSize(3);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		finalBitmap.configDiskCachePath(Config.FILE_CACHE_DIR);
		finalBitmap.configMemoryCacheSize(5);
		return viewRoot;
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Takes the hosting activity again, so initView works even when called apart from
		// onCreate.
		context = getActivity();
		initUserInfo();
		// 显示当前版本
		String appVersionName = getAppVersionName(context);
		// A missing version hides the label with INVISIBLE, so it still keeps its layout space.
		if (appVersionName != null && !appVersionName.equals("")) {
			appVersionName = "当前版本：" + appVersionName;
			appVersionTV.setText(appVersionName);
		} else {
			appVersionTV.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Gives the versionName from the package manager for this app's own package. It returns ""
	 * when the name is null or empty, and also when the lookup throws, since versionName starts as
	 * "".
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// Makes a null versionName come back as "" so callers only need to test for emptiness.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			// Errors are logged and swallowed; the method then returns whatever versionName held.
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * Backgrounds are decoded again on every resume, and then a network refresh starts. Returning
	 * to this screen therefore always fetches fresh profile data.
	 */
	public void onResume() {
		super.onResume();
		// 设置背景图片控件的背景
		setTopBackground(rl_account_top_bg, R.drawable.sd_bg_color_gray);
		setTopLeftRightBackground(ll_account_topleft, R.drawable.bg_edit);
		setTopLeftRightBackground(ll_account_topright,
				R.drawable.bg_edit);
		// 刷新用户信息
		getUserInfomationTask();
	}

	@SuppressWarnings("deprecation")
	private void setTopLeftRightBackground(View view, int id) {
		// Decodes the resource in full, then copies it at half scale. For example, a 200x100
		// bitmap becomes 100x50.
		Bitmap myquan_bitmap = BitmapFactory.decodeResource(
				context.getResources(), id);
		Matrix matrix = new Matrix();
		// postScale on an identity matrix scales both axes from the origin; createBitmap applies
		// it with filtering because the last argument is true.
		matrix.postScale(0.5f, 0.5f);
		int width = myquan_bitmap.getWidth();
		int height = myquan_bitmap.getHeight();
		Bitmap new_myquan_bitmap = Bitmap.createBitmap(myquan_bitmap, 0, 0,
				width, height, matrix, true);
		// The resource-less BitmapDrawable constructor is deprecated, which is why the method
		// suppresses deprecation warnings.
		Drawable drawable = new BitmapDrawable(new_myquan_bitmap);
		// View.setBackground needs API 16, which the NewApi suppression on the class covers.
		view.setBackground(drawable);
	}

	/**
	 * 设置background
	 * 
	 * @param view
	 * @param id
	 */

	@SuppressWarnings("deprecation")
	private void setTopBackground(View view, int id) {
		// Same as setTopLeftRightBackground but at 70%. For example, a 1000x300 bitmap becomes
		// about 700x210.
		Bitmap myquan_bitmap = BitmapFactory.decodeResource(
				context.getResources(), id);
		Matrix matrix = new Matrix();
		matrix.postScale(0.7f, 0.7f);
		int width = myquan_bitmap.getWidth();
		int height = myquan_bitmap.getHeight();
		Bitmap new_myquan_bitmap = Bitmap.createBitmap(myquan_bitmap, 0, 0,
				width, height, matrix, true);
		Drawable drawable = new BitmapDrawable(new_myquan_bitmap);
		view.setBackground(drawable);
	}

	private void initUserInfo() {
		// Mode 0 is Context.MODE_PRIVATE; the same "data" file is written by
		// getUserInfomationTask.
		sharedata = context.getSharedPreferences("data", 0);
		userId = sharedata.getString("userid", "");

		// A non-blank userId swaps the login prompt for the user-info block. INVISIBLE keeps both
		// in the layout.
		if (userId != null && !userId.trim().equals("")) {
			loginRL.setVisibility(View.INVISIBLE);
			userInfoRL.setVisibility(View.VISIBLE);
		} else {
			loginRL.setVisibility(View.VISIBLE);
			userInfoRL.setVisibility(View.INVISIBLE);
		}

		// Counters default to "0" and text fields to "" when a key has never been written, for
		// example before the first refresh.
		String fullName = sharedata.getString("name", "");
		String userLevel = sharedata.getString("userLevel", "");
		String userRisk = sharedata.getString("userRisk", "");
		String quanNum = sharedata.getString("userQuanNum", "0");
		String points = sharedata.getString("userPoints", "0");
		String identityImg_sha = sharedata.getString("identityImg", "");
		String userStatus = sharedata.getString("userStatus", "0");
		String accountbalance = sharedata.getString("accountbalance", "0");
		String couponNum = sharedata.getString("couponNum", "0");

		fullNameTV.setText(fullName);
		fullNameTV.setTextColor(context.getResources()
				.getColor(R.color.white));

		// 1普通会员，2贵宾，3黄金贵宾，4白金贵宾，6钻石贵宾
		if (UtilString.isEmpty(userLevel)) {
			// An empty level is treated as level 1, the ordinary member.
			userLevel = "1";
		}

		int userLevelVal = 1;

		// Text that is not a number, such as "abc", also falls back to level 1.
		try {
			userLevelVal = Integer.valueOf(userLevel);
		} catch (Exception e) {
			userLevelVal = 1;
			e.printStackTrace();
		}

		// There is no case 5. A stored "5" reaches default and shows the ordinary member label,
		// while level 6 uses the fifth icon.
		switch (userLevelVal) {
		case 1:
			userLevelNameTV.setText("普通会员");
			userLevelIV.setImageResource(R.drawable.user_level_nobg1);
			break;
		case 2:
			userLevelNameTV.setText("贵宾");
			userLevelIV.setImageResource(R.drawable.user_level_nobg2);
			break;
		case 3:
			userLevelNameTV.setText("黄金贵宾");
			userLevelIV.setImageResource(R.drawable.user_level_nobg3);
			break;
		case 4:
			userLevelNameTV.setText("白金贵宾");
			userLevelIV.setImageResource(R.drawable.user_level_nobg4);
			break;
		case 6:
			userLevelNameTV.setText("钻石贵宾");
			userLevelIV.setImageResource(R.drawable.user_level_nobg5);
			break;
		default:
			userLevelNameTV.setText("普通会员");
			userLevelIV.setImageResource(R.drawable.user_level_nobg1);
			break;
		}

		// The risk icon is green whatever the risk level; only the label below changes.
		riskIV.setImageResource(R.drawable.risk_green);

		// Empty risk becomes 1, which shows the lowest named risk label.
		if (UtilString.isEmpty(userRisk)) {
			userRisk = "1";
		}

		int userRiskVal = 1;

		try {
			userRiskVal = Integer.valueOf(userRisk);
		} catch (Exception e) {
			userRiskVal = 1;
			e.printStackTrace();
		}

		// Values 1 to 5 map to labels. Anything else, for example 0 or 7, shows the no-risk label.
		switch (userRiskVal) {
		case 1:
			riskNameTV.setText("低风险");
			break;
		case 2:
			riskNameTV.setText("中低风险");
			break;
		case 3:
			riskNameTV.setText("中等风险");
			break;
		case 4:
			riskNameTV.setText("高风险");
			break;
		case 5:
			riskNameTV.setText("极高风险");
			break;
		default:
			riskNameTV.setText("无风险");
			break;
		}
		// Balance and coupon counts are shown exactly as stored, with no number formatting.
		tvCashNum.setText(accountbalance == null ? "0" : accountbalance);
		tvmyQuanNum.setText(couponNum == null ? "0" : couponNum);
		grouponNumTV.setText(quanNum == null ? "0" : quanNum);
		pointsTV.setText(points == null ? "0" : points);

		// Empty or non-numeric status becomes 0, which hides the verification banner.
		if (UtilString.isEmpty(userStatus)) {
			userStatus = "0";
		}

		int userStatusVal = 0;

		try {
			userStatusVal = Integer.valueOf(userStatus);
		} catch (Exception e) {
			userStatusVal = 0;
			e.printStackTrace();
		}

		// One params object with a 30dp height, converted to pixels. Each status case sets only
		// its left margin.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtils.dp2px(context, 30));

		// Statuses 0, 2, 6 and 10 are handled. Any other value, such as 3, leaves the banner's
		// visibility, tag and text as the last call set them, but still applies lp with zero
		// margins.
		switch (userStatusVal) {
		case 0:
			userStatusRL.setVisibility(View.GONE);
			break;
		case 2:
			// The tag is the status string that click reads for rl_account_verify to pick the
			// target screen.
			userStatusRL.setTag("2");
			userStatusRL.setVisibility(View.VISIBLE);
			userStatusRL.setClickable(true);

			// 2: 待审核
			if (UtilString.isNotEmpty(identityImg_sha)) {
				// A stored identity image means documents were uploaded, so the tip says review is
				// pending. Otherwise it asks for an upload.
				lp.setMargins(DensityUtils.dp2px(context, 20), 0, 0, 0);
				userStatusTipTV.setText("身份信息正在审核中，通过后会以短信方式通知您");
				userStatusTipTV.setTextSize(12);
			} else {
				lp.setMargins(DensityUtils.dp2px(context, 20), 0, 0, 0);
				userStatusTipTV
						.setText("您还未上传身份证照片，我们无法审核您的身份，请点击此处上传");
				userStatusTipTV.setTextSize(11);
			}

			break;
		case 6:
			userStatusRL.setTag("6");
			userStatusRL.setVisibility(View.VISIBLE);
			userStatusRL.setClickable(true);
			lp.setMargins(DensityUtils.dp2px(context, 20), 0, 0, 0);
			userStatusTipTV.setText("您的身份审核未通过，您可以点击此处重新上传照片以待审核");
			userStatusTipTV.setTextSize(11);
			break;
		case 10:
			userStatusRL.setTag("10");
			userStatusRL.setVisibility(View.VISIBLE);
			// Status 10 shows the banner but makes it unclickable, so the injected click handler
			// never sees it.
			userStatusRL.setClickable(false);
			lp.setMargins(DensityUtils.dp2px(context, 60), 0, 0, 0);
			userStatusTipTV.setText("您的账号已被禁用");
			userStatusTipTV.setTextSize(12);
			break;
		}

		// Applied for every status, including the hidden case 0.
		userStatusTipTV.setLayoutParams(lp);

		// 下载证件信息用
		if (message != null) {
			FinalHttp finalHttp = new FinalHttp();
			String identityImg = message.getIdentityImg();

			if (UtilString.isNotEmpty(identityImg)) {
				// The local name comes from FileUploadUtil.getFileName on the server path, so each
				// distinct image is downloaded at most once into the cache dir.
				String fileName = FileUploadUtil.getFileName(identityImg);
				identityLocalPath = Config.FILE_CACHE_DIR + fileName;
				File file = new File(identityLocalPath);
				if (!file.exists()) {
					// The server-relative path is appended to the site root. The false argument
					// asks FinalHttp not to resume a partial file, and success does nothing beyond
					// leaving the file on disk.
					finalHttp.download("https://www.rental-service.example" + identityImg,
							identityLocalPath, false, new AjaxCallBack<File>() {
								@Override
								public void onSuccess(File t) {
								}
							});
				}
			}

			String driverLicenceImg = message.getDrivingLicenseImg();

			if (UtilString.isNotEmpty(driverLicenceImg)) {
				String fileName = FileUploadUtil.getFileName(driverLicenceImg);
				driverLicenceLocalPath = Config.FILE_CACHE_DIR + fileName;

				File file = new File(driverLicenceLocalPath);
				if (!file.exists()) {
					finalHttp.download(
							"https://www.rental-service.example" + driverLicenceImg,
							driverLicenceLocalPath, false,
							new AjaxCallBack<File>() {
								@Override
								public void onSuccess(File t) {
									// Saves the licence path only after the download finishes, so
									// "drivingLicenceImg" is absent until then.
									SharedPreferences.Editor sharedata = context
											.getSharedPreferences("data", 0)
											.edit();
									sharedata.putString("drivingLicenceImg",
											driverLicenceLocalPath);
									sharedata.commit();
								}
							});
				}
			}
		}
	}

	// 单击
	public void click(View v) {
		// Called through the click names in the @ViewInject annotations, so only views declared
		// with click reach this switch.
		switch (v.getId()) {

		case R.id.tv_address:// 常用地址
			// goToLogin returns true after it starts the login screen, which skips the
			// destination; signed-in users go straight to the address screen.
			if (!goToLogin()) {
				Intent intent = new Intent();
				intent.setAction("com.solvito.carrental.activity.AccountAddress");
				// Needed when starting with an Activity context as well; it asks for the target to
				// run in a new task if its affinity differs.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			break;
		case R.id.rl_login_btn: // 登录
			// The return value is ignored; a signed-in user tapping this has no effect.
			goToLogin();
			break;
		case R.id.rl_user_info:
			if (!goToLogin()) {
				Intent intent = new Intent();
				intent.setAction("com.solvito.carrental.activity.UserInfo");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			break;
		// No login check here; the banner is only visible after a status was stored for a user.
		case R.id.rl_account_verify:
			boolean reupload = false;
			Intent it = new Intent();
			String tag = (String) v.getTag();

			// Tag "6" (rejected) sends a reupload flag. If message holds a driving licence image,
			// the passport upload screen opens; otherwise the ID-card upload opens.
			if ("6".equals(tag)) { // 需要重新上传
				reupload = true;
				it.putExtra("reupload", reupload);
				if (message != null
						&& UtilString.isNotEmpty(message.getDrivingLicenseImg())) {
					it.setClass(getActivity(),
							UploadForeignerPassportActivity.class);
				} else {
					it.setClass(getActivity(), RegisterUploadIdcardActivity.class);
				}
			} else if ("2".equals(tag)) {
				if (message != null
						&& UtilString.isNotEmpty(message.getIdentityImg())) {
					it.setClass(getActivity(), IdCardImgActivity.class);
				} else {
					it.setClass(getActivity(), RegisterUploadIdcardActivity.class);
				}
			}else{
				it.setClass(getActivity(), IdCardImgActivity.class);
			}
			
			context.startActivity(it);

			break;
		case R.id.tv_credit_card: // 信用卡
			if (!goToLogin()) {
				Intent intent2 = new Intent();
				intent2.setAction("com.solvito.carrental.activity.AccountCreditCard");
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
			break;
		case R.id.rl_cash_remain:// 现金余额
			if (!goToLogin()) {
				// Explicit intent started through the fragment, so no NEW_TASK flag is added.
				Intent cashintent = new Intent(context,
						MyQuanWithDrawCashShow.class);
				startActivity(cashintent);
			}
			break;
		case R.id.account_quan_layout: // 我的券
			if (!goToLogin()) {
				Intent intent2 = new Intent();
				intent2.setAction("com.solvito.carrental.activity.QuanMine");
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}
			break;
		case R.id.rl_lingquan_layout: // 领券
			if (!goToLogin()) {
				lingquan();
			}
			break;
		case R.id.account_integral_layout: // 积分余额
			if (!goToLogin()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), IntegralActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_rental_book:// 租车手册
			// The rental guide is the only destination here opened without a login check.
			startActivity(new Intent(getActivity(),
					CarRentalCheatsActivity.class));// 跳转至租车手册界面
			break;
		case R.id.ll_share_with_friends:// 分享给好友
			if (!goToLogin()) {
				Intent intentS = new Intent();
				intentS.setClass(getActivity(), ShareMainActivity.class);
				startActivity(intentS);
			}
			break;
		case R.id.ll_follow_weixin:// 关注微信公众号
			// The dialog is built once and reused on later taps.
			if (dialong_delect == null) {
				dialong_delect = new DialogSelect_2(
						context,
						"进入微信，在添加公众号的搜索框中，查找“示例出行”，关注我们，让租车变得简单！",
						"", "进入微信", "取消",

						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.tv_confirm:
									gotoWeixin();
									break;
								}
								// Runs for either button, so both confirm and cancel close the
								// dialog; only tv_confirm also launches the app.
								dialong_delect.dismiss();
							}
						});
			}
			dialong_delect.show();
			break;
		}
	}

	private void gotoWeixin() {
		Intent intent = new Intent();
		// Explicit component for the launcher activity of the com.tencent.mm package, started as a
		// main/launcher intent in a new task.
		ComponentName cmp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(cmp);
		// Started for result with request code 0.
		startActivityForResult(intent, 0);
	}

	/**
	 * 是否去登录
	 */
	public boolean goToLogin() {
		// Checks userId as read by the latest initUserInfo. When it is blank, the method starts
		// the login action and returns true so callers stop. Otherwise it returns false and does
		// nothing.
		boolean isGoTo = false;
		if (userId == null || userId.trim().equals("")) {
			isGoTo = true;
			Intent intent3 = new Intent();
			intent3.setAction("com.solvito.carrental.activity.login");
			context.startActivity(intent3);
		}
		return isGoTo;
	}


	// 获取用户信息
	private void getUserInfomationTask() {
		try {
			// When offline, a toast is shown and no request is made, so the screen keeps its
			// cached values.
			if (!NetworkUtil.isNetworkAvail(context)) {
				CommonUtil.showToastAtCenter(getActivity(),
						"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
			} else {

				AjaxParams params = new AjaxParams();
				// CommonUtil.setLoginUserInfo fills the request parameters before the post.
				CommonUtil.setLoginUserInfo(context, params);

				FinalHttp finalHttp = new FinalHttp();
				// 12秒超时
				finalHttp.configTimeout(12 * 1000);
				finalHttp.post("https://www.rental-service.example/cooperate/app/myInformation.action",
						params, new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// Failure shows the same network toast as the other error paths
								// and leaves preferences as they were.
								CommonUtil.showToastAtCenter(getActivity(),
										"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								// An empty body is treated like a network error.
								if (UtilString.isNotEmpty(t)) {
									Log.d("AccountFragment", "myInformation response received");
									Gson gson = new Gson();
									try {
										// A reply that is not valid JSON leaves message as it was,
										// shows the toast and returns before anything is written.
										message = gson.fromJson(t,
												UserInformationMessage.class);
									} catch (JsonParseException e) {
										CommonUtil.showToastAtCenter(getActivity(),
												"您的网络好像不太给力，请稍后再试。",
												Toast.LENGTH_SHORT);
										super.onSuccess(t);
										return;
									}
									// Missing fields are written as "" or "0", which are the same
									// fallbacks initUserInfo applies. "birthday" is put twice with
									// the same value.
									SharedPreferences.Editor sharedata = context
											.getSharedPreferences("data", 0)
											.edit();
									sharedata
											.putString(
													"name",
													message.getUserName() != null ? message
															.getUserName() : "");
									sharedata
											.putString(
													"birthday",
													message.getBirthDate() != null ? message
															.getBirthDate()
															: "");
									sharedata
											.putString(
													"canModified",
													message.getCanModified() != null ? message
															.getCanModified()
															: "");
									sharedata
											.putString(
													"birthday",
													message.getBirthDate() != null ? message
															.getBirthDate()
															: "");
									sharedata
											.putString(
													"mobile",
													message.getMobile() != null ? message
															.getMobile() : "");
									sharedata
											.putString(
													"userLevel",
													message.getUserClass() != null ? message
															.getUserClass()
															.toString() : "");
									sharedata
											.putString(
													"userRisk",
													message.getRiskLevel() != null ? message
															.getRiskLevel()
															.toString() : "");
									sharedata
											.putString(
													"userQuanNum",
													message.getGrouponCarNum() != null ? message
															.getGrouponCarNum()
															.toString() : "0");
									sharedata
											.putString(
													"userPoints",
													message.getPoint() != null ? message
															.getPoint()
															.toString() : "0");
									sharedata
											.putString(
													"userStatus",
													message.getStatus() != null ? message
															.getStatus()
															.toString() : "0");
									sharedata
											.putString(
													"userIdCardNo",
													message.getIdCard() != null ? message
															.getIdCard() : "");
									sharedata.putString("userSex",
											message.getSex() != null ? message.getSex() : "");
									// The field is turned into text by string concatenation; a
									// missing value is stored as "0".
									sharedata
											.putString(
													"userIsChinese",
													message.getIsChinese() != null ? ""
															+ message
																	.getIsChinese()
															: "0");
									sharedata
											.putString(
													"identityImg",
													message.getIdentityImg() != null ? message
															.getIdentityImg()
															: "");
									sharedata.putString("accountbalance", message.getAccountBalance() != null? message.getAccountBalance() : "0");
									sharedata.putString("couponNum", message.getCouponNum() != null? message.getCouponNum() : "0");
									// commit writes synchronously, so the initUserInfo call right
									// after reads the new values.
									sharedata.commit();
									// Redraws from the stored values. Because message is now set,
									// this call also starts any missing document downloads.
									initUserInfo();
								} else {
									CommonUtil.showToastAtCenter(getActivity(),
											"您的网络好像不太给力，请稍后再试。",
											Toast.LENGTH_SHORT);
								}
								super.onSuccess(t);
							}
						});
			}
		} catch (Exception e) {
			// Catches exceptions thrown while setting up or sending the request, not those raised
			// later in callbacks.
			CommonUtil.showToastAtCenter(getActivity(), "您的网络好像不太给力，请稍后再试。",
					Toast.LENGTH_SHORT);
		}
	}

	// 领券
		public void lingquan() {
			// Opens the coupon use screen; click calls this only after the login check passes.
			Intent intent2 = new Intent();
			intent2.setClass(context, MyQuanUseActivity.class);
			startActivity(intent2);
		}

}
