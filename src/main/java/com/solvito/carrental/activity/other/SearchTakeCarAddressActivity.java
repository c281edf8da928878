/*
 * Lets the user choose a pickup or return address for a car rental from three sources: the city's
 * airport and railway locations in a horizontal grid, the user's saved addresses in a list, and a
 * separate free-text search screen. onCreate reads the launching intent in initDate, then initView
 * builds the grid and calls loadUserAddress. If the saved-address load fails or comes back empty,
 * the handler falls back to a map POI keyword search that fills the same list. Picking an item, or
 * confirming a searched address, posts it through saveUserAddress; on success the handler returns
 * the address to the caller, or for an itinerary change first asks the server for the service fee
 * and, once the user agrees, updates the order. The grid's isSelected map and the list's
 * isSelected_listview map are cleared against each other, so choosing in one view deselects the
 * other.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.AirplaneTrain;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.BaseMessage;
import com.solvito.model.FindItineraryTakeReturnAddressMessage;
import com.solvito.model.ShoppingCar;
import com.solvito.model.UnAvailDistrict;
import com.solvito.model.UserAddress;
import com.solvito.model.UserAddressList;
import com.solvito.util.ActivityUtil;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.Logger;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Screen state lives in fields shared by the click handlers, both adapters, the network callbacks
 * and the Handler, which the callbacks use to send results back to the UI.
 */
public class SearchTakeCarAddressActivity extends BaseActivity {
	/**
	 * Acts as a display and a button: onCreate sets its input type to TYPE_NULL, so a tap runs
	 * click, which opens the search screen instead of the keyboard.
	 */
	@ViewInject(click = "click", id = R.id.et_take_car_address)
	private EditText addressET;
	
	/**
	 * Becomes visible only when onActivityResult delivers a non-blank addressName; tapping it
	 * saves that address with the "search" source.
	 */
	@ViewInject(click = "click", id = R.id.tv_search_address_confirm)
	private TextView addressConfirmET;
	
	@ViewInject(id = R.id.lv_take_car_address)
	private ListView listView;
	/**
	 * Rebuilt every time a new addressList arrives, from the server or from POI results; its
	 * constructor resets isSelected_listview to all false.
	 */
	private UserAddressAdapter addressAdapter;
	
	@ViewInject(id = R.id.location_gridview)
	private GridView locationGridview;
	
	@ViewInject(id = R.id.change_address_title_tv)
	private TextView titleTv;
	/**
	 * Looked up only when unAvailDistrictsList is non-empty, which is also the only case in which
	 * click reads its text.
	 */
	private TextView unavailsistrictsTextView;
	
	private Context context;
	
	@ViewInject(id = R.id.ll_location)
	private LinearLayout locationLL;
	@ViewInject(id = R.id.havenoPlaneLayout)
	private LinearLayout havenoPlaneLayout;
	
	
	@ViewInject(click = "click", id = R.id.tv_search_address_cancal)
	private TextView cancalTv;
	private GridViewAdapter griviewAdapter;
	private LayoutInflater inflater;
	/**
	 * Maps each grid position in importList to its selected flag; recreated by
	 * initAirportRailwaysView and again by GridViewAdapter.init.
	 */
	private Map<Integer, Boolean> isSelected;
	/**
	 * Maps each position in addressList to its selected flag; created only by
	 * UserAddressAdapter.init.
	 */
	private Map<Integer, Boolean> isSelected_listview;
	private DialogMsg dialogMsg;
	/**
	 * addressName through takeCarCountCode hold the address currently chosen, from a list row, a
	 * grid item or the search screen; saveUserAddress sends them and handler case 1 returns them.
	 */
	private String addressName;
	private String takeCarAddress;
	private String userAddressId;
	/**
	 * For list rows this receives the row's city id; for grid items it receives the location's own
	 * id.
	 */
	private String locId;
	private String lat;
	private String lon;
	/**
	 * Scopes the POI search and filters its results; overwritten by the intent, by a list pick and
	 * by the search screen's result.
	 */
	private String cityName = "";
	private String countyName;
	private String takeCarCityCode;
	private String takeCarCountCode;
	private DialogSelect_2 dialogSelect;
	/**
	 * Shared across grid items, so after binding it refers only to the last item's label.
	 */
	private TextView textView;
	private String orderNo;//订单号
	private String sendOrReturn;//send？取车地址：返回地址
	private String detailAgreeTakeOrReturn;
	/**
	 * Decides which intent extras initDate reads and which extras are put on the result on cancel,
	 * on back and on a successful save.
	 */
	private String fromActivity;
	private ShoppingCar shoppingCar;
	private PoiSearch mPoiSearch;
	
	private String TAG = SearchTakeCarAddressActivity.class.getSimpleName();
	
	/**
	 * Holds the selected grid location, or nothing after a deselect.
	 */
	private  List beSelectedData = new ArrayList();
	
