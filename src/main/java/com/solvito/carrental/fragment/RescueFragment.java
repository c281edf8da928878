/*
 * Runs a four-step roadside-assistance screen: step 1 asks whether a traffic accident happened,
 * step 2 shows the assigned handler and incident details fetched from the server, step 3 offers a
 * 110 call and step 4 a customer-service call. The current and previous step are saved in the
 * "data" preferences under RESCUE_STEP and RESCUE_LAST_STEP, so the screen reopens where it was
 * left. On resume, a logged-in user triggers loadMessage; otherwise the saved step is restored. A
 * Baidu LocationClient fills the address, city code and coordinates that addTrafficNet posts
 * before dialing customer service. Every call goes through a DialogSelect_2 confirmation whose
 * listener starts intentCall.
 */
package com.solvito.carrental.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.LoginActivity;
import com.solvito.carrental.activity.R;
import com.solvito.model.BaseMessage;
import com.solvito.model.RescueMessageBean;
import com.solvito.util.ACache;
import com.solvito.util.ActivityUtil;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.CustomAlertDialog;
import com.solvito.view.DialogLoading;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 道路救援
 */
public class RescueFragment extends BaseFragment {

	@ViewInject(id = R.id.rescue_next_name)
	private LinearLayout rescueName;
	@ViewInject(id = R.id.rescue_next_call)
	private LinearLayout rescueCall;
	@ViewInject(id = R.id.rescue_next_call_left_layout)
	private LinearLayout rescueCallLeftLayout;
	@ViewInject(id = R.id.rescue_next_call_right_layout)
	private LinearLayout rescueCallRightLayout;
	@ViewInject(id = R.id.rescue_next_message)
	private LinearLayout rescueMessage;
	@ViewInject(click = "click", id = R.id.call_name)
	private ImageView callDealPeople;
	@ViewInject(click = "click", id = R.id.call_kf)
	private ImageView callKf;
	@ViewInject(click = "click", id = R.id.call_110_imageview)
	private ImageView call110Image;// 拨打电话image
	@ViewInject(click = "click", id = R.id.call_kf_imageview)
	private ImageView callCSImage;// 拨打电话image
	@ViewInject(click = "click", id = R.id.rescue_main_is_traffic_imageview)
	private ImageView isTrafficIv; // 已发生交通事故
	@ViewInject(click = "click", id = R.id.rescue_main_not_traffic_imageview)
	private ImageView notTrafficIv; // 无交通事故
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView gobackIV;
	@ViewInject(click = "click", id = R.id.btn_next)
	private Button nextBtn;
	@ViewInject(id = R.id.rescue_is_traffc_location_textview)
	private TextView localcationTextview;
	@ViewInject(id = R.id.integral_detail_list_name1_cs)
	private TextView localcationTextviewCS;

	// -------------------处理人--------------------
	@ViewInject(id = R.id.deal_traffic_name)
	private TextView dealName;
	@ViewInject(id = R.id.deal_traffic_phone)
	private TextView dealPhone;

	// -------处理人结束------------

	public LocationClient mLocationClient = null;
	/**
	 * Created with the field; registered in onCreateView and unregistered in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListenner();
	private DialogLoading DIALOG_LOAD;
	private Context context;
	private SharedPreferences sharedata;
	@ViewInject(id = R.id.rescue_image_layout)
	private LinearLayout imageLayout;
	@ViewInject(id = R.id.rescue_message_layout)
	private LinearLayout messageLayout;
	@ViewInject(id = R.id.ll_rescue_step_call_110)
	private LinearLayout call_110_ll;
	@ViewInject(id = R.id.ll_rescue_step_callcs)
	private LinearLayout call_cs_ll;
	@ViewInject(id = R.id.rescue_have_name_layout)
	private LinearLayout haveNameLayout;
	@ViewInject(id = R.id.rescue_have_no_name_layout)
	private LinearLayout haveNoNameLayout;
	@ViewInject(id = R.id.rescue_car_licence_tv)
	private TextView carNo;
	@ViewInject(id = R.id.rescue_is_traffc_location_tv)
	private TextView trafficAddress;
	@ViewInject(id = R.id.rescue_traffic_type_tv)
	private TextView trafficType;
	@ViewInject(id = R.id.rescue_description_tv)
	private TextView trafficDes;

	/**
	 * Step now shown, 1 to 4; showLL keeps it in sync with RESCUE_STEP.
	 */
	private int resuceStep;
	/**
	 * Step that the back arrow returns to, mirrored in RESCUE_LAST_STEP.
	 */
	private int resuceLastStep;

