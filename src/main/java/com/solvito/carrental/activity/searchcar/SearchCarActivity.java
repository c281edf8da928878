/*
 * Runs the car-search screen, where the user picks a city, a pickup address, pickup and return
 * times and car types, and then opens the result list. At creation it asks the server for the open
 * cities; on resume it restores the last saved address from preferences, or starts device location
 * when no city is saved. Server callbacks and the location listener update shared fields and post
 * Handler messages, which chain to a reverse-geocode request and to a request for the city's
 * unavailable districts. Picker screens return through onActivityResult, which copies their extras
 * into the fields and into the ShoppingCar. searchCar then validates those values, saves them, and
 * forwards the ShoppingCar.
 */
package com.solvito.carrental.activity.searchcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.other.SearchTakeCarAddressActivity;
import com.solvito.carrental.activity.other.TimePickerActivity;
import com.solvito.carrental.application.MyApplication;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.AirplaneTrainMessage;
import com.solvito.model.ShoppingCar;
import com.solvito.model.UnAvailDistrict;
import com.solvito.model.UnAvailDistrictMessage;
import com.solvito.model.UserAddress;
import com.solvito.util.CommonUtil;
import com.solvito.util.InitLocationUtil;
import com.solvito.util.Logger;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Most fields are written from several places: picker results, the location listener, server
 * callbacks and the preferences read in onResume. The values read by searchCar depend on which of
 * these ran last.
 */
public class SearchCarActivity extends BaseActivity{
	private String TAG = "SearchCarActivity";
	
	@ViewInject(click="click",id=R.id.toback)
	private ImageView toback;
	
	@ViewInject(click="click",id=R.id.searchcar_location_layout)
	private LinearLayout locationCityLayout;
	
	@ViewInject(click="click",id=R.id.searchcar_sendto_layout)
	private LinearLayout searchcarLocLayout;//点击出列表 选择上车地点
	
	@ViewInject(click="click",id=R.id.searchcar_send_car_layout)
	private LinearLayout searchcarSendLayout;
	
	@ViewInject(click="click",id=R.id.searchcar_return_car_layout)
	private LinearLayout searchcarReturnLayout;
	
	@ViewInject(click="click",id=R.id.searchcar_searchcar_btn)
	private Button searchcarSearchBtn;
	
	@ViewInject(id=R.id.searchcar_searchcar_type_layout)
	private LinearLayout searchcarSearchTypeLayout;
	
	@ViewInject(id=R.id.searchcar_main_type_gv)
	private GridView typeGridview;
	/**
	 * Draws one cell per entry of typeArray and toggles isChice when a cell is tapped.
	 */
	private MyTypeGridviewAdapter typeAdapter;
	/**
	 * Car-type labels from resources; the length sets the grid size and the size of isChice.
	 */
	private String[] typeArray;
	/**
	 * Selection flag per car-type position, rebuilt in onResume from the saved index string and
	 * toggled by the adapter.
	 */
	private boolean[] isChice;
	
	
	@ViewInject(id = R.id.searchcar_sendto_textview)
	private TextView takeCarAddressET;// 上车地点的显示
	@ViewInject(id = R.id.searchcar_take_car_date_tv)
	private TextView takeCarDateTV;// 上车日期的显示
	@ViewInject(id = R.id.searchcar_take_car_time_tv)
	private TextView takeCarTimeTV;// 上车时间的显示
	@ViewInject(id = R.id.searchcar_take_car_taday_tv)
	private TextView takeCarTodayTV;// 上车日期为今天/明天的显示
	@ViewInject(id = R.id.searchcar_return_car_date_tv)
	private TextView returnCarDateTV;// 还车日期的显示
	@ViewInject(id = R.id.searchcar_return_car_time_tv)
	private TextView returnCarTimeTV;// 还车时间的显示
	@ViewInject(id = R.id.tv_searchcar_location_city)
	private TextView locationCityTV;// 定位城市
	/**
	 * Read from the address text view in searchCar, so it holds whatever text is displayed, not
	 * only a picked address.
	 */
	private String takeCarAddress;// 取车地址
	/**
	 * Sent as cityCode to the unavailable-district request and passed to the pickers; empty means
	 * no city has been restored or located yet, which is what onResume checks.
	 */
	private String cityId;
	private String cityName;
	/**
	 * Display string of cities from the open-cities response, forwarded unchanged to the city list
	 * screen.
	 */
	private String showCityString; //展示城市列表
	private String addressName;
	/**
	 * Latitude and longitude are kept as strings because they are sent as request parameters and
	 * intent extras; searchCar refuses to search while either is empty.
	 */
	private String lat;
	private String lon;
	private String takeCarCountCode;
	private String returnCarCountCode;
	private String countyName;// 区域
	/**
	 * Grade labels parallel to typeArray; searchCar maps each selected type index to the label at
	 * the same index.
	 */
	private String[] gradeArray;// 车等级说明数组
	

	private String takeCarDate;// 上车日期
	private String takeCarTime;// 上车时间
	private String returnCarDate;// 还车日期
	private String returnCarTime;// 还车时间
	/**
	 * Either "takeCarDate" or "returnCarDate", set by selectDate; the time-picker result uses it
	 * to decide which side it updates.
	 */
	private String dateOpt;// 日期后操作
	/**
	 * Created in onResume only when cityId was empty, and then mutated by every picker result and
	 * by searchCar.
	 */
	private ShoppingCar shoppingCar;// 购物车