	/**
	 * Used to pick importList from retList, sent to both server calls, and copied into
	 * takeCarCityCode when a grid item is chosen.
	 */
	private String cityId = "";//城市ID
	private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();//城市列表数据
	private List<AirplaneTrain> importList = new ArrayList<AirplaneTrain>();//机场火车站地址列表
	private ArrayList<UnAvailDistrict> unAvailDistrictsList = new ArrayList<UnAvailDistrict>();//目的地不可达城市列表
	private ArrayList<UserAddress> addressList;
	
	private  List beSelectedData_listview = new ArrayList();
	/**
	 * positionGrid_true and positionList_true remember the last selected position in each view;
	 * both start at 0 and are read on a deselect to decide whether the address text should be
	 * cleared.
	 */
	private int positionGrid_true;
	private int positionList_true;
	/**
	 * Keyword used by every POI search; nothing in this class changes it.
	 */
	private String keyword = "景点";
	/**
	 * Always 0 here; onGetPoiResult empties the old list only for page 0.
	 */
	private int pageNum = 0;
	/**
	 * Set just before message 12 is sent, so the dialog shows the latest server error.
	 */
	private String errorString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setContentView comes before any view field is used, the POI listener
		// is attached before initView (which may start a search), and initDate runs before
		// initView because the title, banner and grid depend on the values it reads.
		super.onCreate(savedInstanceState);
		context = this;
		dialogMsg = new DialogMsg(context);
		setContentView(R.layout.activity_search_take_car_address);
		inflater = LayoutInflater.from(this);
		// With no input type no keyboard opens; text reaches the field only through setText.
		addressET.setInputType(InputType.TYPE_NULL);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		initDate();
		initView();
	}
	
	// 开始搜索
	private void startPoiSearch(){
		// A new search always starts from page 0 with 20 results per page, so onGetPoiResult
		// replaces the list rather than appending to it.
		pageNum = 0;
		listView.setSelection(0);
		if(addressAdapter!=null)
		addressAdapter.notifyDataSetChanged();
		// 在当前城市内搜索
		mPoiSearch.searchInCity((new PoiCitySearchOption())
				.city(cityName).keyword(keyword).pageCapacity(20).pageNum(pageNum));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		hiddenKeyboard();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the POI search before the activity goes away, so no result arrives for a
		// finished screen.
		mPoiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Reads the city and order context for whichever screen launched this one, then resolves
	 * importList from retList. Unknown or missing fromActivity values leave cityId and cityName
	 * empty.
	 */
	private void initDate() {
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");
		if("ItineraryDetailActivity".equals(fromActivity)){
			orderNo = intent.getStringExtra("orderNo");	
			sendOrReturn = intent.getStringExtra("sendOrReturn");
			if("return".equals(sendOrReturn)){
				// Return changes use the return city and any other value uses the pickup city;
				// cityId stays empty in this branch, so importList is never resolved and no grid
				// is shown.
				cityName = intent.getStringExtra("returncarCityName");
			}else{
				cityName = intent.getStringExtra("takecarCityName");
			}
		}else if("SearchCarCarDetailAgreeActivity".equals(fromActivity)){
			// This caller's city comes from saved preferences rather than the intent.
			cityId = sharedata.getString("save_address_cityId", "");
			cityName = sharedata.getString("save_address_cityName", "");
			detailAgreeTakeOrReturn = intent.getStringExtra("takeOrReturnCarAdd");
			shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
		}else if("searchcarActivity".equals(fromActivity)){
			cityId = intent.getStringExtra("cityId");
			cityName = intent.getStringExtra("cityName");
		}else if("QuanRentalCarActivity".equals(fromActivity)){
			cityId = intent.getStringExtra("cityId");
			cityName = intent.getStringExtra("cityName");
		}
		// Both lists may be null when the extra is absent; every later use checks for null first.
		retList = intent.getParcelableArrayListExtra("retList");
		unAvailDistrictsList = intent.getParcelableArrayListExtra("unAvailDistrictsList");
		// The first retList entry whose city id equals cityId supplies importList; with no match
		// importList stays the empty list from its initializer.
		if(UtilString.isNotEmpty(cityId)){
			if(retList!=null&&retList.size()>0){
				for (int i = 0; i < retList.size(); i++) {
					if (cityId.equals(retList.get(i).getCityId())) {
						importList = retList.get(i).getImportLocs();
						break;
					}
				}
			}
		}
		
	}
	
	
	
	/**
	 * Sets the title, makes room for the unserved-districts banner, wires list selection, fills
	 * the banner, builds the grid when there are locations, and then starts loading addresses.
	 */
	private void initView() {
		/**设置标题*/
		 if ("return".equals(sendOrReturn)) {// 还车地址
			 titleTv.setText(res.getString(R.string.search_take_car_address_title_returncar_address));
		 }else{
			 titleTv.setText(res.getString(R.string.search_take_car_address_title_sendcar_address));
		 }
		/**动态设置listview布局*/
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The 50dp bottom margin keeps the last rows from being hidden behind the banner,
			// which is shown only in the same case.
			if(unAvailDistrictsList!=null && unAvailDistrictsList.size()>0){
				params.setMargins(0, 0, 0, DensityUtils.dp2px(getApplicationContext(), 50.0F));
			}
			listView.setLayoutParams(params);
		/**设置用户地址的监听跳转事件*/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//用户选择地址实体类
				UserAddress ua = (UserAddress)parent.getItemAtPosition(position);
				// Tapping the row that is already selected deselects it; any other row becomes the
				// single selection.
				boolean cb = isSelected_listview.get(position) ? false : true;
				for (Integer p : isSelected_listview.keySet()) {
					isSelected_listview.put(p, false);
				}
				isSelected_listview.put(position, cb);
				addressAdapter.notifyDataSetChanged();
				/** 更新数据源 */
				beSelectedData_listview.clear();
				// The data list holds the row only when it was just selected, so after a deselect
				// it is empty.
				if (cb)
					beSelectedData_listview.add(addressList.get(position));
				// 判断单选框是否被选中，
				if (isSelected_listview.get(position)) {
					// The row's fields become the current address; cityName also changes, so a
					// later POI search uses the row's city.
					addressName = ua.getAddressName();
					takeCarAddress = ua.getAddress();
					locId = ua.getCityId();
					userAddressId = ua.getId();
					lat = ua.getLat();
					lon = ua.getLon();
					cityName = ua.getCity();
					countyName = ua.getCounty();
					addressET.setText(addressName);
					takeCarCityCode = ua.getCityId();
					takeCarCountCode = ua.getTakeCarCountCode();

					// 将改选项选中 showThisPosition
					isSelected_listview.put(position, true);
					// The "listview" source makes saveUserAddress send userAddressId with an empty
					// locId.
					saveUserAddress("listview");
				}else{
					// On a deselect the text is cleared only when a grid exists and neither view's
					// last-selected position is still selected.
					if(importList!=null && importList.size()>0){
						if(!isSelected.get(positionGrid_true)&&!isSelected_listview.get(positionList_true)){
							addressET.setText("");
							addressET.setHint(res.getString(R.string.search_take_car_address_enter_sendcar_address));
						}
					}
				}
				
			}
		});

		if(unAvailDistrictsList!=null && unAvailDistrictsList.size()>0){
			havenoPlaneLayout.setVisibility(View.VISIBLE);
			unavailsistrictsTextView = (TextView) findViewById(R.id.havenoPlaneTextview1);
			StringBuffer sb = new StringBuffer();
			// Each name is followed by a full-width comma, and the substring drops the last one:
			// "A" and "B" become "A，B", not "A，B，". The list is non-empty here, so the cut is
			// never negative.
			for (int i = 0; i < unAvailDistrictsList.size(); i++) {
				sb.append(unAvailDistrictsList.get(i).locName+"，");
			}
			unavailsistrictsTextView.setText(res.getString(R.string.we_not_support_where_send_return_service,sb.toString().substring(0,sb.toString().length()-1)));
		}else{
			havenoPlaneLayout.setVisibility(View.GONE);
		}
		/**机场火车站不为空时显示机场火车站地址*/
		if(importList!=null && importList.size()!=0){
			initAirportRailwaysView();
		}
		/** 加载用户地址*/
		loadUserAddress();
	}
	
	/**
	 * Gives the grid one fixed-width column per location and a fresh all-false selection map, then
	 * binds a new GridViewAdapter.
	 */
	@SuppressLint({ "UseSparseArrays", "UseSparseArrays" })
	private void initAirportRailwaysView() {
		// Width is the item count times 45% of the window: 3 items on a 1080px window give 1458px,
		// with 486px columns and a height of 237px (22%, truncated).
		int gridviewWidth = (int) (importList.size() * ActivityUtil.getWindowWidth(getApplicationContext())*0.45);
		//获取item的宽度
		int itemWidth = (int) (ActivityUtil.getWindowWidth(getApplicationContext())*0.45);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, (int) (ActivityUtil.getWindowWidth(getApplicationContext())*0.22));
		//进行grivdview位置的重新赋值
		locationGridview.setLayoutParams(params);
		
		locationGridview.setColumnWidth(itemWidth);
		//设置拉伸
		locationGridview.setStretchMode(GridView.NO_STRETCH);
		//设置列数，列数设置为item的长度
		locationGridview.setNumColumns(importList.size());
		if (isSelected != null) {
			isSelected = null;
		}

		// The GridViewAdapter constructor rebuilds this same map again, so both leave every
		// location unselected.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < importList.size(); i++) {
			isSelected.put(i, false);
		}
		if(beSelectedData.size()>0){
		beSelectedData.clear();
		}
		// 为GridView绑定适配器
		griviewAdapter = new GridViewAdapter();
		locationGridview.setAdapter(griviewAdapter);
		locationGridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		griviewAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles the three clickable views bound with click = "click": cancel returns result code 1
	 * with the extras for the caller, confirm saves a searched address, and the address field
	 * opens the search screen.
	 */
	public void click(View v){
		switch(v.getId()){
		case R.id.tv_search_address_cancal:
			Intent intent = new Intent();
			if("SearchCarCarDetailAgreeActivity".equals(fromActivity)){
				// This caller receives a cancel marker and its ShoppingCar back.
				intent.putExtra("takeOrReturnCarAdd", "searchcar_takecar_add_cancle");
				intent.putExtra("shoppingCar", shoppingCar);
				setResult(1, intent);
			}else if("ItineraryDetailActivity".equals(fromActivity)){
				intent.putExtra("orderNo", orderNo);
				setResult(1, intent);
			}else{
				setResult(1, intent);
			}
			finish();
			break;
		case R.id.tv_search_address_confirm:
			// 确认搜索
			saveUserAddress("search");
			break;
		case R.id.et_take_car_address:
			// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the city is saved before the
			// search screen starts.
			SharedPreferences.Editor sharedata = context.getSharedPreferences("data", 0).edit();
			sharedata.putString("save_address_cityName", cityName);
			sharedata.commit();
			/** 跳转搜索页面*/
			Intent intent_search = new Intent();
			if(unAvailDistrictsList!=null && unAvailDistrictsList.size()>0){
				// The search screen receives the same unserved-districts text shown here.
				intent_search.putExtra("noPlaneString", unavailsistrictsTextView.getText().toString());
			}
			intent_search.setClass(this, SearchSelectAddressActivity.class);
			// The result is handled in onActivityResult, which switches on resultCode 2, not on
			// this request code.
			startActivityForResult(intent_search, 2);
			break;
		}
	}
	
	/**
	 * There are three outcomes. With no network only a toast is shown and no search starts. A user
	 * who is not logged in goes straight to the POI search. Otherwise the user's saved addresses
	 * are posted for cityId and cityName. Any failure, an empty or unparsable reply, an empty list
	 * or a thrown exception sends message 10, which dismisses the loader and falls back to the POI
	 * search.
	 */
	private void loadUserAddress(){
		try {
			if(!NetworkUtil.isNetworkAvail(this)){
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
			}else if(!CommonUtil.isLogin(context)){
				startPoiSearch();
			}else{
				DIALOG_LOAD.show();
			/** 加载用户地址*/
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context, params);
			params.put("cityId", cityId);
			params.put("city", cityName);
			
			//读地址url
			FinalHttp finalHttp = new FinalHttp();
			// The timeout is in milliseconds: 12 seconds.
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/car-rental!getUserAddresses.action", params, new AjaxCallBack<String>() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(10);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String response) {
					Gson gson = new Gson();
					try {
						//获取服务器传来的地址列表
						if(UtilString.isNotEmpty(response)){
							UserAddressList locationList = gson.fromJson(response, UserAddressList.class);
							Log.e("addressList", response);
							/** 填充数据  deal info*/
							addressList = locationList != null ? locationList.getAddresses() : null;
							// The loader is dismissed here only on success; in the other paths
							// message 10 dismisses it.
							DIALOG_LOAD.dismiss();
						    if(addressList!=null&&addressList.size()>0){//不为空
						    	addressAdapter = new UserAddressAdapter(getApplicationContext());
								listView.setAdapter(addressAdapter);
							    addressAdapter.notifyDataSetChanged();
							    
							}else{
								handler.sendEmptyMessage(10);
							}
						}else{
							handler.sendEmptyMessage(10);
						}
					} catch (JsonSyntaxException e) {
						handler.sendEmptyMessage(10);
						e.printStackTrace();
					}
					super.onSuccess(response);
				}
			});
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(10);
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the chosen address with login info. witch picks the id: "listview" sends
	 * userAddressId, "gridview" sends locId, and "search" sends neither. Reply errorCode "0"
	 * stores the county name, county id and city id from the server and sends message 1. Any other
	 * code sets errorString to the server's errorMsg or a fixed fallback text and sends message
	 * 12. An empty reply, a parse error or a network failure sends message 11.
	 */
	private void saveUserAddress(final String witch){
		try {
			if(!NetworkUtil.isNetworkAvail(this)){
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
			}else {
				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				//保存地址url
				params.put("addressName", addressName);
				params.put("address", takeCarAddress);
				params.put("latitude", lat);
				params.put("longitude", lon);
				// This sends the screen's cityId, not the picked row's city id.
				params.put("cityId", cityId);
				
				if("listview".equals(witch)){
					params.put("userAddressId", userAddressId);
					params.put("locId", "");
				}else if("gridview".equals(witch)){
					params.put("locId", locId);
					params.put("userAddressId", "");
				}
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/car-rental!addUserAddress.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendEmptyMessage(11);
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						if(UtilString.isEmpty(response)){
							 handler.sendEmptyMessage(11);
						}else{
							 UserAddress ud;
							 try {
								 ud = gson.fromJson(response, UserAddress.class);
							 } catch (JsonSyntaxException e) {
								 handler.sendEmptyMessage(11);
								 return;
							 }
							 if(ud!=null && ud.errorCode!=null && "0".equals(ud.errorCode)){
								 // Server values replace the county and city codes, so the result
								 // and any itinerary update use the server's county id.
								 countyName = ud.getCounty();
								 takeCarCountCode = ud.getCountyId();
								 takeCarCityCode = ud.getCityId();
								 handler.sendEmptyMessage(1);
							 }else{
								 if(ud!=null && UtilString.isNotEmpty(ud.errorMsg)){
										 errorString = ud.errorMsg;
								 }else{
									 errorString = "获取地址信息失败，请重新选择！";
								 }
						 handler.sendEmptyMessage(12);
							 }
				      }
					}
					});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(11);
		}
		
	}
	
	/** 机场火车站地址：网格视图点击事件*/
	public class GridViewAdapter extends BaseAdapter {

		/**
		 * Creating the adapter resets every location in the grid to unselected.
		 */
		public GridViewAdapter() {
			init();
		}

		@SuppressLint("UseSparseArrays")
		public void init() {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < importList.size(); i++) {
				isSelected.put(i, false);
			}
		}
		@Override
		public int getCount() {
			// Returns importList's size; the grid is built only when that list is non-null and
			// non-empty.
			return importList.size() != 0 ? importList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return importList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call instead of reusing convertView, so each click
			// listener holds its own item's check image.
			convertView = inflater.inflate(R.layout.view_location, null);
			String whereRet = importList.get(position).getLocName();
			String type = importList.get(position).getLocType();//locType=1普通；2机场；3火车站
			textView = (TextView) convertView.findViewById(R.id.TextView01);
			
			ImageView loc_type_iv = (ImageView) convertView.findViewById(R.id.loc_type_iv);
			final LinearLayout gridviewItemLayout = (LinearLayout) convertView.findViewById(R.id.location_gridview_item_layout);
			
			final ImageView image_yes = (ImageView) convertView.findViewById(R.id.imageView_yes);
			textView.setText(whereRet);
			// Type "1" keeps the layout's default icon.
			if("1".equals(type)){
				
			}else if("2".equals(type)){
				loc_type_iv.setImageDrawable(res.getDrawable(R.drawable.airport_icon));
			}else if("3".equals(type)){
				loc_type_iv.setImageDrawable(res.getDrawable(R.drawable.railway_icon));
			}
				
			gridviewItemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same single-choice toggle as the list: tapping the selected item clears it,
					// and any other item becomes the only selection.
					boolean cb = isSelected.get(position) ? false : true;
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, cb);
					notifyDataSetChanged();
					/** 更新数据源 */
					beSelectedData.clear();
					if (cb)
						beSelectedData.add(importList.get(position));
					// 判断单选框是否被选中，
					if (isSelected.get(position)) {
						positionGrid_true = position;
						/**循环  选了gridiview也将 listview 置空*/
						if(addressList!=null&&addressList.size()>0){
							for (int i = 0; i < addressList.size(); i++) {
								isSelected_listview.put(i, false);
							}
							addressAdapter.notifyDataSetChanged();
						}
						/**显示点击项*/
						image_yes.setVisibility(View.VISIBLE);
						/**获取点击项数据*/
						AirplaneTrain bean = importList.get(position);
						addressName = bean.getLocName();//地址名称
						takeCarAddress = bean.getAddress();//地址
						// Grid items carry no city code of their own, so the screen's cityId is
						// used.
						takeCarCityCode = cityId;//所在城市id
						locId = bean.getLocId();//地址id
						lat = bean.getLatitude();//纬度
						lon = bean.getLongitude();//经度
						/**将地址选择框赋值*/
						addressET.setText(addressName);
						 // 将改选项选中 showThisPosition
						isSelected.put(position, true);
						// The "gridview" source makes saveUserAddress send locId with an empty
						// userAddressId.
						saveUserAddress("gridview");
					} else {
						if(addressList!=null&&addressList.size()>0){
							// The text is cleared only when the saved-address list has rows and
							// neither view's last-selected position is still selected.
							if(!isSelected_listview.get(positionList_true)&&!isSelected.get(positionGrid_true)){
								addressET.setText("");
								addressET.setHint(res.getString(R.string.search_take_car_address_enter_sendcar_address));
							}
						}
						image_yes.setVisibility(View.GONE);
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Runs network results on the main thread. 10 falls back to the POI search, 11 shows the
	 * network toast, 12 shows errorString, and 1 delivers the saved address.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				DIALOG_LOAD.dismiss();
				startPoiSearch();
		      break;
			case 11:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
				break;
			case 12:
				// 保存失败！
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorString);
				break;
			case 1:
				// 保存完成跳转页面！
				 DIALOG_LOAD.dismiss();			
				 /**将地址信息传给相应的页面*/
					 Intent  intent = new Intent();
					 intent.putExtra("addressName", addressName);
					 intent.putExtra("address", takeCarAddress);
					 intent.putExtra("userAddressId", userAddressId);
					 intent.putExtra("locId", locId);
					 
					 intent.putExtra("lat", lat);
					 intent.putExtra("lon", lon);
					 intent.putExtra("cityName", cityName);
					 intent.putExtra("countyName", countyName);
					/** 取车、还车所在城市二级地址id*/
					 intent.putExtra("takeCarCityCode", takeCarCityCode);
					/** 取车、还车所在区县级地址id*/
					 intent.putExtra("takeCarCountCode", takeCarCountCode);
					 // Itinerary changes do not finish here: the fee query, the user's
					 // confirmation and the order update have to succeed first.
					 if("ItineraryDetailActivity".equals(fromActivity)){//行程取送还地址变更
						 findTakeAddTask();
					 }else if("SearchCarCarDetailAgreeActivity".equals(fromActivity)){
						 // Passes back the marker received at launch, so the caller knows whether
						 // this was the pickup or the return address.
						 intent.putExtra("takeOrReturnCarAdd", detailAgreeTakeOrReturn);
						 setResult(1, intent);
						 finish();
					 }else{
						 setResult(1, intent);
						 finish();
					 }
				break;
			}
		}
	};
	
	/**
	 * Only resultCode 2, from the search screen, is handled. userAddressId is cleared because the
	 * address did not come from the saved list. The address is only shown; nothing is saved until
	 * the user taps confirm.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (resultCode) {
		case 2:
			userAddressId = "";
			lat = intent.getStringExtra("lat");//纬度
			lon = intent.getStringExtra("lon");//经度
			takeCarAddress = intent.getStringExtra("address");
			cityName = intent.getStringExtra("cityName");
			addressName = intent.getStringExtra("addressName");
			/**将地址选择框赋值*/
			addressET.setText(addressName);
			// A blank or missing name hides confirm, so an empty address cannot be submitted.
			if(addressName==null||addressName.trim().equals("")){
				/**
				 * 将确认按钮隐藏
				 * */
				addressConfirmET.setVisibility(View.INVISIBLE);
			}else{
				/**
				 * 将确认按钮显示
				 * */
				addressConfirmET.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Asks the server for the fee to move the order's return or pickup address to the chosen
	 * county and coordinates. On "ACK" it shows the fee in a dialog whose confirm button calls
	 * changeTakeAddTask. An empty reply, a parse error or any other code shows a search-failed
	 * toast.
	 */
	private void findTakeAddTask(){
		try {
			DIALOG_LOAD.show();
			if(!NetworkUtil.isNetworkAvail(this)){
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
			}else {
				AjaxParams params = new AjaxParams();
						/** 根据区县ID查询取车、还车服务费*/
						String url;
						params.put("orderNo", orderNo);//订单号
						/** 还车地址变更*/
						if ("return".equals(sendOrReturn)) {
							/**还车所在区县ID*/
							params.put("returnCarCountyId", takeCarCountCode);
							
							/**还车地址经纬度*/
							params.put("returnCarAddressLat", lat);
							params.put("returnCarAddressLon", lon);
							Logger.d(TAG, lat+"returnCarAddressLat经度");
							Logger.d(TAG, lon+"returnCarAddressLon纬度");
							url = "https://www.rental-service.example/cooperate/selfdrive/findReturnDateAndAdderss.action";
						}else{
							// Pickup queries send an empty returnDate, while return queries send
							// none.
							params.put("returnDate", "");
							params.put("takeCarCountyId", takeCarCountCode);
							
							/**取车地址经纬度*/
							params.put("takeCarAddressLat", lat);
							params.put("takeCarAddressLon", lon);
							Logger.d(TAG, lat+"takeCarAddressLat经度");
							Logger.d(TAG, lon+"takeCarAddressLon纬度");
							url = "https://www.rental-service.example/cooperate/selfdrive/findTakeCarAdderss.action";
						}
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post(url, params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						handler.sendEmptyMessage(11);
						super.onFailure(t, errorNo, strMsg);
					}
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						if(UtilString.isNotEmpty(response)){
							 FindItineraryTakeReturnAddressMessage ud;
							 try {
								 ud = gson.fromJson(response, FindItineraryTakeReturnAddressMessage.class);
							 } catch (JsonSyntaxException e) {
								 DIALOG_LOAD.dismiss();
								 CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.search_fail), Toast.LENGTH_SHORT);
								 return;
							 }
							 if(ud!=null && ud.retCode!=null && "ACK".equals(ud.retCode)){
								 DIALOG_LOAD.dismiss();
								/** 弹出服务费窗口*/
								String messageMsg = "";
								if ("return".equals(sendOrReturn)) {//还车
									messageMsg = res.getString(R.string.change_return_address_need_money_continue, ud.getDropoffServiceFee());
								}else{
									messageMsg = res.getString(R.string.change_send_address_need_money_continue, ud.getPickupServiceFee());
								}	
								// The arguments are the message, title, confirm label and cancel
								// label; either button dismisses the dialog, but only tv_confirm
								// goes on to change the order.
								dialogSelect = new DialogSelect_2(SearchTakeCarAddressActivity.this, messageMsg ,res.getString(R.string.dialog_msg),res.getString(R.string.datetime_ensure), res.getString(R.string.datetime_cancle),
										new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (v.getId() == R.id.tv_confirm) {
											changeTakeAddTask();
										}
										dialogSelect.dismiss();
									}
								});
								dialogSelect.show();
								
							 }else{
								 DIALOG_LOAD.dismiss();
								 CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.search_fail), Toast.LENGTH_SHORT);
							 }
						}else{
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.search_fail), Toast.LENGTH_SHORT);
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(11);
		}
	}
	
	/**
	 * Return changes post to the return endpoint and succeed on retCode1 "ACK"; pickup changes
	 * succeed on retCode "ACK" and, when they fail, show the server's description if it has one.
	 * Success returns result code 1 with orderNo and finishes; other replies show the
	 * change-failed dialog.
	 */
	private void changeTakeAddTask(){
		/**先检查网络，再调用接口更新订单的取车或还车地址*/
		try {
			DIALOG_LOAD.show();
			if(!NetworkUtil.isNetworkAvail(this)){
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
			}else {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
						String url;
						/**订单号*/
						params.put("orderNo", orderNo);
						
						if ("return".equals(sendOrReturn)) {//还车
							params.put("returnCarAdderss", addressName);//返回地址
							params.put("returnCarAddressLat", lat);
							params.put("returnCarAddressLon", lon);
							Logger.d(TAG, "returnCarAddressLat" + lat);
							Logger.d(TAG, "returnCarAddressLon" + lon);
							/**所在区县名称*/
							params.put("returnCarCountyName", countyName);
							/**还车地址区域ID*/
							params.put("returnCarCountyId", takeCarCountCode);
							url = "https://www.rental-service.example/cooperate/selfdrive/editReturnDateAndAdderss.action";
						}else{
							/**取车地址地址*/
							params.put("takeCarAdderss", addressName);
							/**取车地址 纬度、经度*/
							params.put("takeCarAddressLat", lat);
							params.put("takeCarAddressLon", lon);
							Logger.d(TAG, "takeCarAddressLat" + lat);
							Logger.d(TAG, "takeCarAddressLon" + lon);
							/**所在区县名称*/
							params.put("takeCarCountyName", countyName);
							/**取区域ID*/
							params.put("takeCarCountyId", takeCarCountCode);
							url = "https://www.rental-service.example/cooperate/selfdrive/updateTakeCarAdderss.action";
						}
							FinalHttp finalHttp = new FinalHttp();
							finalHttp.configTimeout(12000);
					finalHttp.post(url, params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							handler.sendEmptyMessage(11);
							super.onFailure(t, errorNo, strMsg);
						}
						@Override
						public void onSuccess(String response) {
							Gson gson = new Gson();
							if(UtilString.isEmpty(response)){
								 DIALOG_LOAD.dismiss();
								dialogMsg.show(res.getString(R.string.enter_plane_num_change_change_fail));
							}else{
								BaseMessage ud = gson.fromJson(response, BaseMessage.class);
								if ("return".equals(sendOrReturn)) {//还车
									if(ud!=null && ud.retCode1!=null && "ACK".equals(ud.retCode1)){
										DIALOG_LOAD.dismiss();
										 Intent intent = new Intent();
											intent.putExtra("orderNo", orderNo);
											setResult(1, intent);
											finish();
									}else if(ud!=null && ud.retCode1!=null && "FAI".equals(ud.retCode1)){
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.enter_plane_num_change_change_fail));
									}else{
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.enter_plane_num_change_change_fail));
									}
								}else{//send	取车
									if(ud!=null && ud.retCode!=null && "ACK".equals(ud.retCode)){
										DIALOG_LOAD.dismiss();
										 Intent intent = new Intent();
										 intent.putExtra("orderNo", orderNo);
										 setResult(1, intent);
										 finish();
									}else if(ud!=null && ud.retCode!=null && UtilString.isNotEmpty(ud.description)){
										DIALOG_LOAD.dismiss();
										dialogMsg.show(ud.description);//保存失败
									}else{
										DIALOG_LOAD.dismiss();
										dialogMsg.show(res.getString(R.string.enter_plane_num_change_change_fail));
									}
								}
					 }
					}
					});
		    }
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(11);
		}
	}
	 /**
	  * Back mirrors the cancel button's result extras and returns true to consume the key; any
	  * other key goes to the superclass.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean bool = true;
		 if(keyCode == KeyEvent.KEYCODE_BACK){
			 Intent intent = new Intent();
				if("SearchCarCarDetailAgreeActivity".equals(fromActivity)){
					intent.putExtra("takeOrReturnCarAdd", "searchcar_takecar_add_cancle");
					intent.putExtra("shoppingCar", shoppingCar);
					setResult(1, intent);
				}else if("ItineraryDetailActivity".equals(fromActivity)){
					intent.putExtra("orderNo", orderNo);
					setResult(1, intent);
				}else{
					setResult(1, intent);
				}
				finish();
		 }else{
			 bool = super.onKeyDown(keyCode, event); 
		 }
         return bool;
      }
	/**
	 * Binds addressList, which holds saved addresses or POI results, to the list and draws a check
	 * mark on the selected row. Constructing it resets every row's flag, so a new data set starts
	 * with nothing selected.
	 */
	class UserAddressAdapter extends BaseAdapter{
		private ListHolder viewHolder;
		private LayoutInflater inflater;
		private Context context;
		
		AsyncProgressLoader asyncProgressLoader;

		public UserAddressAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
			asyncProgressLoader = new AsyncProgressLoader();
			init();
		}
		private void init() {
			if (isSelected_listview != null) {
				isSelected_listview = null;
			}
			isSelected_listview = new HashMap<Integer, Boolean>();
			for (int i = 0; i < addressList.size(); i++) {
				isSelected_listview.put(i, false);
			}
			if(beSelectedData_listview.size()>0){
				beSelectedData_listview.clear();
			}
		}

		public AsyncProgressLoader getAsyncProgressLoader() {
			return asyncProgressLoader;
		}
		
		@Override
		public int getCount() {
			return addressList != null ? addressList.size() : 0;
		}
		/**
		 * Clears the shared addressList in place, so the next adapter built over it sees no old
		 * rows.
		 */
		public void removeAll(){
			
			addressList.clear();
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		public void addItem(UserAddress userAddress){
			
			addressList.add(userAddress);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through a ListHolder tag. Any exception is printed and the view is
		 * returned, possibly still unbound.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			try {
				final UserAddress userAddress = addressList.get(position);
				if(convertView==null){
					viewHolder = new ListHolder();
					convertView = inflater.inflate(R.layout.adaptor_user_address, null);
					viewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.user_address_detail_realtive);
					viewHolder.addressTV = (TextView) convertView.findViewById(R.id.tv_address_detail);
					viewHolder.addressIv = (ImageView) convertView.findViewById(R.id.user_address_detail_iv);
					viewHolder.addressNameTV = (TextView) convertView.findViewById(R.id.tv_address_name);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ListHolder)convertView.getTag();
				}
				if(userAddress!=null){
					String tag = userAddress.getTag();
					String addressName = userAddress.getAddressName();
					String address = userAddress.getAddress();
					if(address==null) address = "";
					// A tagged address shows as "tag-name": tag "Home" and name "Tower A" give
					// "Home-Tower A".
					if(tag!=null&&!tag.equals("")) addressName = tag+"-"+addressName;
					viewHolder.addressNameTV.setText(addressName);
					viewHolder.addressTV.setText(address);
					// 判断单选框是否被选中
					if (isSelected_listview.get(position)) {
						positionList_true = position;
						/**循环  选了listview 将gridview置空*/
						if(importList!=null && importList.size()>0){
							for (int i = 0; i < importList.size(); i++) {
								isSelected.put(i, false);
							}
							griviewAdapter.notifyDataSetChanged();
						}
						viewHolder.addressIv.setVisibility(View.VISIBLE);
						isSelected_listview.put(position, true);
					}else {
						viewHolder.addressIv.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ListHolder {

			TextView addressNameTV = null;//地址名字
			TextView addressTV = null;//地址
			ImageView addressIv = null;//选中标记
			RelativeLayout relative = null;
		}

		/**
		 * Shows progress as a percentage of 150 using integer division: 75 gives "50%".
		 */
		class MyCallBack implements AsyncProgressLoader.Callback{
			@Override
			public void loaded(Integer postion, Integer shedule,
					ProgressBar progress, TextView loadingprogress) {
				if(progress!=null && loadingprogress!=null){
					progress.setProgress(shedule);
					loadingprogress.setText(shedule*100/150+"%");
				}
			}
		}
	}

	
	/**
	 * Handles POI keyword results for the list. A null result or "not found" leaves the list as it
	 * is. On success, page 0 first empties the previous list, then a new addressList is built from
	 * POIs whose city contains cityName, with coordinates turned into decimal strings. The adapter
	 * is rebuilt either way; other error codes are ignored.
	 */
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			//获取POI检索结果
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if(pageNum==0&&addressAdapter!=null)
					addressAdapter.removeAll();
				List<PoiInfo> pois = result.getAllPoi();
					if(pois!=null&&pois.size()>0){
						addressList = new ArrayList<UserAddress>();
						for( PoiInfo poi : pois){
							// Results outside the selected city are dropped, keeping POI
							// suggestions inside the service city.
							if(!poi.city.contains(cityName)) continue;//限制范围
							UserAddress address = new UserAddress();
							address.setAddressName(poi.name);
							address.setCity(poi.city);
							address.setAddress(poi.address);
							// POIs without a location keep null lat and lon, and those nulls are
							// what saveUserAddress would send.
							if(poi.location!=null){
								address.setLat(poi.location.latitude+"");
							    address.setLon(poi.location.longitude+"");
							}
							addressList.add(address);
						}
					}
				addressAdapter = new UserAddressAdapter(getApplicationContext());
				listView.setAdapter(addressAdapter);
				addressAdapter.notifyDataSetChanged();
			}			
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {}
	};
}
