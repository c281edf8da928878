/*
 * Base of the app's activities. onCreate sets up the shared helpers that subclasses use after
 * calling super.onCreate: resources, the private "data" preferences, a loading dialog, the cache,
 * the bitmap loader and the screen size. Subclasses must call super.onCreate first, because until
 * then every one of these fields is null.
 */
package com.solvito.carrental.activity.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solvito.util.ACache;
import com.solvito.view.DialogLoading;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;

/**
 * 所有界面的基类：资源、"data" 配置、加载对话框、缓存、图片加载和屏幕宽高。
 * setContentView 之后 @ViewInject 字段即已绑定（FinalActivity）。
 */
public class BaseActivity extends FinalActivity {
	protected Resources res;
	protected SharedPreferences sharedata;
	protected DialogLoading DIALOG_LOAD;
	protected ACache myAcache;
	protected FinalBitmap finalBitmap;
	protected int width;
	protected int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = getResources();
		// This is the same "data" file where RiskLevelActivity reads "userRisk", so every screen
		// sees the same stored values.
		sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
		DIALOG_LOAD = new DialogLoading(this);
		myAcache = ACache.get(this);
		finalBitmap = FinalBitmap.create(this);
		// The width and height are in pixels and are read once at creation. After a rotation they
		// change only if the activity is recreated.
		DisplayMetrics dm = res.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	protected void hiddenKeyboard() {
		// With no focused view there is no window token to pass, so nothing is hidden.
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
