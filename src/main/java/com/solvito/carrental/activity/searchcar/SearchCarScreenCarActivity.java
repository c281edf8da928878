/*
 * A filter screen where the user picks a daily price band, a gearbox type, a seat count and any
 * number of car types, then hands the choices back to the calling screen as a result Intent.
 * initdata reads the saved indexes from shared preferences, and it must run before initview
 * because the grid adapters' constructors read those indexes to build their selection maps. Grid
 * taps update a shared selection map or flag array and redraw the grid, and getView then writes
 * the outgoing value strings. Reslut turns these values into Intent extras and finishes, and both
 * onPause and Reslut persist the indexes through saveFilter. Shaking the phone clears every
 * choice.
 */
package com.solvito.carrental.activity.searchcar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilString;
import com.solvito.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 筛选车辆activity
 * @类名称：SearchCarScreenCarActivity
 */
//搜索车辆-筛选-车型筛选
public class SearchCarScreenCarActivity extends BaseActivity implements SensorEventListener{

	/**
	 * Price selection keyed by grid position; built by MyPriceGridviewAdapter.init and kept by
	 * changeGridviewState with at most one true entry.
	 */
	private Map<Integer, Boolean> isSelected_price;
	/**
	 * Holds the seat grid's selection for positions 0 to 4, and only the seat adapter (which == 0)
	 * builds it.
	 */
	private Map<Integer, Boolean> isSelected_type;
	/**
	 * changeGridviewState clears these lists and then adds the tapped position only when it
	 * becomes selected, so each holds zero or one element.
	 */
	private List beSelectedData_price = new ArrayList();
	private List beSelectedData_type = new ArrayList();

