/*
 * Is the base adapter for PagingListView. It keeps every loaded item in one list. addMoreItems
 * appends a page and refreshes the list, while count, item and id all come from that list, and
 * subclasses supply only getView.
 */
package com.solvito.library.paginglistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表的适配器基类：保存已加载的所有条目，新的一页通过 addMoreItems 追加在后面。
 * 子类只需实现 getView。
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater mInflater;

	public PagingBaseAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 追加一页数据并刷新 */
	public void addMoreItems(List<T> newItems) {
		// newItems must not be null, because addAll would throw. PagingListView passes only
		// non-empty pages here.
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items are only ever appended, so a position always refers to the same item.
		return position;
	}
}
