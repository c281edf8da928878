/*
 * Displays one tip chosen by the "tag" and "title" extras. init reads both, sets the heading and
 * asks MijiReader for an HTML path for the tag. When a path exists, the WebView shows it and the
 * plain text view is hidden; otherwise the text view gets the reader's text content. The tag
 * "rental_process" also gets a step header placed above the content.
 */
package com.solvito.carrental.activity.miji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.MijiReader;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 米记窍门的详情页
 *
 */
public class CheatsDetailActivity extends BaseActivity {

	
	@ViewInject(id = R.id.to_miji, click = "click")
	private ImageView to_miji;
	@ViewInject(id = R.id.tx_title)
	private TextView mTitle;
	@ViewInject(id = R.id.tx_detail)
	private TextView mDetailText;
	@ViewInject(id = R.id.web_detail)
	private WebView mWebView;
	@ViewInject(id = R.id.ll_detail)
	private LinearLayout mDetailContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheats_detail);
		init();
	}

	
	private void init(){
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		String tag = it.getStringExtra("tag");
		// Both extras are required; if either is missing or empty, the screen keeps its layout
		// defaults and nothing is loaded.
		if(TextUtils.isEmpty(tag) || TextUtils.isEmpty(title)){
			return;
		}
		mTitle.setText(title);
		if("rental_process".equals(tag)){
		    //为租车流程添加头部的步骤说明
		    View view = View.inflate(getApplicationContext(), R.layout.view_rental_process_head, null);
		    // Index 0 puts the header before every existing child of the container.
		    mDetailContainer.addView(view, 0);
		}
		MijiReader reader = new MijiReader(getApplicationContext());
		String htmlPath = reader.getHtmlPath(tag);
		if(!TextUtils.isEmpty(htmlPath)){
			//load url
			mWebView.setVisibility(View.VISIBLE);
			mDetailText.setVisibility(View.GONE);
			mWebView.loadUrl(htmlPath);
		}else{
			//text
			String textContent = reader.readTextContent(tag);
			if(!TextUtils.isEmpty(textContent)){
				mDetailText.setText(textContent);
			}
		}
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
		// Opens the tips menu as a new activity and leaves this one on the back stack.
		case R.id.to_miji:
			Intent it = new Intent(this, CarRentalCheatsActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
}
