/*
 * Lets the user claim a voucher by typing its code. The button handler copies the field into
 * quanNoString, checks it is not empty, then lingquanTask posts it with the login info and reacts
 * to the reply. The base class's loading dialog is shown before the request and dismissed on every
 * outcome. Results and errors go through the one shared DialogMsg, and after a successful claim,
 * closing that dialog finishes the activity.
 */
package com.solvito.carrental.activity.quan;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.BaseMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 领用代金券
 */
public class QuanMineLingquanActivity extends BaseActivity {
	
	@ViewInject(click="click",id = R.id.toback)
	private ImageView toback;
	@ViewInject(click="click",id = R.id.lingquan_btn)
	private Button lingquanBtn;
	@ViewInject(id = R.id.ET_quan)
	private EditText quanNoET;
	private String quanNoString= "";
	private DialogMsg dialogMsg = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏：
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quan_mine_lingquan);
		dialogMsg = new DialogMsg(this);
	}
	public void click(View view){
		switch(view.getId()){
		case R.id.toback:
			finish();
			break;
		case R.id.lingquan_btn:
			//点击领取验证
			//输入的代金券编号是否为空
			quanNoString = quanNoET.getText().toString();
			if(hasQuanNum()){
				//领取代金券
				lingquanTask();
			}else{
				dialogMsg.show(res.getString(R.string.quan_enter_quan_num_not_null));
			}
			break;
		}
	}
	/**
	 * 验证代金券编号是否为空
	 * @return 编号不为空时返回 true
	 */
	private boolean hasQuanNum(){
		return UtilString.isNotEmpty(quanNoString);
	}
	/**
	 * 领取代金券操作
	 */
	private void lingquanTask(){
		// Without a network the request is never sent and the loading dialog is never shown, so
		// there is nothing to dismiss here.
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(this.getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
			return;
		}
		try {
			DIALOG_LOAD.show();
			AjaxParams param = new AjaxParams();
			CommonUtil.setLoginUserInfo(this,param);
			// The code is sent as "invitationCode" in the same params that setLoginUserInfo has
			// just filled.
			param.put("invitationCode", quanNoString);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post(
					"http://www.carrental.example/cooperate/erp/getGrouponCarByInvitationCode.action",
					param, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t,
								int errorNo, String strMsg) {
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(
									getApplicationContext(),
									res.getString(R.string.network_not_work_wait),
									Toast.LENGTH_SHORT);
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								BaseMessage ret = gson.fromJson(t,
										BaseMessage.class);
						
								// Only a retCode of exactly "ACK" counts as success. For example,
								// {"retCode":"FAI","description":"X"} shows X, while a missing or
								// empty description shows the generic fail text.
								if (ret != null && "ACK".equals(ret.retCode)) {
									DIALOG_LOAD.dismiss();
									dialogMsg.show(res.getString(R.string.quan_enter_quan_num_lingqu_success,quanNoString));
									// Closing the success message by any means finishes this
									// activity; the failure branches leave the screen open for
									// another try.
									dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											finish();
										}
									});
								} else if(ret != null && UtilString.isNotEmpty(ret.description)){
									DIALOG_LOAD.dismiss();
									dialogMsg.show(ret.description);
								}else{
									DIALOG_LOAD.dismiss();
									dialogMsg.show(res.getString(R.string.quan_enter_quan_num_lingqu_fail));
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								DIALOG_LOAD.dismiss();
								dialogMsg.show(res.getString(R.string.quan_enter_quan_num_lingqu_fail));
							}
							super.onSuccess(t);
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(this.getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		}
		
	}
}
