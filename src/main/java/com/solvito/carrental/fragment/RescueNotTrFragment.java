/*
 * Shows the user's current rescue request, or finds their position so a new one can be filed. On
 * every resume, loadMessage asks the server for an open request. A reply whose retCode is "ACK"
 * fills the message layout. Any other reply, bad JSON or a network failure shows the not-rescue
 * layout and starts Baidu location, whose listener fills the address, city and coordinate fields.
 * Confirming the customer-service alert posts those fields with the cached rescue type and then
 * dials. The location client is made in onCreate and stopped in onDestroy.
 */
package com.solvito.carrental.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.solvito.carrental.activity.R;
import com.solvito.model.BaseMessage;
import com.solvito.model.RescueMessageBean;
import com.solvito.util.ACache;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.CustomAlertDialog;
import com.solvito.view.DialogLoading;
import com.solvito.view.DialogSelect_2;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * <p>实时救援界面
 */
public class RescueNotTrFragment extends BaseFragment {

	/**
	 * Holds the "rescue_type" string that addTrafficNet sends as accidentType.
	 */
	private ACache myAcache;
	@ViewInject(id = R.id.rescue_message_layout)
	private LinearLayout messageLayout;
	@ViewInject(id = R.id.rescue_not_layout)
	private LinearLayout notFescueLayout;
	@ViewInject(id = R.id.rescue_is_traffc_location_tv)
	private TextView trafficAddress;
	@ViewInject(id = R.id.rescue_car_licence_tv)
	private TextView carNo;
	@ViewInject(id = R.id.rescue_traffic_type_tv)
	private TextView trafficType;
	@ViewInject(id = R.id.rescue_description_tv)
	private TextView trafficDes;
	@ViewInject(id = R.id.rescue_have_name_layout)
	private LinearLayout haveNameLayout;
	@ViewInject(id = R.id.rescue_have_no_name_layout)
	private LinearLayout haveNoNameLayout;
	@ViewInject(id = R.id.deal_traffic_name)
	private TextView dealName;
	/**
	 * The click attribute makes the injector send taps on this and the other marked views to
	 * click(View), which switches on the view id.
	 */
	@ViewInject(click = "click", id = R.id.call_kf)
	private ImageView messageCallKf;
	@ViewInject(click = "click", id = R.id.call_kf_imageview)
	private ImageView callKfImageview;
	@ViewInject(id = R.id.deal_traffic_phone)
	private TextView dealPhone;
	@ViewInject(click = "click", id = R.id.call_name)
	private ImageView callDealPeople;

	/** 不是故障处理界面定位地址 */
	@ViewInject(id = R.id.rescue_not_traffc_location_textview)
	private TextView localcationTextview;

	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;

	/**
	 * The alert's button listeners use alertDialog, which is safe because they run only after
	 * create() has assigned it.
	 */
	private CustomAlertDialog.Builder ibuilder;
	private CustomAlertDialog alertDialog;
	/**
	 * 加载数据dialog
	 */
	private DialogLoading DIALOG_LOAD;

	/**
	 * These stay empty until a location fix arrives, and are cleared again when a fix has no city,
	 * so addTrafficNet may send empty strings.
	 */
	private String addressName = "";
	private String cityId = "";
	private String latitude = "";
	private String longitude = "";

