package com.solvito.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;

/**
 * 从底部弹出的选项菜单：一列选项，下面一个取消按钮。用 createBuilder 组装后 show()。
 * 点选项时 listener 收到它的序号（从 0 起，按 setOtherButtonTitles 的顺序），菜单随即关闭；
 * 关闭时 listener.onDismiss 收到 isCancle：点了选项为 false，取消、返回键或点外面为 true。
 */
public class SDActionSheet extends DialogFragment {

	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_ontouchoutside";

	public interface ActionSheetListener {
		void onDismiss(SDActionSheet actionSheet, boolean isCancle);

		void onOtherButtonClick(SDActionSheet actionSheet, int index);
	}

	private ActionSheetListener mListener;
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (mListener == null && getActivity() instanceof ActionSheetListener) {
			mListener = (ActionSheetListener) getActivity();
		}
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(R.layout.widget_action_sheet);

		LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.action_sheet_buttons);
		String[] titles = args.getStringArray(ARG_OTHER_TITLES);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < titles.length; i++) {
			TextView item = (TextView) inflater.inflate(R.layout.widget_action_sheet_item, buttons, false);
			item.setText(titles[i]);
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isCancel = false;
					if (mListener != null) {
						mListener.onOtherButtonClick(SDActionSheet.this, index);
					}
					dismiss();
				}
			});
			buttons.addView(item);
		}

		TextView cancel = (TextView) dialog.findViewById(R.id.action_sheet_cancel);
		cancel.setText(args.getString(ARG_CANCEL_TITLE));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.AnimBottom);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.onDismiss(this, isCancel);
		}
	}

	public static class Builder {
		private FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		private Builder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public SDActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
			SDActionSheet sheet = new SDActionSheet();
			sheet.setArguments(args);
			sheet.mListener = mListener;
			sheet.show(mFragmentManager, "actionSheet");
			return sheet;
		}
	}
}
