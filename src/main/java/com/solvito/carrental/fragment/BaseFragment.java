/*
 * Is the base class of the home tab fragments. It keeps the host activity as a Context and creates
 * a message dialog for it in onAttach.
 */
package com.solvito.carrental.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.solvito.view.DialogMsg;

/**
 * 首页各标签页 Fragment 的基类：所在界面与提示对话框
 */
public class BaseFragment extends Fragment {
	/**
	 * Both fields are null until onAttach runs, so subclasses can use them only from onAttach
	 * onward.
	 */
	protected Context context;
	protected DialogMsg dialogMsg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		dialogMsg = new DialogMsg(activity);
	}
}