	/**
	 * Last parsed reply from loadMessage, read by the handler call button; it stays null until a
	 * reply has been parsed.
	 */
	private RescueMessageBean rm;
	/**
	 * Rebuilt by buildDialog on each call-button tap, so it always carries the latest number and
	 * name.
	 */
	private DialogSelect_2 dialog_2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myAcache = ACache.get(getActivity());
		// The options ask for high accuracy, bd09ll coordinates, a fix every 5000 ms and a full
		// address. The client only starts in loadMessage's fallback paths.
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		ibuilder = new CustomAlertDialog.Builder(getActivity());
		ibuilder.setMessage("是否拨打客服?");
		ibuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				// The request is sent and the alert closed first, and the call is posted 1000 ms
				// later on a Handler for the current looper, so the dialer opens after both.
				addTrafficNet();
				alertDialog.dismiss();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						intentCall("400-000-0000");
					}
				}, 1000);
			}
		});
		ibuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog = ibuilder.create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View viewRoot = inflater.inflate(R.layout.fragment_rescue_not_traffic, container, false);
		try {
			// Binds the @ViewInject fields and click handlers. A failure is only printed and the
			// view is still returned.
			FinalActivity.initInjectedView(this, viewRoot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created here because loadMessage, which shows it, runs from onResume, and onResume
		// follows onCreateView.
		DIALOG_LOAD = new DialogLoading(getActivity());
		return viewRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the fragment queries again and may restart
		// location.
		loadMessage();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			// With no back-stack entry the tap does nothing.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.call_name:
			if (rm != null) {
				buildDialog(rm.mobile, rm.nickName);
				dialog_2.show();
			} else {
				// rm is only null before a reply has been parsed, so the handler's number is not
				// known yet.
				dialogMsg.show("未获得事故处理人信息");
			}
			break;
		case R.id.call_kf:
			buildDialog("400-000-0000", "客服");
			dialog_2.show();
			break;
		case R.id.call_kf_imageview:
			alertDialog.show();
			break;
		default:
			break;
		}
	}

	private void buildDialog(final String callNum, final String name) {
		// For example, buildDialog("400-000-0000", "客服") gives the title "呼叫客服" and a message
		// naming that number. Only the confirm button dials, and any click dismisses the dialog.
		dialog_2 = new DialogSelect_2(getActivity(), "是否打" + name + "电话" + callNum + "？", "呼叫" + name, "确定",
				"取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_confirm) {
							intentCall(callNum);
						}
						dialog_2.dismiss();
					}
				});
	}

	@Override
	public void onDestroy() {
		// The client is stopped and unregistered so fixes stop reaching a listener whose views are
		// gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}

	private void addTrafficNet() {
		try {
			String rescueTypeString = myAcache.getAsString("rescue_type");
			AjaxParams params = new AjaxParams();
			// Login details are added first, then the location fields as they stand at the moment
			// of the tap.
			CommonUtil.setLoginUserInfo(context, params);
			params.put("cityId", cityId);
			params.put("accidentPosition", addressName);
			params.put("accidentType", rescueTypeString);
			/** 经纬度 */
			params.put("latitude", latitude);
			params.put("longitude", longitude);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("http://www.carrental.example/cooperate/selfdrive/saveOrderSeekHelp.action", params,
					new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					// A malformed reply is only printed, and the user sees no message either way.
					try {
						Gson gson = new Gson();
						BaseMessage message = gson.fromJson(t, BaseMessage.class);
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

	private void intentCall(String callName) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_CALL);
		// ACTION_CALL places the call directly with a "tel:" URI, which needs the call-phone
		// permission on the device.
		intent.setData(Uri.parse("tel:" + callName));
		context.startActivity(intent);
	}

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored, and the client keeps scanning every 5000 ms until a
			// usable result arrives.
			if (location != null) {
				String cityNameNew = location.getCity();
				// A non-empty city counts as a good fix. Latitude and longitude become strings by
				// concatenation, so 39.9 becomes "39.9".
				if ((cityNameNew != null) && !"".equals(cityNameNew)) {
					addressName = location.getAddrStr();
					cityId = location.getCityCode();
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					// Both branches stop the client after one decisive result, so later fixes do
					// not overwrite the fields.
					mLocationClient.stop();
					localcationTextview.setText(addressName);
				} else {
					// Clearing all four fields keeps values from an older fix out of a later save
					// request.
					latitude = "";
					longitude = "";
					cityId = "";
					addressName = "";
					mLocationClient.stop();
					localcationTextview.setText("定位失败。");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * <p>请求网络获取实时救援是否需要处理界面
	 */
	private void loadMessage() {
		try {
			// Every outcome below dismisses this dialog, including the outer catch.
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(getActivity(), params);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("http://www.carrental.example/cooperate/selfdrive/findOrderSeekHelp.action", params,
					new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getActivity(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
					messageLayout.setVisibility(View.GONE);
					notFescueLayout.setVisibility(View.VISIBLE);
					mLocationClient.start();
					localcationTextview.setText("正在获取您的位置信息...");
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					Gson gson = new Gson();
					try {
						rm = gson.fromJson(t, RescueMessageBean.class);
						// Only a non-null bean with retCode "ACK" counts as an open request. Any
						// other reply falls back to locating the user.
						if ((rm != null) && "ACK".equals(rm.retCode)) {
							messageLayout.setVisibility(View.VISIBLE);
							notFescueLayout.setVisibility(View.GONE);
							// A non-empty nickName shows the handler block with name and mobile.
							// Otherwise the no-handler block is shown.
							if (UtilString.isNotEmpty(rm.nickName)) {
								// 有处理人
								haveNameLayout.setVisibility(View.VISIBLE);
								haveNoNameLayout.setVisibility(View.GONE);
								dealName.setText(rm.nickName);
								dealPhone.setText(rm.mobile);
							} else {
								haveNameLayout.setVisibility(View.GONE);
								haveNoNameLayout.setVisibility(View.VISIBLE);
							}
							trafficAddress.setText(rm.accidentPosition);
							carNo.setText(rm.plateNumber);
							// Type 0 shows traffic accident and type 1 vehicle fault. Any other
							// value leaves the view's earlier text.
							if ((rm.accidentType == 0)) {
								trafficType.setText("交通事故");
							} else if ((rm.accidentType == 1)) {
								trafficType.setText("车辆故障");
							}
							trafficDes.setText(rm.remarks);
							DIALOG_LOAD.dismiss();
						} else {
							messageLayout.setVisibility(View.GONE);
							notFescueLayout.setVisibility(View.VISIBLE);
							DIALOG_LOAD.dismiss();
							mLocationClient.start();
							localcationTextview.setText("正在获取您的位置信息...");
						}
					} catch (JsonSyntaxException e) {
						CommonUtil.showToastAtCenter(getActivity(), "获取信息失败", Toast.LENGTH_SHORT);
						messageLayout.setVisibility(View.GONE);
						notFescueLayout.setVisibility(View.VISIBLE);
						DIALOG_LOAD.dismiss();
						mLocationClient.start();
						localcationTextview.setText("正在获取您的位置信息...");
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			// Catches exceptions thrown while building or sending the request, before any
			// callback, and falls back the same way as onFailure.
			messageLayout.setVisibility(View.GONE);
			notFescueLayout.setVisibility(View.VISIBLE);
			CommonUtil.showToastAtCenter(getActivity(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
			DIALOG_LOAD.dismiss();
			mLocationClient.start();
			localcationTextview.setText("正在获取您的位置信息...");
		}
	}
}
