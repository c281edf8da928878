/*
 * Shows a checklist of rental goods, comparing each item's state when it was sent out with its
 * state when it was retrieved. The constructor copies the items whose send condition is not 0 into
 * newgoodsList once. Count, item and row lookups all use that filtered list, so later changes to
 * goodsList are not seen.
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
import com.solvito.model.ResGoodsList;

import java.util.ArrayList;

/**
 * 物品状态查看列表适配器，只显示 sendCondition 不为 0 的物品
 */
public class ResGoodsSeeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	public ArrayList<ResGoodsList> goodsList;
	/**
	 * Filtered list built by init. It is public and mutable, so changes made to it from outside
	 * change the rows shown.
	 */
	public ArrayList<ResGoodsList> newgoodsList = new ArrayList<ResGoodsList>();
	private GoodsListViewHolder viewHolder;

	public ResGoodsSeeAdapter(Context context, ArrayList<ResGoodsList> oldgoodsList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.goodsList = oldgoodsList;
		init();
	}

	/**
	 * Runs only from the constructor and needs a non-null list. For send conditions 1, 0, 2 the
	 * filtered list holds the first and third items, so position 1 shows the third item.
	 */
	private void init() {
		for (int i = 0; i < goodsList.size(); i++) {
			if (goodsList.get(i).getSendCondition() != 0) {
				newgoodsList.add(goodsList.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return null != newgoodsList ? newgoodsList.size() : 0;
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
			viewHolder = new GoodsListViewHolder();
			convertView = inflater.inflate(R.layout.adapter_endgoods_see, null);
			viewHolder.text_goods_name = (TextView) convertView.findViewById(R.id.text_goods_name);
			viewHolder.img_start_yes = (ImageView) convertView.findViewById(R.id.img_start_yes);
			viewHolder.img_start_no = (ImageView) convertView.findViewById(R.id.img_start_no);
			viewHolder.img_end_yes = (ImageView) convertView.findViewById(R.id.img_end_yes);
			viewHolder.img_end_no = (ImageView) convertView.findViewById(R.id.img_end_no);
			viewHolder.text_goods_err = (TextView) convertView.findViewById(R.id.text_goods_err);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GoodsListViewHolder) convertView.getTag();
		}

		String text_goods_name = newgoodsList.get(position).getGoodsName();
		viewHolder.text_goods_name.setText(text_goods_name);

		int sendConditon = newgoodsList.get(position).getSendCondition();
		int resConditon = newgoodsList.get(position).getRetrieveCondition();
		// Only a send condition of 1 shows the yes mark; any other value that was kept, such as 2,
		// shows the no mark.
		if (sendConditon == 1) {
			viewHolder.img_start_yes.setVisibility(View.VISIBLE);
			viewHolder.img_start_no.setVisibility(View.GONE);
		} else {
			viewHolder.img_start_yes.setVisibility(View.GONE);
			viewHolder.img_start_no.setVisibility(View.VISIBLE);
		}

		// A retrieve condition other than 1 shows the no mark and an error line made from the
		// goods name plus a fixed suffix. A value of 1 hides that line so that recycled rows do
		// not keep it.
		if (resConditon == 1) {
			viewHolder.img_end_yes.setVisibility(View.VISIBLE);
			viewHolder.img_end_no.setVisibility(View.GONE);
			viewHolder.text_goods_err.setVisibility(View.GONE);
		} else {
			viewHolder.img_end_yes.setVisibility(View.GONE);
			viewHolder.img_end_no.setVisibility(View.VISIBLE);
			viewHolder.text_goods_err.setVisibility(View.VISIBLE);
			viewHolder.text_goods_err.setText(text_goods_name + "损坏或者丢失");
		}
		return convertView;
	}

	/**
	 * Child views found once per inflated row and stored in that row's tag.
	 */
	class GoodsListViewHolder {
		private ImageView img_end_no;
		private ImageView img_end_yes;
		private ImageView img_start_no;
		private ImageView img_start_yes;
		private TextView text_goods_err;
		private TextView text_goods_name;
	}
}
