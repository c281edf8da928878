/*
 * Renders paged order-history rows whose items come from PagingBaseAdapter through getItem. A null
 * item renders a separate no-data layout. Any other item gets a ViewHolder row showing city, car
 * summary, pickup and return times, total fee and a status label mapped from its task state. The
 * screen width is read once in the constructor and sizes the left panel of every row.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.library.paginglistview.PagingBaseAdapter;
import com.solvito.model.OrderDetail;
import com.solvito.util.ActivityUtil;

public class ItineraryHistoryListAdapter extends PagingBaseAdapter<OrderDetail> {

	private String taskState;
	/**
	 * Cached window width in pixels; it is read once, so a later width change is not picked up.
	 */
	private int width=0;
	public ItineraryHistoryListAdapter(Context context) {
		super(context);
		width=ActivityUtil.getWindowWidth(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetail bean=this.getItem(position);
		if (null == bean) {
			// The placeholder layout is inflated fresh each time and gets no tag, which is why the
			// check below also tests the tag type.
			convertView = mInflater
					.inflate(
							R.layout.adapter_itinerary_history_listview_havenodata_item,
							null);
		} else {
			ViewHolder viewHolder;
			// A recycled placeholder view has no ViewHolder tag, so it is not reused for a data
			// row; a new row is inflated instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.adapter_itinerary_history_listview_item, null);
				viewHolder.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.itinerary_history_item_content_layout);
				viewHolder.contentLeftRelative=(RelativeLayout)convertView
						.findViewById(R.id.adapter_itinerary_history_content_left_relative);
				viewHolder.cityTv = (TextView) convertView
						.findViewById(R.id.adapter_itinerary_history_content_left_relative_city);
				viewHolder.carDetailTv = (TextView) convertView
						.findViewById(R.id.adapter_itinerary_history_content_left_relative_cardetail);
				viewHolder.takecarTimeTv = (TextView) convertView
						.findViewById(R.id.adapter_itinerary_history_takecar_date_tv);
				viewHolder.returncarTimeTv = (TextView) convertView
						.findViewById(R.id.adapter_itinerary_history_return_date_tv);
				viewHolder.moneyTv = (TextView) convertView
						.findViewById(R.id.itinerary_history_item_money);
				viewHolder.stateTv = (TextView) convertView
						.findViewById(R.id.itinerary_history_item_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The left panel takes three quarters of the window width, truncated to int, and -1
			// (MATCH_PARENT) height; for example, 1080 px gives 810 px.
			viewHolder.contentLeftRelative.setLayoutParams(new LinearLayout.LayoutParams((int)(width*0.75),-1));
			viewHolder.cityTv.setText(bean.getTakeCarCityName());
			// Parts are joined without null checks, and madeIn is followed directly by the engine
			// size with no space.
			viewHolder.carDetailTv.setText(bean.getCarBrandName()+" " +bean.getMadeIn()+bean.getEngineSize()+"升");
			// The date must split on '-' into at least three parts; parts 1 and 2 are used as
			// given, so [y, m, d] shows as "m月d日" followed by the pickup time.
			String[] takecarDatebean=bean.getTakeCarDate().split("-");
			viewHolder.takecarTimeTv.setText(takecarDatebean[1]+"月"+takecarDatebean[2]+"日"+" "+bean.getTakeCarTime());
			String[] returncarDatebean=bean.getReturnCarDate().split("-");
			viewHolder.returncarTimeTv.setText(returncarDatebean[1]+"月"+returncarDatebean[2]+"日"+" "+bean.getReturnCarTime());
			// The fee is truncated to a whole number by intValue, and a null fee shows as 0元.
			viewHolder.moneyTv.setText((bean.getTotalFee()!=null?bean.getTotalFee().intValue():0)+"元");
			// The state must be non-null, because the chain below calls equals on it.
			taskState=bean.getTaskState();
			
			// Several send-phase states share the label 已中止 and the return-check states share
			// 正在验车; any state not listed falls through to 未取车.
			if(taskState.equals("SCHEDULE_SUCCESS")){
				viewHolder.stateTv.setText("行程取消");
			}else if(taskState.equals("WAIT_SEND")){
				viewHolder.stateTv.setText("未取车");
			}else if(taskState.equals("SEND_CAR_IN")){
				viewHolder.stateTv.setText("已中止");
			}else if(taskState.equals("SEND_CHECK")){
				viewHolder.stateTv.setText("已中止");
			}else if(taskState.equals("SEND_USER_CHECK")){
				viewHolder.stateTv.setText("已中止");
			}else if(taskState.equals("SEND_USER_NO_CHECK")){
				viewHolder.stateTv.setText("已中止");
			}else if(taskState.equals("UNDERWAY")){
				viewHolder.stateTv.setText("用车中");
			}else if(taskState.equals("WAIT_RETRIEVE")){
				viewHolder.stateTv.setText("等待还车");
			}else if(taskState.equals("RETRIEVE_CHECK")){
				viewHolder.stateTv.setText("正在验车");
			}else if(taskState.equals("RETRIEVE_USER_CHECK")){
				viewHolder.stateTv.setText("正在验车");
			}else if(taskState.equals("RETRIEVE_USER_NO_CHECK")){
				viewHolder.stateTv.setText("正在验车");
			}else if(taskState.equals("UNDERWAY_SUCCESS")){
				viewHolder.stateTv.setText("用车完毕");
			}else if(taskState.equals("CAN")){
				viewHolder.stateTv.setText("行程取消");
			}else if(taskState.equals("NOS")){
				viewHolder.stateTv.setText("未取车");
			}else if(taskState.equals("ABO")){
				viewHolder.stateTv.setText("行程中止");
			}else{
				viewHolder.stateTv.setText("未取车");

			}
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout contentLayout;
		TextView cityTv, carDetailTv;
		
		
		
		RelativeLayout contentLeftRelative;
		LinearLayout contentRightLayout;

		TextView takecarTimeTv, returncarTimeTv;
		TextView moneyTv, stateTv;
	}
}
