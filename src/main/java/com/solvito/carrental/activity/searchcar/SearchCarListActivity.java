/*
 * Shows the rental cars available for the trip held in the ShoppingCar passed in by the caller,
 * and lets the user re-sort, filter and open a car's detail screen. Each sort tap, filter result
 * or shake first updates the query fields (sortBy, priceRange, gear, seats, gradeLevelIds) and
 * then calls searchCars. searchCars posts those fields with the trip data to the server and
 * refills the adapter from the JSON reply. onResume rebuilds the adapter, runs a search and
 * registers the accelerometer listener that onStop removes. A strong shake clears every filter and
 * searches again, and tapping a car forwards the ShoppingCar, drop-off list and city id to the
 * detail screen.
 */
package com.solvito.carrental.activity.searchcar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.VehicleAdapter;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.model.VehicleList;
import com.solvito.util.CommonUtil;
import com.solvito.util.Logger;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchCarListActivity extends BaseActivity implements
		SensorEventListener {

	private String TAG = "SearchCarListActivity";
	private Context context;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView tobackIV;
	/** 车辆列表 */
	@ViewInject(id = R.id.lv_searchcar_search_car_list)
	private ListView listView;
	/** 没有车辆页 */
	@ViewInject(id = R.id.searchcar_search_car_haveno_car_relative)
	private RelativeLayout havenoCarListRelative;
	/**
	 * Replaced with a fresh empty list on every initView, so it only ever backs the current
	 * adapter.
	 */
	private ArrayList<Vehicle> list;
	private VehicleAdapter vehicleAdapter;
	/** 筛选布局 */
	@ViewInject(click = "click", id = R.id.ll_filter)
	private LinearLayout filterLL;
	/** 按价格排 */
	@ViewInject(click = "click", id = R.id.ll_sort_by_price)
	private LinearLayout sortByPriceLL;
	/** 按品牌排 */
	@ViewInject(click = "click", id = R.id.ll_sort_by_carname)
	private LinearLayout sortByCarNameLL;
	@ViewInject(id = R.id.tv_filter_num)
	private TextView filterTV;
	@ViewInject(id = R.id.iv_filter)
	private ImageView filterIV;
	/**
	 * Only dismissed in onDestroy; nothing here shows it.
	 */
	private DialogMsg dialogMsg;
	@ViewInject(id = R.id.tv_sort_by_price)
	private TextView sortByPriceTV;
	@ViewInject(id = R.id.iv_sort_by_price)
	private ImageView sortByPriceIV;
	@ViewInject(id = R.id.tv_sort_by_carname)
	private TextView sortByCarNameTV;
	@ViewInject(id = R.id.iv_sort_by_carnmae)
	private ImageView sortByCarNameIV;
	@ViewInject(id = R.id.clear_tv)
	private TextView clearTv;

	// 跳转订单相关实体
	private ShoppingCar shoppingCar;
	// 查退车网点列表bean
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	/*** 排序方式* */
	private String sortBy = "";
	/*** 价格范围* */
	private String priceRange = "";
	/*** 车型 **/
	private String gradeLevelIds = "";
	/*** 座位数 **/
	private String seats = "";
	/*** 档位类型 **/
	private String gear = "";
	/**
	 * Not used in the search itself; it is only handed on to the detail screen.
	 */
	private String cityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_search_car_list);
		MobclickAgent.onEvent(this, "SearchCarListActivity");
		dialogMsg = new DialogMsg(this);

		initSenSorManager();
		Intent intent = getIntent();
		shoppingCar = (ShoppingCar) intent
				.getSerializableExtra("shoppingCar");// 查询车辆必须数据
		// Overwrites the empty default list with whatever the caller passed, which may be null if
		// the extra is absent.
		retList = intent.getParcelableArrayListExtra("retList");
		gradeLevelIds = intent.getStringExtra("gradeLevelIds");
		cityId = intent.getStringExtra("cityId");
		// A grade level passed in by the caller counts as one active filter, so the badge starts
		// at (1) with the clear label shown; otherwise it starts at (0).
		if (UtilString.isNotEmpty(gradeLevelIds)) {
			filterIV.setImageDrawable(res
					.getDrawable(R.drawable.funnel_yellow));
			filterTV.setText("（1）");
			clearTv.setVisibility(View.VISIBLE);
		} else {
			filterIV.setImageDrawable(res.getDrawable(R.drawable.funnel_icon));
			filterTV.setText("（0）");
			clearTv.setVisibility(View.GONE);
		}
		sortByPriceLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps alternate the direction: from any other sort the first tap gives priceUp,
				// the next gives priceDown, the next priceUp again.
				if (!sortBy.equals("priceUp")) {
					sortBy = "priceUp";
					sortByPriceIV.setImageResource(R.drawable.up_orange_icon);
				} else {
					sortBy = "priceDown";
					sortByPriceIV.setImageResource(R.drawable.down_orange_icon);
				}
				// Resets the other sort arrow so only the active sort key shows an orange icon.
				sortByCarNameIV.setImageResource(R.drawable.up_white_icon);

				searchCars();
			}
		});

		sortByCarNameLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as price: carNameUp on the first tap, carNameDown on the second.
				if (!sortBy.equals("carNameUp")) {
					sortBy = "carNameUp";
					sortByCarNameIV.setImageResource(R.drawable.up_orange_icon);
				} else {
					sortBy = "carNameDown";
					sortByCarNameIV
							.setImageResource(R.drawable.down_orange_icon);
				}
				sortByPriceIV.setImageResource(R.drawable.up_white_icon);

				searchCars();
			}
		});

		filterLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SearchCarScreenCarActivity.class);
				// Request code 1 is the case onActivityResult handles to read back the chosen
				// filters.
				startActivityForResult(intent, 1);
			}
		});

	}

	private SensorManager mSensorManager;
	/**
	 * 手机震动
	 */
	private Vibrator mVibrator;
	/**
	 * Compared against the absolute acceleration on each axis; resting gravity is about 9.8 m/s²,
	 * so only a sharp shake goes above 15.
	 */
	private final int ROCKPOWER = 15;

	@SuppressWarnings("static-access")
	private void initSenSorManager() {
		// 获取传感器SensorManager的对象
		mSensorManager = (SensorManager) this
				.getSystemService(context.SENSOR_SERVICE);
		// 获取系统振动服务
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Each extra replaces the old value, so a filter the screen returns as null or
				// empty is treated as cleared.
				priceRange = data.getStringExtra("price");
				gear = data.getStringExtra("gear");
				seats = data.getStringExtra("seat");
				gradeLevelIds = data.getStringExtra("gradeLevelIds");
				// The badge counts the non-empty filters, e.g. a price range plus a gear and
				// nothing else gives (2).
				filterTV.setText("（"
						+ ((UtilString.isNotEmpty(priceRange) ? 1 : 0)
								+ (UtilString.isNotEmpty(gear) ? 1 : 0)
								+ (UtilString.isNotEmpty(seats) ? 1 : 0) + (UtilString
									.isNotEmpty(gradeLevelIds) ? 1 : 0)) + "）");
				searchCars();
				// The funnel icon and clear label are chosen from the badge text just built, so
				// they track the count above.
				if ("（0）".equals(filterTV.getText().toString())) {
					clearTv.setVisibility(View.GONE);
					filterIV.setImageDrawable(res
							.getDrawable(R.drawable.funnel_icon));
				} else {
					clearTv.setVisibility(View.VISIBLE);
					filterIV.setImageDrawable(res
							.getDrawable(R.drawable.funnel_yellow));
				}

			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
		// Clears the fresh adapter right away; the search started in initView refills it when its
		// reply arrives.
		vehicleAdapter.removeAll();
		vehicleAdapter.notifyDataSetChanged();
		// Registered here and unregistered in onStop, so shakes are only handled while the screen
		// is in front.
		mSensorManager
				.registerListener(
						this,
						mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void initView() {
		list = new ArrayList<Vehicle>();
		vehicleAdapter = new VehicleAdapter(this, list);
		listView.setAdapter(vehicleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Vehicle vehicle = (Vehicle) parent.getItemAtPosition(position);
				if (vehicle != null) {
					// Writes the chosen brand into the shared ShoppingCar before it is sent on, so
					// later taps overwrite it.
					shoppingCar.setVcarBrandId(vehicle.getVcarBrandId());
					Intent intent = new Intent();
					intent.putExtra("cityId", cityId);
					intent.putExtra("shoppingCar", shoppingCar);
					intent.putExtra("vcarBrandId", vehicle.getVcarBrandId());
					intent.putParcelableArrayListExtra("retList", retList);
					intent.putExtra("formActivity", "SearchCarListActivity");
					intent.putExtra("PreferInfo", vehicle);
					intent.setClass(SearchCarListActivity.this,
							SearchCarCarDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
		searchCars();

	}

	/**
	 * 查询车辆
	 */
	private void searchCars() {
		// Without a network the request is skipped and the current list stays as it is.
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);

		} else {
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);

				// Any exception thrown while building or sending the request ends in the catch
				// below, which shows the no-car page.
				params.put("takeCityCode", shoppingCar.getTakeCityCode());
				params.put("takeCityCityName", shoppingCar.getTakeCarCityName());
				params.put("returnCityCode", shoppingCar.getReturnCityCode());
				params.put("returnCityCityName",
						shoppingCar.getReturnCarCityName());
				// 时间不带秒时补上 ":00"

				if (shoppingCar.getStartTime().length() < 18) {
					// Values shorter than 18 characters are taken to lack seconds, so ":00" is
					// appended, e.g. a 16-character time ending in minutes becomes 19 characters.
					params.put("startTime", shoppingCar.getStartTime() + ":00");
				} else {
					params.put("startTime", shoppingCar.getStartTime());
				}
				if (shoppingCar.getEndTime().length() < 18) {
					params.put("endTime", shoppingCar.getEndTime() + ":00");
				} else {
					params.put("endTime", shoppingCar.getEndTime());
				}
				params.put("returnCarCountyCode",
						shoppingCar.getReturnCarCountyCode());
				params.put("takeCarCountyCode",
						shoppingCar.getTakeCarCountyCode());
				// Empty sortBy asks the server for its default order.
				params.put("sortBy", sortBy != null ? sortBy : "");
				if (UtilString.isNotEmpty(priceRange)) {
					// A range such as "100-300" gives beginPrice 100 and endPrice 300; split drops
					// the trailing empty piece, so "300-" gives only beginPrice 300.
					String[] priceInfo = priceRange.split("-");
					if (priceInfo != null && priceInfo.length >= 2) {
						params.put("beginPrice", priceInfo[0]);
						params.put("endPrice", priceInfo[1]);
					}
					// The one-piece case sends an empty endPrice to leave the range open above.
					if (priceInfo != null && priceInfo.length == 1) {
						params.put("beginPrice", priceInfo[0]);
						params.put("endPrice", "");
					}
				}
				params.put("transmission", gear != null ? gear : "");
				params.put("seats", seats != null ? seats : "");
				params.put("gradeLevelIds", gradeLevelIds != null ? gradeLevelIds : "");
				
				
				Logger.d(TAG, shoppingCar.getToLongitude() + "经度");
				Logger.d(TAG, shoppingCar.getToLatitude() + "纬度");
				// Copies the destination coordinates into the origin fields of the shared
				// ShoppingCar, and the same point is sent below as both the take and the return
				// address.
				shoppingCar.setFromLatitude(shoppingCar.getToLatitude());// 预订车辆接送地经度和纬度
				shoppingCar.setFromLongitude(shoppingCar.getToLongitude());// 预订车辆接送地经度和纬度
				params.put("takeCarAddressLat",
						shoppingCar.getToLatitude() != null ? shoppingCar
								.getToLatitude() : "");
				params.put("takeCarAddressLon",
						shoppingCar.getToLongitude() != null ? shoppingCar
								.getToLongitude() : "");
				params.put("returnCarAddressLat",
						shoppingCar.getToLatitude() != null ? shoppingCar
								.getToLatitude() : "");
				params.put("returnCarAddressLon",
						shoppingCar.getToLongitude() != null ? shoppingCar
								.getToLongitude() : "");// 还车地址经度

				// The loading dialog is dismissed on every exit below: failure, success, bad JSON
				// and the outer catch.
				DIALOG_LOAD.show();
				Logger.d(TAG, params.toString());
				FinalHttp finalHttp = new FinalHttp();
				// 12000 ms timeout for this request.
				finalHttp.configTimeout(12000);
				finalHttp
						.post("https://www.carrental.example/cooperate/selfdrive/car-rental!availablecarlist.action",
								params, new AjaxCallBack<String>() {
									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										// On a failed request the no-car page is shown instead of
										// the list.
										havenoCarListRelative
												.setVisibility(View.VISIBLE);

										DIALOG_LOAD.dismiss();
										CommonUtil
												.showToastAtCenter(
														getApplicationContext(),
														res.getString(R.string.network_not_work_wait),
														Toast.LENGTH_SHORT);
										super.onFailure(t, errorNo, strMsg);

									}

									@Override
									public void onSuccess(String t) {
										Logger.d(TAG, t);

										try {
											// Empties the adapter before parsing so results from
											// an earlier search never mix with this reply.
											vehicleAdapter.removeAll();
											Gson gson = new Gson();
											VehicleList vehicleList = gson
													.fromJson(t,
															VehicleList.class);
											// Error code "0" marks a good reply; any other code,
											// or a null parse result, counts as a failure.
											if (vehicleList != null && "0".equals(vehicleList
													.getErrorCode())) {// 服务器返回正确

												ArrayList<Vehicle> _list = vehicleList
														.getCarList();// 车辆列表
												// An empty or null car list is a valid reply and
												// shows the no-car page rather than a toast.
												if (null != _list
														&& _list.size() > 0) {
													havenoCarListRelative
															.setVisibility(View.GONE);
													for (int i = 0; i < _list
															.size(); i++) {
														vehicleAdapter
																.addItem(_list
																		.get(i));
													}
												} else {
													havenoCarListRelative
															.setVisibility(View.VISIBLE);
												}
												vehicleAdapter
														.notifyDataSetChanged();
												DIALOG_LOAD.dismiss();
											} else {
												havenoCarListRelative
														.setVisibility(View.VISIBLE);
												DIALOG_LOAD.dismiss();
												CommonUtil
														.showToastAtCenter(
																getApplicationContext(),
																res.getString(R.string.getdata_fail_try_again),
																Toast.LENGTH_SHORT);

											}
										} catch (JsonSyntaxException e) {
											// Unparseable JSON leaves the adapter already emptied
											// and shows the no-car page.
											e.printStackTrace();
											DIALOG_LOAD.dismiss();
											havenoCarListRelative
													.setVisibility(View.VISIBLE);
										}

										super.onSuccess(t);
									}

								});
			} catch (Exception e) {
				e.printStackTrace();
				havenoCarListRelative.setVisibility(View.VISIBLE);
				DIALOG_LOAD.dismiss();
				CommonUtil
						.showToastAtCenter(
								getApplicationContext(),
								res.getString(R.string.network_not_work_wait),
								Toast.LENGTH_SHORT);
			}
		}

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			Intent intent = new Intent();
			// Result code 1 with an empty Intent tells the caller the user came back via the back
			// button.
			setResult(1, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Exceptions from dismissing either dialog are swallowed so super.onDestroy still
			// runs.
			DIALOG_LOAD.dismiss();
			dialogMsg.dismiss();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Any single axis beyond ROCKPOWER triggers the reset; the sort order is left as it
			// is.
			if ((Math.abs(values[0]) > ROCKPOWER) || (Math.abs(values[1]) > ROCKPOWER)
					|| (Math.abs(values[2]) > ROCKPOWER)) {
				// 摇动手机后，再伴随震动提示~~
				mVibrator.vibrate(500);
				// Clears all four filters so the next search is unfiltered, matching the (0)
				// badge.
				priceRange = "";
				gradeLevelIds = "";
				seats = "";
				gear = "";
				filterTV.setText("（0）");
				filterIV.setImageDrawable(res
						.getDrawable(R.drawable.funnel_icon));

				// 存储data数据
				SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
				// Also blanks the stored filter values under these keys in the "data" preferences.
				sharedata.putString("SCREEN_PRICE", "");
				sharedata.putString("SCREEN_GEAR", "");
				sharedata.putString("SCREEN_SEAT ", "");
				sharedata.putString("SCREEN_GRADELEVEL", "");
				sharedata.commit();// 存入数据

				clearTv.setVisibility(View.GONE);
				// Reruns the search with the filters just cleared.
				searchCars();
			}
		}

	}

	/**
	 * Accuracy changes do not affect shake detection, so this does nothing.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
