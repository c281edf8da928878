/*
 * Lists saved user addresses with one of three row layouts per item: a tagged row with an edit
 * icon, a "history" header row, or a plain row. Clicking a row's right panel asks the owning
 * AccountAddressActivity to delete that address by id, and the edit icon asks it to edit by
 * position. getView ignores convertView and inflates a fresh row on every call. While rendering,
 * it records the positions of house, company and history rows in selectPositionList without
 * duplicates. It also remembers a history row's position so that isEnabled can turn that row off.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.AccountAddressActivity;
import com.solvito.model.UserAddress;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.List;

public class AccountAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<UserAddress> addressList = null;
	private ListHolder viewHolder;
	/**
	 * Width given to the right-hand panel of each row through lp2.
	 */
	private int mRightWidth = 0;
	/**
	 * -1 means no history header has been drawn yet, so isEnabled returns true for every position.
	 */
	private int selectPosition = -1;
	private List<Integer> selectPositionList = new ArrayList<Integer>();
	private AccountAddressActivity addressActivty;
	ListFouse fouse;

	public AccountAddressAdapter(Context context, ArrayList<UserAddress> list, int rightWidth,AccountAddressActivity addressActivty) {
		inflater = LayoutInflater.from(context);
		this.addressList = list;
		this.mRightWidth = rightWidth;
		this.addressActivty = addressActivty;
	}

	public int getCount() {
		return addressList.size();
	}
	public List<Integer> getSelectPositionList() {
		return selectPositionList;
	}

	public void setSelectPositionList(List<Integer> selectPositionList) {
		// Replaces the list object; later getView calls append positions to whichever list was set
		// last.
		this.selectPositionList = selectPositionList;
	}
	public void removeAll() {
		addressList.clear();
	}

	public UserAddress getItem(int position) {

		return addressList.get(position);
	}

	public void addItem(UserAddress address) {
		addressList.add(address);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		// lp1 fills the parent in both directions; lp2 keeps full height but a fixed width of
		// mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);
		
		UserAddress userAddress = addressList.get(position);
		// A non-empty tag picks the tagged layout with address line and edit icon.
		if(UtilString.isNotEmpty(userAddress.getTag())){
			viewHolder = new ListHolder();
			view = inflater.inflate(R.layout.adaptor_account_address_with_tag, null);
			viewHolder.addressTV = (TextView) view.findViewById(R.id.tv_address);
			viewHolder.item_left = (LinearLayout) view.findViewById(R.id.item_left);
			viewHolder.item_right = (LinearLayout) view.findViewById(R.id.item_right);
			viewHolder.text_line = (TextView) view.findViewById(R.id.text_line);
			viewHolder.addressNameTV = (TextView) view.findViewById(R.id.tv_address_name);
			viewHolder.editIV = (ImageView) view.findViewById(R.id.iv_address_edit);
			viewHolder.item_left.setLayoutParams(lp1);
			viewHolder.item_right.setLayoutParams(lp2);
			// The right panel's tag starts as the address; only non-house/company rows overwrite
			// it with the id and get the delete listener.
			viewHolder.item_right.setTag(userAddress.getAddress());
			viewHolder.text_line.setLayoutParams(lp1);
			// The position is stored as text so editListener can parse it back and pass it to
			// editAddress.
			viewHolder.editIV.setTag(String.valueOf(position));
			viewHolder.editIV.setOnClickListener(editListener);
			if("house".equals(userAddress.getAlias())||"company".equals(userAddress.getAlias())){
				boolean flag = true;
				// Comparing an Integer with an int unboxes it, so this matches by value; the scan
				// keeps each position in the list at most once.
				for( Integer oldPostion:selectPositionList){
					if(oldPostion==position){
						flag = false;
					}
				}
				if(flag){
					selectPositionList.add(position);
				}
			}else{
				viewHolder.item_right.setTag(userAddress.getId());
				viewHolder.item_right.setOnClickListener(deleteCity);
			}
			view.setTag(viewHolder);
		}else {
			viewHolder = new ListHolder();
			// A history header gets no right panel or click listener, and selectPosition marks it
			// for isEnabled.
			if(userAddress.getAlias()!=null && userAddress.getAlias().equals("history")){
				view = inflater.inflate(R.layout.adaptor_account_address_history_title, null);
				selectPosition = position;
				boolean flag = true;
				for( Integer oldPostion:selectPositionList){
					if(oldPostion==position){
						flag = false;
					}
				}
				if(flag){
					selectPositionList.add(position);
				}
			}else{
				// Replaces the holder created above; this plain row gets a right panel wired to
				// delete by id.
				viewHolder = new ListHolder();
				view = inflater.inflate(R.layout.adaptor_account_address, null);
				viewHolder.item_left = (LinearLayout) view.findViewById(R.id.item_left);
				viewHolder.item_right = (LinearLayout) view.findViewById(R.id.item_right);
				viewHolder.item_left.setLayoutParams(lp1);
				viewHolder.item_right.setLayoutParams(lp2);
				viewHolder.item_right.setTag(userAddress.getId());
				viewHolder.item_right.setOnClickListener(deleteCity);
			} 
			// Header and plain rows both take their single text line from tv_address_name.
			viewHolder.addressNameTV = (TextView) view.findViewById(R.id.tv_address_name);
		}
		if(UtilString.isNotEmpty(userAddress.getTag())){
			viewHolder.addressNameTV.setText( userAddress.getTag());
			String address = userAddress.getAddressName();
			// The placeholder text "添加地址" is shown as an empty address line.
			if("添加地址".equals(address)){
				address="";
			}
			viewHolder.addressTV.setText(address);
		}else{
			// The header row keeps the text its layout already has.
			if(userAddress.getAlias()!=null && userAddress.getAlias().equals("history")){
			}else{
			String name = userAddress.getTag();
			String address = userAddress.getAddressName();
			userAddress.getAddress();
			// A non-empty tag is prefixed with a dash, e.g. tag "Home" and address "X" give
			// "Home-X".
			if(name!=null&&!name.equals("")){
				address = name+"-"+address;
			}
			viewHolder.addressNameTV.setText(address);
			}
		}
		return view;
	}
	public ListFouse getFouse() {
		return fouse;
	}
	public void setFouse(ListFouse fouse) {
		this.fouse = fouse;
	}

	private View.OnClickListener deleteCity = new View.OnClickListener() {
		public void onClick(View v) {
			// A null or empty id leaves the click without effect.
			String id = (String) v.getTag() ;
			if(id !=null && !id.equals("")){
				addressActivty.delUserAddress(id);
			}
		}
	};
	
	private View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag() ;
			if(tag !=null && !tag.equals("")){
				// The tag was written by getView as the row position, so parseInt turns "3" back
				// into 3.
				int position = Integer.parseInt(tag);
				addressActivty.editAddress(position);
			}
		}
	};
	
	class ListHolder {
		TextView addressNameTV = null;
		TextView addressTV = null;
		ImageView editIV= null;
		LinearLayout item_left;
		LinearLayout lin_histitle;
		LinearLayout item_right;
		TextView text_line;
		
	}
	@Override
	public boolean isEnabled(int position) {
		// Only the one position held in selectPosition is disabled, which is the most recently
		// drawn history header.
		if (selectPosition == position) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Callback carrying the recorded position list; this adapter only stores and returns it.
	 */
	public interface ListFouse {
		void setPositon(List<Integer> selectlist);
	}

}
