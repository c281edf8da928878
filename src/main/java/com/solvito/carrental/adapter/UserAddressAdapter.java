/*
 * Lists saved user addresses. Each row shows the receiver name, prefixed by the address tag when
 * there is one, and the address text. Rows are recycled through ListHolder, and addItem and
 * removeAll change the same list the caller passed in.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.UserAddress;
import com.solvito.util.AsyncProgressLoader;

import java.util.ArrayList;

public class UserAddressAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ListHolder viewHolder;
	private ArrayList<UserAddress> addressList;
	AsyncProgressLoader asyncProgressLoader;
	
	/**
	 * Keeps the caller's list by reference, and a null list counts as empty.
	 */
	public UserAddressAdapter(Context context,ArrayList<UserAddress> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		addressList = list;
		asyncProgressLoader = new AsyncProgressLoader();
	}
	public AsyncProgressLoader getAsyncProgressLoader(){
		return asyncProgressLoader;
	}
	
	@Override
	public int getCount() {
		return addressList != null ? addressList.size() : 0;
	}
	
	/**
	 * Like addItem, this edit reaches the screen only after notifyDataSetChanged.
	 */
	public void removeAll(){
		addressList.clear();
	}
	
	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}
	
	public void addItem(UserAddress addr) {
		addressList.add(addr);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Binding errors are printed, not thrown, and the view is returned as filled so far.
		try {
			UserAddress d = addressList.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_user_address, null);
				viewHolder.relative = (RelativeLayout )convertView.findViewById(R.id.user_address_detail_realtive);
				viewHolder.addressTV = (TextView) convertView.findViewById(R.id.tv_address_detail);
				viewHolder.addressIv = (ImageView) convertView.findViewById(R.id.user_address_detail_iv);
				viewHolder.addressNameTV = (TextView) convertView.findViewById(R.id.tv_address_name);// 收货人名
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			if(d != null){
				String tag = d.getTag();
				String addressName = d.getAddressName();//收货人名
				String address = d.getAddress();//收货地址
				if(address == null) address = "";
				// A tag such as Home turns receiver name A into Home-A; a null or empty tag leaves
				// the name unchanged.
				if(tag != null && !tag.equals("")){
					addressName = tag +"-"+ addressName;//地址标签-收货人名
				}
				viewHolder.addressNameTV.setText(addressName);
				viewHolder.addressTV.setText(address);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ListHolder {
		TextView addressNameTV = null;
		TextView addressTV = null;
		ImageView addressIv = null;
		RelativeLayout relative = null;
	}

	/**
	 * Progress callback: the bar takes the raw value, and the label shows it as a share of 150
	 * using integer division, so 75 shows 50% and 149 shows 99%. Nothing is drawn if either view
	 * is null.
	 */
	class MyCallBack implements AsyncProgressLoader.Callback {
		@Override
		public void loaded(Integer postion, Integer shedule,
				ProgressBar progress, TextView loadingprogress) {
			 if (progress != null && loadingprogress != null){
			progress.setProgress(shedule);
			loadingprogress.setText(shedule*100/150 + "%");
			 }
		}
	}
}
