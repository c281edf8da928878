/*
 * Shows a list of group car deals for one city, with four date filter tabs, and opens a detail
 * page for any deal that is not sold out. The city comes from saved preferences when one exists;
 * otherwise a single location fix is matched against the server's list of open cities. If no open
 * city matches, the first open city is used, and a fixed city is the last fallback. Network and
 * location callbacks post message codes to the handler, which chooses the city, saves it and calls
 * loadQuans to fill the adapter. Picking a city in the city list screen returns here through
 * request code 3.
 */
package com.solvito.carrental.activity.quan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCityListActivity;
import com.solvito.carrental.adapter.QuanAdapter;
import com.solvito.carrental.application.MyApplication;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.AirplaneTrainMessage;
import com.solvito.model.Quan;
import com.solvito.model.QuanList;
import com.solvito.util.CommonUtil;
import com.solvito.util.InitLocationUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class QuanIndexActivity extends BaseActivity {

	private Context context;
	
	private String cityId;
	private String cityName;
	private String mobile;
	
	/**
	 * Also sent as the request parameter and used to pick the no-data text; a value outside 0 to 3
	 * leaves that text unchanged.
	 */
	private int grouponCarTab; //0:全部团车  1：本月团车 2：下月团车 3：节日寻车
	/**
	 * Replaced by every list response; when it is non-empty the fourth filter tab is shown with
	 * this label, and when empty that tab is hidden.
	 */
	private String holidayName = "";
	/**
	 * Toast text for LOAD_CAR_INFO; it is written before the message is posted, so the handler
	 * reads the current text.
	 */
	private String message = "";
	
	//定位
	private LocationClient mLocationClient;
	/**
	 * Kept so that onDestroy can unregister this same listener instance.
	 */
	private BDLocationListener myListener;
	
	//团车列表
	private ArrayList<Quan> list;
	/**
	 * Last page returned by the server, copied item by item into the adapter; list is the
	 * adapter's own backing list.
	 */
	private ArrayList<Quan> mList;
	private QuanAdapter listAdapter;
	
	//开通城市列表
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	
	//即将开通城市列表
	private ArrayList<String> willCityList;
	
	/**
	 * Filled with willCityList by a successful open-city fetch and passed on to the city picker;
	 * both hold their initial values until then.
	 */
	private String showCityString = "";
	
	/**
	 * May be null when the extra is missing; the back button compares it with a literal first, so
	 * null is handled.
	 */
	private String fromActivity = ""; //记录是从哪个页面跳转过来
	
	// True when onCreate used the saved city, so the open-city result does not replace it.
	private boolean savedCityUsed = false;
	
	/**
	 * Views bound by id; those with click = "click" send taps to the click method below.
	 */
	@ViewInject(id = R.id.ll_quan_date_filter_all, click = "click")
	private LinearLayout dateFilterAll;
	@ViewInject(id = R.id.quan_index_all_textview)
	private TextView allQuanTv;
	
	@ViewInject(id = R.id.ll_quan_date_filter_current_month, click = "click")
	private LinearLayout dateFilterCurrentMonth;
	@ViewInject(id = R.id.quan_index_current_month_textview)
	private TextView currentMonthTv;
	
	@ViewInject(id = R.id.ll_quan_date_filter_next_month, click = "click")
	private LinearLayout dateFilterNextMonth;
	@ViewInject(id = R.id.quan_index_next_month_textview)
	private TextView nextMonthTv;
	
	@ViewInject(id = R.id.ll_quan_date_filter_newyear, click = "click")
	private LinearLayout holidayLL;
	@ViewInject(id = R.id.quan_index_new_year_textview)
	private TextView newYearTv;
	
	@ViewInject(id = R.id.quan_index_haveno_list_iv)
	private ImageView havenoDateIv;
	@ViewInject(id = R.id.quan_index_haveno_list_tv)
	private TextView havenoDateTv;
	
	//返回
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView tobackIV;
	
	//定位城市
	@ViewInject(id = R.id.tv_take_car_city)
	private TextView locationCityTV;
	
	//切换城市
	@ViewInject(id = R.id.ll_take_car_city, click = "click")
	private LinearLayout cityLL;
	
	@ViewInject(id = R.id.lv_search_car_list)
	private ListView listView;
	
	//加载失败的消息
	private final static int LOAD_CAR_INFO = 10;
	//重新加载数据的消息
	private final static int LOAD_QUAN_INFO = 1;
		
	//开始定位城市信息
	private final static int LOCATION_CITY = 20;
	//获取城市列表失败
	private final static int INIT_LOCATION_FAIL = 22;
	//获取城市列表成功,进行城市匹配
	private final static int INIT_LOCATION_SUCCESS = 21;
	
	/**
	 * Network and location callbacks post codes here, so changes to views and city state run in
	 * one place.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case LOAD_QUAN_INFO:
					if( UtilString.isNotEmpty(holidayName) )
					{
						holidayLL.setVisibility(View.VISIBLE);
						newYearTv.setText(holidayName);
					}
					else
					{
						holidayLL.setVisibility(View.GONE);
						newYearTv.setText("");
					}
					// Closes the progress dialog that loadQuans shows before its request.
					DIALOG_LOAD.dismiss();
					break;
				case LOAD_CAR_INFO:
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(context, message, 0);
					break;
				case LOCATION_CITY:
					getOpenCities();
					break;
				case INIT_LOCATION_FAIL:
					// When a saved city is already in use, the open-city fetch only supplies data
					// for the picker, so a failure keeps the current city.
					if( !savedCityUsed )
					{
						initCityFailure();
					}
					break;
				case INIT_LOCATION_SUCCESS:
					if( savedCityUsed )
					{
						break;
					}
					// Substring match: a located name such as "Hangzhou City" contains the open
					// name "Hangzhou", so it matches; the first match in list order wins.
					boolean initSuccess = false;
					if( UtilString.isNotEmpty(cityName) && retList != null && retList.size() > 0)
					{
						for(AirplaneTrainBean openCity : retList)
						{
							if( openCity.getCityName() != null && cityName.indexOf(openCity.getCityName()) >= 0  )
							{
								//如果匹配上 则加载该城市数据
								cityId = openCity.getCityId();
								// Swaps in the server's own name so that the saved name matches
								// the open-city list.
								cityName = openCity.getCityName();
								locationCityTV.setText(cityName);
								
								// Saved so that the next onCreate skips location and loads this
								// city directly.
								SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
								sharedata.putString("QUAN_CITYID", cityId);
								sharedata.putString("QUAN_CITYNAME", cityName);
								sharedata.commit();
								
								initSuccess = true;
								loadQuans();
								break;
							}
						}
						// The located city is not open, so the first open city in the list is
						// chosen.
						if( !initSuccess )
						{
							cityId = retList.get(0).getCityId();
							cityName = retList.get(0).getCityName();
							locationCityTV.setText(cityName);
							
							initSuccess = true;
							
							SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
							sharedata.putString("QUAN_CITYID", cityId);
							sharedata.putString("QUAN_CITYNAME", cityName);
							sharedata.commit();
							
							loadQuans();
						}
					}
					// Still false only when cityName is empty or the open list is null or empty;
					// for example, a location fix with no city leads here to the fixed fallback
					// city.
					if( !initSuccess )
					{
						//加载失败
						initCityFailure();
					}
					
					break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for toasts and for startActivity calls made from inner classes.
		context = this;
		setContentView(R.layout.activity_quan_index);
		MobclickAgent.onEvent(this, "QuanIndexActivity");
		
		//从哪个页面跳转过来
		fromActivity = getIntent().getStringExtra("fromActivity");
		//初始化基本数据
		cityName = sharedata.getString("QUAN_CITYNAME", "");
		// These keys are written by the handler, onActivityResult and initCityFailure, so a chosen
		// city persists across launches.
		cityId = sharedata.getString("QUAN_CITYID", "");
		mobile = sharedata.getString("mobile", "");
		if( cityName == null || cityName.trim().equals("") )
		{
			// No saved city, so the chain is: location fix, then LOCATION_CITY, then
			// getOpenCities, then INIT_LOCATION_*, then loadQuans.
			initLocation();
		}
		else 
		{
			locationCityTV.setText(cityName);
			// Set before getOpenCities so that its later result does not replace the saved city.
			savedCityUsed = true;
			getOpenCities();
			loadQuans();
		}
		// loadQuans above has already read the tab into its request; a new activity's int field
		// already starts at 0, so the first request asks for all deals.
		grouponCarTab = 0; //默认加载全部
		
		// loadQuans may already have been called above, and its success callback uses listAdapter,
		// so the adapter has to exist by the time the response arrives.
		initView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		switch(requestCode){
		// Matches the request code used when the city picker is opened in click.
		case 3:
			// Any returned Intent is accepted whatever the resultCode is; returning without data
			// leaves the city and the list unchanged.
			if(intent!=null){ 
				cityName = intent.getStringExtra("cityName");
				cityId = intent.getStringExtra("cityId");
				
				SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
				sharedata.putString("QUAN_CITYID", cityId);
				sharedata.putString("QUAN_CITYNAME", cityName);
				sharedata.commit();
				
				// The picker can send back the tab it was given; the tab defaults to 0 (all) when
				// the extra is missing.
				grouponCarTab = intent.getIntExtra("grouponCarTab", 0);
				if( UtilString.isNotEmpty(cityName) )
				{
					locationCityTV.setText(cityName);
				}
				// Clears the old city's rows before the new request so they don't stay visible
				// during loading.
				if( listAdapter!= null )
				{
					listAdapter.removeAll();
					listAdapter.notifyDataSetChanged();
				}
				loadQuans();
			}
			break;
		}
	}
	
	private void initView(){
		
		list = new ArrayList<Quan>();
		listAdapter = new QuanAdapter(this, list);
		listView.setAdapter(listAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Quan c = (Quan) parent.getItemAtPosition(position);
				//判断售完　实得-已售
				int remainQty = c.getTotalNum().intValue() - c.getSalesVolume().intValue();
				if( remainQty > 0 ){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("quan", c);
					bundle.putString("mobile", mobile);
					intent.putExtras(bundle);
					// Started by action string, so an activity must declare this action in its
					// intent filter; NEW_TASK lets the plain context start it.
					intent.setAction("com.solvito.carrental.activity.QuanDetail");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
			
		});
	}
	
	/**
	 * 加载列表数据
	 */
	private void loadQuans(){
		// When offline, only a toast is shown and the current list stays as it is.
		if (!NetworkUtil.isNetworkAvail(this)) 
		{
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		} 
		else 
		{
			try 
			{
				// With no city id, nothing is requested and no dialog is shown.
				if( !UtilString.isEmpty(cityId) )
				{
					DIALOG_LOAD.show();
					//找团车列表
					AjaxParams params = new AjaxParams();
					CommonUtil.setLoginUserInfo(this, params); //统一设置userinfo 不用重复参数
					params.put("cityId", cityId);
					params.put("grouponCarTab", grouponCarTab + "");
					params.put("pageNumber", "1");
					// Asks only for the first page of up to 100 deals; no later pages are
					// requested.
					params.put("pageSize", "100");
					
					FinalHttp finalHttp = new FinalHttp();
					// Timeout of 12000 ms, that is 12 seconds.
					finalHttp.configTimeout(12000);
					String url = "https://www.rentalservice.example/cooperate/erp/findGrouponCar.action";
					finalHttp.post(url, params, new AjaxCallBack<String>() {
			
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
							super.onFailure(t, errorNo, strMsg);
						}
			
						@Override
						public void onSuccess(String t) {
							try
							{
								// Cleared first so that each response replaces the rows instead of
								// adding to them.
								listAdapter.removeAll();
								Gson gson = new Gson();
								QuanList quanList = gson.fromJson(t, QuanList.class);
								if( quanList != null)
								{
									mList = quanList.getDataList();
									if( mList != null && mList.size() > 0 )
									{
										havenoDateIv.setVisibility(View.GONE);
										havenoDateTv.setVisibility(View.GONE);
										for(int i = 0; i < mList.size(); i++)
										{
											listAdapter.addItem(mList.get(i));
										}
									}
									else
									{
										havenoDateIv.setVisibility(View.VISIBLE);
										havenoDateTv.setVisibility(View.VISIBLE);
										// Tab 0 uses a general text; tabs 1 to 3 put a period word
										// into one shared format string.
										switch( grouponCarTab )
										{
											case 0:
												havenoDateTv.setText(res.getString(R.string.quan_index_now_city_not_have_quan_event)); 
												break;
											case 1:
												havenoDateTv.setText(res.getString(R.string.quan_index_now_city_not_have_quan, "本月"));
												break;
											case 2:
												havenoDateTv.setText(res.getString(R.string.quan_index_now_city_not_have_quan, "下月"));
												break;
											case 3:
												havenoDateTv.setText(res.getString(R.string.quan_index_now_city_not_have_quan, "春节"));
												break;
										}
										
									}
									holidayName = quanList.getHolidayName();
									// The handler updates the holiday tab from holidayName, set
									// just above, and closes the dialog.
									handler.sendEmptyMessage(LOAD_QUAN_INFO);
									listAdapter.notifyDataSetChanged();
								}
								else
								{
									message = res.getString(R.string.quan_index_get_quan_fail_try_again);
									handler.sendEmptyMessage(LOAD_CAR_INFO);
								}
							}
							catch (JsonSyntaxException e) {
								e.printStackTrace();
								message = res.getString(R.string.quan_index_get_quan_fail_try_again);
								handler.sendEmptyMessage(LOAD_CAR_INFO);
							}
							
							super.onSuccess(t);
						}
			
					});
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait), 0);
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void click(View v)
	{
		switch(v.getId()){
		case R.id.toback:
			Intent intent = new Intent();
			// After the registration flow, goes back to the index page with the car rental tab
			// cached; otherwise returns result code 1 to the caller.
			if ("RegisterSuccessActivity".equals(fromActivity)) {
				myAcache.put("currentTab", "carRental");
				intent.setClass(this, IndexActivity.class);
				startActivity(intent);
			}else {
				setResult(1);
			}
			finish();
			break;
		case R.id.ll_take_car_city:
			//切换城市操作 进入城市列表
			Intent intent_city = new Intent(this, SearchCarCityListActivity.class);
			// Passes the tab along so the picker can send it back, because onActivityResult reads
			// grouponCarTab.
			intent_city.putExtra("grouponCarTab", grouponCarTab);
			intent_city.putExtra("fromActivity", "QuanIndexActivity");
			intent_city.putExtra("willCityList", willCityList);
			intent_city.putExtra("showCityString", showCityString);
			startActivityForResult(intent_city, 3);
			break;
		// Each filter case gives its own label the orange stroke, makes the other three white,
		// stores the tab value and reloads.
		case R.id.ll_quan_date_filter_all:
			allQuanTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));
			currentMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			nextMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			newYearTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			grouponCarTab = 0;
			loadQuans();
			break;
		case R.id.ll_quan_date_filter_current_month:
			allQuanTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			currentMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));
			nextMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			newYearTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			grouponCarTab = 1;
			loadQuans();
			break;
		case R.id.ll_quan_date_filter_next_month:
			allQuanTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			currentMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			nextMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));
			newYearTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			grouponCarTab = 2;
			loadQuans();
			break;
		case R.id.ll_quan_date_filter_newyear:
			allQuanTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			currentMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			nextMonthTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			newYearTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));
			grouponCarTab = 3;
			loadQuans();
			break;
		}
	}
	
	/**
	 * Fixed fallback id and name, saved like a matched city so later launches use it without
	 * locating.
	 */
	private void initCityFailure(){
		cityId = "2194";
		cityName = "三亚";
		locationCityTV.setText(cityName);
		
		SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
		sharedata.putString("QUAN_CITYID", cityId);
		sharedata.putString("QUAN_CITYNAME", cityName);
		sharedata.commit();
		
		loadQuans();		
	}
	
	//从服务器获取开通的城市列表
	private void getOpenCities(){
		// Being offline is treated as a failed fetch, so the handler's fallback rules still choose
		// a city.
		if (!NetworkUtil.isNetworkAvail(this)) 
		{
			//加载城市列表失败
			handler.sendEmptyMessage(INIT_LOCATION_FAIL);
		} 
		else 
		{
			try 
			{
				FinalHttp finalHttp = new FinalHttp();
				String url = "https://www.rentalservice.example/cooperate/selfdrive/car-rental!getOpenCitiesInfo.action";
				// Sent with no parameters.
				finalHttp.post(url, null, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						//加载城市列表失败
						handler.sendEmptyMessage(INIT_LOCATION_FAIL);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						try
						{
							if( UtilString.isNotEmpty( t ))
							{
								Gson gson = new Gson();
								AirplaneTrainMessage message = gson.fromJson(t, AirplaneTrainMessage.class);
								// The response counts as usable only when errorCode is the string
								// "0"; any other code, or a missing one, is treated as a failure.
								if( message.errorCode != null && message.errorCode.equals("0") )
								{
									// Assigned before the message is posted, so the handler
									// matches against this new list.
									retList = message.getCityList();
									willCityList = message.getWillOnlineCityList();
									showCityString = message.getShowCityList();
									handler.sendEmptyMessage(INIT_LOCATION_SUCCESS);
								}
								else
								{
									handler.sendEmptyMessage(INIT_LOCATION_FAIL);
								}
							}
							else
							{
								handler.sendEmptyMessage(INIT_LOCATION_FAIL);
							}
						}
						catch (JsonSyntaxException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(INIT_LOCATION_FAIL);
						}
						
						super.onSuccess(t);
					}
		
				});
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				handler.sendEmptyMessage(INIT_LOCATION_FAIL);
			}
		}
	}
	
	/**
	 * Receives one location fix, stops the client and hands control to the handler.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Shows a locating message until the handler writes the chosen city.
			locationCityTV.setText(res.getString(R.string.quan_index_locationing));
			// Stopped after the first callback so that only one fix decides the city.
			mLocationClient.stop();
			
			if ( location != null && !UtilString.isEmpty(location.getCity()) ) 
			{
				String cityNameNew = location.getCity();
				if( UtilString.isNotEmpty(cityNameNew) )
				{
					cityName = location.getCity();
				}
				// Both branches post LOCATION_CITY; when there is no usable fix, cityName keeps
				// its earlier value.
				handler.sendEmptyMessage(LOCATION_CITY);
			}
			else
			{
				handler.sendEmptyMessage(LOCATION_CITY);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
		
	}
	
	@Override
	public void onDestroy() {
		// The client is set only when initLocation ran, that is, when no city was saved.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}
	
	//定位当前城市
	private void initLocation(){
		// The location client is shared through the application object, so this listener must be
		// removed in onDestroy.
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		myListener = new MyLocationListenner();
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		// Options are applied before start so that the first fix uses them.
		mLocationClient.setLocOption(InitLocationUtil.initLocation());
		mLocationClient.start();
	}
	
}