	/**
	 * Window size captured in initView; the layout-param helpers scale these by a fraction.
	 */
	private int height;
	private int width;
	/**
	 * Last handler record parsed by loadMessage; null until a reply parses, which the call_name
	 * click checks.
	 */
	private RescueMessageBean rm;

	/**
	 * These four are filled by the location listener and reset to empty on a failed fix.
	 * addTrafficNet sends whatever they hold, so empty strings go out if no fix has arrived yet.
	 */
	private String addressName = "";
	private String cityId = "";
	private String latitude = "";
	private String longitude = "";
	private ACache myAcache;
	private CustomAlertDialog.Builder ibuilder;
	private CustomAlertDialog alertDialog;
	private DialogSelect_2 dialog_2 ;// 拨打电话确认框
	private DialogMsg dialogMsg ;// 后台服务返回错误提示
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		myAcache = ACache.get(context);
		// Records this tab as the current one in the shared cache.
		myAcache.put("currentTab", "Rescue");
		dialogMsg = new DialogMsg(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View viewRoot = inflater.inflate(R.layout.fragment_rescue, container,
				false);

		// Binds the @ViewInject fields and routes their clicks to click(View); a failure here is
		// only printed and setup continues.
		try {
			FinalActivity.initInjectedView(this, viewRoot);
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Requests a fix every 5000 ms; the listener stops the client after the first result, so
		// scanning lasts only until one fix arrives.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		localcationTextviewCS.setText("正在获取您的位置信息...");
		localcationTextview.setText("正在获取您的位置信息...");

		// Must be assigned here because onResume and the back click read it, and both run after
		// onCreateView.
		sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		resuceStep = sharedata.getInt("RESCUE_STEP",1);
		resuceLastStep = sharedata.getInt("RESCUE_LAST_STEP",1);
		// showLL also writes the same two values back to preferences.
		showLL(resuceStep, resuceLastStep);
		return viewRoot;
	}

	/**
	 * 记录当前步骤
	 * @param step			当前步骤
	 * @param lastStep		上一步骤
	 */
	private void setCurrentStep(int step, int lastStep) {
		// commit writes synchronously, so the step survives a restart and is re-read in
		// onCreateView, onResume and the back click.
		SharedPreferences sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putInt("RESCUE_STEP", step); // 当前步骤
		editor.putInt("RESCUE_LAST_STEP", lastStep); // 上一步骤
		editor.commit();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		context = getActivity();
		DIALOG_LOAD = new DialogLoading(getActivity());
		height = ActivityUtil.getWindowHeight(getActivity());
		width = ActivityUtil.getWindowWidth(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A logged-in user's step comes from the server: an ACK reply moves to step 2, and a
		// missing record moves step 2 back to step 1.
		if(CommonUtil.isLogin(getActivity())){
			loadMessage();
		}else{	// 未登录，恢复上次保存的步骤
			resuceStep = sharedata.getInt("RESCUE_STEP",1);
			resuceLastStep = sharedata.getInt("RESCUE_LAST_STEP",1);
			showLL(resuceStep, resuceLastStep);
		}
		
	}

	/**
	 * 道路救援，四步操作
	 */
	private void showLL(int step,int lastStep) {
		// Updates the field before persisting, so later reads of resuceStep, such as in
		// loadMessage, see the new step.
		this.resuceStep = step; 
		this.setCurrentStep(step, lastStep);
		// The back arrow is shown only on steps 3 and 4; steps 1 and 2 are entry points with
		// nothing behind them.
		if (step>2)
			gobackIV.setVisibility(View.VISIBLE);
		else
			gobackIV.setVisibility(View.INVISIBLE);
		// Each case shows exactly one of the four containers; a value outside 1 to 4 is still
		// stored but leaves the views unchanged.
		switch (step) {
		case 1:// 第一步，是否有交通事故
			imageLayout.setVisibility(View.VISIBLE);
			messageLayout.setVisibility(View.GONE);
			call_110_ll.setVisibility(View.GONE);
			call_cs_ll.setVisibility(View.GONE);
			break;

		case 2:// 第二步，显示拨打电话及后续工作人员的信息
			imageLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.VISIBLE);
			call_110_ll.setVisibility(View.GONE);
			call_cs_ll.setVisibility(View.GONE);
			break;

		case 3:// 第三步，拨打110电话
			imageLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			call_110_ll.setVisibility(View.VISIBLE);
			call_cs_ll.setVisibility(View.GONE);
			break;

		case 4:// 第四步，直接拨打客服电话
			imageLayout.setVisibility(View.GONE);
			messageLayout.setVisibility(View.GONE);
			call_110_ll.setVisibility(View.GONE);
			call_cs_ll.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 设置button的点击事件
	public void click(View v) {

		switch (v.getId()) {
		case R.id.toback:
			// Goes to the stored last step and records 1 as the new last step. For example, step 4
			// reached through btn_next has last step 3, so back shows 3, and a second back goes
			// from 3 to 1.
			resuceLastStep = sharedata.getInt("RESCUE_LAST_STEP",1);
			showLL(resuceLastStep,1);
			break;
		case R.id.rescue_main_is_traffic_imageview:// 已发生交通事故
			if(CommonUtil.isLogin(getActivity())){
				// "0" marks an accident and "1" no accident; addTrafficNet sends this value as
				// accidentType, matching the 0 and 1 cases that loadMessage maps to its labels.
				myAcache.put("rescue_type", "0");
				showLL(3,1);
			}else{	// 未登录，跳转到登录界面
				// Stores the origin marker before opening login; when this fragment resumes,
				// onResume checks the login state again.
				myAcache.put("fromActivity_login", "IndexActivity_rescue");
				Intent intent_login = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.rescue_main_not_traffic_imageview:// 未发生交通事故
			if(CommonUtil.isLogin(getActivity())){
				myAcache.put("rescue_type", "1");
				showLL(4,1);
			}else{	// 未登录，跳转到登录界面
				myAcache.put("fromActivity_login", "IndexActivity_rescue");
				Intent intent_login = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent_login);
			}
			break;
		case R.id.call_name: // 拨打处理人电话
			// rm is set only after loadMessage parses a reply, so without one a message is shown
			// instead of a dialog.
			if (null != rm) {
				buildDialog(rm.mobile, rm.nickName);
				dialog_2.show();
			} else {
				dialogMsg.show("未获得事故处理人信息");
			}
			break;
		case R.id.call_kf: // 拨打客服电话
			buildDialog("400-555-0100", "客服");
			dialog_2.show();
			break;
		case R.id.call_110_imageview:// 拨打110
			buildDialog("110", "报警");
			dialog_2.show();
			break;
		case R.id.btn_next:// 登记之后拨打客服电话
			// Moves from the 110 step to the customer-service step and records 3, so the back
			// arrow returns to the 110 step.
			showLL(4,3);
			break;
		case R.id.call_kf_imageview:// 拨打客服电话
			// Unlike the other call buttons, this dialog also registers the incident before
			// dialing.
			buildDialog2("400-555-0100", "客服");
			dialog_2.show();
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a new dialog on each call and replaces dialog_2. The listener always dismisses the
	 * dialog but dials only when the confirm view was clicked.
	 */
	private void buildDialog(final String callNum,String name ){
		dialog_2 = new DialogSelect_2(getActivity(), "是否拨打"+name+"电话？", "",
				"确定", "取消",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_2.dismiss();
						switch (v.getId()) {
						case R.id.tv_confirm:// ----确定-----
							intentCall(callNum);
							break;
						default:
							break;
						}
					}
				});
	}
	
	// 先登记救援信息，稍后再拨打电话
	private void buildDialog2(final String callNum,String name ){
		dialog_2 = new DialogSelect_2(getActivity(), "是否拨打"+name+"电话？", "",
				"确定", "取消",new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog_2.dismiss();
						switch (v.getId()) {
						case R.id.tv_confirm:// ----确定-----
							// The upload runs asynchronously and its result is never awaited; the
							// 1000 ms delay gives the request a head start before the call screen
							// takes over.
							addTrafficNet();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									intentCall(callNum);
								}
							}, 1000);
							break;
						default:
							break;
						}
					}
				});	
	}

	// 获取和设置上面的高度
	@SuppressWarnings("deprecation")
	private android.widget.LinearLayout.LayoutParams getHeightLayoutParams(
			float value) {
		// Height is a fraction of the window height, truncated. For example, a height of 1920
		// times 0.28 gives 537.6, stored as 537.
		android.widget.LinearLayout.LayoutParams params = null;
		params = new android.widget.LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,// 布局宽度
				(int) ((height) * value)); // 布局高度
		return params;
	}

	// 获取和设置上面的宽度
	@SuppressWarnings("deprecation")
	private android.widget.LinearLayout.LayoutParams getWidthLayoutParams(
			float value) {
		android.widget.LinearLayout.LayoutParams params = null;
		// Width is a fraction of the window width. For example, 1080 times 0.5 gives 540, so the
		// two call halves split the row.
		params = new android.widget.LinearLayout.LayoutParams((int) ((width) * value),
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		return params;
	}

	// 获取事故处理人信息
	private void loadMessage() {
		try {
			// Every callback path and the outer catch dismiss this loading dialog.
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			// Adds the logged-in user's identifying parameters, which the server uses to find that
			// user's assistance record.
			CommonUtil.setLoginUserInfo(this.getActivity(), params);
			FinalHttp finalHttp = new FinalHttp();
			// 12000 ms timeout; when it expires, onFailure shows the network toast.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carrental.example/cooperate/selfdrive/findOrderSeekHelp.action", params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(getActivity(),"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							try {
								rm = gson.fromJson(t, RescueMessageBean.class);
								// Only an "ACK" code counts as a record found; any other code goes
								// to the else branch.
								if (null != rm&&"ACK".equals(rm.retCode)) {
									// Records 2 as both current and last step, and step 2 hides
									// the back arrow.
									showLL(2,2);
									rescueName
											.setLayoutParams(getHeightLayoutParams((float) 0.28));
									rescueCall
											.setLayoutParams(getHeightLayoutParams((float) 0.15));
									rescueCallLeftLayout
											.setLayoutParams(getWidthLayoutParams((float) 0.5));
									rescueCallRightLayout
											.setLayoutParams(getWidthLayoutParams((float) 0.5));
									// Without a nickname the placeholder layout is shown and the
									// mobile number is left out.
									if (UtilString.isNotEmpty(rm.nickName)) {
										haveNameLayout.setVisibility(View.VISIBLE);
										haveNoNameLayout.setVisibility(View.GONE);
										dealName.setText(rm.nickName);
										dealPhone.setText(rm.mobile);
									} else {
										haveNameLayout.setVisibility(View.GONE);
										haveNoNameLayout
												.setVisibility(View.VISIBLE);
									}
									trafficAddress
											.setText(rm.accidentPosition);
									carNo.setText(rm.plateNumber);
									// An accidentType other than 0 or 1 leaves the previous label
									// text in place.
									if (rm.accidentType == 0) {
										trafficType.setText("交通事故");
									} else if (rm.accidentType == 1) {
										trafficType.setText("车辆故障");
									}
									trafficDes.setText(rm.remarks);
									DIALOG_LOAD.dismiss();
								} else {
									// Falls back to step 1 only from step 2, so a user already on
									// step 3 or 4 stays there.
									if(resuceStep==2){
										showLL(1,1);
									}
									DIALOG_LOAD.dismiss();
								}
							} catch (JsonSyntaxException e) {
								// A malformed reply always resets to step 1, whatever step was
								// showing.
								CommonUtil.showToastAtCenter(getActivity(),
										"获取信息失败", Toast.LENGTH_SHORT);
								showLL(1,1);
								DIALOG_LOAD.dismiss();
								e.printStackTrace();
							}

							super.onSuccess(t);
						}

					});
		} catch (Exception e) {
			CommonUtil.showToastAtCenter(getActivity(),"您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
			DIALOG_LOAD.dismiss();
		}
	}

	// 添加交通事故
	private void addTrafficNet() {
		try {
			// Value stored when the user chose accident or no accident on step 1.
			String rescueTypeString = myAcache.getAsString("rescue_type");
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context, params);
			params.put("cityId", cityId);
			params.put("accidentPosition", addressName);
			params.put("accidentType", rescueTypeString);
			params.put("latitude", latitude);
			params.put("longitude", longitude);

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carrental.example/cooperate/selfdrive/saveOrderSeekHelp.action", params,
					new AjaxCallBack<String>() {
						// Both callbacks ignore the outcome: failures are passed to the superclass
						// only, and the parsed reply is never used.
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								BaseMessage message = gson.fromJson(t,
										BaseMessage.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 跳转到拨打电话界面
	private void intentCall(String callNum) {
		Intent intent = new Intent();
		// ACTION_CALL places the call directly without a dialer confirmation, and Android requires
		// the CALL_PHONE permission for it.
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + callNum));
		context.startActivity(intent);
	}

	/**
	 * Handles location results by copying the first usable fix into the fields that addTrafficNet
	 * sends.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result is ignored and the client keeps scanning at the configured interval.
			if (null != location) {
				String cityNameNew = location.getCity();
				// A non-empty city counts as a usable fix. Otherwise all four fields are cleared
				// so no older coordinates are sent. Both branches stop the client.
				if (null != cityNameNew && !"".equals(cityNameNew)) {
					addressName = location.getAddrStr();
					cityId = location.getCityCode();
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					mLocationClient.stop();
					localcationTextview.setText(addressName);
					localcationTextviewCS.setText(addressName);
				} else {
					latitude = "";
					longitude = "";
					cityId = "";
					addressName = "";
					mLocationClient.stop();
					localcationTextview.setText("定位失败。");
					localcationTextviewCS.setText("定位失败。");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onDestroy() {
		// Stops positioning and unregisters the listener so no callback reaches a destroyed
		// fragment.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}
}
