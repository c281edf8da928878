/*
 * Lists a user's invoice entries, each row showing the receipt title and then the receiver name
 * followed by the mailing address. Rows reuse their views through ListHolder. The adapter also
 * holds a list of selected positions that callers read or replace.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.UserInvoice;
import com.solvito.util.AsyncProgressLoader;

import java.util.ArrayList;
import java.util.List;

public class UserInvoiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ListHolder viewHolder;
	private ArrayList<UserInvoice> list;
	/**
	 * Returned by reference from the getter, so callers that edit it change the adapter's
	 * selection; the setter swaps in the caller's own list.
	 */
	private List<Integer> selectPositionList = new ArrayList<Integer>();//选中的位置
	AsyncProgressLoader asyncProgressLoader;

	public AsyncProgressLoader getAsyncProgressLoader(){
		return asyncProgressLoader;
	}
	
	/**
	 * Keeps the caller's list by reference, and a null list counts as empty.
	 */
	public UserInvoiceAdapter(Context context,ArrayList<UserInvoice> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		asyncProgressLoader = new AsyncProgressLoader();
	}
	
	/**
	 * @return the selectPositionList
	 */
	public List<Integer> getSelectPositionList() {
		return selectPositionList;
	}

	/**
	 * @param selectPositionList the selectPositionList to set
	 */
	public void setSelectPositionList(List<Integer> selectPositionList) {
		this.selectPositionList = selectPositionList;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Like addItem, this edit reaches the screen only after notifyDataSetChanged.
	 */
	public void removeAll(){
		list.clear();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(UserInvoice o) {
		list.add(o);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Binding errors are printed, not thrown, and the view is returned as filled so far.
		try {
			UserInvoice d = list.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_user_invoice, null);
				viewHolder.invoiceTitleTV = (TextView) convertView.findViewById(R.id.tv_invoice_title);
				viewHolder.addressTV = (TextView) convertView.findViewById(R.id.tv_invoice_address);
				viewHolder.selectedIV = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			if(d != null){
				viewHolder.invoiceTitleTV.setText(d.getReceiptTitle());
				// Name and address are joined by four spaces, so name N and address X give "N
				// X"; a null address leaves just the name.
				String contactInfo = d.getReceiptTakerName();//联系人 + 空格 + 邮寄地址
				if(d.getReceiptAddr() != null){
					contactInfo = contactInfo + "    " + d.getReceiptAddr();
				}
				viewHolder.addressTV.setText(contactInfo);
				
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ListHolder {
		TextView invoiceTitleTV = null;//标题
		TextView addressTV = null;//联系人和邮寄地址
		ImageView selectedIV = null;
	}
}
