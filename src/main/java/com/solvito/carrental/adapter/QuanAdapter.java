/*
 * Builds rows for a list of rental coupons. Each row shows a name, a struck-through original
 * price, a sale price, validity dates, savings, last buying time, remaining stock, a sold-out
 * state, a new-user badge and a car picture. The constructor sets up one FinalBitmap loader with
 * thread count, size limits and caches. getView uses that loader to fetch each row's picture with
 * a local placeholder. Rows are recycled through ListHolder, and each visibility is set in both
 * branches so a reused row drops the previous entry's state.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.Quan;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.BitmapUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class QuanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Quan> list;
	private ListHolder viewHolder;
	private FinalBitmap finalBitmap;

	AsyncProgressLoader asyncProgressLoader;

	public QuanAdapter(Context context, ArrayList<Quan> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;

		asyncProgressLoader = new AsyncProgressLoader();
		
		finalBitmap = FinalBitmap.create(context);

		// Three load threads, pictures capped at 800 high and 480 wide, and a disk cache folder
		// under external storage are all fixed before any row asks for an image.
		finalBitmap.configBitmapLoadThreadSize(3);

		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);

		//文件缓存目录
		String filePath = Environment.getExternalStorageDirectory() + "/solvito";

		finalBitmap.configDiskCachePath(filePath);
		
		// 内存缓存大小
		finalBitmap.configMemoryCacheSize(4);
		
	}
	
	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list != null ? list.size() : 0;
	}
	
	public void removeAll() {
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(Quan obj){  
		list.add(obj);  
    }  

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			Quan quan = list.get(position);
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_quan_index, null);
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.tv_vehicle_info);
				viewHolder.picIV = (ImageView) convertView.findViewById(R.id.iv_car_image);
				viewHolder.originalPriceTV = (TextView) convertView.findViewById(R.id.tv_original_price);
				// The strike-through flag goes on the paint once, at inflation, and stays with the
				// reused view.
				viewHolder.originalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				viewHolder.priceTV = (TextView) convertView.findViewById(R.id.tv_sale_price);
				viewHolder.validDateTV = (TextView) convertView.findViewById(R.id.tv_quan_valid_date);
				viewHolder.mindaybuyConserve = (TextView) convertView.findViewById(R.id.min_day_buy_conserve_tv);
				viewHolder.lastTimeTv = (TextView) convertView.findViewById(R.id.tv_last_time);
				viewHolder.remainQtyTV = (TextView) convertView.findViewById(R.id.tv_remain_qty);
				viewHolder.buyButtonLL = (LinearLayout) convertView.findViewById(R.id.ll_buy_quan);
				viewHolder.selloutTV = (TextView) convertView.findViewById(R.id.tv_sellout);
				viewHolder.forNewUserIV = (ImageView) convertView.findViewById(R.id.iv_for_new_user);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}

			if (quan != null) {
				viewHolder.nameTV.setText(quan.getAssetName());
				// intValue drops any fraction, so 199.9 shows as 199.
				viewHolder.originalPriceTV.setText("￥"+quan.getOriginalPrice().intValue());
				viewHolder.priceTV.setText(quan.getUnitPrice().intValue()+"");
				// Each date is parsed with the DATE_EN pattern and reformatted as month and day
				// with the MONTH_DAY_CN pattern.
				String startDate = UtilDate.formateDateToString(UtilDate.stringToDate(quan.getStartDate(), UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);
				String endDate = UtilDate.formateDateToString(UtilDate.stringToDate(quan.getEndDate(), UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);
				viewHolder.validDateTV.setText("有效期：" + startDate + "至" + endDate);
				// Savings are the per-day price gap times the minimum days: original 200, sale 150
				// and 3 days give (200-150)*3 = 150.
				viewHolder.mindaybuyConserve.setText("用车" + quan.getMinDayBuy() + "天\n立省" + ((quan.getOriginalPrice().intValue()-quan.getUnitPrice().intValue()) * quan.getMinDayBuy()) + "元");
				
				viewHolder.lastTimeTv.setText(quan.getBuyLastTime());
				
				// Sales beyond the total clamp to zero: a total of 10 with 12 sold gives -2, shown
				// as 0.
				int retainQty = quan.getTotalNum() - quan.getSalesVolume();
				if(retainQty < 0){
					retainQty = 0;
				}
				viewHolder.remainQtyTV.setText("还剩" + retainQty+"份");
				
				//状态
				if(quan.getState().intValue() == -1){//已抢光
					// A state of -1 shows the sold-out mark and hides stock, the buy button and
					// the last time. Any other state, including one other than -1, does the
					// reverse.
					viewHolder.selloutTV.setVisibility(View.VISIBLE);
					viewHolder.remainQtyTV.setVisibility(View.GONE);
					viewHolder.buyButtonLL.setVisibility(View.GONE);
					viewHolder.lastTimeTv.setVisibility(View.GONE);
				}else{
					viewHolder.remainQtyTV.setVisibility(View.VISIBLE);
					viewHolder.selloutTV.setVisibility(View.GONE);
					viewHolder.buyButtonLL.setVisibility(View.VISIBLE);
					viewHolder.lastTimeTv.setVisibility(View.VISIBLE);
				}
				
				//新用户
				if(quan.getForNewUser() != null  && quan.getForNewUser().intValue() == 1){
					viewHolder.forNewUserIV.setVisibility(View.VISIBLE);	
				}else{
					// When the flag is null or not 1, the badge becomes INVISIBLE and keeps its
					// space in the layout.
					viewHolder.forNewUserIV.setVisibility(View.INVISIBLE);	
				}
				
				// A failing picture load is caught here, so the text already set on the row stays.
				try {
					if (UtilString.isNotEmpty(quan.getDefPicUrl())) {
						viewHolder.picIV.setVisibility(View.VISIBLE);
						Bitmap loading = BitmapUtil.ReadBitmapById(context, R.drawable.nocarpic);
						// The relative picture path is appended to a fixed host. The nocarpic
						// drawable is read as the bitmap shown while loading.
						finalBitmap.display(viewHolder.picIV, "http://images.carhire.example" + quan.getDefPicUrl(),loading);

					} else {
						viewHolder.picIV.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		} catch (Exception e) {
			// Any other failure, such as a null price, state or date, is printed. The row is then
			// returned with whatever had been filled in so far.
			e.printStackTrace();
		}

		return convertView;
	}

	class ListHolder {
		ImageView forNewUserIV = null;
		ImageView picIV = null;
		TextView nameTV = null;
		TextView originalPriceTV = null;
		TextView priceTV = null;
		TextView validDateTV = null;
		TextView lastTimeTv = null;
		TextView mindaybuyConserve = null;
		TextView remainQtyTV = null;
		LinearLayout buyButtonLL = null;
		TextView selloutTV = null;
	}

}
