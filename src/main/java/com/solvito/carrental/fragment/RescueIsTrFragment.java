/*
 * Shows a standalone "accident happened" screen with the current address, a 110 call button and a
 * next button. onCreate configures a Baidu location client; onCreateView binds the views and
 * starts it, and the listener shows the first address and then stops the client. Next replaces the
 * realtabcontent container with RescueNotTrFragment on the back stack, and the back arrow pops
 * that stack.
 */
package com.solvito.carrental.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvito.carrental.activity.R;
import com.solvito.util.CallPhoneDialogUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RescueIsTrFragment extends BaseFragment {

	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;

	@ViewInject(click = "click", id = R.id.call_110_imageview)
	private ImageView call110Image;// 拨打110image
	@ViewInject(click = "click", id = R.id.btn_next)
	private Button nextBtn;
	@ViewInject(id = R.id.rescue_is_traffc_location_textview)
	private TextView localcationTextview;

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();
	private String addressName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is configured once per instance in onCreate, while onCreateView starts it
		// each time the view is rebuilt.
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.fragment_rescue_is_traffic,
				container, false);
		try {
			FinalActivity.initInjectedView(this, viewRoot);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Started after injection, because the listener writes into localcationTextview.
		mLocationClient.start();
		localcationTextview.setText("正在获取您的位置信息...");
		return viewRoot;

	}

	public void click(View v) {

		switch (v.getId()) {

		case R.id.toback:

			// Pops only when an entry exists; with an empty back stack the back arrow does
			// nothing.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}

			break;

		case R.id.call_110_imageview:// 拨打110电话

			CallPhoneDialogUtils.cal110(getActivity());
			break;
		case R.id.btn_next:
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.realtabcontent,
					new RescueNotTrFragment());
			// Putting this transaction on the back stack lets the next screen return here with the
			// back arrow or the system Back key.
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		default:
			break;
		}
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null != location) {
				String cityNameNew = location.getCity();
				// A non-empty city counts as a usable fix. The address is only displayed here and
				// not sent anywhere; either branch stops the client after one result.
				if (null != cityNameNew && !"".equals(cityNameNew)) {
					addressName = location.getAddrStr();
					mLocationClient.stop();
					localcationTextview.setText(addressName);
				} else {
					mLocationClient.stop();
					localcationTextview.setText("定位失败。");
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onDestroy() {
		// Stops positioning and unregisters the listener before the fragment is torn down.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}

}
