/*
 * Feeds a list view of cities: entries with a null city id render as section headings, and all
 * others render as city rows. getView picks one of two layouts per entry and fills a holder for
 * it. It shows the selection mark only when the entry's selected flag is "Y". The adapter reads
 * and changes the caller's list directly, so addItem and removeAll alter what the caller holds.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.City;
import com.solvito.util.AsyncProgressLoader;

import java.util.ArrayList;

public class OpenCityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<City> list;
	private CityListHolder viewHolder;
	private CityListTitleHolder viewTitleHolder;

	AsyncProgressLoader asyncProgressLoader;

	public OpenCityAdapter(Context context, ArrayList<City> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;

		asyncProgressLoader = new AsyncProgressLoader();
	}
	
	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Clears the shared list in place; nothing here asks the view to redraw.
	 */
	public void removeAll() {
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(City data){  
		list.add(data);  
    }  

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are added or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Any failure while building a row is printed, and the method still returns convertView as
		// far as it got.
		try {
			City city = list.get(position);
			// Rows without a city id are section titles
			if (city.getCityId() == null) {
				// A fresh view is inflated on every call and convertView is not reused, so a
				// heading never receives a recycled city layout or the reverse.
				viewTitleHolder = new CityListTitleHolder();
				convertView = inflater.inflate(R.layout.adaptor_opencity_title, null);
				viewTitleHolder.cityNameTV = (TextView) convertView.findViewById(R.id.opencity_tv_cityname);
				convertView.setTag(viewTitleHolder);
			} else {
				viewHolder = new CityListHolder();
				convertView = inflater.inflate(R.layout.adaptor_opencity, null);
				viewHolder.cityNameTV = (TextView) convertView.findViewById(R.id.opencity_tv_cityname);

				viewHolder.selectedIV = (ImageView) convertView.findViewById(R.id.iv_open_city_selected);
				convertView.setTag(viewHolder);
			}

			if (city != null) {
				if (city.getCityId() == null) {
					viewTitleHolder.cityNameTV.setText(city.getCityName());
				} else {
					viewHolder.cityNameTV.setText(city.getCityName());
					if (city.getSelected() != null && city.getSelected().equals("Y")) {
						viewHolder.selectedIV.setVisibility(View.VISIBLE);
					} else {
						// Unlike GONE, INVISIBLE keeps the mark's space in the layout.
						viewHolder.selectedIV.setVisibility(View.INVISIBLE);
					}
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class CityListHolder {

		TextView cityNameTV = null;
		ImageView selectedIV = null;
	}
	
	class CityListTitleHolder{
		TextView cityNameTV = null;
		ImageView selectedIV = null;
		
	}

	class MyCallBack implements AsyncProgressLoader.Callback {
		@Override
		public void loaded(Integer postion, Integer shedule, ProgressBar progress, TextView loadingprogress) {

			if (progress != null && loadingprogress != null) {
				// The percentage uses integer math: a schedule of 75 gives 75*100/150 = 50, shown
				// as "50%".
				progress.setProgress(shedule);
				loadingprogress.setText((shedule * 100 / 150) + "%");
			}
		}
	}

}
