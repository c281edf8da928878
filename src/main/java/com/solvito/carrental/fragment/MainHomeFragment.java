/*
 * Is the home tab for renting a car. On creation it records "carRental" as the current tab in the
 * cache, and its layout's search button opens SearchCarActivity.
 */
package com.solvito.carrental.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.searchcar.SearchCarActivity;
import com.solvito.util.ACache;

/**
 * 首页“租车”标签：一个入口，进入查询车辆（SearchCarActivity）
 */
public class MainHomeFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 记录当前标签，IndexActivity 重新显示时按它选中标签
		ACache.get(getActivity()).put("currentTab", "carRental");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 第二个参数必须为false，由FragmentManager把视图放入realtabcontent
		View viewRoot = inflater.inflate(R.layout.fragment_main_home, container, false);
		viewRoot.findViewById(R.id.main_home_search_car_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchCarActivity.class));
			}
		});
		return viewRoot;
	}
}
