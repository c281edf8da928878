/*
 * Handles push broadcasts from JPush. Each broadcast stores the registration ID in the cache,
 * where LoginUtil.addEquipment later reads it as the device token, and copies the payload strings
 * into fields. An opened notification goes to toIntent, which starts a detail screen chosen by
 * msgType. A notification that arrives while the app is in front goes to openNotification, which
 * shows a system-alert dialog or updates preferences. Both paths send broadcasts to open screens
 * only when the cached "jpush_activity" value is "true".
 */
package com.solvito.carrental.activity.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.vehiclecar.ResCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.SendCheckIndexActivity;
import com.solvito.model.jpush.JPushMessage;
import com.solvito.util.ACache;
import com.solvito.util.UtilString;
import com.solvito.view.DialogSelect_2;

import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {
	
	private static final String TAG = "JPush";

	/**
	 * These fields hold the state for one broadcast. onReceive fills them before calling the
	 * helpers, and the dialog listeners read msgType, orderNo and carcheckFormId later, when they
	 * are clicked.
	 */
	private String extras;
	private String alert;
	private String title;
	private String msgType;
	private String carcheckFormId;
	private String orderNo;
	private String activity_index="false";
	private ACache myAcache;
	private DialogSelect_2 dialogSelect;

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		

	    String regIda = JPushInterface.getRegistrationID(context);
	    // Stored on every broadcast, so the latest registration ID is always in the cache under
	    // "regIda" for the device-registration call at login.
	    myAcache=ACache.get(context);
	    myAcache.put("regIda",regIda );
	    
	    // May be null when nothing was cached; every check uses "true".equals(activity_index), so
	    // null behaves like "false".
	    activity_index = myAcache.getAsString("jpush_activity");
	    
	    // extras is the JSON payload that toIntent and openNotification parse, so it must be set
	    // before either is called.
	    extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
	    alert = bundle.getString(JPushInterface.EXTRA_ALERT);
	    title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
	    
		Log.e(TAG, " title : " + title);
		Log.e(TAG, "alert : " + alert);
		Log.e(TAG, "extras : " + extras);
		
		// Only the notification-received and notification-opened actions lead to any visible
		// effect; the other branches read values and discard them.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// The in-app dialog appears only when one of this app's activities is on top.
			// Otherwise the notification stays in the system tray until the user opens it.
			if(isRunningForeground(context)){ 
				openNotification(context, bundle);
			}
	        

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "用户点击打开了通知");
			Log.e(TAG,bundle.getString(JPushInterface.EXTRA_EXTRA));
			toIntent(context);


		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
		}
	}
	
	
	// 判断应用是否在前台运行
	private boolean isRunningForeground(Context context){
		// getRunningTasks(1) returns the most recent task, and its top activity's package is
		// compared with this app's package.
		ActivityManager am =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(UtilString.isNotEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())){ 
		return true;
		}
		return false;
	}


	/**
	 * Parses extras and starts the screen that matches msgType. JSONObject.isNull is true when the
	 * key is missing or holds JSON null, and in either case nothing happens. A malformed payload
	 * throws, and the catch ends the method silently. For example, msgType "accountRetrieveForm"
	 * with orderNo and carcheckFormId opens ResCheckIndexActivity with type 2 and both IDs, after
	 * first broadcasting "cancle_return_jpush" if activity_index is "true".
	 */
	private void toIntent(Context context) {
		try {
			
			Gson gson = new Gson();  
	        
			boolean flag = new JSONObject(extras).isNull("msgType");
			if(!flag){
				JPushMessage message = gson.fromJson(extras, JPushMessage.class);
				msgType=message.getMsgType();
				if(msgType!=null){
					Intent intent = new Intent();
					// The context here belongs to a receiver, not an activity, so NEW_TASK is
					// required to start an activity from it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_DIAL);
					intent.putExtra("fromActivity", "JPush");
					
					//用车核查单
					if(msgType.equals("accountSendForm")){
						if("true".equals(activity_index)){
							// The "cancle_…" broadcast goes out before the new screen starts, so
							// any open screen gets the signal first. The type extra tells the
							// target which case it was: 1 send form, 2 return form, 3 no-show, 4
							// forced finish.
							Intent mIntent = new Intent("cancle_send_jpush");
				            context.sendBroadcast(mIntent);
						}
						intent.setClass(context, SendCheckIndexActivity.class);
						intent.putExtra("carcheckFormId", message.getCarcheckFormId());
						intent.putExtra("orderNo", message.getOrderNo());
						intent.putExtra("type", 1);
					}
					//还车核查单
					if(msgType.equals("accountRetrieveForm")){
						if("true".equals(activity_index)){
							Intent mIntent = new Intent("cancle_return_jpush");
				            context.sendBroadcast(mIntent);
						}
						intent.setClass(context, ResCheckIndexActivity.class);
						intent.putExtra("carcheckFormId", message.getCarcheckFormId());
						intent.putExtra("orderNo", message.getOrderNo());
						intent.putExtra("type", 2);
					}
					//用户NOS
					if(msgType.equals("userNoShow")){
						if("true".equals(activity_index)){
							Intent mIntent = new Intent("cancle_nos_jpush");
				            context.sendBroadcast(mIntent);
						}
						intent.setClass(context, ItineraryDetailActivity.class);
						intent.putExtra("orderNo", message.getOrderNo());
						intent.putExtra("type", 3);
					}
					if(msgType.equals("forcibleFinishedDeliveryTask")){
						if("true".equals(activity_index)){
							Intent mIntent = new Intent("cancle_nos_jpush");
				            context.sendBroadcast(mIntent);
						}
						intent.setClass(context, ItineraryDetailActivity.class);
						intent.putExtra("orderNo", message.getOrderNo());
						intent.putExtra("type", 4);
					}
				
					
					context.startActivity(intent);
				}
				
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * For send and return forms, this announces the push with "send_jpush" or "return_jpush" and
	 * shows a go-see/cancel dialog. Every other msgType clears the "home_order_have_no" preference
	 * and broadcasts "nos_jpush". Parsing works as in toIntent.
	 */
	private void openNotification(final Context context,Bundle bundle){
		try {
			
			Gson gson = new Gson();  
	        
			boolean flag = new JSONObject(extras).isNull("msgType");
			if(!flag){
				JPushMessage message = gson.fromJson(extras, JPushMessage.class);
				msgType=message.getMsgType();
				if(msgType!=null){
					// Copied into fields because the dialog's click listener builds its intent
					// from them after this method has returned.
					carcheckFormId=message.getCarcheckFormId();
					orderNo=message.getOrderNo();
					
					if(msgType.equals("accountSendForm") || msgType.equals("accountRetrieveForm")){
						if(msgType.equals("accountSendForm")){
							if("true".equals(activity_index)){
								Intent mIntent = new Intent("send_jpush");
					            context.sendBroadcast(mIntent);
							}
						}
						if(msgType.equals("accountRetrieveForm")){
							if("true".equals(activity_index)){
								Intent mIntent = new Intent("return_jpush");
					            context.sendBroadcast(mIntent);
							}
						}
						
					
					// alert becomes the dialog message and title its heading. Button labels come
					// from string resources.
					dialogSelect = new DialogSelect_2(context,alert,title,context.getResources().getString(R.string.datetime_go_see),context.getResources().getString(R.string.datetime_cancle), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirm dismisses the dialog, sends the matching cancel broadcast
							// and opens the check-form screen. The order number and form ID are
							// taken from the fields.
							if (v.getId() == R.id.tv_confirm) {
								dialogSelect.dismiss();
								
								if(msgType.equals("accountSendForm")){
									if("true".equals(activity_index)){
										Intent mIntent = new Intent("cancle_send_jpush");
							            context.sendBroadcast(mIntent);
									}
								}
								if(msgType.equals("accountRetrieveForm")){
									if("true".equals(activity_index)){
										Intent mIntent = new Intent("cancle_return_jpush");
							            context.sendBroadcast(mIntent);
									}
								}
								
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Intent.ACTION_DIAL);
								intent.putExtra("fromActivity", "JPush");
								intent.putExtra("orderNo", orderNo);
								
								//用车核查单
								if(msgType.equals("accountSendForm")){
									intent.setClass(context, SendCheckIndexActivity.class);
									intent.putExtra("carcheckFormId", carcheckFormId);
									intent.putExtra("type", 1);
								}
								//还车核查单
								if(msgType.equals("accountRetrieveForm")){
									intent.setClass(context, ResCheckIndexActivity.class);
									intent.putExtra("carcheckFormId", carcheckFormId);
									intent.putExtra("type", 2);
								}
								
								context.startActivity(intent);
								
							}
							if (v.getId() == R.id.tv_cancel) {
								dialogSelect.dismiss();
							}
						}
					});
					// The system-alert window type lets the dialog appear without an activity
					// window, since this context belongs to a broadcast receiver.
					dialogSelect.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialogSelect.show();
					// Attached after show but before any click can happen, so every close, whether
					// by confirm, cancel or outside touch, sends the matching cancel broadcast
					// when activity_index is "true".
					dialogSelect.setOnDismissListener(new DialogInterface.OnDismissListener(){
						@Override
						public void onDismiss(DialogInterface dialog) {
							if("true".equals(activity_index)){
								if(msgType.equals("accountSendForm")){
									if("true".equals(activity_index)){
										Intent mIntent = new Intent("cancle_send_jpush");
							            context.sendBroadcast(mIntent);
									}
								}
								if(msgType.equals("accountRetrieveForm")){
									if("true".equals(activity_index)){
										Intent mIntent = new Intent("cancle_return_jpush");
							            context.sendBroadcast(mIntent);
									}
								}
							}
						}
					});
				}else{
					
					// commit writes synchronously, so the flag is already stored when the
					// "nos_jpush" receivers react.
					SharedPreferences.Editor sharedata = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
					sharedata.putBoolean("home_order_have_no", false);
					sharedata.commit();
					
					if("true".equals(activity_index)){
						Intent mIntent = new Intent("nos_jpush");
			            context.sendBroadcast(mIntent);
					}
				}
					
			}}
		} catch (Exception e) {
			
		}
	}

}
