/*
 * Lists money coupons for selection and marks, with a tick image, the coupon whose number matches
 * the one given at construction. Rows are recycled through a ViewHolder kept in each row's tag.
 * Every bind sets the tick's visibility one way or the other, so a recycled row never keeps an old
 * tick.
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
import com.solvito.model.QuanMoneyBean;
import com.solvito.util.UtilString;

import java.util.ArrayList;

/**
 * 选择代金券适配器
 */
public class QuanMoneyAdapter extends BaseAdapter {
	private ArrayList<QuanMoneyBean> coupons;
	private LayoutInflater inflater;
	/**
	 * Number of the coupon shown as selected; an empty value marks none.
	 */
	private String quanMoneyNo = "";
	private ViewHolder viewHolder;

	public QuanMoneyAdapter(Context ctx, ArrayList<QuanMoneyBean> info,String quanNo) {
		this.coupons = info;
		this.quanMoneyNo=quanNo;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// A null or empty list gives no rows.
		return (coupons == null || coupons.size() <= 0 ? 0 : coupons.size());
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_quan_money, null);
			viewHolder.quanMoneyTv = (TextView) convertView.findViewById(R.id.money_quan_money_tv);
			viewHolder.quanDate = (TextView) convertView.findViewById(R.id.money_quan_date_tv);
			viewHolder.quanChoiceImg = (ImageView) convertView.findViewById(R.id.money_quan_select_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		QuanMoneyBean bean = coupons.get(position);
		if (bean != null) {
			// Coupons are matched by number. The adapter only shows this selection and never
			// changes it on a tap.
			if(UtilString.isNotEmpty(quanMoneyNo)&&quanMoneyNo.equals(bean.getCouponNo())){
				viewHolder.quanChoiceImg.setVisibility(View.VISIBLE);
			}else{
				viewHolder.quanChoiceImg.setVisibility(View.GONE);
			}
			viewHolder.quanMoneyTv.setText(bean.getPrice() + "元代金券");
			// The end date is shown exactly as the bean returns it, without reformatting.
			viewHolder.quanDate.setText("至" + bean.getAvailEndDate() + "有效");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView quanMoneyTv, quanDate;
		private ImageView quanChoiceImg;
	}
}
