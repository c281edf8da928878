/*
 * Asks the server whether a typed mobile number can get a verification SMS and sends the user on
 * according to the answer. onCreate reads the caller's context from the launch intent (a Quan, or
 * a ShoppingCar with a travel list and a Vehicle) and pre-fills the number field from SIMCardInfo.
 * getValidateCode posts the number. Its network callback stores text in the shared message field
 * and posts a code to handler, which opens the code-check screen with the same context, shows a
 * login/forgot-password action sheet, or shows the message in a dialog. A receiver for the
 * "finishActivity" action is registered in onCreate and removed in onDestroy.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.broadcastreceiver.FinishActivityBroadcast;
import com.solvito.model.AirplaneTrainBean;
import com.solvito.model.Quan;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.model.Vehicle;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.SIMCardInfo;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;
import com.solvito.view.SDActionSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implementing ActionSheetListener lets the sheet built in showActionSheet report its button
 * presses back to onOtherButtonClick and onDismiss.
 */
public class GetValidateCodeActivity extends FragmentActivity implements SDActionSheet.ActionSheetListener {

    private Resources res;
    private Context context;
    @ViewInject(id = R.id.ET_mobile)
    private EditText mobileET;
    @ViewInject(click = "click", id = R.id.rl_submin_btn)
    private Button getCodeBtn;
    @ViewInject(click = "click", id = R.id.rl_go_back)
    private RelativeLayout tobackIV;
    @ViewInject(id = R.id.ET_yaoqingma)
    private EditText yaoqingmaET;
    /**
     * Text of yaoqingmaET captured on each submit; it is posted as "unionName" and passed on in
     * handler case 1 as "yaoqingmaString".
     */
    private String yaoqingmaString = "";
    /**
     * Starts as the SIM number with any "+86" prefix removed and is replaced by the field text on
     * every submit; handler case 1 and both action-sheet buttons forward it as "mobile".
     */
    private String mobile;
    /**
     * Written by the network callbacks just before they post a handler code, and read by handler
     * case 3 and the dialog paths.
     */
    private String message = "";

    private DialogMsg dialogMsg;
    /**
     * Decides which extras onCreate reads and which ones handler case 1 passes on; only
     * "QuanDetailActivity" and "SearchCarListActivity" carry extras, and any other value or null
     * forwards none.
     */
    private String fromActivity1 = "";
    private Quan quan;
    private ShoppingCar shoppingCar;
    private Vehicle vehicle;

    /**
     * Starts empty but is replaced in onCreate for the SearchCarListActivity caller, and becomes
     * null there if the intent has no "retList" extra.
     */
    private ArrayList<AirplaneTrainBean> retList = new ArrayList<AirplaneTrainBean>();
    private FinishActivityBroadcast broadcastReceiver;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    // Launches by action string, so the screen opened is whichever activity
                    // declares this action.
                    intent.setAction("com.solvito.carrental.activity.checkValidateCode");
                    intent.putExtra("fromActivity", fromActivity1);
                    // Forwards exactly the extras that onCreate read for the same caller, so the
                    // booking or coupon context survives the verification step.
                    if ("QuanDetailActivity".equals(fromActivity1)) {
                        intent.putExtra("quan", quan);
                    } else if ("SearchCarListActivity".equals(fromActivity1)) {
                        intent.putExtra("shoppingCar", shoppingCar);
                        intent.putExtra("retList", retList);
                        intent.putExtra("PreferInfo", vehicle);
                    }

                    intent.putExtra("yaoqingmaString", yaoqingmaString != null ? yaoqingmaString : "");
                    intent.putExtra("mobile", mobile.toString());

                    startActivity(intent);
                    break;
                case 2:
                    // 显示登陆
                    showActionSheet();
                    break;
                case 3:
                    // Shows whatever text was stored in message last; every error path sets it
                    // before sending code 3.
                    dialogMsg.show(message);
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = GetValidateCodeActivity.this;
        // Must come before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_get_validate_code);
        res = context.getResources();
        MobclickAgent.onEvent(this, "GetValidateCodeActivity");
        Intent intent = getIntent();
        // May be null; the comparisons below call equals on the string literal, so a null caller
        // simply matches neither branch.
        fromActivity1 = intent.getStringExtra("fromActivity");

        if ("QuanDetailActivity".equals(fromActivity1)) {
            quan = (Quan) intent.getSerializableExtra("quan");
        } else if ("SearchCarListActivity".equals(fromActivity1)) {
            shoppingCar = (ShoppingCar) intent.getSerializableExtra("shoppingCar");
            retList = intent.getParcelableArrayListExtra("retList");
            vehicle = (Vehicle) intent.getSerializableExtra("PreferInfo");
        }

        dialogMsg = new DialogMsg(this);
        // Binds the @ViewInject fields and routes their clicks to click(); mobileET is
        // dereferenced just below, so this call must come first.
        FinalActivity.initInjectedView(this);

