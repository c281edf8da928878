/*
 * Lets the user search places by keyword within a saved city using the Baidu POI search and
 * returns the picked place to the calling screen. Each text change resets to page 0 and sends a
 * search of 20 results; page 0 results replace the list, later pages append, and only places whose
 * city contains the saved city name are kept. Stopping the scroll at the last row requests the
 * next page through searchPoi. Tapping a row returns result code 2 with the place's name, address,
 * city, latitude and longitude; the search text view returns code 2 with no extras. An optional
 * "noPlaneString" extra shows a notice bar below the list.
 */
package com.solvito.carrental.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.AddressAdapter;
import com.solvito.model.Address;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class SearchSelectAddressActivity extends BaseActivity {
    @ViewInject(id = R.id.et_address)
    private EditText addressET;

    /**
     * The current search text, set on each text change and reused by searchPoi for later pages.
     */
    private String keyword;
    private String cityName;
    private PoiSearch mPoiSearch;
    /**
     * Zero-based page index sent with each search; reset to 0 on every text change and raised by 1
     * by the scroll listener.
     */
    private int pageNum = 0;
    private AddressAdapter addressAdapter;
    private ArrayList<Address> list;
    @ViewInject(id = R.id.lv_take_car_address1)
    private ListView listView;
    @ViewInject(click = "click", id = R.id.tv_search_address)
    private TextView searchAddressTV;
    @ViewInject(id = R.id.layout_take_car_address1)
    private LinearLayout listLayout;

    @ViewInject(id = R.id.haveno_plane_Layout2)
    private LinearLayout haveNoPlaneLayout;
    @ViewInject(id = R.id.haveno_plane_textview2)
    private TextView haveNoPlaneTextView;
    private String haveNoPlaneText;

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // No result or not found only shows a toast, leaving the current rows as they are.
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                CommonUtil.showToastAtCenter(getApplicationContext(), "未找到结果",
                        Toast.LENGTH_SHORT);
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Page 0 means a new keyword, so old rows are cleared before adding; later pages
                // append to them.
                if (SearchSelectAddressActivity.this.pageNum == 0) {
                    addressAdapter.removeAll();
                }
                List<PoiInfo> pois = result.getAllPoi();
                if (pois != null && pois.size() > 0) {
                    for (PoiInfo poi : pois) {
                        System.out.println(poi.city);
                        // Keeps only places whose city contains the saved city name; with an empty
                        // cityName, contains("") is true and every place is kept.
                        if (poi.city.contains(cityName)) {

                            Address address = new Address();
                            address.setAddress1(poi.address);
                            address.setCityName(poi.city);
                            address.setName(poi.name);
                            // Coordinates are stored as strings and stay unset when the place has
                            // no location.
                            if (poi.location != null) {
                                address.setLat(poi.location.latitude + "");
                                address.setLon(poi.location.longitude + "");
                            }
                            addressAdapter.addItem(address);
                        }
                    }
                }
                // The count covers every page loaded so far, so this toast appears only when no
                // row at all matched the city.
                if (addressAdapter.getCount() == 0) {
                    CommonUtil.showToastAtCenter(getApplicationContext(),
                            "在"
                                    + cityName
                                    + "中未找到结果",
                            Toast.LENGTH_SHORT);
                }
                addressAdapter.notifyDataSetChanged();
            } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                String strInfo = "在";
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                CommonUtil.showToastAtCenter(getApplicationContext(),
                        strInfo, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialized with the application context before PoiSearch.newInstance is
        // called below.
        SDKInitializer.initialize(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_select_address);
        haveNoPlaneText = getIntent().getStringExtra("noPlaneString");
        initView();

        // City name saved earlier in shared preferences, empty if none; it both scopes the search
        // and filters results.
        cityName = sharedata.getString("save_address_cityName", "");
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        addressET.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy() {
        // Releases the search instance created in onCreate.
        mPoiSearch.destroy();
        super.onDestroy();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            keyword = addressET.getText().toString();
            if (UtilString.isEmpty(keyword)) {
                addressET.setHint(res.getString(R.string.search_select_address_search_address));
            }
            // Empty text sends no search and keeps the previous rows; any other text restarts at
            // page 0 and jumps the list to the top.
            if (s.length() > 0) {
                pageNum = 0;
                listView.setSelection(0);
                addressAdapter.notifyDataSetChanged();
                mPoiSearch
                        .searchInCity((new PoiCitySearchOption())
                                .city(cityName).keyword(keyword)
                                .pageCapacity(20).pageNum(pageNum));
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

            if (UtilString.isEmpty(s.toString())) {
                addressET.setHint(res.getString(R.string.search_select_address_search_address));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Requests the page in pageNum for the current keyword; does nothing while the keyword is
     * empty.
     */
    private void searchPoi() {
        if (!UtilString.isEmpty(keyword)) {
            mPoiSearch
                    .searchInCity((new PoiCitySearchOption()).city(cityName)
                            .keyword(keyword).pageCapacity(20).pageNum(pageNum));
        }
    }

    private void initView() {
        list = new ArrayList<Address>();
        addressAdapter = new AddressAdapter(this, list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // When a notice text is given, a 50dp bottom margin keeps the list clear of the notice
        // bar.
        if (UtilString.isNotEmpty(haveNoPlaneText)) {
            params.setMargins(0, 0, 0, DensityUtils.dp2px(getApplicationContext(), 50));
            haveNoPlaneLayout.setVisibility(View.VISIBLE);
            haveNoPlaneTextView.setText(haveNoPlaneText);
        } else {
            haveNoPlaneLayout.setVisibility(View.GONE);
        }

        listView.setLayoutParams(params);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Address selected = (Address) parent
                        .getItemAtPosition(position);
                Intent intent = new Intent(SearchSelectAddressActivity.this,
                        SearchTakeCarAddressActivity.class);
                if (selected != null) {
                    intent.putExtra("addressName", selected.getName());
                    intent.putExtra("address", selected.getAddress1());
                    intent.putExtra("cityName", selected.getCityName());
                    intent.putExtra("lat", selected.getLat());
                    intent.putExtra("lon", selected.getLon());
                }
                // Result code 2 is set even when the row yields no address, in which case the
                // intent carries no extras.
                setResult(2, intent);
                finish();
            }
        });
        // load the next page once the list has stopped at its last item
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows loaded, stopping with position 19 visible raises pageNum
                // from 0 to 1 and asks for the second page of 20.
                int itemLastIndex = addressAdapter.getCount() - 1;
                int lastVisiblePosition = view.getLastVisiblePosition();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && itemLastIndex == lastVisiblePosition) {
                    pageNum = pageNum + 1;
                    searchPoi();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_search_address:
                Intent intent = new Intent(this,
                        SearchTakeCarAddressActivity.class);
                // Returns result code 2 with an intent that carries no address extras.
                setResult(2, intent);
                finish();
                break;

            default:
                break;
        }
    }

}
