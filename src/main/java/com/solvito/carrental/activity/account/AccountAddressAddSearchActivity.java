/*
 * Lets the user pick an address inside a chosen city, either from the server's saved-address list
 * for that city or from a separate search screen, and returns it to the caller with result code 2.
 * The starting city and its unavailable districts come in through the intent; picking another city
 * (result 3) reloads both the district banner and the address list. After each address load,
 * open-city info is fetched so the city picker can be given willCityList and showCityString. The
 * chosen address lives in the lat, lon, takeCarAddress, addressName and cityName fields; a list
 * tap or the search screen's result writes them, and confirm reads them.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.SearchSelectAddressActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCityListActivity;
import com.solvito.carrental.adapter.UserAddressAdapter;
import com.solvito.model.AirplaneTrainMessage;
import com.solvito.model.UnAvailDistrict;
import com.solvito.model.UnAvailDistrictMessage;
import com.solvito.model.UserAddress;
import com.solvito.model.UserAddressList;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索地址
 * 
 */
public class AccountAddressAddSearchActivity extends BaseActivity {
	/** 标题 **/
	@ViewInject(id = R.id.account_address_add_search_title_tv)
	private TextView titalTv;
	/** 城市 **/
	@ViewInject(id = R.id.account_address_add_search_location_city_tv)
	private TextView cityTv;
	
	/** 搜索地址 **/
	@ViewInject(click = "click", id = R.id.account_address_add_search_address_et)
	private EditText searchAddressEt;
	/** 地址列表 **/
	@ViewInject(id = R.id.account_address_add_search_location_city_lv)
	private ListView addressListview;
	/** 确认 **/
	@ViewInject(click = "click", id = R.id.account_address_add_search_confirm_tv)
	private TextView sureTv;
	/** 返回 键 **/
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	/**
	 * Created in initview over list; loadUserAddress appends to it and the city-change path clears
	 * it.
	 */
	private UserAddressAdapter addressAdapter;
	private DialogMsg dialogMsg;
	
	@ViewInject(click = "click", id = R.id.account_address_add_search_location_city_layout)
	private LinearLayout locationCityLayout;
	
	/** 可以输入的地址 */
	private ArrayList<UserAddress> list;

	/** 不通车城市list 不可用区域 **/
	private ArrayList<UnAvailDistrict> unAvailDistrictsList = new ArrayList<UnAvailDistrict>();
	// 不通车区域view
	@ViewInject(id = R.id.havenoPlaneLayout)
	private LinearLayout havenoPlaneLayout;
	/** 不通飞机地区list的textView **/
	private TextView unavailsistrictsTextView;
	/**
	 * Filled by initImportTrain and passed to the city list screen; stays empty until that
	 * response arrives.
	 */
	private ArrayList<String> willCityList = new ArrayList<String>();
	private String showCityString;

	/**
	 * Comes from the intent and is replaced on city selection. It is sent as cityId when loading
	 * addresses and as cityCode when loading districts.
	 */
	private String cityId = "";// 当前用户选择城市
	private String cityName = "";// 当前用户选择城市

