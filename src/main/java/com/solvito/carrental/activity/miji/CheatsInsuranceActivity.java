/*
 * Lists insurance tips and dispatches taps by view tag. "back" closes the screen, "to_miji"
 * reopens the tips menu, and any other tag opens CheatsDetailActivity with that tag and the tapped
 * label as title.
 */
package com.solvito.carrental.activity.miji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

/**
 * 米记窍门 保险分类的界面
 *
 */
public class CheatsInsuranceActivity extends BaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheats_insurance);
	}
	
	/**
	 * 子页面的点击
	 * 
	 * @param v
	 */
	public void detailClick(View v) {
		String tag = (String) v.getTag();
		if("back".equals(tag)){
			finish();
		}else if("to_miji".equals(tag)){
			Intent it = new Intent(this, CarRentalCheatsActivity.class);
			startActivity(it);
		}else{
			// Reached for every other tag, including a null one, so the view must be a TextView;
			// with a null tag the detail screen loads nothing.
			TextView textView = (TextView) v;
		    String title = textView.getText().toString();
	        Intent it = new Intent();
	        it.setClass(this, CheatsDetailActivity.class);
	        it.putExtra("tag", tag);
	        it.putExtra("title", title);
	        startActivity(it);
		}
	}


}
