/*
 * Logs a user in by posting a mobile number and password to the login endpoint, then stores the
 * returned profile in the private "data" SharedPreferences and registers the device for push.
 * login is the entry point: it shows the loading dialog, checks the network, and posts
 * asynchronously. On an ACK reply its callback calls saveLoginMsg, which writes the preferences
 * and then calls addEquipment. The loading dialog is dismissed on the no-network, failure and
 * success paths.
 */
package com.solvito.carrental.activity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.model.Result;
import com.solvito.util.ACache;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogLoading;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LoginUtil {
	
	
	/**
	 * Null profile fields fall back to an empty string, or to "0" for the coupon count, points and
	 * status, so readers of these keys get a string rather than null.
	 */
	public static void saveLoginMsg(Result result,Context context,String mobile,String password){
		
		
		
		SharedPreferences.Editor sharedata = context.getSharedPreferences(
				"data", Context.MODE_PRIVATE).edit();
		sharedata.putString("name", result.getFullName()!=null?result.getFullName():"");
		sharedata.putString("mobile", result.getMobile()!=null?result.getMobile():"");
		sharedata.putString("userLevel", result.getUserClass()!=null?result.getUserClass().toString():"");
		sharedata.putString("userLevel", result.getUserClass()!=null?result.getUserClass().toString():"");
		sharedata.putString("userRisk", result.getRiskLevel()!=null?result.getRiskLevel().toString():"");
		sharedata.putString("userQuanNum", result.getGrouponCarNum()!=null?result.getGrouponCarNum().toString():"0");
		sharedata.putString("userPoints", result.getPoint()!=null?result.getPoint().toString():"0");
		sharedata.putString("userStatus", result.getStatus()!=null?result.getStatus().toString():"0");
		// Replaces the "mobile" value written above with the number the user typed, since the
		// later put on the same key wins when the editor commits.
		sharedata.putString("mobile", mobile);
		sharedata.putString("loginpassword", password);
		sharedata.putString("userid", result.getUserId());
		// commit writes synchronously, so the preferences are on disk before device registration
		// starts and before login's callback notifies the handler.
		sharedata.commit();
		
		addEquipment(result,context);
	}
	
    /**
     * DIALOG_LOAD is dereferenced at once and must not be null; handler may be null, in which case
     * a toast is shown instead of a message.
     */
    public static void login(final DialogLoading DIALOG_LOAD,final Context context, final String mobile, final String password,final Handler handler) {
        DIALOG_LOAD.show();
        if (!NetworkUtil.isNetworkAvail(context)) {
            CommonUtil.showToastAtCenter(context,
                    "您的网络好像不太给力，请稍后再试。",
                    Toast.LENGTH_SHORT);
            DIALOG_LOAD.dismiss();
        } else {
            AjaxParams params = new AjaxParams();
            // Partner fields are added before the credentials; addEquipment calls the same helper,
            // so both requests carry them.
            CommonUtil.setPartner(params);
            params.put("mobile", mobile);
            params.put("password", password);
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(12000);
            finalHttp
                    .post("https://carhire.example/cooperate/app/loginIn.action",
                            params, new AjaxCallBack<String>() {

                                @Override
                                public void onFailure(Throwable t, int errorNo,
                                                      String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    CommonUtil.showToastAtCenter(context,
                                            "您的网络好像不太给力，请稍后再试。",
                                            Toast.LENGTH_SHORT);
                                    DIALOG_LOAD.dismiss();
                                }

                                @Override
                                public void onSuccess(String t) {
                                    Gson gson = new Gson();
                                    Result result = gson.fromJson(t,
                                            Result.class);
                                    // Gson returns null for an empty body, so that case skips both
                                    // the save and the toasts and only dismisses the dialog.
                                    if (result != null) {
                                        if ("ACK".equals(result.getRetCode())) {
                                        	// Saving comes before the handler message so the
                                        	// receiver of message 1 can already read the stored
                                        	// user data.
                                        	saveLoginMsg(result,context,mobile,password);
                                            if(handler!=null){
                                            	 handler.sendEmptyMessage(1);
                                            }else{
                                            	 CommonUtil.showToastAtCenter(context,"您已登陆成功，请等待审核。", Toast.LENGTH_SHORT);
                                            }
                                        } else {
                                        	// Any retCode other than "ACK" shows the server's
                                        	// description text, and nothing is saved.
                                        	CommonUtil.showToastAtCenter(context,result.getDescription(), Toast.LENGTH_SHORT);
                                        }
                                    }
                                   
                                    DIALOG_LOAD.dismiss();
                                    super.onSuccess(t);
                                }

                            });
        }
    }
    
    
    /**
     * Registers the push token cached under "regIda" in ACache against the logged-in user id, with
     * sysType "0" and a fixed project name. Neither callback reports anything to the user, so a
     * failed registration does not affect the login result.
     */
    private static void addEquipment(Result result,final Context context){
		String token =ACache.get(context).getAsString("regIda");
		AjaxParams params = new AjaxParams();
		params.put("token", token);
		params.put("sysType", "0");
		params.put("projectName", "android_quantum");
		params.put("pushUserId", "");
		CommonUtil.setPartner(params);
		params.put("userId", result.getUserId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(12000);
		finalHttp.post("https://carhire.example/cooperate/app/addEquipment.action",params,new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
			}
			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				Result result = gson.fromJson(t, Result.class);
				super.onSuccess(t);
			}
		});
	}
}
