/*
 * Stand-in for the JPush push service's client (a push server, not served by any registry): the
 * app registers with it at start. Here nothing connects; a run delivers a push by broadcasting the
 * intent that the service would, to the app's package: the action (ACTION_*) with the extras
 * (EXTRA_*), e.g. ACTION_NOTIFICATION_OPENED with EXTRA_EXTRA = the message JSON, EXTRA_ALERT and
 * EXTRA_NOTIFICATION_TITLE.
 * The device's registration id is given by the Java system property carrental.jpush.registration.id
 * (without it the device is not registered yet, and the id is "").
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	/** 注册得到的设备 id（随 ACTION_REGISTRATION_ID） */
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	/** 推送附带的 JSON */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** 通知内容 */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	/** 通知标题 */
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** 与推送服务是否连通（boolean，随 ACTION_CONNECTION_CHANGE） */
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Empty here, so no push connection or registration happens; the SDK's init starts its push
	 * service and registers the device.
	 */
	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return System.getProperty("carrental.jpush.registration.id", "");
	}
}
