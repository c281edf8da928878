/*
 * Shows the user's saved cards in a list, one row per CreditCard with its bank name, its card
 * number and a check mark when the card is marked selected. Rows are reused through a ListHolder
 * kept in each view's tag. The caller owns the ArrayList and changes it through addItem and
 * removeAll, then refreshes the view itself. An AsyncProgressLoader is created per adapter and
 * exposed through a getter for callers.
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
import com.solvito.model.CreditCard;
import com.solvito.util.AsyncProgressLoader;

import java.util.ArrayList;

public class CreditCardAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<CreditCard> list;
	/**
	 * Shared scratch holder that each getView call overwrites with the holder of the row it is
	 * binding. It holds nothing between calls.
	 */
	private ListHolder viewHolder;
    AsyncProgressLoader asyncProgressLoader;

	public CreditCardAdapter(Context context, ArrayList<CreditCard> list){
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
		// A null list is treated as empty.
		return list != null ? list.size(): 0;
	}
	
	public void removeAll() {
		list.clear();
	}
	

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

    /**
     * Appends to the caller's list in place. The list view sees the new card only after
     * notifyDataSetChanged.
     */
    public void addItem(CreditCard o) {
		list.add(o);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override   
   	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception during binding, such as a position outside the list, is printed and the
		// view is returned unbound.
		try {
            CreditCard d = list.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_credit_card_select, null);
                viewHolder.fullnameTV = (TextView) convertView.findViewById(R.id.tv_full_name);
                viewHolder.cardNoTV = (TextView) convertView.findViewById(R.id.tv_card_no);
                viewHolder.selectedIV = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			
			if (d != null) {
                viewHolder.fullnameTV.setText(d.getBankName());
                viewHolder.cardNoTV.setText(d.getCardNo());

                // Only the exact flag "Y" shows the check mark. Null or any other value hides it,
                // which also clears a mark left on a recycled row.
                if (d.getSelected() != null && d.getSelected().equals("Y")){
                    viewHolder.selectedIV.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedIV.setVisibility(View.INVISIBLE);
                }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	class ListHolder{
		 TextView fullnameTV = null;
		 TextView cardNoTV = null;
		 ImageView selectedIV = null;
	 }
}
