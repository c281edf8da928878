/*
 * Routes uncaught thread exceptions into an app-level crash handler that shows a notice dialog on
 * the current activity and exits the app once that dialog is dismissed. A handler instance is
 * obtained from getAppExceptionHandler and keeps whatever default handler was installed when it
 * was created. If no activity is available, the exception is passed on to that earlier default
 * handler.
 */
package com.solvito.carrental.exception;

import java.lang.Thread.UncaughtExceptionHandler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.util.AppManager;
import com.solvito.view.DialogMsg;

/**
 * 异常处理类
 */
public class AppException extends Exception implements UncaughtExceptionHandler {

	private static final long serialVersionUID = -6262909398048670705L;
	/**
	 * Captured once when the instance is built, so a handler made before this one is installed
	 * still points at the previous default handler.
	 */
	private UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private String message;

	private AppException() {
	}


	public AppException(String message, Exception excp) {
		super(message, excp);

	}


	/**
	 * 获取信息
	 * 
	 * @return
	 */
	public String getMessage() {
		// Returns only the value stored through setMessage, and null until that is called.
		return message;
	}


	/**
	 * 设置信息
	 * 
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * 获取APP异常崩溃处理对象
	 * 
	 * @return
	 */
	public static AppException getAppExceptionHandler() {
		// Each call builds a new instance, so each one captures the default handler that is
		// current at that moment.
		return new AppException();
	}


	/**
	 * The custom handling runs first, and the saved default handler is used only when that
	 * handling returns false.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 非UI线程崩溃时，系统将抛出一个UncaughtException异常,当应用出现此异常，应用程序立即消失
		// 当设置了Thread.UncaughtExceptionHandler接口以后，系统抛出异常以后，
		// 程序变会交给实现了此接口的指定方法处理，可以实现通过友好的界面
		// （如对话框，或关闭程序）来增强用户体验。
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}


	/**
	 * 自定义的异常处理，弹出提示对话框，关闭后退出应用
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息，否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		boolean flag=false;
		// An activity is needed to host the dialog; with none, false is returned and the default
		// handler takes over.
		final Activity activity = AppManager.getAppManager().currentActivity();
		if (activity != null) {
			final Resources res = activity.getResources();
			
			new Thread(){
				@Override
				public void run() {
					// The dialog is built on a fresh thread, which has no looper until one is
					// prepared here.
					Looper.prepare();
					DialogMsg dialog = new DialogMsg(activity);
					dialog.show(res.getString(R.string.system_out));
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							AppManager.getAppManager().exitApp(activity);
						}
					});
					// Blocks this thread while it processes the dialog's events until the app
					// exits.
					Looper.loop();
				}
			}.start();
			// True as soon as the thread is started, before the dialog has actually appeared.
			flag=true;
		}
		
		
		return flag;
	}

}
