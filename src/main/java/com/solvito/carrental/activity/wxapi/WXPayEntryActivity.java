/*
 * Receives the result of a WX payment. The API is created with the cached partnerId as its app id,
 * and each delivered intent is passed to onResp. A cancelled payment shows a notice and, once that
 * notice is dismissed, stores the code in the cache under payWachatResult; any other result closes
 * the screen at once.
 */
package com.solvito.carrental.activity.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.UtilString;
import com.solvito.view.DialogKnowMsg;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	private IWXAPI api;
	private String errorCode;
	private DialogKnowMsg dialogKnowMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_over);
		
		String partnerId = myAcache.getAsString("partnerId");
		api = WXAPIFactory.createWXAPI(this, partnerId);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newly delivered intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("errCodeerrCodeerrCode","onPayFinish,errCode=" + resp.errCode);
		// 5: 微信支付的响应类型
		if (resp.getType() == 5) {
			// For other response types the field keeps whatever value it held before.
			errorCode = resp.errCode+"";
		}
		dialogKnowMsg = new DialogKnowMsg(this);
		if(UtilString.isNotEmpty(errorCode) && "-2".equals(errorCode)){
			//取消支付
			dialogKnowMsg.show("您还未完成支付，请选择适合的支付方式完成支付。");
			dialogKnowMsg.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {				
					myAcache.put("payWachatResult", errorCode);					
					finish();
				}			
			});
		}else{
			finish();
		}
		
	}

}
