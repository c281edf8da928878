/*
 * Hosts a web page whose address arrives in the "jspString" extra and lets links in it jump into
 * native screens. initview configures the WebView, loads the page with a partner query parameter,
 * exposes a "demo" JavaScript object and installs clients for progress and navigation. Links
 * containing "&view=" are not loaded; the text after that marker goes to toUrlActivity, which
 * records the tab to show in myAcache and starts the matching activity. Back, from the header
 * button or the hardware key, walks web history before closing.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.LoginActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.GetValidateCodeActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.quan.QuanIndexActivity;
import com.solvito.carrental.activity.searchcar.SearchCarActivity;
import com.solvito.util.UtilString;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import net.tsz.afinal.annotation.view.ViewInject;

public class AdvActivity extends BaseActivity {

	/**
	 * 返回
	 */
	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout rl_go_back;
	@ViewInject(id = R.id.adv_web_view)
	private WebView adv_web_view;
	@ViewInject(id = R.id.pic_progress)
	private ProgressBar pic_progress;
	private String jspString = "";
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		MobclickAgent.onEvent(this, "AdvActivity");// 统计
		// Read before initview, which builds the load URL from it.
		jspString = getIntent().getStringExtra("jspString");
		initview();
	}

	@Override
	protected void onResume() {
		// Runs after onCreate, so these settings replace the setSupportZoom(false) applied in
		// initview, and the page ends up zoomable with built-in controls.
		super.onResume();
		adv_web_view.getSettings().setJavaScriptEnabled(true);
		adv_web_view.getSettings().setSupportZoom(true);
		adv_web_view.getSettings().setBuiltInZoomControls(true);
	}

	/**
	 * 点击
	 * 
	 * @param v
	 */
	public void click(View v) {

		int clickId = v.getId();
		switch (clickId) {
		case R.id.rl_go_back:
			// Steps back through page history first and closes only when no earlier page remains.
			if (adv_web_view.canGoBack()) {
				adv_web_view.goBack();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while web history exists; otherwise the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && adv_web_view.canGoBack()) {
			adv_web_view.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("JavascriptInterface")
	private void initview() {
		WebSettings webSettings = adv_web_view.getSettings();
		webSettings.setSavePassword(false);
		// 排除明文存储表单数据的安全隐患
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportZoom(false);
		// The partner parameter is appended after "?", so a page address P loads as
		// P?partner=namiAndroid.
		adv_web_view.loadUrl(jspString + "?partner=" + "namiAndroid");
		WebSettings mWebSettings = adv_web_view.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		adv_web_view.addJavascriptInterface(new Object() {
			// Page script calls this through the "demo" object on a thread other than the UI
			// thread, so the wave() call is posted through mHandler to the thread that created it.
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {

					public void run() {
						adv_web_view.loadUrl("javascript:wave()");
					}
				});
			}

		}, "demo");

		adv_web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				Log.d("AdvActivity", newProgress+"");
				pic_progress.setProgress(newProgress);
				// Hidden once loading reaches 100, and never shown again in this screen.
				if (newProgress == 100) {
					pic_progress.setVisibility(View.GONE);
				}
				
			}
		});
		adv_web_view.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = true;
				// Returning true tells the WebView the app handled the URL; an empty URL returns
				// false, so the WebView proceeds by itself.
				if (UtilString.isNotEmpty(url)) {

					if (url.contains("&view=")) {
						try {
							// Takes the part after the first "&view=", e.g.
							// "page?a=1&view=goToTuan" gives "goToTuan". A URL ending in "&view="
							// has no second part, and the exception is caught, so the tap does
							// nothing.
							String urlStringUse1 = url.split("&view=")[1];
							toUrlActivity(urlStringUse1);
						} catch (Exception e) {

						}
					} else {
						// Other links load inside this same WebView.
						view.loadUrl(url);
					}
				} else {
					flag = false;
				}
				return flag;
			}
		});
	}

	/**
	 * Names that match no branch leave this screen open. Each match finishes this activity, and
	 * the branches that start IndexActivity first write "currentTab".
	 */
	private void toUrlActivity(String urlString) {
		if ("goToLogin".equals(urlString)) {
			// goToLogin shows the account tab when a user id is stored and the login screen
			// otherwise.
			String userId = sharedata.getString("userid", "");
			Intent intent;
			if (UtilString.isNotEmpty(userId)) {
				myAcache.put("currentTab", "account");
				intent = new Intent(this, IndexActivity.class);
			} else {
				intent = new Intent(this, LoginActivity.class);
			}
			startActivity(intent);
			finish();
		} else if ("goToMyAccount".equals(urlString)) {
			myAcache.put("currentTab", "account");
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
		} else if ("goToHomePage".equals(urlString)) {
			myAcache.put("currentTab", "carRental");
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
		} else if ("goToRentalCar".equals(urlString)) {
			Intent intent = new Intent(this, SearchCarActivity.class);
			startActivity(intent);
			finish();
		} else if ("goToTuan".equals(urlString)) {
			Intent intent = new Intent(this, QuanIndexActivity.class);
			startActivity(intent);
			finish();
		} else if ("goToRescue".equals(urlString)) {
			myAcache.put("currentTab", "Rescue");
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
		} else if ("goToItinerary".equals(urlString)) {
			myAcache.put("currentTab", "itinerary");
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
		}else if ("goToRegister".equals(urlString)) {
			Intent intent = new Intent(this, GetValidateCodeActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