	/**
	 * Open cities from the server; the location listener matches the located city name against
	 * these entries.
	 */
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
	/**
	 * Replaced by getNoImportTrain and passed to the address picker.
	 */
	private ArrayList<UnAvailDistrict> unAvailDistrictsList = new ArrayList<UnAvailDistrict>();
	private ArrayList<String> willCityList = new ArrayList<String>();

	//百度定位
	private BDLocationListener myListener;
	private LocationClient mLocationClient;
	/**
	 * Location fix that arrived before the open-cities list was loaded; initImportTrain replays it
	 * to the listener once the list arrives, and picking an address or a city clears it.
	 */
	private BDLocation pendingLocation;

	/**
	 * Parallel to typeImageGreen and indexed by grid position, so typeArray must not hold more
	 * than these six entries.
	 */
	private int[] typeImageGray = new int[]{R.drawable.searchcar_gray_jingji,R.drawable.searchcar_gray_shushi,
											R.drawable.searchcar_gray_gaoduan,R.drawable.searchcar_gray_shangwu,
											R.drawable.searchcar_gray_suv,R.drawable.searchcar_gray_mianbao};
	private int[] typeImageGreen = new int[]{R.drawable.searchcar_green_jingji,R.drawable.searchcar_green_shushi,
											R.drawable.searchcar_green_gaoduan,R.drawable.searchcar_green_shangwu,
											R.drawable.searchcar_green_suv,R.drawable.searchcar_green_mianbao};
	/**
	 * Filled by searchCar on every search and cleared in onRestart, so each return to this screen
	 * starts with an empty list.
	 */
	private List<String> gradeLevelList = new ArrayList<String>();//车辆等级的名称
	/**
	 * Comma-joined grade labels sent to the result list; it stays empty when no type is selected.
	 */
	private String gradeLevelIds = "";//车辆等级的名称，以逗号分隔


	/**
	 * Network and location callbacks post numeric codes here, and this handler turns each code
	 * into the next request or a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Posted after a location fix matched an open city; a known city name triggers
				// reverse geocoding of lat and lon, otherwise the city label shows a prompt
				// instead.
				case 1:
					if (UtilString.isNotEmpty(cityName)) {
						getLocationInfo();
					}else{
						locationCityTV.setText(res.getString(R.string.search_car_use_car_city));
					}
					break;
				// Posted after reverse geocoding succeeded, so the district list is fetched for
				// the city id it returned.
				case 2:
					//获取城市中不可用的线路
					getNoImportTrain();
					break;
				// Reverse geocoding returned an error code, an empty address name or JSON that did
				// not parse.
				case 9:
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.search_car_get_address_message_fail), 0);
					break;
				// Posted on request failure or exception in getLocationInfo.
				case 20://没有连接到网络
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							0);
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The open-cities request is started before the views are set up; its result can arrive
		// later than the location fix, which is why pendingLocation exists.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_car);
		//获取可用城市
		initImportTrain();
		initview();
		initdata();
		
	}
	
	/**
	 * Sizes the three selection rows to one eleventh and the car-type area to 30% of the height
	 * value, then attaches the grid adapter.
	 */
	private void initview(){
		typeArray = res.getStringArray(R.array.search_car_screen_car_type);
		gradeArray = res.getStringArray(R.array.search_car_screen_grade);
		
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				height/11);
		searchcarLocLayout.setLayoutParams(lpLayout);
		searchcarSendLayout.setLayoutParams(lpLayout);
		searchcarReturnLayout.setLayoutParams(lpLayout);

