/*
 * Keeps one process-wide stack of the activities registered with it, so they can be closed
 * together. Activities must call addActivity to be tracked. exitApp finishes every tracked
 * activity from the top down and then kills the process.
 */
package com.solvito.carrental.activity.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理：记录打开的界面，退出应用时全部关闭
 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		// Adding the same activity twice is not prevented, so it would appear twice in the stack.
		activityStack.add(activity);
	}

	/** 当前（最后加入的）界面，没有则为 null */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removes only the first matching entry. finish is called even if the activity was
			// never tracked.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/** 关闭所有界面并结束进程 */
	public void exitApp(Activity context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
		// This ends the process, so no code after the call to exitApp runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
