/*
 * Displays a list of MyQuan coupons. getView fills in price, title, validity period and status,
 * then compares the status text against three string resources to pick colors, a scaled background
 * image and the description content through setTextStatus. Used coupons show their usage date plus
 * car and order lines. Active and expired coupons show their description split into lines. A
 * status matching none of the three resources leaves the row's styling as the layout default or
 * the recycled row had it.
 */
package com.solvito.carrental.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.MyQuan;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class MyQuanAdapter extends BaseAdapter {
	private Context context;
	private List<MyQuan> list;
	private LayoutInflater inflater;

	public MyQuanAdapter(Context context, List<MyQuan> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void removeAll() {
		list.clear();
	}

	public void addItem(MyQuan muQuan) {
		list.add(muQuan);
	}

	/**
	 * Removal uses MyQuan equality and removes only the first matching entry.
	 */
	public void deleateItem(MyQuan muQuan) {
		list.remove(muQuan);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike getCount, there is no guard for a null list here.
		MyQuan data = list.get(position);
		MyListHolder view;

		if (convertView == null) {
			view = new MyListHolder();
			convertView = inflater.inflate(R.layout.adapter_myquan_index, null);
			view.priceIcon = (TextView) convertView.findViewById(R.id.tv_myquan_price_icon);
			view.price = (TextView) convertView.findViewById(R.id.tv_myquan_index_price);
			view.cityCoupons = (TextView) convertView.findViewById(R.id.tv_myquan_location);
			view.validityPeriod = (TextView) convertView.findViewById(R.id.tv_myquan_time);
			view.descriptionList = (LinearLayout) convertView.findViewById(R.id.ll_myquan_description);
			view.status = (TextView) convertView.findViewById(R.id.tv_myquan_status);
			view.itemBackground = (LinearLayout) convertView.findViewById(R.id.myquan_index_item);
			convertView.setTag(view);
		} else {
			view = (MyListHolder) convertView.getTag();
		}
		if (data != null) {
			view.price.setText(data.getPrice());
			view.cityCoupons.setText(data.getCouponTitle());
			view.validityPeriod.setText(data.getAvailStartDate() + " " + context.getResources().getString(R.string.myquanadapter_zhi) + " " + data.getAvailEndDate() + " " + context.getResources().getString(R.string.myquanadapter_youxiao));
			view.status.setText(data.getStatusVal());
			// The status text must be non-null, since equals is called on it; its value selects
			// the styling branch.
			if (data.getStatusVal().equals(context.getResources().getString(R.string.myquanadapter_isactive))) {
				// The visibility argument 8 is View.GONE and 0 is View.VISIBLE, so the status
				// label is hidden for active and used coupons and shown only for expired ones.
				setTextStatus(view, R.color.white, R.color.white, R.drawable.myquan_use_red, 8, data, false);
			} else if (data.getStatusVal().equals(context.getResources().getString(R.string.myquanadapter_used))) {
				setTextStatus(view, R.color.black, R.color.selgray, R.drawable.myquan_use_gray, 8, data, true);

			} else if (data.getStatusVal().equals(context.getResources().getString(R.string.myquanadapter_expired))) {
				setTextStatus(view, R.color.selgray, R.color.selgray, R.drawable.myquan_use_gray, 0, data, false);
			}
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	private void setTextStatus(MyListHolder view, int mainColor, int smallColor, int backgroundResource, int visible, MyQuan data, boolean isShow) {
		// The background resource is decoded again on every bind and then scaled by 0.5 in width
		// and 0.7 in height; for example, 400x200 becomes 200x140.
		Bitmap myquan_bitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResource);
		Matrix matrix = new Matrix();
		// 缩放原图
		matrix.postScale(0.5f, 0.7f);

		int width = myquan_bitmap.getWidth();
		int height = myquan_bitmap.getHeight();
		// 生成新图片
		Bitmap new_myquan_bitmap = Bitmap.createBitmap(myquan_bitmap, 0, 0, width, height, matrix, true);
		Drawable drawable = new BitmapDrawable(new_myquan_bitmap);
		// Colors arrive as resource ids and are resolved here to color values.
		view.priceIcon.setTextColor(context.getResources().getColor(mainColor));
		view.price.setTextColor(context.getResources().getColor(mainColor));
		if (isShow) {
			view.cityCoupons.setText(data.getStatusVal());
			// For used coupons, the title shows the status and the period line shows the usage
			// date with its spaces widened.
			view.validityPeriod.setText(spliteData(data.getUsedDate()));

			// Old child views are cleared before new ones are added, because recycled rows would
			// otherwise pile up description lines.
			view.descriptionList.removeAllViews();

			if (!TextUtils.isEmpty(data.getCarName())) {
				TextView tv = new TextView(context);
				tv.setTextSize(10);
				tv.setText(data.getCarName());
				tv.setTextColor(context.getResources().getColor(smallColor));
				view.descriptionList.addView(tv);
			}
			if (!TextUtils.isEmpty(data.getOrderNo())) {
				TextView tv = new TextView(context);
				tv.setTextSize(10);
				tv.setText(context.getResources().getString(R.string.myquanadapter_order) + " " + data.getOrderNo());
				tv.setTextColor(context.getResources().getColor(smallColor));
				view.descriptionList.addView(tv);
			}
		} else {
			// Description must be non-null; each newline-separated line becomes its own small text
			// view.
			String[] descriptions = data.getDescription().split("\n");
			view.descriptionList.removeAllViews();
			for (int i = 0; i < descriptions.length; i++) {
				TextView tv = new TextView(context);
				tv.setTextSize(10);
				tv.setText(descriptions[i]);
				tv.setTextColor(context.getResources().getColor(smallColor));
				view.descriptionList.addView(tv);
			}
		}
		view.cityCoupons.setTextColor(context.getResources().getColor(mainColor));
		view.validityPeriod.setTextColor(context.getResources().getColor(mainColor));
		view.status.setTextColor(context.getResources().getColor(mainColor));
		// The visibility value is passed straight through, so callers must pass a View visibility
		// constant.
		view.status.setVisibility(visible);
		// setBackground needs API level 16, which the NewApi suppression on this method covers.
		view.itemBackground.setBackground(drawable);
	}

	private String spliteData(String data) {
		if (!TextUtils.isEmpty(data)) {
			// Each single space becomes two; consecutive spaces produce empty pieces that still
			// get separators, so "a  b" becomes "a    b". Empty or null input returns null.
			String[] datas = data.split(" ");
			String s = "";
			for (int i = 0; i < datas.length; i++) {
				s += datas[i];
				if (i + 1 != datas.length) {
					s += "  ";
				}
			}
			return s;
		}

		return null;
	}

	/**
	 * 单条优惠券的各个属性
	 */
	class MyListHolder {
		// 外显价格的图标
		TextView priceIcon = null;
		// 外显价格
		TextView price = null;
		// 城市优惠券
		TextView cityCoupons = null;
		// 优惠券有效期
		TextView validityPeriod = null;
		// 优惠券状态
		TextView status = null;
		// 最外层布局
		LinearLayout itemBackground = null;
		/**
		 * Container rebuilt on every bind with either the usage lines or the description lines.
		 */
		LinearLayout descriptionList = null;
	}
}