        SIMCardInfo siminfo = new SIMCardInfo(this);
        mobile = siminfo.getNativePhoneNumber();
        if (mobile == null) {
            mobile = "";
        } else {
            // Example: "+8612345678901" becomes "12345678901", which is 11 characters and passes
            // the length check in getValidateCode.
            if (mobile.startsWith("+86")) {
                mobile = mobile.substring(3);
            }
        }
        mobileET.setText(mobile);
        registerBroadcast();
    }

    private void registerBroadcast() {
        broadcastReceiver = new FinishActivityBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishActivity");
        // Registered here and released in onDestroy; the two calls must stay paired, or the
        // receiver leaks or unregistering throws.
        registerReceiver(broadcastReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Single click target named by both injected views: the back area closes the screen and the
     * submit button starts the check.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.rl_go_back:
                finish();
                break;
            case R.id.rl_submin_btn:
                getValidateCode();

                break;

            default:
                break;
        }
    }

    /**
     * 获取验证码
     * 
     */
    public void getValidateCode() {
        // With no network, only a toast is shown and no field is read or request made.
        if (!NetworkUtil.isNetworkAvail(this)) {
            CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
            return;
        }
        // The pre-filled SIM number is only a default; whatever the user left in the field is what
        // gets sent.
        mobile = mobileET.getText().toString();
        yaoqingmaString = yaoqingmaET.getText().toString();

        // Blank or whitespace-only input asks for a number; otherwise only the raw length is
        // checked, so any 11 characters pass, including spaces or non-digits.
        if (mobile != null && !"".equals(mobile.trim())) {
            if (mobile.length() != 11) {
                dialogMsg.show(res.getString(R.string.userinfo_phone_num_wrong));
            } else {
                try {
                    AjaxParams params = new AjaxParams();
                    CommonUtil.setPartner(params);
                    params.put("unionName", yaoqingmaString != null ? yaoqingmaString : "");
                    params.put("mobile", mobile);
                    FinalHttp finalHttp = new FinalHttp();
                    // Request times out after 12000 ms, which lands in onFailure.
                    finalHttp.configTimeout(12000);
                    finalHttp.post("https://www.carhire-service.example/cooperate/app/checkMobile.action", params,
                            new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            message = res.getString(R.string.network_not_work_wait);
                            handler.sendEmptyMessage(3);
                        }

                        @Override
                        public void onSuccess(String t) {
                            Gson gson = new Gson();
                            Result result = gson.fromJson(t, Result.class);
                            // Only a retCode of exactly "ACK" counts as success; an unparsable
                            // null result or a missing code falls to the else branch.
                            if (result != null && result.getRetCode() != null
                                    && "ACK".equals(result.getRetCode())) {
                                Log.e("GetValidateCode", t);
                                // Case 1 does not read message, so this text is not shown on the
                                // success path.
                                message = res.getString(R.string.bind_cread_card_sms_send_wait);
                                handler.sendEmptyMessage(1);// 验证短信发送成功，进入验证短信页

                            } else {
                                // Uses the server's description, or the network text when the body
                                // parsed to null.
                                message = result != null ? result.getDescription()
                                        : res.getString(R.string.network_not_work_wait);
                                // For this fixed description the code was already sent, so after
                                // the dialog is dismissed the flow continues to code entry as if
                                // successful.
                                if (UtilString.isNotEmpty(message) && "验证码未过期".equals(message)) {
                                    dialogMsg.show(message);
                                    dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Removes itself first so later dialogs shown through
                                            // the same dialogMsg do not also navigate.
                                            dialogMsg.setOnDismissListener(null);
                                            handler.sendEmptyMessage(1);
                                        }
                                    });
                                } else if (UtilString.isNotEmpty(message) && "该手机号已注册".equals(message)) {
                                    handler.sendEmptyMessage(2); // 显示登陆
                                } else {
                                    // Any other description, including a null one, is shown as it
                                    // is in the dialog.
                                    handler.sendEmptyMessage(3);
                                }
                            }
                            super.onSuccess(t);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    message = res.getString(R.string.network_not_work_wait);
                    handler.sendEmptyMessage(3);
                }
            }
        } else {
            dialogMsg.show(res.getString(R.string.userinfo_enter_phone));
        }
    }

    DialogSelect_2 dialogSelect2;

    public void showActionSheet() {
        // Applies the sheet style to the activity theme before the sheet is built from it.
        setTheme(R.style.ActionSheetStyleIOS7);
        // Button titles are passed in this order; onOtherButtonClick acts on indexes 1 and 2 only,
        // so pressing the first title does nothing.
        SDActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(res.getString(R.string.cancel))
                .setOtherButtonTitles(res.getString(R.string.you_are_vip),
                        res.getString(R.string.now_login), res.getString(R.string.forgit_password))
                .setCancelableOnTouchOutside(true).setListener(this).show();

    }

    @Override
    public void onDismiss(SDActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(SDActionSheet actionSheet, int index) {
        if (index == 1) {
            Intent intent = new Intent();
            intent.setAction("com.solvito.carrental.activity.login");
            intent.putExtra("mobile", mobile.toString());
            startActivity(intent);
            finish();
        } else if (index == 2) {
            Intent intent = new Intent();
            intent.setAction("com.solvito.carrental.activity.forgetPassword");
            intent.putExtra("mobile", mobile.toString());
            startActivity(intent);
            finish();
        }

    }
}
