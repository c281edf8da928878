/*
 * Keeps app-wide state in the Application object, which onCreate records as the static instance,
 * so getInstance returns null until then. onCreate initializes the Baidu map SDK first. It then
 * installs the crash handler and sends earlier reports, and creates a cached thread pool, a
 * location client, the vibrator and JPush.
 */
package com.solvito.carrental.application;

import android.app.Application;
import android.app.Service;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application{
	private String relogin;//调用是否重新登录
	private static MyApplication instance;
	public LocationClient mLocationClient;
	public  Vibrator mVibrator;
	private String currentChatTo;
	private ExecutorService es;//线程池
	
	public static MyApplication getInstance(){
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// 在使用所有SDK之前，调用此初始化方法
		SDKInitializer.initialize(this);
		instance=this;
		CrashHandler crashHandler = CrashHandler.getInstance();         
		crashHandler.init(this.getApplicationContext());                  
		crashHandler.sendPreviousReportsToServer() ;    
		es = Executors.newCachedThreadPool();            
		setCurrentChatTo("");//设置默认的聊天对象		
		//定位相关
		mLocationClient = new LocationClient(getApplicationContext()); 
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		// JPUSH
		JPushInterface.setDebugMode(true); //设置开启日志,发布时请关闭日志
		JPushInterface.init(this);
	}
	
	public String getCurrentChatTo() {
		return currentChatTo;
	}
	public void setCurrentChatTo(String currentChatTo) {
		this.currentChatTo = currentChatTo;
	}

	public String getRelogin() {
		return relogin;
	}
	public void setRelogin(String relogin) {
		this.relogin = relogin;
	}
	
	/**
	 * Exceptions thrown by the runnable are held in the discarded Future, not rethrown. The pool
	 * exists only after onCreate.
	 */
	public void executorSubmit(Runnable runnable){
		es.submit(runnable);
	}
}
