/*
 * Lists the payments of an itinerary, showing each payment's name, a parenthesised description and
 * an amount. Only payments with a positive amount are shown. The constructor copies the qualifying
 * beans from the caller's list into newList once. Every other method works on newList, so later
 * changes to the caller's list are not seen. Outgoing payments ("out") are shown with a minus sign
 * and a refund colour.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.PaidPaymentsBean;
import com.solvito.util.DensityUtils;
import com.solvito.util.Logger;
import com.solvito.util.UtilString;

import java.util.ArrayList;

public class ItineraryDetailOvepayListviewAdapter extends BaseAdapter {
	private String TAG = "ItineraryDetailOvepayListviewAdapter";
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PaidPaymentsBean> beanList;
	private ListHolder viewHolder;
	private PaidPaymentsBean newBean;
	/**
	 * Holds the filtered payments. It is filled once by init and is the only list that the count,
	 * item and view methods read.
	 */
	private ArrayList<PaidPaymentsBean> newList;//过滤后的数组

	public ItineraryDetailOvepayListviewAdapter(Context context, ArrayList<PaidPaymentsBean> beanList) {
		this.context = context;
		this.beanList = beanList;
		inflater = LayoutInflater.from(context);
		newList = new ArrayList<PaidPaymentsBean>();
		init();
	}

	/**
	 * Must run after beanList is set. The constructor calls it right after creating newList.
	 */
	private void init(){
		PaidPaymentsBean bean;
		int count = beanList.size();
		Logger.d(TAG, count+"添加之前的数组大小");
		for(int i=0;i<count;i++){
			bean = beanList.get(i);
			// Payments with a null or empty amount are skipped.
			if(!UtilString.isNotEmpty(bean.getPaymentAmount()))
				continue;
							
			// Amounts of zero or less are skipped. For example, "0" and "-5" are dropped and
			// "12.5" is kept. A non-numeric amount makes parseDouble throw NumberFormatException
			// out of the constructor.
			if(Double.parseDouble(bean.getPaymentAmount())<=0){
				continue;
			}
			newList.add(bean);
		}
		
		
		Logger.d(TAG, newList.size()+"添加之后的数组大小");
	}
	/**
	 * Unlike the other mutators in these adapters, this one refreshes the list view itself.
	 */
	public void removeAllItems() {
		newList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newList != null && newList.size() >0 ? newList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ListHolder();
			convertView = inflater.inflate(R.layout.adapter_itinerary_detail_overpay_listvew, null);
			viewHolder.relative = (RelativeLayout) convertView.findViewById(R.id.adapter_itinerary_detail_overpay_listvew_relative);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.detail_over_pay_name_tv);
			viewHolder.desTv = (TextView) convertView.findViewById(R.id.detail_over_pay_des_tv);
			viewHolder.moneyTv = (TextView) convertView.findViewById(R.id.detail_over_pay_money_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ListHolder) convertView.getTag();
		}
		// Each row is given a fixed height of 50dp, converted to pixels for the device density, on
		// every bind.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50));
		viewHolder.relative.setLayoutParams(mParams);
		newBean = newList.get(position);
		viewHolder.nameTv.setText(newBean.getPaymentName());
		// A voucher number takes priority over the in/out status for the description. If neither
		// is present, the description falls back to the formatted pay time alone.
		if(UtilString.isNotEmpty(newBean.getVouchersNo())){
			viewHolder.desTv.setText("（"+"券号："+newBean.getVouchersNo()+"）");
		}else if(UtilString.isNotEmpty(newBean.getInOut())){
			if("out".equals(newBean.getInOut())){
				// The refund colour is set on outgoing rows but never reset on other rows. A
				// recycled row that once showed an outgoing payment keeps that colour.
				viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.itinerary_detail_tuikuan));
				if(UtilString.isNotEmpty(newBean.getPayTime())){
					viewHolder.desTv.setText("（"+formatDate(newBean.getPayTime())+"  "+newBean.getPayStatus()+"）");
				}else{
					viewHolder.desTv.setText("（"+newBean.getPayStatus()+"）");
				}
				viewHolder.moneyTv.setTextColor(context.getResources().getColor(R.color.itinerary_detail_tuikuan));
			}else if("in".equals(newBean.getInOut())){
				if(UtilString.isNotEmpty(newBean.getPayTime())){
					viewHolder.desTv.setText("（"+formatDate(newBean.getPayTime())+"  "+newBean.getPayStatus()+"）");
				}else{
					viewHolder.desTv.setText("（"+newBean.getPayStatus()+"）");
				}
			}
		}else{
			// The pay time is passed to formatDate without an emptiness check. A null time makes
			// formatDate throw.
			viewHolder.desTv.setText("（"+formatDate(newBean.getPayTime())+"）");
		}
		
		// Only "out" payments get a leading minus. Every other value, including null, shows the
		// amount as it is.
		if("out".equals(newBean.getInOut())){
			viewHolder.moneyTv.setText("-"+newBean.getPaymentAmount());
		}else{
			viewHolder.moneyTv.setText(newBean.getPaymentAmount()+"");
		}
		return convertView;
	}
	
	/**
	 * Keeps only the text before the first space and splits it on "-". It then joins the first
	 * three pieces with the year, month and day characters, so "Y-M-D hh:mm" becomes "Y年M月D日".
	 * Input with fewer than three dash-separated pieces throws ArrayIndexOutOfBoundsException.
	 */
	private String formatDate(String date){
		String[] splitString = date.split(" ");
		String[] newArray = splitString[0].split("-");
		return newArray[0]+"年"+newArray[1]+"月"+newArray[2]+"日";
	}
	 class ListHolder{
		RelativeLayout relative = null;
		TextView nameTv = null;
		TextView desTv = null;
		TextView moneyTv = null;
	}
}
