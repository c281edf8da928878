/*
 * Binds a caller-supplied list of OrderDetail records to list rows, one row layout per order.
 * getView reuses recycled rows through a ListHolder kept as the view tag. It then builds a
 * one-line vehicle summary, reformats the pickup and return dates, and maps the order's task state
 * to a status title, a description line and an optional icon. The list is held by reference, so
 * addItem and removeAll change the caller's list. Neither method notifies observers, so callers
 * must call notifyDataSetChanged afterwards to redraw.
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
import com.solvito.model.OrderDetail;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.util.ArrayList;

public class ItineraryHistoryAdapter extends BaseAdapter {

	private ArrayList<OrderDetail> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * This is a field, not a local, so each getView call overwrites it; it only refers to the row
	 * currently being bound.
	 */
	private ListHolder viewHolder;

	/**
	 * 异步进度条加载器
	 */
	AsyncProgressLoader asyncProgressLoader;

	
	public ItineraryHistoryAdapter(Context context, ArrayList<OrderDetail> backList) {
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The list is stored by reference, so later changes through addItem or removeAll are seen
		// by whoever passed it in.
		list = backList;
		asyncProgressLoader = new AsyncProgressLoader();
	}

	

	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}



	@Override
	public int getCount() {
		// A null list shows as zero rows, but removeAll, addItem and getView still need a non-null
		// list.
		return list != null ? list.size() : 0;
	}

	public void removeAll(){
		list.clear();
	}
	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	public void addItem(OrderDetail od){
		list.add(od);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Any exception, such as a position beyond the list, is only printed, and convertView is
		// returned as it stands at that point.
		try {
			OrderDetail v = list.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_itinerary_history, null);
				viewHolder.carNameTV = (TextView) convertView.findViewById(R.id.tv_vehicle_info);
				viewHolder.startTimeTV = (TextView) convertView.findViewById(R.id.tv_start_time);
				viewHolder.endTimeTV = (TextView) convertView.findViewById(R.id.tv_end_time);
				viewHolder.orderProcessTV = (TextView) convertView.findViewById(R.id.tv_order_process);
				viewHolder.orderProcessDescTV = (TextView) convertView.findViewById(R.id.tv_order_process_desc);
				viewHolder.itineraryIV =  (ImageView) convertView.findViewById(R.id.iv_itinerary_opt);
				viewHolder.takeCarDateTV = (TextView) convertView.findViewById(R.id.tv_take_car_date);
				viewHolder.returnCarDateTV = (TextView) convertView.findViewById(R.id.tv_return_car_date);
				
				convertView.setTag(viewHolder);
			} else {
				
				viewHolder = (ListHolder)convertView.getTag();
			}
		
			if(v!=null){
				// Optional parts are appended after the brand, each after a single space; for
				// example, with madeIn and engine size null, gear "1" and seats "5" give "<brand>
				// 自动 5座".
				String carName = v.getCarBrandName();
				if(v.getMadeIn()!=null){
					carName += " " + v.getMadeIn();
				 }
				if(v.getGear()!=null){
					String gealLab = null;
					// Any non-null gear value other than "1" is labelled manual (手动).
					if(v.getGear().equals("1")){
						gealLab = "自动";
					}
					else{
						gealLab = "手动";
					}
					carName += " " + gealLab;
				} 
				// Engine size is appended only when it is non-null and positive, followed by the
				// litre suffix 升.
				if(v.getEngineSize()!=null&&v.getEngineSize()>0){
					carName += " " + v.getEngineSize() + "升";
				}
				if(v.getSeatNum()!=null&&!v.getSeatNum().equals("")){
					carName += " " + v.getSeatNum() + "座";
				}
				viewHolder.carNameTV.setText(carName);
				
				
				// If a date fails to parse here, the remaining fields of this row are skipped and
				// keep whatever a recycled row showed before.
				try {
					viewHolder.startTimeTV.setText(v.getTakeCarTime());
					viewHolder.endTimeTV.setText(v.getReturnCarTime());
					// The stored date is parsed with the DATE_EN pattern and reformatted with
					// MONTH_DAY_CN, then prefixed with the delivery label 送车; the return date
					// below uses the return label 还车.
					viewHolder.takeCarDateTV.setText("送车"+UtilDate.formateDateToString(UtilDate.stringToDate(v.getTakeCarDate(), UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN));
					viewHolder.returnCarDateTV.setText("还车"+UtilDate.formateDateToString(UtilDate.stringToDate(v.getReturnCarDate(), UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN));
					// The icon is hidden first so that only the states that set it visible show
					// it; without this, a recycled row would keep a previous row's icon.
					viewHolder.itineraryIV.setVisibility(View.INVISIBLE);
					String taskState = v.getTaskState();
					// With no task state, the order's own task description becomes the title and
					// the description line is cleared.
					if(UtilString.isEmpty(taskState)){
						viewHolder.orderProcessTV.setText(v.getTaskDescription());
						viewHolder.orderProcessDescTV.setText("");
					}
					else if(taskState.equals("SCHEDULE_SUCCESS")){
						//预定成功							
						viewHolder.orderProcessTV.setText("预订成功");
						viewHolder.orderProcessDescTV.setText("我们将提前2小时短信通知您送车师傅的联系信息");
					}
					else if(taskState.equals("WAIT_SEND")){
						//等待送车
						viewHolder.orderProcessTV.setText("等待送车");
						// The description shown here is a fixed string and is not read from the
						// order.
						String driverInfo = "送车司机：王小明  10000000000";
						viewHolder.orderProcessDescTV.setText(driverInfo);
						// The waiting-for-delivery state uses the white icon, while every
						// vehicle-check state uses the gray one.
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_white_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("SEND_CHECK")){
						//正在验车
						viewHolder.orderProcessTV.setText("正在验车");
						viewHolder.orderProcessDescTV.setText("送车师傅正为您验车，请稍等");
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("SEND_USER_CHECK")){
						//送车验车，等待用户查看验车单
						viewHolder.orderProcessTV.setText("正在验车");
						viewHolder.orderProcessDescTV.setText("请查看验车单");
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("SEND_USER_NO_CHECK")){
						//在送车途中用户验车报表不通过
						viewHolder.orderProcessTV.setText("正在验车");
						viewHolder.orderProcessDescTV.setText("您未同意验车单，请稍等，送车师傅为您重新验车");
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("UNDERWAY")){
						//用车中
						viewHolder.orderProcessTV.setText("用车中");
						// While the car is in use, the description line is cleared to an empty
						// string.
						String str = "";
						
						viewHolder.orderProcessDescTV.setText(str);
					}
					else if(taskState.equals("WAIT_RETRIEVE")){
						//等待还车
						viewHolder.orderProcessTV.setText("等待还车");
						String driverInfo = "收车司机：赵一凡  10000000000";
						viewHolder.orderProcessDescTV.setText(driverInfo);
					}
					else if(taskState.equals("RETRIEVE_CHECK")){
						//正在验车
						viewHolder.orderProcessTV.setText("正在验车");
						viewHolder.orderProcessDescTV.setText("收车师傅正为您验车，请稍等");
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("RETRIEVE_USER_CHECK")){
						//还车验车，等待用户查看验车单
						viewHolder.orderProcessTV.setText("正在验车");
						viewHolder.orderProcessDescTV.setText("请查看验车单");
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("RETRIEVE_USER_NO_CHECK")){
						//在还车途中用户验车报表不通过
						viewHolder.orderProcessTV.setText("正在验车");
						viewHolder.orderProcessDescTV.setText("您未同意验车单，请稍等，收车师傅为您重新验车");
						viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
						viewHolder.itineraryIV.setVisibility(View.VISIBLE);
					}
					else if(taskState.equals("UNDERWAY_SUCCESS")){
						//用车完毕
						viewHolder.orderProcessTV.setText("用车完毕");
						viewHolder.orderProcessDescTV.setText("违章押金14个工作日后退还");
					}
					else{
						// Unrecognised states blank both texts; the icon stays hidden from the
						// reset above.
						viewHolder.orderProcessTV.setText("");
						viewHolder.orderProcessDescTV.setText("");
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ListHolder {
		TextView carNameTV = null;
		TextView startTimeTV = null;
		TextView endTimeTV  = null;
		TextView orderProcessTV = null;
		TextView orderProcessDescTV = null;
		TextView promotionDescTV =null;
		TextView plateNumTV = null;
		ImageView itineraryIV =  null;
		TextView takeCarDateTV = null;
		TextView returnCarDateTV = null;
		
	}
}
