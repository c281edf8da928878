/*
 * Shows the rental-tips menu and sends taps on its entries to sub-screens. Each entry's view tag
 * picks the destination. "insurance" opens CheatsInsuranceActivity, and any other non-empty tag
 * opens CheatsDetailActivity with that tag and the entry's visible text as its title.
 */
package com.solvito.carrental.activity.miji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

public class CarRentalCheatsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_cheats);
	}
	
	
	/**
	 * 点击
	 * 
	 * @param v
	 */
	public void click(View v) {

		int clickId = v.getId();
		switch (clickId) {
		case R.id.toback:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 子页面的点击
	 * 
	 * @param v
	 */
	public void detailClick(View v) {
		String tag = (String) v.getTag();
		// Views with no tag or an empty tag are ignored, so only tagged entries navigate.
		if (!TextUtils.isEmpty(tag)) {
		    // The cast assumes every tagged entry is a TextView, because its label becomes the
		    // detail screen's title.
		    TextView textView = (TextView) v;
		    String title = textView.getText().toString();
	        Intent it = new Intent();
		    if("insurance".equals(tag)) {
		        it.setClass(this, CheatsInsuranceActivity.class);
		    } else {
		        it.setClass(this, CheatsDetailActivity.class);
		        it.putExtra("tag", tag);
		        it.putExtra("title", title);
		    }
		    startActivity(it);
		}
	}

}
