/*
 * Binds Address items to two-line rows that show a name and an address line, reusing row views
 * through a ListHolder stored in each view's tag. Exceptions in getView are caught, so a bad item
 * still returns a row. MyCallBack turns AsyncProgressLoader progress values into a progress-bar
 * setting and a percentage text.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.Address;
import com.solvito.util.AsyncProgressLoader;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter {
	private Context context = null;
	
	private LayoutInflater inflater = null;
	private ArrayList<Address>  addressList = null;

	AsyncProgressLoader asyncProgressLoader;
	private ListHolder viewHolder;
	public AddressAdapter(Context context, ArrayList<Address> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		addressList = list;
		asyncProgressLoader = new AsyncProgressLoader();
	}

	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}

	public int getCount() {
		// A null list counts as zero rows.
		return addressList != null ? addressList.size() : 0;
	}
	
	public void removeAll() {
		addressList.clear();
	}

	public Object getItem(int position) {
		return addressList.get(position);
	}
	
	public void addItem(Address item) {
		addressList.add(item);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			Address carType = addressList.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_take_car_address, null);
				viewHolder.addressTV = (TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.addressNameTV = (TextView) convertView.findViewById(R.id.tv_address_name);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			if (carType != null) {
				String name  = carType.getName();
				String address = "";
				// When the name is blank after trimming, address1 moves to the title line and the
				// second line stays empty. For example, name " " and address1 "X" give title "X"
				// and an empty address.
				if(name != null && !name.trim().equals("")){
					address = carType.getAddress1();
				}else{
					name = carType.getAddress1();
				}
				// A null address1 under a real name shows an empty second line instead of null
				// text.
				if(address == null){
					address ="";
				}
				viewHolder.addressNameTV.setText(name);
				viewHolder.addressTV.setText(address);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ListHolder {
		TextView addressNameTV = null;
		TextView addressTV = null;
	}

	/**
	 * Progress callback; both views must be present before anything is updated.
	 */
	class MyCallBack implements AsyncProgressLoader.Callback {
		public void loaded(Integer postion,Integer shedule, ProgressBar progress,TextView loadingprogress) {
			 
			
			if(progress==null || loadingprogress ==null){
				return;
			} 
			
			progress.setProgress(shedule.intValue());
			// The bar gets the raw value while the text scales it by 150 with integer division,
			// e.g. 75 gives "50%" and 150 gives "100%".
			loadingprogress.setText(String.valueOf(shedule.intValue()*100/(150))+"%");
		}
	}

}
