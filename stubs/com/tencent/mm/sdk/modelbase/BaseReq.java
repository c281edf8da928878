/*
 * Stand-in for the WeChat SDK's request base (a payment client, not served by any registry): what
 * the app sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
