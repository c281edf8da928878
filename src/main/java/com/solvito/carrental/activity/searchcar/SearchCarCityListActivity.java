/*
 * Lets the user pick a rental city and hands it back to the calling screen. onCreate reads the
 * intent extras, starts an HTTP request for the city list, builds the list headers (a hot-city
 * grid and a text block of planned cities), then loads the current city from preferences. On a
 * successful response the hot cities fill a grid sized by its row count. When showCityString is
 * "Y", the full city list fills a sticky-header list; otherwise, and on any failure, a placeholder
 * adapter is shown. Tapping a city stores it in the "data" preferences under keys chosen by the
 * caller, returns it with result code 3 and closes.
 */
package com.solvito.carrental.activity.searchcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.SearchcarCityNodateListviewAdapter;
import com.solvito.carrental.adapter.SearchcarCityStickyListviewAdapter;
import com.solvito.library.stickyListHeaders.StickyListHeadersListView;
import com.solvito.model.City;
import com.solvito.model.LocationList;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 城市列表
 * **/
@SuppressLint("UseSparseArrays")
public class SearchCarCityListActivity extends BaseActivity {

	/** 城市列表： **/
	@ViewInject(id = R.id.searchcar_city_listview)
	private StickyListHeadersListView cityListView;
	/**
	 * Holds the full city list; created only when showCityString is "Y" and the response has a
	 * non-empty city list.
	 */
	private SearchcarCityStickyListviewAdapter listviewAdapter;
	/**
	 * Placeholder adapter used on network, parse or setup failure, and when the full list is not
	 * requested.
	 */
	private SearchcarCityNodateListviewAdapter listviewNodateAdapter;

	/** toback */
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView toback;

	private Context context;

	/**
	 * Intent extra; only the value "Y" makes the full city list appear below the headers.
	 */
	private String showCityString = "";

	/** 定位到的城市名称： */
	@ViewInject(id = R.id.tv_locate_city)
	private TextView locateCityIV;
	/**
	 * Read in getData: any city whose name occurs within this string is marked selected; null or
	 * empty marks none.
	 */
	private String locateCityName;

	private ArrayList<City> hotList;
	private GridView headerHotGv;
	private View headerView;
	private MyGridAdapter gridViewAdapter;

	private View headerViewWillView;
	private ArrayList<String> willCityList;

	private String cityId;
	private String cityName;

	/**
	 * Maps each hot-city index to its highlighted state; getView and the click handler read it
	 * with get(position), so every index from 0 to size-1 must be present.
	 */
	private Map<Integer, Boolean> isSelected;
	/**
	 * Holds at most one element: the index of the hot city last toggled on.
	 */
	private List beSelectedData = new ArrayList();

