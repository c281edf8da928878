/*
 * Stand-in for the WeChat SDK's response base (a payment client, not served by any registry): what
 * WeChat answers. errCode 0 is success, -2 the user cancelled; getType() says which request it
 * answers (5: a payment).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
