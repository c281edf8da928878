/*
 * Feeds a sticky-header city list. Cities are regrouped by the first letter of their pinyin, a
 * header row shows that letter, and a side index maps letters to rows. The constructor and restore
 * run the same three steps in order: notifyCarList builds newCityList, getSectionIndices finds
 * where each letter group starts in it, and getSectionLetters reads the letter at each of those
 * starts. Every row, header and section lookup reads newCityList and the two section arrays, while
 * _list only keeps the list last passed in. clear empties all of them together, so rows and index
 * stay in step.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.library.stickyListHeaders.StickyListHeadersAdapter;
import com.solvito.model.City;

import java.util.ArrayList;

public class SearchcarCityStickyListviewAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {
	/**
	 * Group order for notifyCarList. Each entry is compared with a one-character prefix of the
	 * pinyin, so only cities starting with an uppercase A to Z are kept, and the final empty entry
	 * matches none.
	 */
	private static final String[] CARTYPE = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "" };
	private final Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<City> _list;
	private ArrayList<City> newCityList = new ArrayList<City>();
	/**
	 * Parallel to mSectionIndices: entry i is the first pinyin letter of the row at
	 * mSectionIndices[i].
	 */
	private Character[] mSectionLetters;
	/**
	 * Row positions in newCityList where each letter group starts, ascending and beginning with 0.
	 */
	private int[] mSectionIndices;

	public SearchcarCityStickyListviewAdapter(Context context,
			ArrayList<City> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this._list = list;
		// 重组
		notifyCarList(list);
		// Indices must be built before letters, because getSectionLetters reads mSectionIndices.
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	/**
	 * Rebuilds newCityList with one pass over the input per letter. Cities come out grouped A to Z
	 * and keep their input order inside each letter, so input with first letters B, A, B becomes
	 * A, B, B.
	 */
	private void notifyCarList(ArrayList<City> list) {
		newCityList.clear();
		String s1 = "";
		String s2 = "";
		for (int i = 0; i < CARTYPE.length; i++) {
			s1 = CARTYPE[i];
			for (int j = 0; j < list.size(); j++) {
				s2 = list.get(j).getPinYin().substring(0, 1);
				if (s2.equals(s1)) {
					newCityList.add(list.get(j));
				}
			}
		}
	}

	/**
	 * Records row 0 plus every row whose first pinyin character differs from the row before it.
	 * For first letters A, A, B, C, C it returns 0, 2, 3. This relies on newCityList being
	 * grouped, so each letter starts only one section.
	 */
	private int[] getSectionIndices() {
		ArrayList<Integer> sectionIndices = new ArrayList<Integer>();
		char lastFirstChar = newCityList.get(0).getPinYin().charAt(0);
		sectionIndices.add(0);
		for (int i = 1; i < newCityList.size(); i++) {
			City city = newCityList.get(i);
			if (city.getPinYin().charAt(0) != lastFirstChar) {

				lastFirstChar = city.getPinYin().charAt(0);

				sectionIndices.add(i);

			}
		}
		int[] sections = new int[sectionIndices.size()];
		for (int i = 0; i < sectionIndices.size(); i++) {
			sections[i] = sectionIndices.get(i);
			Log.e("sections", sections[i] + "");
		}
		return sections;
	}

	private Character[] getSectionLetters() {
		Character[] letters = new Character[mSectionIndices.length];
		for (int i = 0; i < mSectionIndices.length; i++) {
			letters[i] = newCityList.get(mSectionIndices[i]).getPinYin()
					.charAt(0);
			Log.e("letters", letters[i].toString());
		}

		return letters;
	}

	@Override
	public int getCount() {
		return (newCityList != null && newCityList.size() > 0) ? newCityList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return newCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.searchcar_city_listview_item, parent, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.searchcar_city_listview_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(newCityList.get(position).getCityName());
		return convertView;
	}

	/*
	 * 拼音首字母对应的头部
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final HeaderViewHolder holder;

		int letterpos;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.searchcar_city_listview_item_header_tv, parent,
					false);
			holder.text = (TextView) convertView
					.findViewById(R.id.searchcar_city_listview_item_header_textview);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.searchcar_city_listview_item_header_layout);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		for (int i = 0; i < mSectionLetters.length; i++) {
			if (mSectionLetters[i].toString().equals(
					newCityList.get(position).getPinYin().subSequence(0, 1)
							.toString())) {
				letterpos = i;
			}
		}
		// The header shows the first pinyin character of the row's city. All rows of one letter
		// share it because getHeaderId gives them the same id.
		holder.text.setText(newCityList.get(position).getPinYin()
				.substring(0, 1));
		return convertView;
	}

	/**
	 * Remember that these have to be static, position=1 should always return
	 * the same Id that is.
	 */
	@Override
	public long getHeaderId(int position) {
		// The id is the character code of the first pinyin letter, so 'B' gives 66 and every row
		// in the B group maps to one header.
		return newCityList.get(position).getPinYin().subSequence(0, 1)
				.charAt(0);

	}

	/**
	 * 根据section（字母顺序）返回对应的索引position。
	 */
	@Override
	public int getPositionForSection(int section) {
		if (mSectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range sections are clamped. With starts 0, 3, 7, section 5 returns 7 and section
		// -1 returns 0.
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	/**
	 * 返回position所在的section索引。
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Finds the first group that starts after position and returns the group before it. With
		// starts 0, 3, 7, position 5 stops at i = 2 and returns 1; positions from 7 on fall
		// through to the last section.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	/**
	 * 返回section值的数组。
	 */
	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	class HeaderViewHolder {
		TextView text;
		LinearLayout layout;
	}

	class ViewHolder {
		TextView text;
	}

	/**
	 * Resets to an empty list with zero sections. getCount then returns 0, and the index methods
	 * take their empty-array paths without calling getSectionIndices.
	 */
	public void clear() {
		this._list = new ArrayList<City>();
		this.newCityList.clear();
		this.mSectionIndices = new int[0];
		this.mSectionLetters = new Character[0];
		notifyDataSetChanged();
	}

	/**
	 * Same rebuild as the constructor, followed by notifyDataSetChanged so the list view redraws
	 * with the new groups.
	 */
	public void restore(ArrayList<City> _list) {
		this._list = _list;
		notifyCarList(_list);
		this.mSectionIndices = getSectionIndices();
		this.mSectionLetters = getSectionLetters();
		notifyDataSetChanged();
	}
}