		LinearLayout.LayoutParams lpTypeLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int)(height*0.3));
		searchcarSearchTypeLayout.setLayoutParams(lpTypeLayout);	
		
		typeAdapter = new MyTypeGridviewAdapter();
		typeGridview.setAdapter(typeAdapter);
		typeAdapter.notifyDataSetChanged();
	}

	//在此方法中 若还没有城市 重新初始化城市
	@Override
	protected void onResume() {
		// Restoring only when cityId is empty keeps a city or address picked during this
		// activity's life from being overwritten by the saved one on each resume.
		super.onResume();

//单独获取城市  城市存储 若没有选择城市或者选择其他城市再回来调用不进行定位（不再随机走定位逻辑）
//		城市id
		if(UtilString.isEmpty(cityId)){
			cityId = sharedata.getString("save_address_cityId", "");
			//城市名称
			cityName = sharedata.getString("save_address_cityName", "");
			//用车地点
			addressName = sharedata.getString("save_address_addressName", "");
			//经度
			lon = sharedata.getString("save_address_long","");
			//纬度
			lat = sharedata.getString("save_address_lat", "");
			//用车地点的countyCode
			takeCarCountCode =  sharedata.getString("save_address_takeCarCountCode", "");
			//用车地点的区域名称
			countyName = sharedata.getString("save_address_countyName","");
			//还车地点的countyCode
			returnCarCountCode = sharedata.getString("save_address_returnCarCountCode", "");

			// Pickup and return both start at the same saved city, address, coordinates and
			// district; only the two county codes can differ.
			shoppingCar = new ShoppingCar();
			//用车城市id
			shoppingCar.setTakeCityCode(cityId);
			//用车城市名字
			shoppingCar.setTakeCarCityName(cityName);
			//还车城市id
			shoppingCar.setReturnCityCode(cityId);
			//还车城市名字
			shoppingCar.setReturnCarCityName(cityName);
			//起始位置纬度
			shoppingCar.setFromLatitude(lat);
			//起始位置经度
			shoppingCar.setFromLongitude(lon);
			//结束位置纬度
			shoppingCar.setToLatitude(lat);
			//结束位置经度
			shoppingCar.setToLongitude(lon);
			//用车地址
			shoppingCar.setFromAddress(addressName);
			//还车地址
			shoppingCar.setToAddress(addressName);
			//用车城区
			shoppingCar.setTakeCarCountyCode(takeCarCountCode);
			//用车城区名称
			shoppingCar.setTakeCarCountyName(countyName);
			//还车城区
			shoppingCar.setReturnCarCountyCode(returnCarCountCode);
			//还车城区名称
			shoppingCar.setReturnCarCountyName(countyName);

			// With a saved city the screen fills in directly and only the district list is
			// fetched; without one the device location decides the city.
			if(UtilString.isNotEmpty(cityId) && !TextUtils.isEmpty(cityName))	{
				locationCityTV.setText(cityName);
				takeCarAddressET.setText(addressName);
				//获取线路
				getNoImportTrain();
			}else{
				//初始化定位
				initLocation();
			}

		}

//		获取选择车型
		String gradeIndex = sharedata.getString("SCREEN_GRADELEVEL", "");
		// Rebuilt on every resume from the saved index string, so selections made here follow what
		// the last search saved.
		isChice = new boolean[typeArray.length];
		for(int i=0;i<typeArray.length;i++)
			isChice[i]=false;
		if(UtilString.isNotEmpty(gradeIndex)){
			// Each character is one position index, so "13" marks types 1 and 3; this only works
			// for positions 0 to 9, which matches how searchCar writes one digit per selected
			// index.
			for(int j=0;j<gradeIndex.length();j++){ //对数组重新赋值				
				String gradeString = gradeIndex.charAt(j)+"";
				isChice[Integer.parseInt(gradeString)] = true;
			}
		}
		// The adapter exists by now because onCreate ran initview before the first onResume.
		if(typeAdapter != null)
			typeAdapter.notifyDataSetChanged();

//		清空用过的筛选
		SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
		// Price, gear and seat filters are reset each time this screen resumes, while the car-type
		// selection is kept.
		sharedata.putString("SCREEN_PRICE", "");
		sharedata.putString("SCREEN_GEAR", "");
		sharedata.putString("SCREEN_SEAT ", "");
		sharedata.commit();

	}
	
	/**
	 * Sets default times: pickup tomorrow at 10:00 and return in three days at 10:00, a two-day
	 * rental. These fields act as fallbacks until the ShoppingCar holds picked times.
	 */
	private void initdata(){
		takeCarAddressET.setInputType(InputType.TYPE_NULL);

		takeCarDate =UtilDate.formateDateToString(UtilDate.addDay(new Date(), 1), UtilDate.DATE_EN);
		takeCarTime = "10:00";

		returnCarDate = UtilDate.formateDateToString(UtilDate.addDay(new Date(),3), UtilDate.DATE_EN);
		returnCarTime = "10:00";

		takeCarDateTV.setText(UtilDate.formateDateToString(UtilDate.addDay(new Date(), 1), UtilDate.MONTH_DAY_CN));
		// The text views are made non-clickable so taps reach their parent rows, which carry the
		// click handlers.
		takeCarDateTV.setClickable(false);
		takeCarDateTV.setFocusable(false);

		takeCarTimeTV.setText("10:00");
		takeCarTimeTV.setClickable(false);
		takeCarTimeTV.setFocusable(false);
		returnCarDateTV.setText(UtilDate.formateDateToString(UtilDate.addDay(new Date(),3), UtilDate.MONTH_DAY_CN));
		returnCarDateTV.setClickable(false);
		returnCarDateTV.setFocusable(false);
		returnCarTimeTV.setText("10:00");
		returnCarTimeTV.setClickable(false);
		returnCarTimeTV.setFocusable(false);
	}
	
	/**
	 * Single click target for the views whose injection names "click"; the request codes 3, 1 and
	 * 6 used below are the result codes that onActivityResult branches on.
	 */
	public void click(View v){
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.searchcar_location_layout:
			Intent intent_city = new Intent(SearchCarActivity.this,SearchCarCityListActivity.class);
			// Both city collections come from the open-cities response and are still empty if that
			// response has not arrived.
			intent_city.putExtra("willCityList",willCityList);
			intent_city.putExtra("showCityString",showCityString);
			intent_city.putExtra("fromActivity","SearchCarActivity");//该activity相互切换
			startActivityForResult(intent_city,3);
			break;
		case R.id.searchcar_sendto_layout:
			Intent intent = new Intent();
			intent.setClass(this, SearchTakeCarAddressActivity.class);// 到取车地址页面
			intent.putExtra("cityId", cityId);
			intent.putExtra("cityName", cityName);
			intent.putParcelableArrayListExtra("retList", retList);
			// The address picker gets the open cities and the unavailable districts of the current
			// city, so it can rule out districts that are not served.
			intent.putParcelableArrayListExtra("unAvailDistrictsList", unAvailDistrictsList);
			intent.putExtra("fromActivity", "searchcarActivity");
			startActivityForResult(intent, 1);// 1标示上车地点回来时的标示
			break;
		case R.id.searchcar_send_car_layout://上车时间选择的
			selectDate("takeCarDate");
			break;
		case R.id.searchcar_return_car_layout://还车时间选择
			selectDate("returnCarDate");
			break;
		case R.id.searchcar_searchcar_btn://查询车
			searchCar();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 初始化定位
	 */
	private void initLocation() {

		//定位
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		// Uses the location client held by the application object; the fix arrives in
		// MyLocationListenner, and onDestroy unregisters this listener.
		myListener = new MyLocationListenner();
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.setLocOption(InitLocationUtil.initLocation());
		mLocationClient.start();//结果在MyLocationListenner中返回
		locationCityTV.setText(res.getString(R.string.search_car_location_ing));
		takeCarAddressET.setText(res.getString(R.string.search_car_get_location_result));
	}

	/**
	 * Opens the time picker with request code 6 and passes the current times: the ShoppingCar
	 * times once set, otherwise the defaults as "date HH:mm:00". A return pick also gets the
	 * pickup time, so the picker sees both ends.
	 */
	private void selectDate(String opt){
		dateOpt = opt;
		Intent intent2 = new Intent();
		intent2.putExtra("dateOpt", dateOpt);
		intent2.putExtra("fromActivity", "searchcarActivity");
		//若是还车时间选择
		if(dateOpt.equals("returnCarDate")){
			//若还没有设值上车还车的时间 使用默认时间
			if(UtilString.isEmpty(shoppingCar.getStartTime())){
				// Appending ":00" turns the "10:00" default into the hours-minutes-seconds form
				// that the ShoppingCar times carry.
				intent2.putExtra("dateTimeVal", takeCarDate + " " + takeCarTime + ":00");
			}else{
				intent2.putExtra("dateTimeVal", shoppingCar.getStartTime());
			}
			if(UtilString.isEmpty(shoppingCar.getEndTime())){
				intent2.putExtra("returnDateTimeVal", returnCarDate + " " + returnCarTime + ":00");
			}else{
				intent2.putExtra("returnDateTimeVal", shoppingCar.getEndTime());
			}
			
		}else if(dateOpt.equals("takeCarDate")){
			if(UtilString.isEmpty(shoppingCar.getStartTime())){
				intent2.putExtra("dateTimeVal", takeCarDate + " " + takeCarTime + ":00");
			}else{
				intent2.putExtra("dateTimeVal", shoppingCar.getStartTime());
			}
			
		}	
		intent2.putExtra("cityId", cityId);

		intent2.putParcelableArrayListExtra("retList", retList);
		intent2.setClass(this, TimePickerActivity.class);
		// The result is handled under code 6 in onActivityResult, where the dateOpt field set
		// above picks the side to update.
		startActivityForResult(intent2, 6);// 6标示选择时间回来的标示
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// searchCar appends to gradeLevelList on every run, so clearing it here, when the user
		// comes back to this screen, keeps labels from earlier searches out of the next one.
		gradeLevelList = new ArrayList<String>();
		gradeLevelIds = "";
	}

	/**
	 * Checks city, address with coordinates, then each date and time, and shows the toast for the
	 * first missing one. Only when all are present does it fill the ShoppingCar, save the
	 * selection and address, and open the result list.
	 */
	private void searchCar(){
		if (!UtilString.isEmpty(cityName)) {
			takeCarAddress = takeCarAddressET.getText().toString();
			if (!UtilString.isEmpty(takeCarAddress) && !UtilString.isEmpty(lat) && !UtilString.isEmpty(lon)) {
					if (!UtilString.isEmpty(takeCarDate)) {
						if (!UtilString.isEmpty(takeCarTime)) {
							if (!UtilString.isEmpty(returnCarDate)) {
								if (!UtilString.isEmpty(returnCarTime)) {
									//  进入查询车 携带上车 还车时间 到达地点经纬度
									if(UtilString.isEmpty(shoppingCar.getStartTime())){
										// Defaults are copied only when no pickup time was picked,
										// so a time from the time picker is not overwritten.
										shoppingCar.setTakeCarDate(takeCarDate);
										shoppingCar.setTakeCarTime(takeCarTime + ":00");
									}
									if(UtilString.isEmpty(shoppingCar.getReturnCarDate())){	
										shoppingCar.setReturnCarDate(returnCarDate);
										shoppingCar.setReturnCarTime(returnCarTime + ":00");
									}
									
//									 车型筛选
									StringBuffer sbIndex = new StringBuffer();//车辆等级位置
									// Collects, for each selected type, its grade label and its
									// index; with types 0 and 2 selected, sbIndex becomes "02" and
									// gradeLevelIds becomes the label at 0, a comma, and the label
									// at 2.
									for (int i = 0; i < typeArray.length; i++) {
										if(isChice[i]){
											gradeLevelList.add(gradeArray[i]);
											sbIndex.append(i+"");
										}
									}
									if(gradeLevelList != null && gradeLevelList.size() > 0){
										StringBuffer sb = new StringBuffer();
										for (int i = 0; i < gradeLevelList.size(); i++) {
											sb.append(gradeLevelList.get(i)+",");
										}
										// Drops the trailing comma that the loop adds after the
										// last label.
										gradeLevelIds = sb.toString().substring(0, sb.toString().length()-1);
									}

									String gradeIndex = sbIndex.toString();
									SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
									// onResume reads this string back to preselect the same car
									// types next time.
									sharedata.putString("SCREEN_GRADELEVEL", gradeIndex);
									sharedata.commit();

									//保存
									saveCity(cityId, cityName, takeCarAddress, lon, lat, takeCarCountCode, countyName, returnCarCountCode);
									Intent intent2 = new Intent();
									Logger.d(TAG,lon+"经度");
									Logger.d(TAG,lat+"纬度");

									// The return point is reset to the pickup coordinates before
									// the ShoppingCar is handed on.
									shoppingCar.setToLatitude(lat);
									shoppingCar.setToLongitude(lon);

									Bundle bundle=new Bundle();
									bundle.putSerializable("shoppingCar", shoppingCar);
									bundle.putParcelableArrayList("retList", retList);
									intent2.putExtras(bundle);
									// An empty gradeLevelIds is sent when no car type is selected.
									intent2.putExtra("gradeLevelIds", gradeLevelIds);
									intent2.putExtra("cityId",cityId);
									intent2.setClass(SearchCarActivity.this, SearchCarListActivity.class);
									startActivity(intent2);
								}else{
									CommonUtil.showToastAtCenter(this, res.getString(R.string.search_car_choice_return_car_time),0);
								}
							}else{
								CommonUtil.showToastAtCenter(this, res.getString(R.string.search_car_choice_return_car_date),0);
							}
							
						}else{
							CommonUtil.showToastAtCenter(this, res.getString(R.string.search_car_choice_get_car_time),0);
						}
						
					}else{
						CommonUtil.showToastAtCenter(this, res.getString(R.string.search_car_choice_get_car_date),0);
					}
				
			}else{
				CommonUtil.showToastAtCenter(this, res.getString(R.string.search_car_enter_send_car_address),0);
			}
		} else {
			CommonUtil.showToastAtCenter(this, res.getString(R.string.search_car_choice_use_car_city),0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, not the request code, so each picker must finish with
		// result code 1, 3 or 6 for its data to be applied.
		switch (resultCode) {
		// Pickup-address result: a picked address replaces any location still running or pending,
		// so the client is stopped and the pending fix dropped before the extras are applied.
		case 1:
			// 取车地点返回的数据
			if(mLocationClient != null && mLocationClient.isStarted()){
				mLocationClient.stop();
			}
			pendingLocation = null;
			// The fields change only when the result carries a latitude, but the ShoppingCar below
			// is updated from the extras in every case.
			if(UtilString.isNotEmpty(data.getStringExtra("lat"))){
				lat = data.getStringExtra("lat");
				lon = data.getStringExtra("lon");
				takeCarAddress = data.getStringExtra("address");
				cityName = data.getStringExtra("cityName");
				countyName = data.getStringExtra("countyName");
				addressName = data.getStringExtra("addressName");
				takeCarCountCode = data.getStringExtra("takeCarCountCode");
				countyName = data.getStringExtra("countyName");
				// The return county reuses the pickup county code, because pickup and return share
				// one address here.
				returnCarCountCode = data.getStringExtra("takeCarCountCode");
				
				// The displayed address changes only when a non-empty address name came back.
				if (addressName != null && !addressName.equals("")) {
					takeCarAddressET.setText(addressName);
				}
			}
			
			//====start 用车地点从上一页面传递过来对应到购物对象里
			//用车城市编码
			
			shoppingCar.setTakeCityCode(data.getStringExtra("takeCarCityCode"));
			//用车城市
			shoppingCar.setTakeCarCityName(data.getStringExtra("cityName"));
			//起始位置
			shoppingCar.setFromAddress(data.getStringExtra("addressName"));
			//起始位置纬度
			shoppingCar.setFromLatitude(data.getStringExtra("lat"));
			//起始位置经度
			shoppingCar.setFromLongitude(data.getStringExtra("lon"));
			//用车城市的二级区域编码
			shoppingCar.setTakeCarCountyCode(data.getStringExtra("takeCarCountCode"));
			//用车城市的二级区域名字
			shoppingCar.setTakeCarCountyName(data.getStringExtra("countyName"));
			//还车城市的编码
			shoppingCar.setReturnCityCode(data.getStringExtra("takeCarCityCode"));
			//还车城市的名字
			shoppingCar.setReturnCarCityName(data.getStringExtra("cityName"));
			//还车地址
			shoppingCar.setToAddress(data.getStringExtra("addressName"));

			//还车位置纬度
			shoppingCar.setToLatitude(data.getStringExtra("lat"));
			//还车位置经度
			shoppingCar.setToLongitude(data.getStringExtra("lon"));
			//还车的二级县城的编码
			shoppingCar.setReturnCarCountyCode(data.getStringExtra("takeCarCountCode"));
			//还车的二级区域名字
			shoppingCar.setReturnCarCountyName(data.getStringExtra("countyName"));

            //====end 用车地点从上一页面传递过来对应到购物对象里

			break;
		// City-list result: the old address is dropped when the city changed, and the new city id
		// and name are always taken from the result.
		case 3:
			String selectedCityName = data.getStringExtra("cityName");
			//若城市切换了  就只保存城市的id name 其他的地点名称  经度  纬度等都是当前城市的
			if(selectedCityName != null && cityName != null &&  cityName.indexOf(selectedCityName) < 0){
				addressName = sharedata.getString("save_address_addressName", "");
				lon = sharedata.getString("save_address_long","");
				lat = sharedata.getString("save_address_lat", "");
				takeCarCountCode =  sharedata.getString("save_address_takeCarCountCode", "");
				countyName = sharedata.getString("save_address_countyName","");
				returnCarCountCode = sharedata.getString("save_address_returnCarCountCode", "");


				takeCarAddressET.setText("");
				takeCarAddressET.setHint(res.getString(R.string.search_car_choice_send_car_address));
				//若未改变城市  取车地点采选中地址
			}else if (UtilString.isNotEmpty(cityName) && addressName != null) {
				takeCarAddressET.setText(addressName);
			} else {
				takeCarAddressET.setText("");
				takeCarAddressET.setHint(res.getString(R.string.search_car_choice_send_car_address));
			}

			// A picked city replaces any location fix that is still waiting for the open-cities
			// list.
			pendingLocation = null;
			cityId = data.getStringExtra("cityId");
			cityName = data.getStringExtra("cityName");

			if (UtilString.isNotEmpty(cityName)) {
				locationCityTV.setText(cityName);
			}
			//获取城市中不可用的线路
			getNoImportTrain();

			break;
		// Time-picker result; dateVal is in DATE_EN form and is shown in MONTH_DAY_CN form, while
		// the ShoppingCar keeps the picker values plus ":00".
		case 6:
			// 选择时间后的返回值
			String dateVal = data.getStringExtra("dateVal");// 日期
			String timeVal = data.getStringExtra("timeVal");// 时间
			String dateopt = data.getStringExtra("dateopt");
			// The today or tomorrow label comes from the picker extra and applies only to the
			// pickup side.
			if("takeCarDate".equals(dateopt)){
				if(UtilString.isNotEmpty(data.getStringExtra("todayOrTomorrowString"))){
					takeCarTodayTV.setVisibility(View.VISIBLE);
					takeCarTodayTV.setText(data.getStringExtra("todayOrTomorrowString"));
				}else{
					takeCarTodayTV.setVisibility(View.GONE);
				}

			}
			String newDateVal = UtilDate.formateDateToString(UtilDate.stringToDate(dateVal, UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);
			if (!TextUtils.isEmpty(dateVal)) {
				if (dateOpt.equals("takeCarDate")) {
					takeCarDateTV.setText(newDateVal);
					takeCarTimeTV.setText(timeVal);
					shoppingCar.setTakeCarDate(dateVal);
					shoppingCar.setTakeCarTime(timeVal+":00");

					//若上车时间不早于还车时间  根据上车时间 获取还车时间
					if(!isTakeTimeBeforeReturnTime(shoppingCar)){
						Date start = UtilDate.addDay(UtilDate.stringToDate(dateVal +" "+timeVal , UtilDate.SOMEDATEANDTIME_EN1), 2);
						String returnDateVal = UtilDate.formateDateToString(start, UtilDate.DATE_EN);
						String newReturnDateVal = UtilDate.formateDateToString(start, UtilDate.MONTH_DAY_CN);

						returnCarDateTV.setText(newReturnDateVal);
						returnCarTimeTV.setText(timeVal);
						shoppingCar.setReturnCarDate(returnDateVal);
						shoppingCar.setReturnCarTime(timeVal+":00");
					}
				}
				else {
					// Return-side picks are stored as given, with no comparison against the pickup
					// time.
					returnCarDateTV.setText(newDateVal);
					returnCarTimeTV.setText(timeVal);
					shoppingCar.setReturnCarDate(dateVal);
					shoppingCar.setReturnCarTime(timeVal+":00");

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true when no pickup time is set or either time fails to parse, so only two valid
	 * times in the wrong order or equal give false. The return time falls back to the default
	 * fields when the ShoppingCar has none.
	 */
	private boolean isTakeTimeBeforeReturnTime(ShoppingCar shoppingCar) {
		boolean result = true;
		if(!TextUtils.isEmpty(shoppingCar.getStartTime())){
			String startTime = shoppingCar.getStartTime();
			String endTime;
			if(TextUtils.isEmpty( shoppingCar.getEndTime())){
				endTime = returnCarDate + " "+returnCarTime+":00";
			}else{
				endTime = shoppingCar.getEndTime();
			}
			Date start = UtilDate.stringToDate(startTime, UtilDate.SOMEDATEANDTIME_EN);
			Date end = UtilDate.stringToDate(endTime, UtilDate.SOMEDATEANDTIME_EN);
			if (start != null && end != null &&  !start.before(end)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The location client belongs to the application object, so the listener is removed here to
	 * stop it calling back into a finished activity.
	 */
	@Override
	public void onDestroy() {
		if(mLocationClient != null){
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener);
		}
		super.onDestroy();
	}
	
	 /**
	  * Writes the eight keys that onResume and the city-change branch of onActivityResult read
	  * back.
	  */
	 private void saveCity(String cityId,String cityName,String addressName,String lon,
			 String lat,String takeCarCountCode,String countyName,String returnCarCountCode){
        //保存
		SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
		//城市id
		sharedata.putString("save_address_cityId", cityId);
		//城市名称
		sharedata.putString("save_address_cityName", cityName);
		//用车地点
		sharedata.putString("save_address_addressName", addressName);
		//经度
		sharedata.putString("save_address_long", lon);
		//纬度
		sharedata.putString("save_address_lat", lat);
		//用车地点的countyCode
		sharedata.putString("save_address_takeCarCountCode", takeCarCountCode);
		//用车地点的区域名称
		sharedata.putString("save_address_countyName", countyName);
		//还车地点的countyCode
		sharedata.putString("save_address_returnCarCountCode", returnCarCountCode);
		
		sharedata.commit();
	}
	 
	/**
	 * Handles one fix: it stops the client, strips a trailing "市" from the city name, and looks
	 * for that name among the open cities. On a match it sets the location fields and posts
	 * message 1; otherwise it falls back to a fixed default city. Either way it saves the city and
	 * fetches its districts.
	 */
	public class MyLocationListenner implements BDLocationListener {
		
		@Override
		public void onReceiveLocation(BDLocation location) {
			// One fix is enough, so updates stop before processing.
			mLocationClient.stop();

			if(location != null && !UtilString.isEmpty(location.getCity())){
				String locCityName;
				// With no open cities loaded yet, the fix cannot be matched; it is kept in
				// pendingLocation for initImportTrain to replay.
				if(retList.size() > 0){
					for (int i = 0; i < retList.size(); i++) {
						locCityName = location.getCity();
						// Strips the trailing character so the name can equal an open-city name:
						// "X市" becomes "X", a name without it is kept.
						if( UtilString.isNotEmpty(locCityName) && "市".equals(locCityName.charAt(locCityName.length()-1)+"") ){
							//去掉末尾的“市”字
							cityName = locCityName.subSequence(0, locCityName.length()-1)+"";
						}else{
							cityName = locCityName;
						}
						String retListCityName = retList.get(i).getCityName();
						if (retListCityName.equals(cityName)) {
							cityId = retList.get(i).getCityId();
							lat = location.getLatitude()+"";
							lon = location.getLongitude()+"";
							takeCarAddress = location.getAddrStr();
							countyName = location.getDistrict();
							addressName = location.getAddrStr();
							handler.sendEmptyMessage(1);
							break;
						}else{
							// The default city is written on every non-matching entry before a
							// match, and the loop's last write stays in place when no entry
							// matches.
							cityId = "2194";
							cityName = "三亚";
							locationCityTV.setText(cityName);
							takeCarAddressET.setText("");
							takeCarAddressET.setHint(res.getString(R.string.search_car_choice_send_car_address));
						}
					}
				}else{
					pendingLocation = location;
					cityId = "2194";
					cityName = "三亚";
					locationCityTV.setText(cityName);
					takeCarAddressET.setText("");
					takeCarAddressET.setHint(res.getString(R.string.search_car_choice_send_car_address));
				}
			}else{
				cityId = "2194";
				cityName = "三亚";
				locationCityTV.setText(cityName);
				takeCarAddressET.setText("");
				takeCarAddressET.setHint(res.getString(R.string.search_car_choice_send_car_address));
			}
			
			//保存
			SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
			// Only the city id and name are saved here; the address and coordinates are saved
			// later by searchCar.
			sharedata.putString("save_address_cityId", cityId);
			sharedata.putString("save_address_cityName", cityName);
			
			sharedata.commit();
			
			//获取城市中不可用的线路
			getNoImportTrain();
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}


	/**
	 * 根据位置获取地址相关信息
	 */
	private void getLocationInfo(){

		try {
			// Reverse-geocodes lat and lon on the server with a 12-second timeout. On success it
			// replaces the city, county, address and city id and fills both ends of the
			// ShoppingCar, then posts 2; an unusable response posts 9, and a failure posts 20.
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(getApplicationContext(), params);
			params.put("longitude", lon);
			params.put("latitude", lat);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!getLocationInfoByLonLat.action",
					params, new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							handler.sendEmptyMessage(20);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							try {
								UserAddress ud = gson.fromJson(t, UserAddress.class);
								// Accepts the response only when it parsed, errorCode is "0" and
								// an address name is present.
								if (ud != null && UtilString.isNotEmpty(ud.errorCode) &&
										"0".equals(ud.errorCode) && UtilString.isNotEmpty(ud.getAddressName())) {
									cityName = ud.getCity();
									countyName = ud.getCounty();

									addressName = ud.getAddressName();
									takeCarAddress = ud.getAddress();
									cityId = ud.getCityId();
									// The displayed and stored address is the city name, a space
									// and the street address.
									String addressInfo = cityName + " " + takeCarAddress;
									if (UtilString.isNotEmpty(addressInfo)) {
										takeCarAddressET.setText(addressInfo);
										locationCityTV.setText(cityName);

									}
									shoppingCar.setTakeCityCode(ud.getCityId());
									//用车城市名字
									shoppingCar.setTakeCarCityName(ud.getCity());
									shoppingCar.setFromAddress(addressInfo);
									//起始位置纬度
									shoppingCar.setFromLatitude(lat);
									//起始位置经度
									shoppingCar.setFromLongitude(lon);
									//用车城区
									shoppingCar.setTakeCarCountyCode(ud.getCountyId());
									//用车城区名称
									shoppingCar.setTakeCarCountyName(ud.getCounty());
									//还车城市id
									shoppingCar.setReturnCityCode(ud.getCityId());
									//还车城市名字
									shoppingCar.setReturnCarCityName(ud.getCity());
									shoppingCar.setToAddress(addressInfo);
									//结束位置纬度
									shoppingCar.setToLatitude(lat);
									//结束位置经度
									shoppingCar.setToLongitude(lon);
									//还车城区
									shoppingCar.setReturnCarCountyCode(ud.getCountyId());
									//还车城区名称
									shoppingCar.setReturnCarCountyName(ud.getCounty());

									//获取城市中不可用的线路
									handler.sendEmptyMessage(2);
								} else {
									handler.sendEmptyMessage(9);
								}
							}catch (JsonSyntaxException e){
								handler.sendEmptyMessage(9);
								e.printStackTrace();
							}
							super.onSuccess(t);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(20);
		}
	}
	
	//获取已开通的城市和即将开通的城市
	private void initImportTrain() {
		// Loads the open cities, the cities opening soon and the display string, but only when the
		// network is available; otherwise it shows a toast and sends nothing. A successful
		// response also replays a fix held in pendingLocation.
		boolean isConnected = NetworkUtil.isNetworkAvail(this);
		// 没有网络连接时不发请求
		if (!isConnected) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
		} else {
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(SearchCarActivity.this, params);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.post("http://www.carrental.example/cooperate/selfdrive/car-rental!getOpenCitiesInfo.action", params,
						new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// 显示程序错误
						CommonUtil.showToastAtCenter(getApplicationContext(),
								res.getString(R.string.network_not_work_wait), 0);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						// Empty bodies, unparsable JSON and non-zero error codes all leave the
						// current lists unchanged without any message to the user.
						if (UtilString.isNotEmpty(t)) {
							Gson gson = new Gson();
							try {
								AirplaneTrainMessage message = gson.fromJson(t, AirplaneTrainMessage.class);
								if (message.errorCode != null) {
									if (message.errorCode.equals("0")) {
										retList = message.getCityList();
										willCityList = message.getWillOnlineCityList();
										showCityString = message.getShowCityList();
										// A fix held back because retList was empty is handed to
										// the listener once, and cleared first so it is not
										// replayed twice.
										if (pendingLocation != null && retList != null && !retList.isEmpty() && myListener != null) {
											BDLocation location = pendingLocation;
											pendingLocation = null;
											myListener.onReceiveLocation(location);
										}
									}
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}

						super.onSuccess(t);
					}

				});
			} catch (Exception e) {
				// 显示程序错误
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取城市中不可用的线路
	 */
	private void getNoImportTrain() {

		
		// Fetches the districts of the current city that are not served, with a 12-second timeout,
		// and replaces unAvailDistrictsList when errorCode is "0"; other responses keep the old
		// list.
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(SearchCarActivity.this, params);
			// cityId at call time decides which city's districts come back, so callers set it
			// before calling.
			params.put("cityCode", cityId);//当前城市

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("http://www.carrental.example/cooperate/selfdrive/car-rental!getCityUnOpenDistricts.action", params,
					new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// 显示程序错误
					CommonUtil.showToastAtCenter(getApplicationContext(),
							res.getString(R.string.network_not_work_wait), 0);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					if (t != null && !"".equals(t)) {
						Gson gson = new Gson();
						try {
							UnAvailDistrictMessage message = gson.fromJson(t, UnAvailDistrictMessage.class);
							if (message.errorCode != null) {
								if (message.errorCode.equals("0")) {
									unAvailDistrictsList = message.locs;
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}

					super.onSuccess(t);
				}

			});
		} catch (Exception e) {
			// 显示程序错误
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
			e.printStackTrace();
		}
	}
	
	/**
	 * Grid of car types whose cells toggle their own isChice entry; each tap redraws the grid to
	 * swap between the green and gray icon and text color.
	 */
	private class MyTypeGridviewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Must not exceed the six entries of the icon arrays, which getView indexes by the
			// same position.
			return typeArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflated cells are reused through the tag-held ViewHolder, so every state-dependent
			// property is set again below for the current position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.searchcar_screencar_type_gridview_item, null);
				holder.itemtypeLayout = (LinearLayout) convertView.findViewById(R.id.screencar_type_gridview_item_layout);
				holder.typeTv = (TextView) convertView.findViewById(R.id.screencar_type_gridview_tv);
				holder.typeIv = (ImageView) convertView.findViewById(R.id.screencar_type_gridview_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}			
			holder.typeTv.setText(typeArray[position]);
			
			// Icon size is taken from the width value, 23% wide by 10% high.
			holder.typeIv.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.23), (int)(width*0.1)));
			
			// A new listener is set on each bind so a reused cell toggles its current position,
			// not the one it was first built for.
			holder.itemtypeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chiceState(position);
				}
				
			});
			
			if(isChice[position]){ //被选中
				holder.typeIv.setImageDrawable(getResources().getDrawable(typeImageGreen[position]));
    			holder.typeTv.setTextColor(getResources().getColor(R.color.green));
    		}else{
    			holder.typeIv.setImageDrawable(getResources().getDrawable(typeImageGray[position]));
				holder.typeTv.setTextColor(getResources().getColor(R.color.sd_font_gray));
    		}
			
			return convertView;
		}
		
		/**
		 * Flips one selection and refreshes the whole grid; searchCar reads the flags when the
		 * search runs.
		 */
		public void chiceState(int post){
			isChice[post] = !isChice[post];
			notifyDataSetChanged();
		}
		public class ViewHolder {
			LinearLayout itemtypeLayout;
			ImageView typeIv;
			TextView typeTv;
        }	
	}
}
