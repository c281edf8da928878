/*
 * Is a placeholder adapter with a single empty row from a fixed layout. It has no data and reports
 * a count of 1 whatever the position.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvito.carrental.activity.R;

/**
 * 城市列表没有数据（请求失败或不显示全部城市）时用的占位适配器：只有一条空行，
 * 列表因此不算空，热门城市等列表头部照常显示。条目为 null，点击不做处理。
 */
public class SearchcarCityNodateListviewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public SearchcarCityNodateListviewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// Any caller that reads the item must allow for null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The one row is inflated only once and reused after that, since it holds no data.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_searchcar_city_nodata, parent, false);
		}
		return convertView;
	}
}
