/*
 * Stand-in for the WeChat SDK's callback (a payment client, not served by any registry): the
 * app's entry screen gets WeChat's requests and responses through it.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
