/*
 * Binds a list of Quan vouchers to list rows, one inflated row per voucher, and sends taps on a
 * row's action area to one of three screens. getView reuses recycled rows through a ListHolder
 * kept as the row's tag. It fills the text from the voucher, restyles the row by its numeric
 * state, then attaches the click handler. The list passed to the constructor is held by reference,
 * so removeAll and addItem change the caller's list too, and the rows only redraw after
 * notifyDataSetChanged.
 */
package com.solvito.carrental.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;

import java.util.ArrayList;

public class QuanMineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Quan> list;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so it only means
	 * something within that call.
	 */
	private ListHolder viewHolder;

	public QuanMineAdapter(Context context, ArrayList<Quan> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; removeAll, addItem and getItem still need a non-null list.
		return null != list ? list.size() : 0;
	}

	/**
	 * Clears the shared list in place; callers must call notifyDataSetChanged for the rows to
	 * disappear.
	 */
	public void removeAll() {
		list.clear();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Appends to the shared list; the new row shows only after notifyDataSetChanged.
	 */
	public void addItem(Quan bean) {
		list.add(bean);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are removed or added.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and swallowed, and whatever convertView holds at
		// that moment is returned.
		try {
			// Final so that the click listener created below can read this row's voucher.
			final Quan quan = list.get(position);
			
			// Each child view is looked up once per inflated row and kept in the tag, so recycled
			// rows skip the lookups.
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(R.layout.adaptor_quan_mine, null);
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.tv_vehicle_info);
				viewHolder.quanNoTV = (TextView) convertView.findViewById(R.id.tv_quan_no);
				viewHolder.priceTV = (TextView) convertView.findViewById(R.id.tv_price);
				viewHolder.validDateTV = (TextView) convertView.findViewById(R.id.tv_quan_valid_date);
				viewHolder.daysTV = (TextView) convertView.findViewById(R.id.tv_quan_date);
				viewHolder.orderNoTV = (TextView) convertView.findViewById(R.id.tv_order_no);
				viewHolder.stateTV = (TextView) convertView.findViewById(R.id.tv_quan_state);
				viewHolder.useButtonLL = (LinearLayout) convertView.findViewById(R.id.ll_buy_quan);
				viewHolder.cancalQuanLayout = (LinearLayout) convertView.findViewById(R.id.ll_cancal_quan);
				viewHolder.cancleOrder = (TextView) convertView.findViewById(R.id.tv_order_cancal_state);
				viewHolder.quanInfoLL = (LinearLayout) convertView.findViewById(R.id.ll_quan_info);
				viewHolder.unitTV=(TextView)convertView.findViewById(R.id.tv_price_unit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}

			if (null != quan) {
				// A name longer than 10 characters is cut. A 15-character name shows its first 11
				// characters plus "...", and an 11-character name shows all 11 plus "...".
				if(quan.getAssetName().length()>10){
					viewHolder.nameTV.setText(quan.getAssetName().substring(0, 11) + "...");
				}else{
					viewHolder.nameTV.setText(quan.getAssetName());
				}
				viewHolder.quanNoTV.setText("券号：" + quan.getVouchersNo());
				// A missing price shows as 0, and longValue drops the fraction, so 99.9 shows as
				// 99.
				Double price = quan.getPayPrice();
				if (price == null)
					price = 0d;
				viewHolder.priceTV.setText(price.longValue() + "");
				// The start and end dates are parsed with the DATE_EN pattern and reformatted with
				// MONTH_DAY_CN before being joined into the validity line.
				String startDate = UtilDate.formateDateToString(
						UtilDate.stringToDate(quan.getStartDate(), UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);
				String endDate = UtilDate.formateDateToString(
						UtilDate.stringToDate(quan.getEndDate(), UtilDate.DATE_EN), UtilDate.MONTH_DAY_CN);
				viewHolder.validDateTV.setText("有效期：" + startDate + "至" + endDate);
				viewHolder.daysTV.setText("仅限" + quan.getCityName() + "用车" + quan.getMinDayBuy() + "天");

				// Each branch resets colors, backgrounds and visibilities because a recycled row
				// keeps the previous row's look. A null state, or a value other than 0 to 3, skips
				// this block and leaves that look as it was.
				if (quan.getState() != null) {
					if (quan.getState().intValue() == 0) {
						viewHolder.nameTV.setTextColor(context.getResources().getColor(R.color.orange));
						viewHolder.priceTV.setTextColor(Color.BLACK);
						viewHolder.quanNoTV.setTextColor(Color.BLACK);
						viewHolder.validDateTV.setTextColor(Color.BLACK);
						viewHolder.daysTV.setTextColor(Color.BLACK);
						viewHolder.unitTV.setTextColor(Color.BLACK);
						viewHolder.quanInfoLL.setBackgroundResource(R.drawable.my_vouchers_bg_yellow);
						viewHolder.cancalQuanLayout.setVisibility(View.GONE);
						viewHolder.useButtonLL.setVisibility(View.VISIBLE);
						// A pay state of "0" labels the button as a repayment, matching the first
						// branch of the click handler below; any other pay state labels it for
						// use.
						if(UtilString.isNotEmpty(quan.getPayState())&&"0".equals(quan.getPayState())){
							viewHolder.orderNoTV.setText("重新支付");
						}else{
							viewHolder.orderNoTV.setText("现在使用");
						}
						viewHolder.stateTV.setVisibility(View.GONE);
					} else if (quan.getState().intValue() == 1) {
						viewHolder.nameTV.setTextColor(Color.GRAY);
						viewHolder.priceTV.setTextColor(Color.GRAY);
						viewHolder.quanNoTV.setTextColor(Color.GRAY);
						viewHolder.validDateTV.setTextColor(Color.GRAY);
						viewHolder.daysTV.setTextColor(Color.GRAY);
						viewHolder.unitTV.setTextColor(Color.GRAY);
						// This yellow background is replaced by the gray one set at the end of the
						// branch, so state 1 rows end up gray.
						viewHolder.quanInfoLL.setBackgroundResource(R.drawable.my_vouchers_bg_yellow);
						viewHolder.stateTV.setVisibility(View.GONE);
						viewHolder.cancalQuanLayout.setVisibility(View.GONE);
						viewHolder.useButtonLL.setVisibility(View.VISIBLE);
						// The action area appears only when there is an order number to show, and
						// a tap then opens that order.
						if (UtilString.isNotEmpty(quan.getOrderNo())) {
							viewHolder.useButtonLL.setVisibility(View.VISIBLE);
							viewHolder.orderNoTV.setText("订单号:" + quan.getOrderNo());
						} else {
							viewHolder.useButtonLL.setVisibility(View.GONE);
						}
						viewHolder.quanInfoLL.setBackgroundResource(R.drawable.my_vouchers_bg_gray);
					} else if (quan.getState().intValue() == 2) {
						viewHolder.nameTV.setTextColor(Color.GRAY);
						viewHolder.priceTV.setTextColor(Color.GRAY);
						viewHolder.quanNoTV.setTextColor(Color.GRAY);
						viewHolder.validDateTV.setTextColor(Color.GRAY);
						viewHolder.daysTV.setTextColor(Color.GRAY);
						viewHolder.unitTV.setTextColor(Color.GRAY);
						// As in state 1, the gray background set later in this branch wins.
						viewHolder.quanInfoLL.setBackgroundResource(R.drawable.my_vouchers_bg_yellow);
						viewHolder.cancalQuanLayout.setVisibility(View.GONE);
						viewHolder.useButtonLL.setVisibility(View.GONE);
						// State 2 hides the action area and shows the state label in its place.
						viewHolder.stateTV.setVisibility(View.VISIBLE);
						viewHolder.quanInfoLL.setBackgroundResource(R.drawable.my_vouchers_bg_gray);
					} else if (quan.getState().intValue() == 3) {
						viewHolder.nameTV.setTextColor(Color.GRAY);
						viewHolder.priceTV.setTextColor(Color.GRAY);
						viewHolder.quanNoTV.setTextColor(Color.GRAY);
						viewHolder.validDateTV.setTextColor(Color.GRAY);
						viewHolder.daysTV.setTextColor(Color.GRAY);
						viewHolder.unitTV.setTextColor(Color.GRAY);
						viewHolder.quanInfoLL.setBackgroundResource(R.drawable.my_vouchers_bg_gray);
						// State 3 shows the cancel layout, where the refund note is visible only
						// for refund state "1". A refund state of "0" or an empty one hides the
						// note, and any other value leaves it as the recycled row had it.
						viewHolder.cancalQuanLayout.setVisibility(View.VISIBLE);
						viewHolder.stateTV.setVisibility(View.GONE);
						viewHolder.useButtonLL.setVisibility(View.GONE);
						if ("0".equals(quan.getRefundState())) {
							viewHolder.cancleOrder.setVisibility(View.GONE);
						} else if ("1".equals(quan.getRefundState())) {
							//已退款
							viewHolder.cancleOrder.setVisibility(View.VISIBLE);
							viewHolder.cancleOrder.setText("已退款");
							viewHolder.cancleOrder.setTextColor(Color.GRAY);
						} else if (UtilString.isEmpty(quan.getRefundState())) {
							viewHolder.cancleOrder.setVisibility(View.GONE);
						}
					}
				}
			}

			// A new listener is attached on each bind so that it captures this row's voucher. It
			// is set even when the area is hidden, and then it cannot be tapped.
			viewHolder.useButtonLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A state 0 voucher with pay state "0" goes to payment even if it also has an
					// order number, so the order of these checks decides the target.
					if (quan.getState() != null&&quan.getState() == 0&&UtilString.isNotEmpty(quan.getPayState())&&"0".equals(quan.getPayState())) {
						Result payResult = new Result();
						// The price is passed as text through concatenation, so 120.0 becomes
						// "120.0".
						payResult.setPrePayFeeNum(quan.getPayPrice() + "");
						payResult.setVouchersNo(quan.getVouchersNo());
						Intent intentPay = new Intent();
						intentPay.setClass(context, ChoicePayModeActivity.class);
						// The payment screen gets the Result, the voucher itself and its minimum
						// days as text. putSerializable below requires Quan to be serializable.
						intentPay.putExtra("payResult", payResult);
						intentPay.putExtra("quan", quan);
						intentPay.putExtra("fromActivity", "QuanDetailActivity");
						intentPay.putExtra("buyDays", quan.getMinDayBuy() + "");
						context.startActivity(intentPay);
					} else if (UtilString.isNotEmpty(quan.getOrderNo())) {
						Intent intent = new Intent();
						intent.putExtra("orderNo", quan.getOrderNo());
						intent.setClass(context, ItineraryDetailActivity.class);
						context.startActivity(intent);
					} else {
						// Otherwise the voucher is put in a bundle and handed to whichever
						// activity handles this action. NEW_TASK lets the start succeed when the
						// adapter's context is not an activity.
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("quan", quan);
						intent.putExtras(bundle);
						intent.setAction("com.solvito.carrental.activity.QuanRentalCar");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Cache of a row's child views, stored as that row view's tag.
	 */
	class ListHolder {
		ImageView picIV = null;
		TextView nameTV = null;
		TextView daysTV = null;
		TextView cancleOrder = null;
		TextView orderNoTV = null;
		TextView priceTV = null;
		TextView validDateTV = null;
		LinearLayout useButtonLL = null;
		LinearLayout cancalQuanLayout = null;
		TextView quanNoTV = null;
		TextView statusTV = null;
		LinearLayout quanInfoLL = null;
		TextView stateTV = null;
		LinearLayout quanUserLayout = null;
		TextView unitTV=null;
	}
}
