/*
 * Stand-in for the WeChat SDK's API (a payment client, not served by any registry): sends a
 * request to WeChat, and reads WeChat's answer from the intent that opened the app's entry screen.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
