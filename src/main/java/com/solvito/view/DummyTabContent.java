package com.solvito.view;

import android.content.Context;
import android.view.View;
import android.widget.TabHost.TabContentFactory;

/**
 * 选项卡的空内容：真正的页面由 Fragment 放在别处，这里只给 TabHost 一个空 View。
 */
public class DummyTabContent implements TabContentFactory {

	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
