/*
 * Finishes the activity it is registered with; the receiving context must be an Activity or the
 * cast throws.
 */
package com.solvito.carrental.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FinishActivityBroadcast extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity ac = (Activity) context;
		ac.finish();
	}

}
