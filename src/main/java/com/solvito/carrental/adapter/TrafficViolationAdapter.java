/*
 * Shows traffic violation records as rows with plate number, formatted date, content, place, fine,
 * penalty points and a processing state. getView reuses rows through ListHolder, which also keeps
 * each text view's original colours. Every bind restores those colours first and turns the whole
 * row orange only for unprocessed records. addItem and removeAll edit the caller's list directly,
 * so the list redraws only after notifyDataSetChanged.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.TrafficViolation;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.util.ArrayList;
import java.util.Date;

/**
 * 违章记录列表
 */
public class TrafficViolationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ListHolder viewHolder;
	private ArrayList<TrafficViolation> list;
	AsyncProgressLoader asyncProgressLoader;

	/**
	 * Hands out the loader created in the constructor.
	 */
	public AsyncProgressLoader getAsyncProgressLoader(){
		return asyncProgressLoader;
	}
	
	/**
	 * The list is held by reference, not copied, and a null list gives a count of zero.
	 */
	public TrafficViolationAdapter(Context context,ArrayList<TrafficViolation> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		asyncProgressLoader = new AsyncProgressLoader();
	}
	
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	
	/**
	 * Like addItem, this changes the screen only after the caller calls notifyDataSetChanged.
	 */
	public void removeAll(){
		list.clear();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(TrafficViolation o){
		list.add(o);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed rather than thrown, and the view is returned as
		// filled so far.
		try {
			TrafficViolation d = list.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_traffic_violation, null);
				viewHolder.plateNumTV = (TextView) convertView.findViewById(R.id.tv_violation_plageNumber);
				viewHolder.dateTV = (TextView) convertView.findViewById(R.id.tv_violation_date);
				viewHolder.descTV = (TextView) convertView.findViewById(R.id.tv_violation_content);
				viewHolder.areaTV = (TextView) convertView.findViewById(R.id.tv_violation_address);
				viewHolder.priceTV = (TextView) convertView.findViewById(R.id.tv_violation_price);
				viewHolder.pointsTV = (TextView) convertView.findViewById(R.id.tv_violation_points);
				viewHolder.statusTV = (TextView) convertView.findViewById(R.id.tv_violation_status);
				// Captured once from the freshly inflated views in the order plate, content,
				// place, fine, points, status, which matches the indexes used when restoring.
				viewHolder.defaultColors = new ColorStateList[]{
						viewHolder.plateNumTV.getTextColors(), viewHolder.descTV.getTextColors(),
						viewHolder.areaTV.getTextColors(), viewHolder.priceTV.getTextColors(),
						viewHolder.pointsTV.getTextColors(), viewHolder.statusTV.getTextColors()};
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			if(d != null){
				// The raw date string is parsed and then reformatted with UtilDate's
				// SOMEDATEANDTIME_EN1 pattern.
				Date dateVal = UtilDate.stringToDate(d.getIllegalDate());
				String date = UtilDate.formateDateToString(dateVal, UtilDate.SOMEDATEANDTIME_EN1);
				viewHolder.dateTV.setText(date);
				viewHolder.descTV.setText(d.getIllegalContent());
				viewHolder.areaTV.setText(d.getIllegalPlace());
				// intValue drops any fraction, so a fine of 200.5 shows as "200元". Zero, negative
				// or missing fines clear the field.
				if(d.getFineMoney() != null && d.getFineMoney() > 0){
					viewHolder.priceTV.setText(d.getFineMoney().intValue() + "元");
				}else{
					viewHolder.priceTV.setText("");
				}
				// Points print as 扣N分, so 3 gives 扣3分; zero, negative or missing points clear the
				// field.
				if(d.getScorePoints() != null && d.getScorePoints() > 0){
					viewHolder.pointsTV.setText("扣"+ d.getScorePoints() + "分");
				}else{
					viewHolder.pointsTV.setText("");
				}
				viewHolder.plateNumTV.setText(d.getPlateNumber());
				//状态(1:已处理 2:未处理)
				String state = d.getState();
				// Restoring the stored colours first stops the orange of an unprocessed record
				// from carrying over to a recycled row that shows a processed one.
				viewHolder.plateNumTV.setTextColor(viewHolder.defaultColors[0]);
				viewHolder.descTV.setTextColor(viewHolder.defaultColors[1]);
				viewHolder.areaTV.setTextColor(viewHolder.defaultColors[2]);
				viewHolder.priceTV.setTextColor(viewHolder.defaultColors[3]);
				viewHolder.pointsTV.setTextColor(viewHolder.defaultColors[4]);
				viewHolder.statusTV.setTextColor(viewHolder.defaultColors[5]);
				// State 1 shows as processed and state 2 as unprocessed in orange. Any other
				// non-empty value is shown as it is, and an empty state clears the field.
				if(UtilString.isNotEmpty(state)){
					if(state.equals("1")){
						state = "已处理";
					}else if(state.equals("2")){
						state = "未处理";
						int orangeColor = context.getResources().getColor(R.color.sd_font_color_orange);
						viewHolder.plateNumTV.setTextColor(orangeColor);
						viewHolder.descTV.setTextColor(orangeColor);
						viewHolder.areaTV.setTextColor(orangeColor);
						viewHolder.priceTV.setTextColor(orangeColor);
						viewHolder.pointsTV.setTextColor(orangeColor);
						viewHolder.statusTV.setTextColor(orangeColor);
					}
					viewHolder.statusTV.setText(state);
				}else{
					viewHolder.statusTV.setText("");
				}
				
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ListHolder {
		TextView dateTV = null;
		TextView descTV = null;
		TextView areaTV = null;
		TextView priceTV = null;
		TextView pointsTV = null;
		TextView statusTV = null;
		TextView plateNumTV = null;
		ColorStateList[] defaultColors = null;
	}
}
