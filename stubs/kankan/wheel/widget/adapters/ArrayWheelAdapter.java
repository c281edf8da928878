/*
 * Stand-in for the kankan "android-wheel" library's ArrayWheelAdapter (not served by any
 * registry): shows each array element's toString() in a TextView. Subclasses restyle the text
 * views in configureTextView, which runs every time a view is (re)bound. getTestViews lists every
 * text view the adapter has made, so a screen can restyle the ones showing a given text.
 */
package kankan.wheel.widget.adapters;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ArrayWheelAdapter<T> {

	private Context mContext;
	private T[] mItems;
	private ArrayList<View> mTextViews = new ArrayList<View>();

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	public int getItemsCount() {
		return mItems.length;
	}

	public CharSequence getItemText(int index) {
		if (index >= 0 && index < mItems.length) {
			T item = mItems[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	/**
	 * 返回第 index 项的 View；convertView 不为空时复用它。
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index out of range still gets a TextView with no text here, where kankan's text
		// adapter returns null; this stub also never inflates an item layout resource.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			mTextViews.add(view);
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}

	/** 默认样式：深灰、16sp、居中、单行 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		view.setLines(1);
	}

	public ArrayList<View> getTestViews() {
		return mTextViews;
	}
}