	private int grouponCarTab = 0;
	/**
	 * Chooses which preference keys are read and written; "QuanIndexActivity" uses the QUAN_ keys,
	 * anything else, including null, uses the save_address_ keys.
	 */
	private String fromActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcar_city_list);
		context = this;

		initdata();

		getData();
		initview();

		// cityId must be non-null before MyGridAdapter.init runs, since init calls cityId.equals;
		// it is assigned here, after getData has only started the request.
		if ("QuanIndexActivity".equals(fromActivity)) {
			cityId = sharedata.getString("QUAN_CITYID", "");
			cityName = sharedata.getString("QUAN_CITYNAME", "");
		} else {
			cityId = sharedata.getString("save_address_cityId", "");
			cityName = sharedata.getString("save_address_cityName", "");
		}

	}

	private void initdata() {
		Intent intent = this.getIntent();
		willCityList = intent.getStringArrayListExtra("willCityList");
		showCityString = intent.getStringExtra("showCityString");
		fromActivity = intent.getStringExtra("fromActivity");
		// grouponCarTab stays 0 for other callers and is passed back only to QuanIndexActivity.
		if ("QuanIndexActivity".equals(fromActivity)) {// 从QuanIndexActivity进入时需要设置grouponCarTab
			grouponCarTab = intent.getIntExtra("grouponCarTab", 0);// 默认为0
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initview() {
		// 设置item点击事件监听器
		cityListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parentView, View view,
							int position, long id) {
						// Header rows also go through this listener; a non-City item or a cast
						// failure is caught and ignored.
						try {
							City bean = (City) parentView
									.getItemAtPosition(position);
							if (bean != null)
								itemOnclick(bean);
						} catch (Exception e) {
						}
					}
				});

		headerView = getLayoutInflater().inflate(
				R.layout.searchcar_city_listview_header, null);
		cityListView.addHeaderView(headerView);
		headerHotGv = (GridView) headerView
				.findViewById(R.id.searchcar_city_header_hot_gv);

		// 计划开通城市
		headerViewWillView = getLayoutInflater().inflate(
				R.layout.searchcar_city_listview_header_will, null);
		if (willCityList != null && willCityList.size() > 0) {

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < willCityList.size(); i++) {
				String newwillCity = willCityList.get(i);
				// Each name must be non-empty, because the last-character test takes length()-1. A
				// trailing 市 character is dropped before display.
				if ("市".equals(willCityList.get(i).subSequence(
						willCityList.get(i).length() - 1,
						willCityList.get(i).length()))) {
					newwillCity = willCityList.get(i).subSequence(0,
							willCityList.get(i).length() - 1).toString();
				}

				// A line break follows every fifth name, e.g. with 7 names the break comes after
				// the 5th and the text ends with the 7th name and its separator.
				if ((i + 1) % 5 == 0) {
					sb.append(newwillCity + "、  \n");
				} else {
					sb.append(newwillCity + "、  ");
				}
			}

			cityListView.addHeaderView(headerViewWillView);

			TextView willCityTextview = (TextView) headerViewWillView
					.findViewById(R.id.searchcar_city_listview_header_will_tv);
			// Only the pixel value of 100dp is divided by 5, so the text width is width minus the
			// pixels for 20dp.
			willCityTextview.setWidth((int) (width - DensityUtils.dp2px(
					getApplicationContext(), 100) / 5));
			willCityTextview.setText(sb.toString());
			willCityTextview.setTextColor(getResources().getColor(
					R.color.sd_font_gray));
			willCityTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		cityListView.setEmptyView(findViewById(R.id.empty));

	}

	/**
	 * 控件点击事件
	 * 
	 * @param v
	 *            View
	 */
	public void click(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.toback:
			finish();
			break;
		}
	}

	private void itemOnclick(City bean) {
		// This local editor shadows the inherited sharedata, writing to the "data" file in private
		// mode (0).
		SharedPreferences.Editor sharedata = this.getSharedPreferences("data",
				0).edit();
		if ("QuanIndexActivity".equals(fromActivity)) {
			sharedata.putString("QUAN_CITYID", bean.getCityId());
			sharedata.putString("QUAN_CITYNAME", bean.getCityName());
		} else {
			// A null cityName skips the clearing step; the stored search address is cleared only
			// when a different city name is picked.
			if (cityName != null && !cityName.equals(bean.getCityName())) {// 切换城市后需要清除搜索的地址
				CommonUtil.clearSearchAddress(context);
			}
			sharedata.putString("save_address_cityId", bean.getCityId());
			sharedata.putString("save_address_cityName", bean.getCityName());
		}
		// commit writes synchronously, so the new city is saved before the result is returned.
		sharedata.commit();

		Intent intent = new Intent();
		intent.putExtra("cityId", bean.getCityId());
		intent.putExtra("cityName", bean.getCityName());
		if ("QuanIndexActivity".equals(fromActivity)) {
			intent.putExtra("grouponCarTab", grouponCarTab);
		}
		// Callers see result code 3 with cityId and cityName extras.
		setResult(3, intent);
		finish();
	}

	/** 获取数据 **/
	private void getData() {
		try {
			DIALOG_LOAD.show();

			AjaxParams params = new AjaxParams();
			// The request body carries the logged-in user fields added by CommonUtil.
			CommonUtil.setLoginUserInfo(getApplicationContext(), params);

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.carhire-service.example/cooperate/selfdrive/car-rental!citylist.action", params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							DIALOG_LOAD.dismiss();

							CommonUtil.showToastAtCenter(
									getApplicationContext(),
									res.getString(R.string.network_not_work_wait), 0);

							cityListView.setFocusable(false);
							listviewNodateAdapter = new SearchcarCityNodateListviewAdapter(
									SearchCarCityListActivity.this);
							cityListView.setAdapter(listviewNodateAdapter);

							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {

							Gson gson = new Gson();
							try {
								LocationList locationList = gson.fromJson(t,
										LocationList.class);

								// A null body or missing hotCities is turned into a
								// JsonSyntaxException so it takes the same placeholder path as
								// malformed JSON.
								if (locationList == null
										|| locationList.getHotCities() == null) {
									throw new JsonSyntaxException("hotCities");
								}
								hotList = locationList.getHotCities();

								if (isSelected != null) {
									isSelected = null;
								}
								// Every index starts unselected; the MyGridAdapter built below
								// replaces this map again with one that highlights the current
								// cityId.
								isSelected = new HashMap<Integer, Boolean>();
								int k = 0;
								while (k < hotList.size()) {
									isSelected.put(k, false);
									k++;
								}
								if (beSelectedData.size() > 0) {
									beSelectedData.clear();
								}

								// Grid height is rows times a tenth of height plus 20; e.g. 7 hot
								// cities give 3 rows, and with height 1920 that is 192*3+20 = 596
								// pixels.
								int itemSize = getList3(hotList);
								headerHotGv
										.setLayoutParams(new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.FILL_PARENT,
												(height / 10 * itemSize) + 20));
								gridViewAdapter = new MyGridAdapter(hotList);

								headerHotGv.setAdapter(gridViewAdapter);
								gridViewAdapter.notifyDataSetChanged();

								if ("Y".equals(showCityString)) {
									ArrayList<City> _list = locationList
											.getCityList();
									if (_list != null && _list.size() > 0) {
										listviewAdapter = new SearchcarCityStickyListviewAdapter(
												SearchCarCityListActivity.this,
												_list);
										cityListView.setAdapter(listviewAdapter);

										for (int i = 0; i < _list.size(); i++) {
											City c = _list.get(i);
											c.setSelected("N");
											if (UtilString
													.isNotEmpty(locateCityName)) {
												// Containment, not equality: a located name
												// containing the city name also matches.
												if (locateCityName.indexOf(c
														.getCityName()) >= 0) {
													c.setSelected("Y");
												}
											}
										}
										listviewAdapter.notifyDataSetChanged();
									}

									DIALOG_LOAD.dismiss();
								} else {
									cityListView.setFocusable(false);
									listviewNodateAdapter = new SearchcarCityNodateListviewAdapter(
											SearchCarCityListActivity.this);
									cityListView
											.setAdapter(listviewNodateAdapter);

									DIALOG_LOAD.dismiss();
								}
							} catch (JsonSyntaxException e) {
								DIALOG_LOAD.dismiss();

								e.printStackTrace();

								cityListView.setFocusable(false);
								listviewNodateAdapter = new SearchcarCityNodateListviewAdapter(
										SearchCarCityListActivity.this);
								cityListView.setAdapter(listviewNodateAdapter);
							}

							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();

			DIALOG_LOAD.dismiss();

			cityListView.setFocusable(false);
			listviewNodateAdapter = new SearchcarCityNodateListviewAdapter(this);
			cityListView.setAdapter(listviewNodateAdapter);
		}
	}

	/**
	 * Rounds the count up to whole rows of three: 0 gives 0, 6 gives 2, 7 gives 3.
	 */
	private int getList3(ArrayList<City> list) {
		int k = 0;

		int temp = list.size();
		if (temp % 3 != 0) {
			k = (temp / 3 + 1);
		} else if (temp % 3 == 0) {
			k = temp / 3;
		}

		return k;
	}

	private class MyGridAdapter extends BaseAdapter {

		ArrayList<City> hotList;
		Button gridview_item_btn;

		public MyGridAdapter(ArrayList<City> hotList) {
			this.hotList = hotList;
			init();
		}

		@SuppressLint("UseSparseArrays")
		public void init() {
			// Rebuilds the shared selection map so only hot cities whose id equals the current
			// cityId start highlighted.
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < hotList.size(); i++) {
				if (cityId.equals(hotList.get(i).getCityId())) {
					isSelected.put(i, true);
				} else {
					isSelected.put(i, false);
				}
			}
		}

		@Override
		public int getCount() {
			if (hotList != null && hotList.size() > 0) {
				return hotList.size();
			}

			return 0;
		}

		@Override
		public Object getItem(int position) {
			return hotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final City bean = hotList.get(position);

			// A fresh item view is inflated on every call; convertView is not reused.
			View v1 = getLayoutInflater().inflate(
					R.layout.searchcar_city_header_hot_gridview_item, null);
			gridview_item_btn = (Button) v1
					.findViewById(R.id.gridview_item_btn);
			gridview_item_btn.setText(bean.getCityName());
			gridview_item_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			gridview_item_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					boolean cu;

					// Toggles the tapped city and clears all others, so at most one entry is true.
					if (isSelected.get(position)) {
						cu = false;
					} else {
						cu = true;
					}

					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, cu);
					notifyDataSetChanged();
					beSelectedData.clear();
					if (cu) {
						beSelectedData.add(position);
					}

					// itemOnclick finishes the activity, so the refreshed highlight is only
					// briefly visible.
					itemOnclick(bean);
				}
			});

			// Selected items get a green stroke and green text, others a gray stroke and black
			// text; setBackground needs API 16, hence the NewApi suppression.
			if (isSelected.get(position)) {
				gridview_item_btn
						.setBackground(getResources()
								.getDrawable(
										R.drawable.corner_bg_stroke_green));
				gridview_item_btn.setTextColor(getResources().getColor(
						R.color.green));
				isSelected.put(position, true);
			} else {
				gridview_item_btn.setBackground(getResources().getDrawable(
						R.drawable.corner_bg_stroke_gray));
				gridview_item_btn.setTextColor(getResources().getColor(
						R.color.black));
			}

			return v1;
		}

	}
}
