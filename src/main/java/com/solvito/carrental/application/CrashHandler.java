/*
 * Is a process-wide singleton that installs AppException's handler for exceptions no thread
 * catches. init must be called once, early, for the handler to take effect.
 */
package com.solvito.carrental.application;

import android.content.Context;

import com.solvito.carrental.exception.AppException;

/**
 * 安装全局异常处理（AppException）
 */
public class CrashHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// This replaces the default handler for every thread in the process, including the main
		// thread.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
	}

	/**
	 * AppException shows a dialog and keeps no crash reports, so there is none to send.
	 */
	public void sendPreviousReportsToServer() {
	}
}
