/*
 * Backs a list view of cash account entries by turning each CashDetail into a row with a title, a
 * signed amount, a creation time, an optional withdraw status and an optional order number. The
 * adapter keeps the caller's list by reference. removeAll, addItem and deleateItem change that
 * list directly, and getCount and getView read it directly. None of the three methods refreshes
 * the view, so the caller must call notifyDataSetChanged afterwards. Rows are recycled through a
 * HolderView stored in each row's tag.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.CashDetail;

import java.util.List;

public class CashAccountDetailAdapter extends BaseAdapter {
	private List<CashDetail> list;
	private Context context;
	private LayoutInflater inflater;
	
	public CashAccountDetailAdapter(List<CashDetail> list, Context context){
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}	
	
	/**
	 * Clears the caller's own list, because the constructor keeps that list by reference and does
	 * not copy it.
	 */
	public void removeAll() {
		list.clear();
	}
	
	public void addItem(CashDetail object) {
		list.add(object);
	}
	
	/**
	 * List.remove(Object) drops only the first element equal to the argument, and it does nothing
	 * if there is no match.
	 */
	public void deleateItem(CashDetail object) {
		list.remove(object);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the view never calls getView on it.
		return list != null ? list.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        CashDetail data = list.get(position);
        // A new row is inflated only when there is no recycled view. Its TextViews are looked up
        // once and cached in the tag, so later reuse skips findViewById.
        if (convertView == null) {
            holder = new HolderView();
            convertView = inflater.inflate(R.layout.cash_detail_show_item,null);
            holder.title = (TextView)convertView.findViewById(R.id.tv_cashdetail_title);
            holder.approve = (TextView)convertView.findViewById(R.id.tv_cashdetail_approve);
            holder.countnum = (TextView)convertView.findViewById(R.id.tv_count_num);
            holder.orderrefund = (TextView)convertView.findViewById(R.id.tv_order_refund);
            holder.ordernum = (TextView)convertView.findViewById(R.id.tv_cashdetail_order);
            holder.datatitle = (TextView)convertView.findViewById(R.id.tv_order_datatitle);
            holder.data = (TextView)convertView.findViewById(R.id.tv_order_refund_data);
            convertView.setTag(holder);
        } else {
            holder = (HolderView)convertView.getTag();
        }
        if(data != null){
            holder.title.setText(data.getTitle());
            // Amounts that already contain a minus sign are shown as they are, and all other
            // amounts get a "+" prefix. For example, "-20" shows as "-20" and "20" shows as "+20".
            // An empty amount shows just "+", and a null amount shows "+null" through string
            // concatenation.
            if(!TextUtils.isEmpty(data.getAmount()) && data.getAmount().contains("-")){
            	holder.countnum.setText(data.getAmount());
            }else {
            	holder.countnum.setText("+"+data.getAmount());
			}
            holder.data.setText(data.getCreatedOn());
            if(!TextUtils.isEmpty(data.getWithdrawStatus())){
            	holder.approve.setVisibility(View.VISIBLE);
            	holder.approve.setText(data.getWithdrawStatus());
            }else{
            	// INVISIBLE keeps the label's layout space. The explicit reset is needed because a
            	// recycled row may still show the previous item's status.
            	holder.approve.setVisibility(View.INVISIBLE);
            }
            if(!TextUtils.isEmpty(data.getOrderNo())){
            	holder.orderrefund.setVisibility(View.VISIBLE);
            	holder.ordernum.setVisibility(View.VISIBLE);
            	holder.ordernum.setText(data.getOrderNo());
            }else{
            	// Both the order label and its number are hidden together, again so that a reused
            	// row does not keep an earlier order number.
            	holder.orderrefund.setVisibility(View.INVISIBLE);
            	holder.ordernum.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
	 
	class HolderView{
		 TextView title;
		 TextView approve;
		 TextView ordernum;
		 TextView countnum;
		 TextView orderrefund;
		 TextView data;
		 TextView datatitle;
	 }
}
