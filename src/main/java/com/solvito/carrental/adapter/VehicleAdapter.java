/*
 * Binds a list of Vehicle records to rows of the adaptor_vehicle layout and loads each car picture
 * through a FinalBitmap instance that the constructor configures once. getView inflates a row only
 * when no recycled view is given. It caches the row's child views in a ListHolder stored as the
 * view's tag, then sets text and visibility from the vehicle at that position. The list is the
 * caller's own reference, and addItem and removeAll change it in place.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.Preferential;
import com.solvito.model.Vehicle;
import com.solvito.util.AsyncProgressLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class VehicleAdapter extends BaseAdapter  {
	
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it only means
	 * something during that call.
	 */
	private ListHolder viewHolder;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. getCount treats null as empty, but getItem, addItem and
	 * removeAll assume it is non-null.
	 */
	private ArrayList<Vehicle> list;
	AsyncProgressLoader asyncProgressLoader;
	private FinalBitmap finalBitmap;

	public VehicleAdapter(Context context,ArrayList<Vehicle> list){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Images show R.drawable.nocarpic while loading, load on 5 threads, and are decoded at
		// most 480 wide by 800 high, with a disk cache under external storage at "/solvito".
		asyncProgressLoader = new AsyncProgressLoader();   
		finalBitmap = FinalBitmap.create(context); 
		finalBitmap.configLoadingImage(R.drawable.nocarpic);
		finalBitmap.configBitmapLoadThreadSize(5);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		String externalDir = Environment.getExternalStorageDirectory() + "/solvito";
		finalBitmap.configDiskCachePath(externalDir);
		finalBitmap.configDiskCacheSize(1024 * 50);
		finalBitmap.configMemoryCacheSize(5);
	}
	
	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows instead of an exception.
		return list != null?list.size():0;
	}
	
	/**
	 * Neither this nor addItem calls notifyDataSetChanged, so the caller must call it before the
	 * list view shows the change.
	 */
	public void removeAll(){
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public void addItem(Vehicle vehicle){
		list.add(vehicle);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and the view is returned as it stands, so a
		// recycled row can keep the previous vehicle's values.
		try {
			Vehicle v = list.get(position);
			if(convertView==null){
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_vehicle, null);
				viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
				// The strike-through flag stays with the view's paint, so it is set once at
				// inflation and carries over when the row is recycled.
				viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
				viewHolder.nameTV = (TextView)convertView.findViewById(R.id.tv_vehicle_info);
				viewHolder.picIV = (ImageView)convertView.findViewById(R.id.iv_vehicle_pic);
				viewHolder.priceTV = null;
				viewHolder.ll_single_line = (LinearLayout)convertView.findViewById(R.id.ll_single_line);
				viewHolder.transmissionSeatTV = (TextView)convertView.findViewById(R.id.tv_transmission_seat);
				viewHolder.totalPriceTV = (TextView)convertView.findViewById(R.id.tv_total_price);
				viewHolder.discountPriceTV = (TextView)convertView.findViewById(R.id.tv_discount_price);
				viewHolder.localPlateNumLL = (LinearLayout)convertView.findViewById(R.id.ll_local_licence);
				viewHolder.localPlateTV = (TextView)convertView.findViewById(R.id.tv_local_licence);
				viewHolder.freeSendCar = (TextView)convertView.findViewById(R.id.tv_local_free);
				
				// These lookups use the same IDs as localPlateTV and discountPriceTV, so license
				// and discount are the very same views. Text set through one name later in getView
				// replaces text set through the other.
				viewHolder.license = (TextView)convertView.findViewById(R.id.tv_local_licence);
				viewHolder.discount = (TextView)convertView.findViewById(R.id.tv_discount_price);
				viewHolder.preferShow = (LinearLayout)convertView.findViewById(R.id.ll_perfer);
				viewHolder.tv_perfer_info = (TextView)convertView.findViewById(R.id.tv_perfer_info);
				viewHolder.ll_viewshow = (LinearLayout)convertView.findViewById(R.id.ll_viewshow);
				viewHolder.ll_top_viewshow = (LinearLayout)convertView.findViewById(R.id.ll_top_viewshow);
				viewHolder.ll_discount_price = (LinearLayout)convertView.findViewById(R.id.ll_discount_price);
				convertView.setTag(viewHolder);
			}else
				viewHolder = (ListHolder)convertView.getTag();
			
			if(v!=null){
				String name = "";
				// Truncates only when the brand name exceeds 10 characters and a short name is
				// present. For example, a 12-character name becomes its first 10 characters plus
				// "..".
				if (v.getCarBrandName().length() > 10 && !TextUtils.isEmpty(v.getSpShortName())) {
					name = v.getCarBrandName().substring(0, 10) + "..";
				} else {
					name = v.getCarBrandName();
				}
				viewHolder.nameTV.setText(name);
				String gealLab = "";
				// Gear "2" picks the automatic label and any other non-null value picks the manual
				// one. A null gear leaves the label empty, so the seat and engine parts then start
				// with a space.
				if(v.getGear()!=null){
					 if(v.getGear().equals("2")){
						 gealLab = "自动";
					 }else{
						 gealLab = "手动";
					 }
				}
				if(v.getSeatNum()!=null && !v.getSeatNum().equals(""))
					gealLab += " "+v.getSeatNum()+"座";
				if(v.getEngineSize()!=null && v.getEngineSize()>0)
					gealLab +=" "+v.getEngineSize()+"升";
				viewHolder.transmissionSeatTV.setText(gealLab);
				viewHolder.totalPriceTV.setText(v.getAvgFee());
				if(v.getDiscountFee()!=null && v.getDiscountFee()>0){
					viewHolder.discountPriceTV.setText("￥"+v.getOriginalDayFee().intValue()+"日均");
					viewHolder.discountPriceTV.setVisibility(View.VISIBLE);
				}else{
					viewHolder.discountPriceTV.setVisibility(View.VISIBLE);
				}
				finalBitmap.display(viewHolder.picIV, v.getCarPic());
				// Only the exact string "true" shows the free-delivery mark. INVISIBLE keeps its
				// space in the layout, unlike GONE.
				if(!TextUtils.isEmpty(v.getCarDeliveryFree()) && v.getCarDeliveryFree().equals("true")){
					viewHolder.freeSendCar.setVisibility(View.VISIBLE);
				}else{
					viewHolder.freeSendCar.setVisibility(View.INVISIBLE);
				}
				if(!TextUtils.isEmpty(v.getLocalPlateName())){
					viewHolder.license.setVisibility(View.VISIBLE);
					viewHolder.license.setText(v.getLocalPlateName());
				}else{
					viewHolder.license.setVisibility(View.INVISIBLE);
				}
				// Reads the visibilities set just above, so this must stay after both blocks. The
				// top strip collapses only when neither mark is shown.
				if(viewHolder.license.getVisibility() == View.VISIBLE || viewHolder.freeSendCar.getVisibility() == View.VISIBLE){
					viewHolder.ll_top_viewshow.setVisibility(View.VISIBLE);
				}else{
					viewHolder.ll_top_viewshow.setVisibility(View.GONE);
				}
				// Only the first promotion's title is shown, prefixed by the R.string.more text.
				// The promotion rows and ll_viewshow are always toggled opposite each other.
				if(v.getPromotionList()!=null&&v.getPromotionList().size()>0){
					viewHolder.tv_perfer_info.setText(context.getResources().getString(R.string.more)+((Preferential) v.getPromotionList().get(0)).getSalesPromotionTitle());
					viewHolder.preferShow.setVisibility(View.VISIBLE);
					viewHolder.ll_single_line.setVisibility(View.VISIBLE);
					viewHolder.ll_viewshow.setVisibility(View.GONE);
				}else{
					viewHolder.preferShow.setVisibility(View.GONE);
					viewHolder.ll_single_line.setVisibility(View.GONE);
					viewHolder.ll_viewshow.setVisibility(View.VISIBLE);
				}
				// The inner catch hides the old price instead of abandoning the rest of the row.
				try {
					if (!TextUtils.isEmpty(v.getSpShortName())) {
						viewHolder.tv_old_price.setVisibility(View.VISIBLE);
						viewHolder.tv_old_price.setText("￥" + v.getOriginalDayFee());
					} else {
						viewHolder.tv_old_price.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					viewHolder.tv_old_price.setVisibility(View.INVISIBLE);
					e.printStackTrace();
				}
				
				// Uses the same short-name test as the name truncation and the old-price block, so
				// the short name, old price and discount strip appear together.
				if (!TextUtils.isEmpty(v.getSpShortName())) {
					viewHolder.discount.setText(v.getSpShortName());
					viewHolder.discount.setVisibility(View.VISIBLE);
					viewHolder.ll_discount_price.setVisibility(View.VISIBLE);
				} else {
					viewHolder.discount.setVisibility(View.INVISIBLE);
					viewHolder.ll_discount_price.setVisibility(View.INVISIBLE);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	
	class ListHolder{
		TextView tv_old_price = null;
		ImageView picIV = null;
		TextView nameTV = null;
		TextView priceTV = null;
		Button localBtn = null;
		TextView transmissionEngTV = null, transmissionSeatTV = null;
		TextView totalPriceTV = null,discount=null;
		TextView promotionDescTV = null;
		TextView discountPriceTV = null;
		LinearLayout localPlateNumLL = null;
		RelativeLayout promotionRL = null;
		TextView localPlateTV = null;
		TextView freeSendCar = null,license;
		LinearLayout preferShow,ll_viewshow,ll_top_viewshow,ll_single_line,ll_discount_price;
		TextView tv_perfer_info;
	}

	/**
	 * For example, a schedule of 75 sets the bar to 75 and the label to 75 * 100 / 150 = "50%".
	 * Integer division drops remainders, so 1 gives "0%". Nothing is updated unless both views are
	 * non-null.
	 */
	class MyCallBack implements AsyncProgressLoader.Callback {
		@Override
		public void loaded(Integer postion, Integer shedule,
				ProgressBar progress, TextView loadingprogress) {
			if (progress != null && loadingprogress != null) {
				progress.setProgress(shedule);
				loadingprogress.setText(shedule * 100 / 150 + "%");
			}
		}

	}
	
}
