/*
 * Builds the rows of the user's rental orders. For each OrderDetail, getView writes a vehicle
 * description, the pick-up city, the start and end times, the send and return dates, and a status
 * title and description chosen from the order's task state. Some task states also show a phone
 * icon. The caller owns the list passed in and changes it through addItem and removeAll, then
 * calls notifyDataSetChanged. Rows are recycled through a ListHolder cached in each view's tag, so
 * every field that varies by state is set or reset on each bind.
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

public class ItineraryAdapter extends BaseAdapter {
	
    
	
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list, held by reference. Changes made through this adapter are seen by the
	 * caller.
	 */
	private ArrayList<OrderDetail> list;
	/**
	 * Scratch holder that each getView call reassigns to the holder of the row being bound.
	 */
	private ListHolder viewHolder;
    AsyncProgressLoader asyncProgressLoader;

	public ItineraryAdapter(Context context, ArrayList<OrderDetail> list) {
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
		// Reports zero rows when no list was given.
		return list != null ? list.size() : 0;
	}

	/**
	 * Empties the shared list without refreshing the view. The caller must call
	 * notifyDataSetChanged.
	 */
	public void removeAll() {
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	public void addItem(OrderDetail od) {
		list.add(od);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// An index outside the list throws here and is caught by the outer catch. In that case
			// the view is returned without any data bound to it.
			OrderDetail v = list.get(position);

			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_itinerary, null);
                viewHolder.carNameTV = (TextView) convertView.findViewById(R.id.tv_vehicle_info);
                viewHolder.startTimeTV = (TextView) convertView.findViewById(R.id.tv_start_time);
                viewHolder.endTimeTV = (TextView) convertView.findViewById(R.id.tv_end_time);
                viewHolder.orderProcessTV = (TextView) convertView.findViewById(R.id.tv_order_process);
                viewHolder.orderProcessDescTV = (TextView) convertView.findViewById(R.id.tv_order_process_desc);
                viewHolder.itineraryIV = (ImageView) convertView.findViewById(R.id.iv_itinerary_opt);
                viewHolder.takeCarDateTV = (TextView) convertView.findViewById(R.id.tv_take_car_date);
                viewHolder.returnCarDateTV = (TextView) convertView.findViewById(R.id.tv_return_car_date);
                viewHolder.cityNameTV = (TextView) convertView.findViewById(R.id.tv_take_car_city);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}
			
			if (v != null) {
                // The vehicle label is built by adding each present attribute after the brand,
                // separated by spaces. For example, brand "X", made-in "M", gear "0", a null
                // engine size and seats "5" give "X M 手动 5座".
                String carName = v.getCarBrandName();

                if (v.getMadeIn() != null) {
                    carName = carName + " " + v.getMadeIn();
                }

                if (v.getGear() != null) {
                    String gealLab;

                    // Gear code "1" gives the automatic label. Any other non-null code gives the
                    // manual label, and a null gear adds nothing.
                    if (v.getGear().equals("1")) {
                        gealLab = "自动";
                    } else {
                        gealLab = "手动";
                    }

                    carName = carName + " " + gealLab;
                }

                // Only a positive engine size is added, followed by the litre suffix. Null and
                // zero are skipped.
                if (v.getEngineSize() != null && v.getEngineSize() > 0) {
                    carName = carName + " " + v.getEngineSize() + "升";
                }

                // Null and empty seat counts are skipped. Any other value is followed by the seat
                // suffix.
                if (v.getSeatNum() != null && !v.getSeatNum().equals("")) {
                    carName = carName + " " + v.getSeatNum() + "座";
                }

                viewHolder.carNameTV.setText(carName);

                // Failures from here on, for example a date string that does not parse with
                // UtilDate.DATE_EN, are printed. The rest of this block is then skipped, so the
                // remaining fields of this row are not set on this bind.
                try {
                    //取车城市
                    viewHolder.cityNameTV.setText(v.getTakeCarCityName());
                    //开始时间
                    viewHolder.startTimeTV.setText(v.getTakeCarTime());
                    //结束时间
                    viewHolder.endTimeTV.setText(v.getReturnCarTime());
                    //开始日期
                    viewHolder.takeCarDateTV.setText("送车"+UtilDate.formateDateToString(UtilDate.stringToDate(v.getTakeCarDate(),UtilDate.DATE_EN),UtilDate.MONTH_DAY_CN));
                    //结束日期
                    viewHolder.returnCarDateTV.setText("还车"+UtilDate.formateDateToString(UtilDate.stringToDate(v.getReturnCarDate(),UtilDate.DATE_EN),UtilDate.MONTH_DAY_CN));

                    // A null task state is turned into "" so the equals chain below cannot throw,
                    // and it then falls into the final branch, which clears both status texts.
                    String taskState = v.getTaskState();
                    if(taskState == null){
                        taskState = "";
                    }

                    // Hidden first, so that only the states that need the icon turn it on. Without
                    // this, a recycled row could keep an icon from another order.
                    viewHolder.itineraryIV.setVisibility(View.INVISIBLE);//默认不显示
                	if(taskState.equals("SCHEDULE_SUCCESS")){//预订成功
                        viewHolder.orderProcessTV.setText("预订成功");
                        viewHolder.orderProcessDescTV.setText("我们将提前2小时短信通知您送车师傅的联系信息");
                    }else	if(taskState.equals("WAIT_SEND")){//等待送车
                        viewHolder.orderProcessTV.setText("等待送车");
                        String storeContactInfo = "我们将提前2小时短信通知您送车师傅的联系信息";
                        if(UtilString.isNotEmpty(v.getSendDriverName())){
                            storeContactInfo = "送车司机："+v.getSendDriverName()+" "+v.getSendDriverMobile() ;
                            viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_white_mobile);
                            viewHolder.itineraryIV.setVisibility(View.VISIBLE);
                        }
                        viewHolder.orderProcessDescTV.setText(storeContactInfo);
                    }else if(taskState.equals("SEND_CAR_IN")){//正在送车
                        viewHolder.orderProcessTV.setText("正在送车");
                        viewHolder.orderProcessDescTV.setText("送车师傅正为您送车途中，请稍等");
                    }else if(taskState.equals("SEND_CHECK")){
                        viewHolder.orderProcessTV.setText("正在验车");
                        viewHolder.orderProcessDescTV.setText("送车师傅正为您验车，请稍等");
                        viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
                        viewHolder.itineraryIV.setVisibility(View.VISIBLE);
                    }else if(taskState.equals("SEND_USER_CHECK")){
                        viewHolder.orderProcessTV.setText("正在验车");
                        viewHolder.orderProcessDescTV.setText("请查看验车单");

                        viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
                        viewHolder.itineraryIV.setVisibility(View.VISIBLE);

                    }else if(taskState.equals("SEND_USER_NO_CHECK")){
                        viewHolder.orderProcessTV.setText("正在验车");
                        viewHolder.orderProcessDescTV.setText("您未同意验车单，请稍等，送车师傅为您重新验车");
                        viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
                        viewHolder.itineraryIV.setVisibility(View.VISIBLE);

                    }else if(taskState.equals("UNDERWAY")){//用车中
                        viewHolder.orderProcessTV.setText("用车中");
                        String storeContactInfo = "";
                        viewHolder.orderProcessDescTV.setText(storeContactInfo);
                    }else if(taskState.equals("WAIT_RETRIEVE")){//等待还车
                        viewHolder.orderProcessTV.setText("等待还车");
                        String driverInfo = "收车司机：李明  13000000000";
                       viewHolder.orderProcessDescTV.setText(driverInfo);
                    }else if(taskState.equals("RETRIEVE_CHECK")){//收车师傅验车
                        viewHolder.orderProcessTV.setText("正在验车");
                        viewHolder.orderProcessDescTV.setText("收车师傅正为您验车，请稍等");

                        viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
                        viewHolder.itineraryIV.setVisibility(View.VISIBLE);
                    }else if(taskState.equals("RETRIEVE_USER_CHECK")){
                        viewHolder.orderProcessTV.setText("正在验车");
                        viewHolder.orderProcessDescTV.setText("请查看验车单");

                        viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
                        viewHolder.itineraryIV.setVisibility(View.VISIBLE);
                    }else if(taskState.equals("RETRIEVE_USER_NO_CHECK")){
                        viewHolder.orderProcessTV.setText("正在验车");
                        viewHolder.orderProcessDescTV.setText("您未同意验车单，请稍等，收车师傅为您重新验车");
                        viewHolder.itineraryIV.setImageResource(R.drawable.cycle_bg_gray_mobile);
                        viewHolder.itineraryIV.setVisibility(View.VISIBLE);

                    }else if(taskState.equals("UNDERWAY_SUCCESS")){
                        viewHolder.orderProcessTV.setText("用车完毕");
                        viewHolder.orderProcessDescTV.setText("违章押金14个工作日后退还");
                    }else {
                        viewHolder.orderProcessTV.setText("");
                        viewHolder.orderProcessDescTV.setText("");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Cached child views of one row. promotionDescTV and plateNumTV are never looked up in
	 * getView, so they stay null.
	 */
	class ListHolder {
		 TextView cityNameTV = null;
		 TextView carNameTV = null;
		 TextView startTimeTV = null;
		 TextView endTimeTV = null;
		 TextView orderProcessTV = null;
		 TextView orderProcessDescTV = null;
		 TextView promotionDescTV = null;
		 TextView plateNumTV = null;

        ImageView itineraryIV = null;
         TextView takeCarDateTV = null;
         TextView returnCarDateTV = null;
	}
}
