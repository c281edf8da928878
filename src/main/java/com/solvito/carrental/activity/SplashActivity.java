/*
 * Shows the splash layout for two seconds, then routes the user. On first use, marked by a missing
 * or zero "firstuse" value in sharedata, it creates a home-screen shortcut and opens the first-use
 * screen. Otherwise it opens the index screen as a new task. In both cases the splash screen
 * finishes itself.
 */
package com.solvito.carrental.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.NetworkUtil;
import com.solvito.util.ShortcutUtils;

import java.util.List;

public class SplashActivity extends BaseActivity {
	private Context context;
	/**
	 * Delay in milliseconds before start() runs.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟两秒
	private String loginName;
	private String loginPassword;
	Intent chatServer;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		context = this;
		// The Handler is created on the main thread, so start() runs there once the delay has
		// passed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				start();
			}
		}, SPLASH_DISPLAY_LENGHT);		
	}
	
	private void start() {
		// 判断是否是第一次使用
		if (isfirstUse()) {
			// The shortcut is created only on the first-use path, so later launches never try to
			// add it again.
			ShortcutUtils.createShortCut(this, R.drawable.ic_launcher, R.string.app_name);
			Intent intent = new Intent();
			intent.setAction("com.solvito.carrental.activity.firstuse");
			startActivity(intent);
			finish();
		} else {
			goToIndex();
		}
	}
	/**
	 * 判断是否为第一次使用此客户端
	 * 
	 * @return
	 */
	private boolean isfirstUse() {
		// A missing key yields 0, so a fresh install counts as first use; any other stored value
		// skips the first-use screen.
		int firstuse = sharedata.getInt("firstuse", 0);
		return firstuse == 0;
	}
	private void gotoLoginActivity() {
		Intent intent = new Intent();
		intent.setAction("com.solvito.carrental.activity.login");
		context.startActivity(intent);
		((Activity) context).finish();
	}
	/**
	 * 自动登录
	 */
	private void gotoLogin(Context context) {
		loginName = sharedata.getString("loginname", "");
		if (loginName.equals("")) {
			gotoLoginActivity();
		}
		loginPassword = sharedata.getString("loginpassword", "");
		Log.e("==自动登录==", "====开始尝试自动登录====");
		if (loginName != null && !"".equals(loginName)) {
			String userName = loginName;
			String password = loginPassword;
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;
			case 2:
				if (!NetworkUtil.isNetworkAvail(context)) {
					Toast.makeText(context, "请检查网络是否正常", 1).show();
				} else {
					Toast.makeText(context, "自动登录失败",
							Toast.LENGTH_SHORT).show();
				}
				gotoLoginActivity();
				break;
			case 3:
				goToIndex();
				break;
			case 4:
				goToIndex();
				break;
			default:
				gotoLoginActivity();
				break;
			}
		}
	};
	private void goToIndex() {
		Intent intent = new Intent();
		intent.setAction("com.solvito.carrental.activity.index");
		// FLAG_ACTIVITY_NEW_TASK is added because the intent is started from the stored context
		// rather than as a plain in-task navigation.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	
	/**
	 * Asks ActivityManager for at most 30 running services and returns true as soon as one's class
	 * name equals className exactly. A service beyond the first 30 returned is not seen.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {  
	    boolean isRunning = false;  
	    ActivityManager activityManager = (ActivityManager)  
	            mContext.getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningServiceInfo> serviceList  
	            = activityManager.getRunningServices(30);  
	    // An empty service list returns false straight away.
	    if (!(serviceList.size()>0)) {  
	        return false;  
	    }  
	    for (int i=0; i<serviceList.size(); i++) {  
	        Log.e("service name",serviceList.get(i).service.getClassName());
	        if (serviceList.get(i).service.getClassName().equals(className)) {  
	            isRunning = true;  
	            break;  
	        }  
	    }  
	    return isRunning;  
	}  
	@Override    
    public boolean onKeyDown(int keyCode, KeyEvent event){   
        // For the back key it returns false without calling super, which skips the default back
        // tracking, so back does not close the splash screen. Other keys keep the default
        // behaviour.
        return (KeyEvent.KEYCODE_BACK == keyCode) ? false : super.onKeyDown(keyCode, event);   
    } 
}
