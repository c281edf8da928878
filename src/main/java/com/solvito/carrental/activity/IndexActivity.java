/*
 * Runs the app's main screen: a four-tab bottom bar whose tab changes rebuild one content area,
 * R.id.realtabcontent, with a fresh fragment. The selected tab is restored from the "currentTab"
 * entry in ACache on create and restart. Each tab change opens a transaction in manageFragment
 * that removes every tagged fragment it finds; the matching set method then adds the new fragment
 * and highlights its tab, and the listener commits. Push broadcasts attach or hide badge views on
 * the itinerary tab icon. Opening a tab, or a cancel broadcast for a badge that is showing, posts
 * a cancel-prompt request to the server. The activity also checks for app updates and exits the
 * process on a double back press.
 */
package com.solvito.carrental.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.carrental.activity.util.AppManager;
import com.solvito.carrental.fragment.AccountFragment;
import com.solvito.carrental.fragment.ItineraryFragment;
import com.solvito.carrental.fragment.MainHomeFragment;
import com.solvito.carrental.fragment.RescueFragment;
import com.solvito.carrental.fragment.RescueIsTrFragment;
import com.solvito.carrental.fragment.RescueNotTrFragment;
import com.solvito.util.ACache;
import com.solvito.util.CommonUtil;
import com.solvito.view.BadgeView;
import com.solvito.view.DialogSelectUpdataApp;
import com.solvito.view.DummyTabContent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class IndexActivity extends FragmentActivity{
	
	/**
	 * Filled by manageFragment from tag lookups and removed in the same transaction, so a field
	 * may hold a fragment that is no longer attached.
	 */
	private MainHomeFragment carRentalFragment;
	private ItineraryFragment itineraryFragment;
	private RescueFragment rescueFragment;
	private RescueIsTrFragment isTraFragment;
	private RescueNotTrFragment notTraFragment;
	private AccountFragment accountFragment;
	/**
	 * Tag of the selected tab; this class only reads the "currentTab" cache entry and never writes
	 * it back.
	 */
	public String currentTab;
	private TabHost tabHost;
	public FragmentManager fragmentManager;
	/**
	 * Replaced by manageFragment on every tab change; the set methods add to it and onTabChanged
	 * commits it.
	 */
	public FragmentTransaction fragmentTransaction;
	private RelativeLayout layout,tabIndicator_CarRental,tabIndicator_Itinerary,tabIndicator_Rescue,tabIndicator_Account;
	/**
	 * badgeView marks the rescue icon and badgeView1 the itinerary icon for debt or the "Y"
	 * message flag; the send, return and nos badges are created by broadcasts.
	 */
	private BadgeView badgeView,badgeView1,badgeView_send,badgeView_return,badgeView_nos;
	/**
	 * The four tab names are both TabHost tags and fragment tags; the two rescue sub-tags are used
	 * here only to find and remove those fragments.
	 */
	public static final String  TAB_CARRENTAL_NAME	="carRental",//首页
								TAB_ITINERARY_NAME 	="itinerary",//行程
	                            TAB_RESCUE_NAME		="Rescue",//救援
								TAB_ACCOUNTE_NAME 	="account",//帐号
								RESCUE_TRAFFIC_NAME = "rescue_traffic",//救援
								RESCUE_NOT_TRAFFIC_NAME = "rescue_not_traffic",//救援
								RESCUE_OTHER_NAME = "rescue_other";//其他
	/**
	 * Indexes handled by changeTextColor; they follow the order in which initTab adds the tabs.
	 */
	public static final int 	TAB_CARRENTAL_INDEX =0, 
								TAB_ITINERARY_INDEX =1, 
								TAB_RESCUE_INDEX	=2, 
								TAB_ACCOUNTE_INDEX  =3; 
	private ImageView ivTab_CarRental,ivTab_Itinerary,ivTab_Rescue,ivTab_Account;
	private TextView tvTab_CarRental,tvTab_Itinerary,tvTab_Rescue,tvTab_Account;
	private boolean haveDebt = false;
	private DialogSelectUpdataApp dialog_select_updata_app = null;
	private ACache myAcache;
	boolean isExit;
	
	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		updataApk();
		AppManager.getAppManager().addActivity(IndexActivity.this);		
        registerBoradcastReceiver();
		// Clears the stored screening values in the "data" preferences each time the activity is
		// created; commit writes them synchronously.
		SharedPreferences sharedata = getSharedPreferences("data", 0);
        Editor sharedata_edit = sharedata.edit();
        sharedata_edit.putString("SCREEN_PRICE", "");
        sharedata_edit.putString("SCREEN_GEAR", "");
        sharedata_edit.putString("SCREEN_SEAT ", "");
        sharedata_edit.putString("SCREEN_GRADELEVEL", "");
        sharedata_edit.commit();
        // Must be assigned before currentTab is read from it a few lines below.
        myAcache = ACache.get(getApplicationContext());
        findTabView();
		// The tab-change listener calls manageFragment, which uses fragmentManager, so this must
		// be set before any tab is selected.
		fragmentManager = getSupportFragmentManager();
		tabHost.setOnTabChangedListener(new MyOnTabChangeListener());
		currentTab = myAcache.getAsString("currentTab");
		// A missing or blank saved tag falls back to the car rental tab.
		if (currentTab == null || currentTab.trim().equals("")) {
			currentTab = TAB_CARRENTAL_NAME;
		}
		tabHost.setCurrentTabByTag(currentTab);
		tabHost.setup();
		initTab();
		
		/**
		 * 创建文件夹
		 */
		String imgpath = "/sdcard/solvito/img/";
		String soundpath = "/sdcard/solvito/sound/";
		createFile(imgpath);
		createFile(soundpath);
	}
	
	/*
	 * 版本升级
	 */
	private void updataApk(){
		// With auto popup off, the listener's dialog is the only update prompt; the check runs on
		// any network, not just Wi-Fi.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setRichNotification(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, final UpdateResponse updateInfo) {
				switch (updateStatus) {
				// Status 0 opens the update dialog; every other status is ignored.
				case 0: // has update
					dialog_select_updata_app = new DialogSelectUpdataApp(IndexActivity.this, updateInfo.updateLog, "发现新版本", "现在更新", "稍后更新", new OnClickListener() {
						public void onClick(View v) {
							// Only the confirm button starts the download; any click on the
							// dialog's listener dismisses it.
							if (v.getId() == R.id.tv_confirm) {
								UmengUpdateAgent.startDownload(IndexActivity.this, updateInfo);
							}
							dialog_select_updata_app.dismiss();
						}
					});
					// The dialog can only be closed through its buttons, not by a touch outside
					// it.
					dialog_select_updata_app.setCanceledOnTouchOutside(false);
					dialog_select_updata_app.show();
					break;
				}
			}
		});
		// Starts the check; the result arrives later through the listener set above.
		UmengUpdateAgent.update(IndexActivity.this);
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		 // Removes this activity from AppManager's tracking when it is destroyed.
		 AppManager.getAppManager().finishActivity(IndexActivity.this);
	}
	
	
	private void createFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}	
	
	@Override
	protected void onResume() {
		// Each resume replaces both badge fields with new, unattached badge views.
		badgeView = createBadgeView();
		badgeView1 = createBadgeView();	
		currentTab = myAcache.getAsString("currentTab");
		MobclickAgent.onResume(this);
		// "jpush_activity" is "true" while this screen is in front and "false" after onPause; the
		// broadcast receiver reads it to decide whether to attach badges.
		myAcache.put("fromActivity_login", "");//登陆界面跳转过来的页面
		myAcache.put("jpush_activity", "true");//首页是否在前台
		super.onResume();
	}
	
	 //注册广播接收者
    public void registerBoradcastReceiver() {
        // Three actions show itinerary badges and three cancel them; the receiver is registered
        // once, from onCreate.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("send_jpush");//派车
        myIntentFilter.addAction("return_jpush");//收车
        myIntentFilter.addAction("nos_jpush");//无损修车
        myIntentFilter.addAction("cancle_send_jpush");//取消派车
        myIntentFilter.addAction("cancle_return_jpush");//取消收车
        myIntentFilter.addAction("cancle_nos_jpush");//取消无损修车
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
			// Hides the itinerary debt/message badge whenever the screen leaves the foreground.
			if (badgeView1 != null) {
				badgeView1.setVisibility(View.GONE);
			}
		MobclickAgent.onPause(this);
		myAcache.put("jpush_activity", "false");
	}
	
	
	@Override
	protected void onRestart() {
		currentTab = myAcache.getAsString("currentTab");
		System.out.println("currentTab:"+currentTab);
		// Selects the saved tab again on restart, which can rebuild the content fragment through
		// the listener.
		tabHost.setCurrentTabByTag(currentTab);
		tabHost.setup();
		
		if(TAB_ITINERARY_NAME.equals(currentTab)){
			// singletonList holds exactly one element, so size() - 1 is index 0; a null fragment
			// fails the instanceof test and is skipped.
			List<Fragment> fragment = java.util.Collections.singletonList(getSupportFragmentManager().findFragmentById(R.id.realtabcontent));
			// Only the fragment shown in realtabcontent is refreshed, and only when it is an
			// ItineraryFragment.
			if(fragment.get(fragment.size() - 1) instanceof ItineraryFragment){
				((ItineraryFragment)fragment.get(fragment.size() - 1)).refreshFragment();
			}
		}
		super.onRestart();
	}	
	
	/*
	 * 设置账户标签
	 */
	public void setTabAccount(FragmentTransaction fragmentTransaction){
		// Each switch adds a new AccountFragment, so nothing from a previous instance of the tab
		// is kept.
		fragmentTransaction.replace(R.id.realtabcontent, new AccountFragment(), TAB_ACCOUNTE_NAME);
		changeTextColor(TAB_ACCOUNTE_INDEX);
	}
	
	/*
	 * 设置主页标签
	 */
	public void setTabCarRental(FragmentTransaction fragmentTransaction){
		fragmentTransaction.replace(R.id.realtabcontent, new MainHomeFragment(), TAB_CARRENTAL_NAME);
		changeTextColor(TAB_CARRENTAL_INDEX);
	}
	
	/*
	 * 设置行程标签
	 */
	public void setTabItinerary(FragmentTransaction fragmentTransaction){
		fragmentTransaction.replace(R.id.realtabcontent, new ItineraryFragment(), TAB_ITINERARY_NAME);
		changeTextColor(TAB_ITINERARY_INDEX);
	}
	
	/*
	 * 设置救援标签
	 */
	public void setTabRescue(FragmentTransaction fragmentTransaction){
			fragmentTransaction.replace(R.id.realtabcontent, new RescueFragment(), TAB_RESCUE_NAME);
			changeTextColor(TAB_RESCUE_INDEX);
	}
	
	
	/*
	 * 移除已存在的fragment
	 */
	private void DetachesFragment(FragmentTransaction fragmentTransaction,
			AccountFragment accountFragment,
			MainHomeFragment carRentalFragment,
			ItineraryFragment itineraryFragment,
			RescueFragment rescueFragment, 
			RescueIsTrFragment isTraFragment,
			RescueNotTrFragment notTraFragment){
		// Each fragment passed in that is not null is removed in the caller's transaction; nothing
		// is committed here.
		if (accountFragment != null) {
			fragmentTransaction.remove(accountFragment);
		}
		if (carRentalFragment != null) {
			fragmentTransaction.remove(carRentalFragment);
		}
		if (itineraryFragment != null) {
			fragmentTransaction.remove(itineraryFragment);
		}
		if (rescueFragment != null) {
			fragmentTransaction.remove(rescueFragment);
		}
		if (isTraFragment != null) {
			fragmentTransaction.remove(isTraFragment);
		}
		if (notTraFragment != null) {
			fragmentTransaction.remove(notTraFragment);
		}
	}
    //动态改标签字体颜色和图案
	public void changeTextColor(int index) {
		// Resets all four tabs to gray first, so exactly one tab is highlighted afterwards; an
		// index outside 0 to 3 leaves all of them gray.
		ivTab_CarRental.setBackgroundResource(R.drawable.index_gray_home);
		tvTab_CarRental.setTextColor(getResources().getColor(R.color.gray));
		ivTab_Rescue.setBackgroundResource(R.drawable.index_gray_help);
		tvTab_Rescue.setTextColor(getResources().getColor(R.color.gray));
		ivTab_Account.setBackgroundResource(R.drawable.index_gray_people);
		tvTab_Account.setTextColor(getResources().getColor(R.color.gray));
		ivTab_Itinerary.setBackgroundResource(R.drawable.index_gray_car);
		tvTab_Itinerary.setTextColor(getResources().getColor(R.color.gray));
		switch (index) {
		case TAB_CARRENTAL_INDEX:
			ivTab_CarRental.setBackgroundResource(R.drawable.index_green_home);
			tvTab_CarRental.setTextColor(getResources().getColor(R.color.orange));
			break;
		case TAB_RESCUE_INDEX:
			ivTab_Rescue.setBackgroundResource(R.drawable.index_green_help);
			tvTab_Rescue.setTextColor(getResources().getColor(R.color.orange));
			break;
		case TAB_ACCOUNTE_INDEX:
			ivTab_Account.setBackgroundResource(R.drawable.index_green_people);
			tvTab_Account.setTextColor(getResources().getColor(R.color.orange));
		  	break;
		case TAB_ITINERARY_INDEX:
			ivTab_Itinerary.setBackgroundResource(R.drawable.index_green_car);
			tvTab_Itinerary.setTextColor(getResources().getColor(R.color.orange));
			break;
		}
	}
	
	/*
	 * 对标签对应的布局文件进行find view
	 */
	public void findTabView(){
		tabHost = (TabHost) findViewById(android.R.id.tabhost); 		
		// Depends on the activity_index layout: the TabHost's first child must be a RelativeLayout
		// whose second child is the TabWidget, otherwise these casts throw.
		layout = (RelativeLayout) tabHost.getChildAt(0);//获取tab布局
		TabWidget tabWidget = (TabWidget) layout.getChildAt(1);//获取tabwidget
				
		//1 Tab子标签布局和事件
		tabIndicator_CarRental =(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_indicator, tabWidget, false);
		tvTab_CarRental = (TextView)tabIndicator_CarRental.findViewById(R.id.title);
		ivTab_CarRental = (ImageView)tabIndicator_CarRental.findViewById(R.id.icon);
		tvTab_CarRental.setText(R.string.menu_CarRental);
		tvTab_CarRental.setTextColor(getResources().getColor(R.color.sd_dark_gray));
		
		//2Tab子标签布局和事件
		tabIndicator_Itinerary =(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_indicator, tabWidget, false);
		tvTab_Itinerary = (TextView)tabIndicator_Itinerary.findViewById(R.id.title);
		ivTab_Itinerary = (ImageView)tabIndicator_Itinerary.findViewById(R.id.icon);
		tvTab_Itinerary.setText(R.string.menu_Itinerary);
		tvTab_Itinerary.setTextColor(getResources().getColor(R.color.sd_dark_gray));
		
		//3Tab子标签布局和事件
		tabIndicator_Rescue =(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_indicator, tabWidget, false);
		tvTab_Rescue = (TextView)tabIndicator_Rescue.findViewById(R.id.title);
		ivTab_Rescue = (ImageView)tabIndicator_Rescue.findViewById(R.id.icon);
		tvTab_Rescue.setText(R.string.menu_Rescue);
		tvTab_Rescue.setTextColor(getResources().getColor(R.color.sd_dark_gray));
		
		//4Tab子标签布局和事件
		tabIndicator_Account =(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_indicator, tabWidget, false);			
		tvTab_Account = (TextView)tabIndicator_Account.findViewById(R.id.title);
		ivTab_Account = (ImageView)tabIndicator_Account.findViewById(R.id.icon);
		tvTab_Account.setText(R.string.menu_Account);	
		tvTab_Account.setTextColor(getResources().getColor(R.color.sd_dark_gray));
	}
	


	
	/*
	 * 设置救援标签消息提示
	 */
	public void setRedRescue(){
			// Attaches the badge view created in onResume to the rescue tab icon.
			badgeView.setTargetView(ivTab_Rescue);
	}
	
	/*
	 * 设置行程标签消息提示
	 */
	public void setRedItinerary(boolean debtorType,String nosMsg){
		haveDebt = debtorType;
		// Shows the badge when there is debt or the message flag is "Y"; for example (false, "N")
		// hides it and (false, "Y") shows it.
		if (haveDebt || "Y".equals(nosMsg)) {
			badgeView1.setTargetView(ivTab_Itinerary);
		}else{
			badgeView1.setVisibility(View.GONE);
		}
	}
	
	public BadgeView createBadgeView(){
		// Created with the application context; callers attach the badge to a tab icon with
		// setTargetView.
		BadgeView badgeView = new BadgeView(getApplicationContext());
		badgeView.setHideOnNull(false);
		badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		badgeView.setTextColor(getResources().getColor(R.color.badgeview_bg));
		return badgeView;
	}
	
	public void initTab(){
		//1 Tab子标签布局和事件	
		TabSpec tSpec_ChatList =  tabHost.newTabSpec(TAB_CARRENTAL_NAME);
		tSpec_ChatList.setIndicator(tabIndicator_CarRental);
		// The TabSpec content is only a placeholder; the visible page goes into
		// R.id.realtabcontent through the tab-change listener.
		tSpec_ChatList.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec_ChatList);						
		
		//2Tab子标签布局和事件	
		TabSpec tSpec_Itinerary = tabHost.newTabSpec(TAB_ITINERARY_NAME);
		tSpec_Itinerary.setIndicator(tabIndicator_Itinerary);
		tSpec_Itinerary.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec_Itinerary);
		
		//3Tab子标签布局和事件
		TabSpec tSpec_DoctorList = tabHost.newTabSpec(TAB_RESCUE_NAME);
		tSpec_DoctorList.setIndicator(tabIndicator_Rescue);
		tSpec_DoctorList.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec_DoctorList);
		
		//4Tab子标签布局和事件
		TabSpec tSpec_Account = tabHost.newTabSpec(TAB_ACCOUNTE_NAME);
		tSpec_Account.setIndicator(tabIndicator_Account);
		tSpec_Account.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpec_Account);
	}
		
	
	/**
	 * 分离其他fragment对象
	 */
	private void manageFragment(){
		// Casts assume that each tag is only ever used for its own fragment type, otherwise a
		// ClassCastException is thrown.
		accountFragment = (AccountFragment)fragmentManager.findFragmentByTag(TAB_ACCOUNTE_NAME);
		carRentalFragment = (MainHomeFragment)fragmentManager.findFragmentByTag(TAB_CARRENTAL_NAME);
		itineraryFragment = (ItineraryFragment)fragmentManager.findFragmentByTag(TAB_ITINERARY_NAME);
		rescueFragment = (RescueFragment)fragmentManager.findFragmentByTag(TAB_RESCUE_NAME);
		isTraFragment = (RescueIsTrFragment)fragmentManager.findFragmentByTag(RESCUE_TRAFFIC_NAME);
		notTraFragment = (RescueNotTrFragment)fragmentManager.findFragmentByTag(RESCUE_NOT_TRAFFIC_NAME);
		// Opens a new transaction on each call; the caller must commit it after adding the new
		// fragment.
		fragmentTransaction = fragmentManager.beginTransaction();
		DetachesFragment(fragmentTransaction, accountFragment, carRentalFragment, itineraryFragment, rescueFragment, isTraFragment, notTraFragment);
	}
	
	class MyOnTabChangeListener implements OnTabChangeListener{
		public void onTabChanged(String tabId) {
			// Must run first so that fragmentTransaction is a fresh transaction that already holds
			// the removals.
			manageFragment();
			if(tabId.equalsIgnoreCase(TAB_ACCOUNTE_NAME)){
				setTabAccount(fragmentTransaction);
			}
			
			if(tabId.equalsIgnoreCase(TAB_CARRENTAL_NAME)){
				setTabCarRental(fragmentTransaction);
			}
			
			if(tabId.equalsIgnoreCase(TAB_ITINERARY_NAME)){
				// Opening the itinerary tab hides every itinerary badge and clears the "TMSG"
				// prompt on the server.
				if (badgeView_send != null && badgeView_send.getVisibility() == View.VISIBLE) {
					badgeView_send.setVisibility(View.GONE);
				}
				if (badgeView_return != null && badgeView_return.getVisibility() == View.VISIBLE) {
					badgeView_return.setVisibility(View.GONE);
				}
				if (badgeView_nos != null && badgeView_nos.getVisibility() == View.VISIBLE) {
					badgeView_nos.setVisibility(View.GONE);
				}
				if (badgeView1 != null) {
					badgeView1.setVisibility(View.GONE);
				}
				cacelPrompt("TMSG");
				setTabItinerary(fragmentTransaction);
			}
			
			if(tabId.equalsIgnoreCase(TAB_RESCUE_NAME)){
				// Assumes badgeView was already created in onResume before the rescue tab is
				// chosen.
				badgeView.setVisibility(View.GONE);
				cacelPrompt("EMSG");
				setTabRescue(fragmentTransaction);
			}
			
			// commitAllowingStateLoss lets the switch commit even after the activity state has
			// been saved, without throwing.
			fragmentTransaction.commitAllowingStateLoss();
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 两秒内再按一次返回键退出程序
			long secondTime=System.currentTimeMillis();
			// Two presses within 2000 ms exit: with firstTime 0, a press at 10000 ms gives 10000 >
			// 2000, shows the toast and stores 10000; a press at 11500 ms gives 1500 and exits.
			if(secondTime-firstTime>2000)         
		    { 
		        Toast.makeText(this,"再按一次退出程序",Toast.LENGTH_SHORT).show(); 
		        firstTime = secondTime;                            
		    }
		    else{
		    	// Ends the whole process rather than just finishing the activity.
		    	System.exit(0);
		    }
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}
	
	/**
	 * Time of the last back press that showed the toast; 0 makes the first press always show it.
	 */
	private long firstTime=0;
	
	/**
	 * 判断服务是否在运行（并打印正在运行的服务名）
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning1(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are checked, and the class name must match exactly.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		if (!(serviceList.size()>0)) {
		    return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			// Logs each checked service name until a match is found.
			Log.i("service name", ""+serviceList.get(i).service.getClassName());
		    if (serviceList.get(i).service.getClassName().equals(className) == true) {
		        isRunning = true;
		        break;
		    }
		}
		return isRunning;
	}
	
	/**
	 * 判断服务是否在运行
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		if (!(serviceList.size()>0)) {
		    return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
		    if (serviceList.get(i).service.getClassName().equals(className) == true) {
		        isRunning = true;
		        break;
		    }
		}
		return isRunning;
	}
	
	/**
	 * 取消提示信息
	 * @param witch 操作标记
	 */
	public void cacelPrompt(final String witch) {
		try {
			// Does nothing when no user is logged in; any exception thrown while building or
			// sending the request is only printed.
			if (CommonUtil.isLogin(getApplicationContext())) {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(IndexActivity.this, params);
				params.put("name", witch);
				FinalHttp finalHttp = new FinalHttp();
				// Timeout of 3 * 4000 = 12000 ms.
				finalHttp.configTimeout(3 * 4000);
				finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!cancelPrompt.action", params,
						new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 定义广播接收者接收派车 收车消息（系统消息没有广播）
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Read on each broadcast, so the badges react to the current foreground state.
			String activity_index  = myAcache.getAsString("jpush_activity");
		    if(action.equals("send_jpush")){//派车广播
		    	// Hides the debt/message badge so that the new push badge is the only one shown on
		    	// the itinerary icon.
		    	if (badgeView1.getVisibility() == View.VISIBLE) {
		    		badgeView1.setVisibility(View.GONE);
				}
		    	badgeView_send = createBadgeView();
		    	// The badge is created on every broadcast but only attached to the icon while the
		    	// screen is in front.
		    	if ("true".equals(activity_index)) {
		    		badgeView_send.setTargetView(ivTab_Itinerary);
				}
		    }else if(action.equals("return_jpush")){//收车广播
		    	if (badgeView1.getVisibility() == View.VISIBLE) {
		    		badgeView1.setVisibility(View.GONE);
				}
		    	badgeView_return = createBadgeView();
		    	if ("true".equals(activity_index)) {
		    		badgeView_return.setTargetView(ivTab_Itinerary);
				}
		    }else if(action.equals("nos_jpush")){//无损广播
		    	if (badgeView1.getVisibility() == View.VISIBLE) {
		    		badgeView1.setVisibility(View.GONE);
				}
		    	badgeView_nos = createBadgeView();
		    	if ("true".equals(activity_index)) {
		    		badgeView_nos.setTargetView(ivTab_Itinerary);
				}
		    }else if(action.equals("cancle_send_jpush")){//取消派车广播
		    	// The server prompt is cleared only when the matching badge exists and is visible;
		    	// otherwise the cancel is ignored.
		    	if ((badgeView_send != null && badgeView_send.getVisibility() == View.VISIBLE)) {
		    		badgeView_send.setVisibility(View.GONE);
		    		cacelPrompt("TMSG");
				}
		    }else if(action.equals("cancle_return_jpush")){//取消收车广播
		    	if ((badgeView_return != null && badgeView_return.getVisibility() == View.VISIBLE)) {
		    		badgeView_return.setVisibility(View.GONE);
		    		cacelPrompt("TMSG");
				}
		    }else if(action.equals("cancle_nos_jpush")){//取消无损广播
		    	if ((badgeView_nos != null && badgeView_nos.getVisibility() == View.VISIBLE)) {
		    		badgeView_nos.setVisibility(View.GONE);
		    		cacelPrompt("TMSG");
				}
		    }
		}
	};
}
