/*
 * Lets the user pick a bank from a scroll wheel and returns the chosen name and ID to the calling
 * activity. The bank list arrives as the serializable "BankList" extra and is turned into an array
 * of names for the wheel adapter. Whenever the wheel settles, the entry matching the current
 * item's text is enlarged and coloured green. Confirming returns RESULT_OK with "bankName" and
 * "bankID".
 */
package com.solvito.carrental.activity.quan.myquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.BankInfo;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import net.tsz.afinal.annotation.view.ViewInject;

public class PickUpBank extends BaseActivity implements OnWheelScrollListener {
	private String TAG = "PickUpBank";
	private Context context;
	private DialogMsg dialogMsg;
	private List<BankInfo> bankList;
	/**
	 * Built from bankList in the same order, so a wheel index is also a bankList index. It stays
	 * null when the extra is missing or empty.
	 */
	private String[] bankInfo;
	private BankAdapter mybankAdapter;

	@ViewInject(id = R.id.wv_bank)
	private WheelView bankWv;
	@ViewInject(click = "click", id = R.id.tv_cancel_bank)
	private TextView cancelbank;
	@ViewInject(click = "click", id = R.id.tv_confirm_bank)
	private TextView confirmbank;

	/**
	 * Text sizes for the selected entry and for the others. Both differ from the 16 that
	 * configureTextView sets at first.
	 */
	private int maxTextSize = 18;
	private int minTextSize = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquan_withdraw_bankselected);
		context = this;
		dialogMsg = new DialogMsg(context);
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The wheel starts on item 0 with five rows visible, and the first name is highlighted
		// right away, since no scroll has finished yet.
		mybankAdapter = new BankAdapter(this, bankInfo);
		bankWv.setViewAdapter(mybankAdapter);
		bankWv.addScrollingListener(this);
		bankWv.setVisibleItems(5);
		bankWv.setCurrentItem(0);

		String first = (String) mybankAdapter.getItemText(bankWv.getCurrentItem());
		setTextviewSize(first, mybankAdapter);
	}

	private void getData() {
		bankList = (ArrayList<BankInfo>) getIntent().getSerializableExtra(
				"BankList");
		if (null != bankList && bankList.size() > 0) {
			// Copies only the names, so the wheel shows text while the IDs stay in bankList for
			// confirmBankClick.
			bankInfo = new String[bankList.size()];
			for (int i = 0; i < bankList.size(); i++) {
				bankInfo[i] = bankList.get(i).getBankName();
			}
		}
	}

	/** 控件的点击事件 */
	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_bank:// 取消选择
			finish();
			break;
		case R.id.tv_confirm_bank:// 确定
			confirmBankClick();
			break;
		default:
			break;
		}
	}

	// 获取选择的 银行名字 和 银行ID
	private void confirmBankClick() {
		int currentBank = bankWv.getCurrentItem();
		// The wheel position is used directly as an index into bankList, which relies on bankInfo
		// having been built in the same order.
		String bankName = bankList.get(currentBank).getBankName();
		String bankID = bankList.get(currentBank).getBankId();
		// A selected entry with an empty name or ID shows an error dialog and keeps the picker
		// open instead of returning.
		if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankID)) {
			dialogMsg.show(getResources().getString(
					R.string.myquan_withdraw_application_bankselecterror));
		} else {
			Intent intent = new Intent();
			intent.putExtra("bankName", bankName);
			intent.putExtra("bankID", bankID);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 设置当前选中的字体大小
	 * 
	 * @param currentItemText
	 *            选中的文字
	 * @param adapter
	 *            适配器控制选中 滑动的效果
	 */
	private void setTextviewSize(String currentItemText, ArrayWheelAdapter adapter) {
		// Styles every view that getTestViews returns. The selected one is matched by its text, so
		// entries with the same bank name are highlighted together.
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textView = (TextView) arrayList.get(i);
			String currentText = textView.getText().toString();

			if (currentItemText.equals(currentText)) {
				textView.setTextSize(maxTextSize);
				textView.setTextColor(getResources().getColor(R.color.green));
			} else {
				textView.setTextSize(minTextSize);
				textView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/** 银行适配器 */
	public class BankAdapter extends ArrayWheelAdapter<String> {

		public BankAdapter(Context context, String[] items) {
			super(context, items);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// 设置当前文字的姿态 以及控件宽度和间距
			ViewGroup.LayoutParams textparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 120);
			view.setLayoutParams(textparams);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(16);
			view.setTextColor(PickUpBank.this.getResources().getColor(R.color.black));
			view.setTypeface(Typeface.SANS_SERIF);
			view.setEllipsize(TextUtils.TruncateAt.END);
			view.setLines(1);
			view.setPadding(0, 10, 10, 0);
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			return super.getItem(index, convertView, parent);
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		// 滑动开始的时候 没有任何的变化
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// Runs once the wheel stops moving and re-applies the highlight to the newly selected
		// item.
		String currentText = (String) mybankAdapter
				.getItemText(wheel.getCurrentItem());
		// 停止滑动的时候 根据当前选中项 来设置字体变化
		setTextviewSize(currentText, mybankAdapter); 
	}

}
