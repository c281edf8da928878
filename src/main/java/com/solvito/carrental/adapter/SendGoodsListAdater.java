/*
 * Backs the list of items checked on a car delivery form. The constructor keeps only the items
 * whose sendCondition is not 0, in their original order. getView then shows each one's name and a
 * yes or no icon.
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
import com.solvito.model.GoodsList;

import java.util.ArrayList;

/**
 * 送车验车单的车上物品列表，只显示 sendCondition 不为 0（已检查）的物品：
 * 1 为完好，其他值为损坏或缺失。
 */
public class SendGoodsListAdater extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<GoodsList> newgoodsList = new ArrayList<GoodsList>();
	private GoodsListViewHolder viewHolder;

	/**
	 * Copies references into a list of its own, so later changes to goodsList are not seen.
	 * Example: conditions [0, 1, 2] keep the second and third items, so position 0 here is the
	 * second input item, not the first.
	 */
	public SendGoodsListAdater(Context context, ArrayList<GoodsList> goodsList) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).getSendCondition() != 0) {
				newgoodsList.add(goodsList.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return newgoodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newgoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Looking the three views up once and storing them in the tag saves a findViewById on
			// every rebind.
			viewHolder = new GoodsListViewHolder();
			convertView = inflater.inflate(R.layout.item_send_goods, null);
			viewHolder.text_goods_name = (TextView) convertView.findViewById(R.id.text_goods_name);
			viewHolder.img_yes = (ImageView) convertView.findViewById(R.id.img_yes);
			viewHolder.img_no = (ImageView) convertView.findViewById(R.id.img_no);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GoodsListViewHolder) convertView.getTag();
		}

		GoodsList goods = newgoodsList.get(position);
		viewHolder.text_goods_name.setText(goods.getGoodsName());
		// 行会复用，两个图标每次都要设置
		if (goods.getSendCondition() == 1) {
			viewHolder.img_yes.setVisibility(View.VISIBLE);
			viewHolder.img_no.setVisibility(View.GONE);
		} else {
			viewHolder.img_yes.setVisibility(View.GONE);
			viewHolder.img_no.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class GoodsListViewHolder {
		private TextView text_goods_name;
		private ImageView img_yes;
		private ImageView img_no;
	}
}
