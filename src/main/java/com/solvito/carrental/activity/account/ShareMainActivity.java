/*
 * Shares the app's recommendation text through whatever apps on the device accept plain text. The
 * back button closes the screen. The share button builds an ACTION_SEND intent and wraps it in the
 * system chooser.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 分享给好友：分享由外部应用完成，这里把应用的推荐语交给系统的分享选择器。
 */
public class ShareMainActivity extends BaseActivity {
	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout toback;
	@ViewInject(id = R.id.btn_share, click = "click")
	private Button shareBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_main);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			finish();
			break;
		case R.id.btn_share:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.app_name));
			send.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.account_share_text));
			// Wrapping the intent in createChooser makes the picker appear every time, rather than
			// a remembered default app.
			startActivity(Intent.createChooser(send, res.getString(R.string.account_title_share)));
			break;
		default:
			break;
		}
	}
}