	/**
	 * All five selection fields start empty and are returned as-is on confirm.
	 */
	private String lat = ""; // 让车地址坐标
	private String lon = "";
	private String takeCarAddress = ""; // 让车地址
	private String addressName = ""; // 地址名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_address_add_search);
		dialogMsg = new DialogMsg(this);
		initview();
		loadUserAddress();
	}

	private void initview() {
		Intent intent = getIntent();
		// getStringExtra returns null when the caller passed no value.
		cityId = intent.getStringExtra("cityId");
		cityName = intent.getStringExtra("cityName");
		// May be null; setHaveNoSevice and the search click both check for null before using it.
		unAvailDistrictsList = intent.getParcelableArrayListExtra("unAvailDistrictsList");
		if (UtilString.isNotEmpty(cityName)) {
			cityTv.setText(cityName);
		} else {
			cityTv.setText(res.getString(
					R.string.account_address_choice_city));
		}
		list = new ArrayList<UserAddress>();
		addressAdapter = new UserAddressAdapter(this, list);
		setHaveNoSevice();
		addressListview.setAdapter(addressAdapter);
		// A tap overwrites the selection fields, including cityName, which takes the tapped
		// entry's city.
		addressListview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserAddress c = (UserAddress) parent
						.getItemAtPosition(position);
				if (c != null) {
					addressName = c.getAddressName();
					takeCarAddress = c.getAddress();
					lat = c.getLat();
					lon = c.getLon();
					cityName = c.getCity();
					searchAddressEt.setText(addressName);
				}
			}
		});
	}
	
	
	/**
	 * When districts exist, this shows the banner, joins their names with a full-width comma and
	 * strips the trailing one. Example: "A", "B" → "A，B，" → "A，B". It also gives the list a 50 dp
	 * bottom margin so the banner does not cover it.
	 */
	private void setHaveNoSevice() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		if (unAvailDistrictsList != null && unAvailDistrictsList.size() > 0) {
			params.setMargins(0, 0, 0, DensityUtils.dp2px(
					getApplicationContext(), 50));
			havenoPlaneLayout.setVisibility(View.VISIBLE);
			// The text view is looked up only in this branch; the search click reads it under the
			// same non-empty condition.
			unavailsistrictsTextView = (TextView) findViewById(R.id.havenoPlaneTextview1);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < unAvailDistrictsList.size(); i++) {
				sb.append(unAvailDistrictsList.get(i).locName + "，");
			}
			unavailsistrictsTextView.setText(res.getString(
					R.string.buzhichi_send_service,
					(sb.toString().substring(0, sb.toString().length() - 1))));

		} else {
			havenoPlaneLayout.setVisibility(View.GONE);

		}
		// Applied in both branches, so hiding the banner also removes the bottom margin.
		addressListview.setLayoutParams(params);

	}
	

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:// 返回
			finish();
			break;
		case R.id.account_address_add_search_confirm_tv://确认
			// Only the edit box text is checked; the coordinates and address are returned as
			// whatever the fields currently hold.
			if (UtilString.isEmpty(searchAddressEt.getText().toString())) {
				dialogMsg.show(getString(R.string.add_address_enter_address));
			} else {
				Intent intent_sure = new Intent();
				intent_sure.putExtra("lat", lat);
				intent_sure.putExtra("lon", lon);
				intent_sure.putExtra("address", takeCarAddress);
				intent_sure.putExtra("cityName", cityName);
				intent_sure.putExtra("addressName", addressName);
				setResult(2, intent_sure);
				finish();
			}
			break;
		case R.id.account_address_add_search_location_city_layout: {
			Intent intent = new Intent();
			intent.setClass(this, SearchCarCityListActivity.class);
			intent.putExtra("willCityList", willCityList);
			intent.putExtra("showCityString", showCityString);
			// Request code 3; the lists sent here may still be empty if the open-city response
			// hasn't arrived yet.
			startActivityForResult(intent, 3);
			break;
		}
		case R.id.account_address_add_search_address_et: {//调用搜索地址界面
			
			// Stores the current city under save_address_cityName before the search screen opens.
			if(!TextUtils.isEmpty(cityName)){//保存当前选中的城市
				Editor editor = sharedata.edit();
				editor.putString("save_address_cityName", cityName);
				editor.commit();
			}
			
			Intent intent_search_address = new Intent();
			intent_search_address.setClass(this, SearchSelectAddressActivity.class);
			if (unAvailDistrictsList != null && unAvailDistrictsList.size() > 0) {
				// Passes the banner's district text to the search screen.
				intent_search_address.putExtra("noPlaneString", unavailsistrictsTextView.getText().toString());
			}
			startActivityForResult(intent_search_address, 2);
			break;
					
		}
		}

	}

	/**
	 * Dispatch is by resultCode: 2 comes from the search screen, 3 from the city list. Any other
	 * result, including cancellation (RESULT_CANCELED is 0), leaves the state unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (resultCode) {
		case 2:// 搜索地址返回
			lat = intent.getStringExtra("lat");
			lon = intent.getStringExtra("lon");
			takeCarAddress = intent.getStringExtra("address");
			cityName = intent.getStringExtra("cityName");
			addressName = intent.getStringExtra("addressName");
			searchAddressEt.setText(addressName);
			break;
		case 3://选择城市
			cityId = intent.getStringExtra("cityId");
			cityName = intent.getStringExtra("cityName");
			// An empty city name leaves the current city, banner and list as they were.
			if (cityName != null && !cityName.equals("")) {
				cityTv.setText(cityName);
				// 加载不开通区域和地址列表
				getNoImportTrain();
				if (addressAdapter != null) {
					// Cleared first because loadUserAddress only appends.
					addressAdapter.removeAll();
				}
				loadUserAddress();
			}
			break;

		}
	}
	
	
	/**
	 * 加载用户所有地址列表
	 */
	private void loadUserAddress() {
		try {
			// Without a network connection, only a toast is shown and the list is not loaded.
			if (!NetworkUtil.isNetworkAvail(this)) {
				CommonUtil
						.showToastAtCenter(
								getApplicationContext(),
								res.getString(
										R.string.network_not_work_wait),
								Toast.LENGTH_SHORT);
			} else {
				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(getApplicationContext(), params);

				// Either value can be null if the intent lacked it and no city has been picked.
				params.put("cityId", cityId);
				params.put("city", cityName);

				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.rentalservice.example/cooperate/selfdrive/car-rental!getUserAddresses.action", params,
						new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								DIALOG_LOAD.dismiss();
								CommonUtil.showToastAtCenter(
										getApplicationContext(),
										res.getString(
														R.string.network_not_work_wait),
												Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								Gson gson = new Gson();
								try {
									UserAddressList locationList = gson.fromJson(t, UserAddressList.class);
									// Gson returns null for an empty body, so nothing is added.
									ArrayList<UserAddress> _list = locationList == null ? null : locationList.getAddresses();
									DIALOG_LOAD.dismiss();
									if (_list != null && _list.size() > 0) {
										for (int i = 0; i < _list.size(); i++) {
											addressAdapter.addItem(_list.get(i));
										}
									}
									addressAdapter.notifyDataSetChanged();
									// The open-city request is sent only after a response parses
									// successfully.
									initImportTrain();
								} catch (JsonSyntaxException e) {
									DIALOG_LOAD.dismiss();
									CommonUtil.showToastAtCenter(
															getApplicationContext(),
															res.getString(
																	R.string.account_address_getaddress_fail),
															Toast.LENGTH_SHORT);

									e.printStackTrace();
								}
								super.onSuccess(t);
							}
						});
			}
		} catch (Exception e) {
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(
					getApplicationContext(),
					res.getString(
							R.string.network_not_work_wait),
							Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}
	
	
	private void initImportTrain() {
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil
					.showToastAtCenter(
							getApplicationContext(),
							res.getString(
									R.string.network_not_work_wait),
									Toast.LENGTH_SHORT);
		} else {
			try {
				FinalHttp finalHttp = new FinalHttp();
				// Posted with no parameters and the library's default timeout.
				finalHttp.post("https://www.rentalservice.example/cooperate/selfdrive/car-rental!getOpenCitiesInfo.action", null,
						new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {

								CommonUtil.showToastAtCenter(
										getApplicationContext(),
										res.getString(
														R.string.network_not_work_wait),
												Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								if (UtilString.isNotEmpty(t)) {
									Gson gson = new Gson();
									AirplaneTrainMessage message = null;
									try {
										message = gson.fromJson(t, AirplaneTrainMessage.class);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
									// Only errorCode "0" replaces the two city values; otherwise
									// the earlier values stay.
									if (message != null && message.errorCode != null && message.errorCode.equals("0")) {
										// 未开通的城市
										willCityList = message.getWillOnlineCityList();
										showCityString = message.getShowCityList();

									}
								}
								super.onSuccess(t);
							}
						});
			} catch (Exception e) {
				CommonUtil.showToastAtCenter(
						getApplicationContext(),
						res.getString(
								R.string.network_not_work_wait),
								Toast.LENGTH_SHORT);

				e.printStackTrace();
			}
		}

	}
	
	/**
	 * 获取当前城市不开通的区域
	 */
	private void getNoImportTrain() {
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(getApplicationContext(), params);
			params.put("cityCode", cityId);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rentalservice.example/cooperate/selfdrive/car-rental!getCityUnOpenDistricts.action",
					params, new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// A failure is silent; the banner keeps its previous state.
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							if (t != null && !"".equals(t)) {
								Gson gson = new Gson();
								UnAvailDistrictMessage message = null;
								try {
									message = gson.fromJson(t, UnAvailDistrictMessage.class);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
								if (message != null && message.errorCode != null && message.errorCode.equals("0")) {
									// Replaces the district list; if locs is null, setHaveNoSevice
									// hides the banner.
									unAvailDistrictsList = message.locs;
									setHaveNoSevice();

								}
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
