/*
 * Stand-in for the WeChat SDK's factory (a BILLING client, not served by any registry): it never
 * takes a payment. sendReq(PayReq) answers at once the way WeChat returns to the app: it opens
 * the app's <package>.wxapi.WXPayEntryActivity with an intent carrying a payment response whose
 * errCode is -2 (the user cancelled, i.e. not paid); handleIntent on that intent gives the
 * handler a BaseResp of type 5 with that code. Only a test may make it answer "paid" (errCode 0)
 * with setPaidForTest(true); nothing in the app calls it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_RESP_TYPE = "wxapi_resp_type";
	private static final String EXTRA_RESP_ERRCODE = "wxapi_resp_errcode";
	private static final int ERR_OK = 0;
	private static final int ERR_USER_CANCEL = -2;

	private static boolean paidForTest;

	/** For tests only: true makes later payments answer "paid" (errCode 0). Never called by the app. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				// Any request other than a payment is refused here, whereas the WeChat SDK also
				// passes share, login and other request types to WeChat.
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent intent = new Intent();
				intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.putExtra(EXTRA_RESP_TYPE, PayResp.TYPE);
				intent.putExtra(EXTRA_RESP_ERRCODE, paidForTest ? ERR_OK : ERR_USER_CANCEL);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_RESP_TYPE, 0) != PayResp.TYPE) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
