/*
 * Shows a two-wheel province/city picker and returns the chosen pair to the caller. On every
 * resume, onResume parses the asset city.json (decoded as GBK) into a province name array and a
 * province-to-cities map, then binds the province wheel. It then fills the city wheel for the
 * selected province. Changing the province rebuilds the city wheel, and the end of any scroll
 * restyles the centred row. Confirm reads the current city and sends both names back with
 * RESULT_OK. Cancel only finishes.
 */
package com.solvito.carrental.activity.quan.myquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickUpLocationOfBank extends BaseActivity implements
		OnWheelChangedListener, OnWheelScrollListener {
	private String TAG = "PickUpLocationOfBank";

	@ViewInject(id = R.id.wv_province)
	private WheelView provincePick;// 省
	@ViewInject(id = R.id.wv_city)
	private WheelView cityPick; // 市

	@ViewInject(click = "click", id = R.id.tv_confirm_location)
	private TextView confirmTV;
	@ViewInject(click = "click", id = R.id.tv_cancel_location)
	private TextView cancelTV;

	/**
	 * Asset read whole by initJsonData.
	 */
	private String CITY_JSON_FILE_NAME = "city.json";
	private JSONObject mJsonObj;
	private String[] mProvinceDatas;
	private ProviceCityAdapter myprovinceAdapter;
	private ProviceCityAdapter mycityAdapter;
	/**
	 * Key is the province name from "p", value its city names from "n". Provinces with no "c"
	 * array get no entry, so lookups can return null.
	 */
	private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
	/**
	 * Set only by updataCities, which runs on every resume and every province change, so it always
	 * matches the province wheel.
	 */
	private String mCurrentProvinceName;
	private String mCurrentCityName;

	/**
	 * The centred item is drawn 18 green and the rest 14 black; rows start at 16 from
	 * configureTextView.
	 */
	private int maxTextSize = 18;
	private int minTextSize = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquan_withdraw_locationofbank);

	}

	@Override
	protected void onResume() {
		super.onResume();

		initJsonData();
		initDatas();
		myprovinceAdapter = new ProviceCityAdapter(this, mProvinceDatas);
		provincePick.setViewAdapter(myprovinceAdapter);
		provincePick.addChangingListener(this);
		provincePick.addScrollingListener(this);
		String first = (String) myprovinceAdapter.getItemText(provincePick
				.getCurrentItem());
		setTextviewSize(first, myprovinceAdapter);

		cityPick.addChangingListener(this);
		cityPick.addScrollingListener(this);

		provincePick.setVisibleItems(5);
		cityPick.setVisibleItems(5);

		// Binds the city wheel and sets mCurrentProvinceName, which confirm depends on.
		updataCities();

	}

	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {

		case R.id.tv_confirm_location:
			// Reads the city again from the wheel so the result reflects the last scroll, not only
			// the last province change.
			getCurrrentProCity();

			Intent intent = new Intent();
			intent.putExtra("ProvinceName", mCurrentProvinceName);
			intent.putExtra("CityName", mCurrentCityName);
			setResult(RESULT_OK, intent);

			finish();
			break;
		// No setResult here, so the caller gets the default cancelled result and no extras.
		case R.id.tv_cancel_location:
			finish();
			break;
		}
	}

	private void getCurrrentProCity() {
		// Index into the same array updataCities bound; a province with no cities shows a single
		// blank row, so index 0 maps to "".
		int pCurrentCity = cityPick.getCurrentItem();
		String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
		// 没有城市的省份显示的是空的城市项
		mCurrentCityName = cities != null ? cities[pCurrentCity] : "";

	}

	private void updataCities() {
		int pCurrent = provincePick.getCurrentItem();
		mCurrentProvinceName = mProvinceDatas[pCurrent];
		String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
		// A one-item blank array keeps the city wheel non-empty, so getCurrentItem and getItemText
		// still have row 0.
		if (cities == null) {
			cities = new String[] { "" };
		}

		mycityAdapter = new ProviceCityAdapter(this, cities);
		cityPick.setViewAdapter(mycityAdapter);
		// Resets to the first city, because the old index may lie beyond the new province's list.
		cityPick.setCurrentItem(0);
		String firstcity = (String) mycityAdapter.getItemText(cityPick
				.getCurrentItem());
		setTextviewSize(firstcity, mycityAdapter);
	}

	/**
	 * Reads the asset in 1024-byte chunks into memory, then parses it in one go. Any failure is
	 * only printed and leaves mJsonObj unset.
	 */
	private void initJsonData() {
		try {
			InputStream is = getAssets().open(CITY_JSON_FILE_NAME);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buf = new byte[1024];

			int len;

			while ((len = is.read(buf)) != -1) {

				baos.write(buf, 0, len);

			}

			// Bytes are decoded as GBK, so the asset must be stored in that encoding for the names
			// to read correctly.
			String JsonObj = new String(baos.toByteArray(), "gbk");
			is.close();

			mJsonObj = new JSONObject(JsonObj);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * Expects {"citylist":[{"p":name,"c":[{"n":city},...]},...]}. Each province fills one slot of
	 * mProvinceDatas in file order.
	 */
	private void initDatas() {

		try {
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");

			mProvinceDatas = new String[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象

				String province = jsonP.getString("p");// 省名字

				mProvinceDatas[i] = province;

				JSONArray jsonCs = null;

				try {

					jsonCs = jsonP.getJSONArray("c");

				} catch (Exception e1) {

					// A province without "c" keeps its slot in mProvinceDatas but adds no map
					// entry.
					continue;

				}

				String[] mCitiesDatas = new String[jsonCs.length()];

				for (int j = 0; j < jsonCs.length(); j++) {

					JSONObject jsonCity = jsonCs.getJSONObject(j);

					String city = jsonCity.getString("n");// 市名字

					mCitiesDatas[j] = city;

				}

				// A repeated province name replaces the earlier city array.
				mCitiesDatasMap.put(province, mCitiesDatas);

			}

		}

		catch (JSONException e) {

			e.printStackTrace();

		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// Only province changes affect other data; the city value is read at confirm.
		if (wheel == provincePick) {

			updataCities();
		}

	}

	@Override
	public void onScrollingStarted(WheelView wheel) {

	}

	@Override
	public void onScrollingFinished(WheelView wheel) {

		if (wheel == provincePick) {
			String currentText = (String) myprovinceAdapter.getItemText(wheel
					.getCurrentItem());
			setTextviewSize(currentText, myprovinceAdapter);
		} else if (wheel == cityPick) {
			String currentText = (String) mycityAdapter.getItemText(wheel
					.getCurrentItem());
			setTextviewSize(currentText, mycityAdapter);
		}
	}

	/**
	 * Matches rows by text, not position, so every row whose text equals the current item is
	 * highlighted. The views checked are those returned by the adapter's getTestViews.
	 */
	private void setTextviewSize(String currentItemText, ArrayWheelAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (currentItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
				textvew.setTextColor(getResources().getColor(R.color.green));
			} else {
				textvew.setTextSize(minTextSize);
				textvew.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * 
	 * Adapter的实现
	 * 
	 */

	public class ProviceCityAdapter extends
			ArrayWheelAdapter<String> {

		public ProviceCityAdapter(Context context, String[] array) {
			super(context, array);

		}

		@Override
		protected void configureTextView(TextView view) {

			super.configureTextView(view);
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 120));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(16);
			view.setTextColor(getResources().getColor(R.color.black));
			view.setTypeface(Typeface.SANS_SERIF);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setLines(1);
			view.setPadding(0, 10, 10, 0);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {

			return super.getItem(index, cachedView, parent);
		}
	}

}