	/**
	 * The order of calls matters: initdata fills the string arrays and saved indexes that the
	 * adapter constructors in initview read, so swapping the calls would make those constructors
	 * read null arrays.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcar_screen_car);
		initdata();
		initview();
	}

	@ViewInject(id=R.id.searchcar_screencar_gear_layout)
	private LinearLayout gearLayout;

	@ViewInject(id=R.id.searchcar_screencar_seat_layout)
	private LinearLayout seatLayout;

	@ViewInject(id=R.id.searchcar_car_detail_daypay_layout)
	private LinearLayout priceDayLayout;

	@ViewInject(id=R.id.searchcar_screencar_cartype_layout)
	private LinearLayout cartypeLayout;

	/**
	 * 初始化筛选数据（资源数组及上次保存的筛选条件）
	 */
	@SuppressLint("NewApi")
	private void initdata() {
		// Saved indexes are strings in which "" means nothing chosen. gradeArray must have an
		// entry for each car-type position, because Reslut looks up gradeArray[i] for every chosen
		// type.
		priceArray = res.getStringArray(R.array.search_car_screen_price);
		typeArray = res.getStringArray(R.array.search_car_screen_car_type);
		gradeArray=res.getStringArray(R.array.search_car_screen_grade);
		
		priceIndex = sharedata.getString("SCREEN_PRICE", "");
		gearIndex = sharedata.getString("SCREEN_GEAR", "");
		// This key ends with a space, and saveFilter writes the same key, so the two must change
		// together.
		seatIndex = sharedata.getString("SCREEN_SEAT ", "");
		gradeIndex=sharedata.getString("SCREEN_GRADELEVEL", "");
		
		// Gear index "0" is automatic and "1" is manual. The flags mean "a tap on this button will
		// select it", so with "0" restored isAt is false and the next tap on the automatic button
		// clears it.
		if ("0".equals(gearIndex)) {
			atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_green));
			mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
			atGear.setTextColor(getResources().getColor(R.color.green));
			mtGear.setTextColor(getResources().getColor(R.color.gray));
			gearNumber = res.getString(R.string.self_motion);
			isAt = false;
			isMt = true;
		}else if ("1".equals(gearIndex)) {
			mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_green));
			atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
			mtGear.setTextColor(getResources().getColor(R.color.green));
			atGear.setTextColor(getResources().getColor(R.color.gray));
			gearNumber = res.getString(R.string.hand_motion);
			isAt = true;
			isMt = false;
		}
		
		// gradeIndex stores each chosen type as one digit, so "03" marks types 0 and 3; this
		// format only works while type positions stay single digits.
		isChice=new boolean[typeArray.length];
		if (UtilString.isNotEmpty(gradeIndex)) {
			for (int j = 0; j < gradeIndex.length(); j++) {// 逐个字符解析车辆类型索引
				String gradeString = String.valueOf(gradeIndex.charAt(j));
				isChice[Integer.parseInt(gradeString)]=true;
			}
		}
		
		initisSelected(isSelected_price,beSelectedData_price);
		initisSelected(isSelected_type,beSelectedData_type);
	}

	@ViewInject(id = R.id.searchcar_screencar_seat_gridview)
	private GridView seatGridview;

	@ViewInject(id = R.id.searchcar_screencar_day_price_gv)
	private GridView priceGridview;

	@ViewInject(id = R.id.searchcar_screencar_type_gv)
	private GridView cartypeGridview;

	/**
	 * typeAdapter and seatAdapter share one class, and the which value given at construction
	 * chooses seat (0) or car-type (1) behaviour.
	 */
	private MyPriceGridviewAdapter priceAdapter;
	private MyTypeGridviewAdapter typeAdapter,seatAdapter;
	private String[] priceArray;
	private String[] typeArray;
	private String[] gradeArray;

	// 灰色座椅按扭数组
	private int[] seatRidaoGray = { R.drawable.screen_gray_two,
			R.drawable.screen_gray_four, R.drawable.screen_gray_five,
			R.drawable.screen_gray_seven, R.drawable.screen_gray_nine };
	// 绿色座椅按扭数组
	private int[] seatRidaoGreen = { R.drawable.screen_green_two,
			R.drawable.screen_green_four, R.drawable.screen_green_five,
			R.drawable.screen_green_seven, R.drawable.screen_green_nine };
	/**
	 * 灰色车辆类型按扭数据
	 */
	private int[] typeImageGray = { R.drawable.searchcar_gray_jingji,
			R.drawable.searchcar_gray_shushi,
			R.drawable.searchcar_gray_gaoduan,
			R.drawable.searchcar_gray_shangwu, R.drawable.searchcar_gray_suv,
			R.drawable.searchcar_gray_mianbao };
	// 绿色车辆类型按扭数据
	private int[] typeImageGreen = { R.drawable.searchcar_green_jingji,
			R.drawable.searchcar_green_shushi,
			R.drawable.searchcar_green_gaoduan,
			R.drawable.searchcar_green_shangwu, R.drawable.searchcar_green_suv,
			R.drawable.searchcar_green_mianbao };

	/**
	 * The sensor and vibrator services are fetched here, before onResume registers the listener
	 * that uses them.
	 */
	private void initview() {
		initSenSorManager();
		
		// The seat grid's count is the five seat drawables, and getView maps positions 0 to 4 to
		// 2, 4, 5, 7 and 9 seats.
		seatAdapter = new MyTypeGridviewAdapter(seatRidaoGray, seatRidaoGreen, 0);// 座位布局gridview
		seatGridview.setAdapter(seatAdapter);
		seatAdapter.notifyDataSetChanged();

		priceAdapter = new MyPriceGridviewAdapter();
		priceGridview.setAdapter(priceAdapter);
		ViewUtil.setListView(priceGridview, getApplicationContext(), 8);
		priceAdapter.notifyDataSetChanged();

		// The car-type grid's count is the six type drawables, so typeArray and isChice need at
		// least six entries for getView to index them.
		typeAdapter = new MyTypeGridviewAdapter(typeImageGray, typeImageGreen,1);
		cartypeGridview.setAdapter(typeAdapter);
		ViewUtil.setListView(cartypeGridview, getApplicationContext(), 25);
		typeAdapter.notifyDataSetChanged();		
	}
	
	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	/**
	 * A per-axis limit in the accelerometer's units (m/s²); gravity alone is about 9.8 at rest, so
	 * only a shake goes past it.
	 */
	private final int ROCKPOWER=15;// 摇动手机速度设置

	private void initSenSorManager() {
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is taken over, so back returns the current filters through
		// Reslut; repeats from a held key fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getRepeatCount() == 0)) {
			Reslut();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Single-choice price grid; getView inflates a fresh cell each time and colours it from
	 * isSelected_price.
	 */
	private class MyPriceGridviewAdapter extends BaseAdapter {

		public MyPriceGridviewAdapter() {
			init();
		}

		@SuppressLint("UseSparseArrays")
		public void init() {
			// A cell starts selected only if its position as a string equals priceIndex: "2"
			// selects the third band, and "" selects none.
			isSelected_price = new HashMap<Integer, Boolean>();
			for (int i = 0; i < priceArray.length; i++) {
				if (String.valueOf(i).equals(priceIndex)) {
					isSelected_price.put(i, true);
				}else{
					isSelected_price.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			return priceArray.length;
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
			View view = getLayoutInflater().inflate(R.layout.searchcar_screencar_price_gridview_item, null);
			Button paiceBtn = (Button) view.findViewById(R.id.price_gridview_item_btn);
			paiceBtn.setText(priceArray[position]);
			paiceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared toggle also redraws the grid, and the redraw refreshes
					// priceNumber.
					changeGridviewState(isSelected_price, position,beSelectedData_price, MyPriceGridviewAdapter.this);
				}
			});
			if (isSelected_price.get(position)) {
				paiceBtn.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_green));
				paiceBtn.setTextColor(getResources().getColor(R.color.green));
				// priceNumber is set here, while the grid draws, so it follows the selection once
				// notifyDataSetChanged redraws the price grid; Reslut empties it when no band is chosen.
				priceNumber = priceArray[position];
				isSelected_price.put(position, true);
			} else {
				paiceBtn.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				paiceBtn.setTextColor(getResources().getColor(R.color.gray));
			}
			return view;
		}
	}

	/**
	 * Serves the seat grid (which 0, single choice through isSelected_type) and the car-type grid
	 * (which 1, multiple choice through isChice).
	 */
	private class MyTypeGridviewAdapter extends BaseAdapter {

		int[] grayArray;
		int[] greenArray;
		int which = 0;

		public MyTypeGridviewAdapter(int[] grayArray, int[] greenArray,int which) {
			this.grayArray = grayArray;
			this.greenArray = greenArray;
			this.which = which;
			init();
		}

		@SuppressLint("UseSparseArrays")
		public void init() {
			// Only the seat variant builds a map, because the type variant reads isChice, which
			// initdata has already filled.
			if (which == 0) {
				isSelected_type = new HashMap<Integer, Boolean>();
				for (int i = 0; i < grayArray.length; i++) {
					if (String.valueOf(i).equals(seatIndex)) {
						isSelected_type.put(i, true);
					}else{
						isSelected_type.put(i, false);
					}
				}
			}
		}

		@Override
		public int getCount() {
			return grayArray.length;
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
			View view = getLayoutInflater().inflate(R.layout.searchcar_screencar_type_gridview_item, null);
			LinearLayout itemtypeLayout=(LinearLayout) view.findViewById(R.id.screencar_type_gridview_item_layout);
			TextView typeTv = (TextView) view.findViewById(R.id.screencar_type_gridview_tv);
			ImageView typeIv = (ImageView) view.findViewById(R.id.screencar_type_gridview_iv);
			switch (which) {
			case 0:
				typeTv.setVisibility(View.GONE);
				// Seat cells are fixed 37dp squares with their label hidden.
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(DensityUtils.dp2px(getApplicationContext(), 37f),DensityUtils.dp2px(getApplicationContext(), 37f));
				itemtypeLayout.setLayoutParams(params);
				break;
			case 1:
				// Type icons are sized from width: 23% of it wide and 10% of it high.
				typeIv.setLayoutParams(new LinearLayout.LayoutParams((int) (width * 0.23),(int) (width * 0.1)));
				typeTv.setText(typeArray[position]);
				break;
			}
			itemtypeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A seat tap replaces the single choice, while a type tap flips only its own
					// flag and leaves the others as they are.
					if (which == 0) {	
						changeGridviewState(isSelected_type, position, beSelectedData_type,MyTypeGridviewAdapter.this);
					} else {
						chiceState(position);
					}
				}
			});

			if (which == 0) {
				if (isSelected_type.get(position)) {
					typeIv.setImageDrawable(getResources().getDrawable(greenArray[position]));
					typeTv.setTextColor(getResources().getColor(R.color.green));
					isSelected_type.put(position, true);
					//传递 值
					switch (position) {
					case 0:
						seatsNumber = "2";
						break;
					case 1:
						seatsNumber = "4";
						break;
					case 2:
						seatsNumber = "5";
						break;
					case 3:
						seatsNumber = "7";
						break;
					case 4:
						seatsNumber = "9";
						break;
					default:
						seatsNumber = "";
						break;
					}
				} else {
					isSelected_type.put(position, false);
					typeIv.setImageDrawable(getResources().getDrawable(grayArray[position]));
					typeTv.setTextColor(getResources().getColor(R.color.gray));
				}
			} else {
				if (isChice[position]) {
					typeIv.setImageDrawable(getResources().getDrawable(typeImageGreen[position]));
					typeTv.setTextColor(getResources().getColor(R.color.green));
				}else {
					typeIv.setImageDrawable(getResources().getDrawable(typeImageGray[position]));
					typeTv.setTextColor(getResources().getColor(R.color.gray));
				}
			}
			return view;
		}

		/**
		 * Flips one car-type flag and redraws so the icon changes colour; several types can be on
		 * at the same time.
		 */
		public void chiceState(int post) {
			isChice[post] = !isChice[post];
			notifyDataSetChanged();
		}
	}

	@ViewInject(click = "click", id = R.id.searchcar_screencar_ATgear_layout)
	private Button atGear;// 自动档

	@ViewInject(click = "click", id = R.id.searchcar_screencar_MTgear_layout)
	private Button mtGear;// 手动档

	/**
	 * One flag per car type. Both gear flags start true, so with no saved gear the first tap on
	 * either button selects it.
	 */
	private boolean[] isChice;
	private boolean isMt = true;
	private boolean isAt = true;

	@ViewInject(click = "click", id = R.id.searchcar_car_now_reserve_btn)
	private Button sureBtn;

	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;

	/**
	 * 所有控件点击事件
	 */
	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			Reslut();
			finish();
			break;

		// Tapping automatic while it is selectable selects it and releases manual. Tapping it
		// again clears both buttons and leaves gearNumber and gearIndex as "".
		case R.id.searchcar_screencar_ATgear_layout:
			if (isAt) {
				atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_green));
				mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				atGear.setTextColor(getResources().getColor(R.color.green));
				mtGear.setTextColor(getResources().getColor(R.color.gray));
				gearNumber = res.getString(R.string.self_motion);
				gearIndex = "0";
				isAt = false;
				isMt = true;
			} else {
				atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				atGear.setTextColor(getResources().getColor(R.color.gray));
				mtGear.setTextColor(getResources().getColor(R.color.gray));
				gearNumber = "";
				gearIndex = "";
				isAt = true;
				isMt = true;
			}
			break;

		// The same logic for manual: select it and release automatic, or clear both if manual is
		// already selected.
		case R.id.searchcar_screencar_MTgear_layout:
			if (isMt) {
				mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_green));
				atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				mtGear.setTextColor(getResources().getColor(R.color.green));
				atGear.setTextColor(getResources().getColor(R.color.gray));
				gearNumber = res.getString(R.string.hand_motion);
				gearIndex="1";
				isAt = true;
				isMt = false;
			} else {
				atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
				atGear.setTextColor(getResources().getColor(R.color.gray));
				mtGear.setTextColor(getResources().getColor(R.color.gray));
				gearNumber = "";
				gearIndex="";
				isAt = true;
				isMt = true;
			}
			break;

		// The confirm button returns the result the same way as the back key.
		case R.id.searchcar_car_now_reserve_btn:
			Reslut();
			break;
		}
	}

	/**
	 * 离开页面时保存当前筛选条件
	 */
	@Override
	protected void onPause() {
		// The indexes are rebuilt from the current selection before saving, so the choices are
		// kept even when the screen is left without confirming.
		super.onPause();
		
		//车辆类型Index
		StringBuffer sbIndex=new StringBuffer();
		// Appends one digit per chosen type: flags {true,false,true,false,false,false} give "02".
		for (int i = 0; i < typeArray.length; i++) {
			if (isChice[i]) {
				sbIndex.append(String.valueOf(i));
			}
		}
		gradeIndex=sbIndex.toString();
		
		//价格
		priceIndex = "";
		// The last true position wins, and since changeGridviewState keeps at most one, this gives
		// the single choice or "".
		for (int i = 0; i < priceArray.length; i++) {
			if (isSelected_price.get(i)) {
				priceIndex = String.valueOf(i);
			}
		}
		// 座位
		seatIndex = "";
		for (int j = 0; j < seatRidaoGray.length; j++) {
			if (isSelected_type.get(j)) {
				seatIndex = String.valueOf(j);
			}
		}
		if (seatIndex.equals("")) {
			seatsNumber = "seatsall";
		}
		
		saveFilter();
	}

	/**
	 * 摇一摇监听
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		// values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		// Only accelerometer events count. A reading above ROCKPOWER on any one axis is treated as
		// a shake: it vibrates for 500 ms and clears every value and index.
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			if ((Math.abs(values[0]) > ROCKPOWER || Math.abs(values[1]) > ROCKPOWER || Math
					.abs(values[2]) > ROCKPOWER)) {
				mVibrator.vibrate(500);
				priceNumber = "";
				gearNumber = "";
				seatsNumber = "";
				gradeLevelIds="";
				priceIndex="";
				gearIndex="";
				seatIndex="";
				gradeIndex="";
				setButtons();
			}
		}
	}

	@SuppressLint("NewApi")
	private void setButtons() {
		// Clears the price flags and redraws, greys both gear buttons, then clears the seat and
		// type flags and redraws both grids.
		for (int i = 0; i < priceArray.length; i++) {
			isSelected_price.put(i, false);
		}
		priceAdapter.notifyDataSetChanged();

		mtGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
		atGear.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_gray));
		mtGear.setTextColor(getResources().getColor(R.color.gray));
		atGear.setTextColor(getResources().getColor(R.color.gray));

		for (int i = 0; i < seatRidaoGray.length; i++) {
			isSelected_type.put(i, false);
		}
		seatAdapter.notifyDataSetChanged();

		for (int i = 0; i < typeArray.length; i++) {
			isChice[i] = false;
		}
		typeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume at normal rate and unregistered in onStop, so shakes are
		// ignored while the screen is hidden.
		mSensorManager.registerListener(this,this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	/**
	 * Outgoing filter values. The "...all" strings mean no filter, and Reslut turns them into ""
	 * before sending.
	 */
	private String priceNumber = "priceall";
	private String gearNumber = "gearall";
	private String seatsNumber = "seatsall";
	private String gradeLevelIds="modelall";
	
	private List<String> gradeLevelList = new ArrayList<String>();
	/**
	 * Saved positions as strings, "" for none; onPause, Reslut and a shake rebuild or clear them.
	 */
	private String priceIndex = "";
	private String gearIndex = "";
	private String seatIndex = "";
	private String gradeIndex="";
	
	/**
	 * Writes the four indexes to the "data" preferences under the same keys initdata reads; commit
	 * writes them synchronously.
	 */
	private void saveFilter() {
		SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
		sharedata.putString("SCREEN_PRICE", priceIndex);
		sharedata.putString("SCREEN_GEAR", gearIndex);
		sharedata.putString("SCREEN_SEAT ", seatIndex);
		sharedata.putString("SCREEN_GRADELEVEL", gradeIndex);
		sharedata.commit();
	}

	private void Reslut() {
		// 车档次
		for (int i = 0; i < typeArray.length; i++) {
			if (isChice[i]) {
				gradeLevelList.add(gradeArray[i]);
			}
		}
		if (gradeLevelList != null && gradeLevelList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < gradeLevelList.size(); i++) {
				sb.append(gradeLevelList.get(i) + ",");
			}
			gradeLevelIds = sb.toString().substring(0, sb.toString().length() - 1);
		}

		// The seat index is recomputed from the grid, and the "seatsall" marker is set when
		// nothing is chosen.
		seatIndex = "";
		for (int j = 0; j < seatRidaoGray.length; j++) {
			if (isSelected_type.get(j)) {
				seatIndex = String.valueOf(j);
			}
		}
		if (seatIndex.equals("")) {
			seatsNumber = "seatsall";
		}
		
		// With no price cell selected, priceNumber falls back to the marker, so a value left over
		// from an earlier draw is not sent.
		if (!isSelected_price.containsValue(true)) {
			priceNumber = "priceall";
		}
		// The markers become "", so the caller receives an empty string for "any".
		Intent intentRes = new Intent();
		if (priceNumber.equals("priceall")) {
			priceNumber = "";
		}
		if (gearNumber.equals("gearall")) {
			gearNumber = "";
		}
		if (seatsNumber.equals("seatsall"))
			seatsNumber = "";
		
		if (gradeLevelIds.equals("modelall"))
			gradeLevelIds = "";

		// The indexes are saved before finishing, and onPause saves them again as the screen
		// leaves.
		saveFilter();
		
		intentRes.putExtra("price", priceNumber);
		intentRes.putExtra("gear", gearNumber);
		intentRes.putExtra("seat", seatsNumber);
		intentRes.putExtra("gradeLevelIds", gradeLevelIds);
		// The caller reads the extras "price", "gear", "seat" and "gradeLevelIds".
		setResult(RESULT_OK, intentRes);
		finish();
	}

	private void initisSelected(Map<Integer,Boolean> isSelected,List beSelectedData) {
		List beSelectedData1 = new ArrayList();
		Map<Integer, Boolean> isSelected1 = new HashMap<Integer, Boolean>();
		for (int i = 0; i < 6; i++) {
			isSelected1.put(i, false);
		}
		if (beSelectedData1.size() > 0) {
			beSelectedData1.clear();
		}
	}

	/**
	 * Single-choice toggle shared by the price and seat grids. Tapping the selected cell clears
	 * them all, and tapping another cell clears all and then selects it: from
	 * {0:false,1:true,2:false}, tapping 1 gives all false and tapping 2 gives only 2 true.
	 */
	private void changeGridviewState(Map<Integer, Boolean>isSelected,int position, List beSelectedData, BaseAdapter adapter) {
		boolean selected = true;
		if (isSelected.get(position))
			selected = false;
		for (Integer key : isSelected.keySet()) {
			isSelected.put(key, false);
		}
		isSelected.put(position, selected);

		// The redraw lets getView recompute priceNumber or seatsNumber from the new map.
		adapter.notifyDataSetChanged();
		beSelectedData.clear();
		if (selected) {
			beSelectedData.add(position);
		}	
	}
}
