/*
 * Displays an ID card photo, has the server recognise it, and uses the result to register a new
 * account. onCreate takes the server image reference, a local image path, the mobile and the
 * password from the launch intent, then calls parseIDcard at once. The recognition callback stores
 * its result in idCardDetail and posts code 1, and setEditView then copies name, sex, ID number
 * and birthday into editable fields. Submitting runs agreeRegister, which validates the fields and
 * posts the registration request. Its callback posts code 21 to open RegisterSuccessActivity with
 * mobile and password, or 20 to toast message.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.IdCardDetails;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 身份证详细信息页
 */
public class IdCardDetailsActivity extends BaseActivity {

    private Context context;
    @ViewInject(id = R.id.edt_username)
    private EditText edt_username;
    @ViewInject(id = R.id.btn_next)
    private Button btn_next;
    @ViewInject(id = R.id.img_idcard)
    private ImageView img_idcard;
    @ViewInject(id = R.id.edt_sex)
    private EditText edt_sex;
    @ViewInject(id = R.id.edt_idcard)
    private EditText edt_idcard;
    @ViewInject(id = R.id.edt_birthday)
    private EditText edt_birthday;
    @ViewInject(click = "click", id = R.id.rl_submin_btn)
    private Button retisterBtn;
    @ViewInject(click = "click", id = R.id.rl_go_back)
    private RelativeLayout toback;
    /**
     * Set by the recognition callback before its retCode is checked; setEditView reads it only
     * after code 1, which is posted only for an "ACK" result.
     */
    private IdCardDetails idCardDetail;
    /**
     * Local file path, used only to display the photo.
     */
    private String idCardSdPath;
    /**
     * Server-side image reference; sent as "identityImg" in both the recognition and the
     * registration requests.
     */
    private String residCardPath;
    private FinalBitmap finalBitmap;
    private String mobile;
    private String passwordVal;
    private String message = "";
    private DialogMsg dialogMsg;
    /**
     * Recognised address, which has no visible field; it stays null until setEditView runs and is
     * then "" at worst, and it is sent as "idAddress".
     */
    private String idaddress;
    /**
     * Codes: 1 fills the fields from idCardDetail, 10 and 20 toast message, and 21 moves to the
     * success screen.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                setEditView();// 设置身份证识别信息

                break;
            case 10:
                // 提示
                CommonUtil.showToastAtCenter(context, message, 0);
                break;
            case 21:// 注册成功
                // Password and mobile are passed on to the success screen, and this screen closes
                // so Back does not return to the form.
                Intent intent = new Intent(context, RegisterSuccessActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("password", passwordVal);
                startActivity(intent);
                finish();
                break;
            case 20:// 提示
                CommonUtil.showToastAtCenter(context, message, 0);
                break;

            default:
                break;

            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_details);
        context = this;
        dialogMsg = new DialogMsg(context);
        Intent intent = getIntent();
        residCardPath = intent.getStringExtra("identityImg");
        idCardSdPath = intent.getStringExtra("idCardSdPath");
        mobile = intent.getStringExtra("mobile");
        passwordVal = intent.getStringExtra("password");
        // Loader limited to 3 threads and images capped at 480 by 800, with its disk cache under
        // Config.FILE_CACHE_DIR.
        finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
        finalBitmap.configBitmapLoadThreadSize(3);
        finalBitmap.configBitmapMaxHeight(800);
        finalBitmap.configBitmapMaxWidth(480);
        finalBitmap.configDiskCachePath(Config.FILE_CACHE_DIR);
        finalBitmap.configMemoryCacheSize(5);
        // Recognition starts as soon as the screen is created; the user does not trigger it.
        parseIDcard();
    }

    /**
     * 解析身份证信息
     */
    private void parseIDcard() {
        // With no server image reference nothing is shown or requested, and the fields stay empty
        // for manual entry.
        if (!UtilString.isEmpty(residCardPath)) {
            // 显示图片
            finalBitmap.display(img_idcard, idCardSdPath);
            AjaxParams params = new AjaxParams();
            CommonUtil.setPartner(params);
            params.put("identityImg", residCardPath);
            params.put("mobile", mobile);
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(12000);
            try {
                // 发送请求解析图片
                finalHttp.post("https://images.carhire-service.example/cooperate/app/checkIdentity.action", params,
                        new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        message = res.getString(R.string.network_not_work_wait);
                        handler.sendEmptyMessage(10);
                    }

                    @Override
                    public void onSuccess(String t) {
                        Gson gson = new Gson();
                        idCardDetail = gson.fromJson(t, IdCardDetails.class);
                        // A null parse, a missing retCode or any code other than "ACK" gives the
                        // retry toast and leaves the fields untouched.
                        if (null == idCardDetail || null == idCardDetail.getRetCode()
                                || !idCardDetail.getRetCode().equals("ACK")) {
                            // 身份证识别失败
                            message = res.getString(R.string.photo_discern_fail_try_again);
                            handler.sendEmptyMessage(10);
                        } else {
                            handler.sendEmptyMessage(1);// 身份证识别成功

                        }

                        super.onSuccess(t);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                message = res.getString(R.string.network_not_work_wait);
                handler.sendEmptyMessage(10);
            }
        }
    }

    /**
     * 身份证识别信息显示
     */
    private void setEditView() {

        // Each field is written only when the recognised value is non-empty, so a missing value
        // never clears text already typed.
        String idcard = idCardDetail.getIdNumber();
        if (UtilString.isNotEmpty(idcard)) {
            edt_idcard.setText(idcard);
        }
        String userName = idCardDetail.getName();
        if (UtilString.isNotEmpty(userName)) {
            edt_username.setText(userName);
        }
        String sex = idCardDetail.getSex();
        if (UtilString.isNotEmpty(sex)) {
            edt_sex.setText(sex);
        }
        String birthday = idCardDetail.getBirthday();
        if (UtilString.isNotEmpty(birthday)) {
            edt_birthday.setText(birthday);
        }
        // Kept for the registration request only; it is never shown on screen.
        idaddress = idCardDetail.getAddress();

        if (idaddress == null) {
            idaddress = "";
        }

    }

    /**
     * 同意用户协议注册
     */
    private void agreeRegister() {
        // Without a network only a toast is shown, and nothing is validated or sent.
        if (!NetworkUtil.isNetworkAvail(context)) {
            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
            return;
        }
        String idCard = edt_idcard.getText().toString();
        int idCardLenth = idCard.length();
        String name = edt_username.getText().toString();
        String birthday = edt_birthday.getText().toString();
        String sex = edt_sex.getText().toString();
        // Checks run in this order and only the first failure is shown; the ID number is checked
        // by length alone (15 or 18 characters), not by content.
        if (idCardLenth != 15 && idCardLenth != 18) {
            dialogMsg.show(res.getString(R.string.id_card_enter_wrong));
        } else if (UtilString.isEmpty(name)) {
            dialogMsg.show(res.getString(R.string.change_userinfo_name_not_null));
        } else if (UtilString.isEmpty(sex)) {// 性别
            dialogMsg.show(res.getString(R.string.account_choice_sex));
        } else if (UtilString.isEmpty(birthday)) {// 生日
            dialogMsg.show(res.getString(R.string.account_enter_birthday));

        } else {
            // Parsing the field text with UtilDate.DATE_CN rejects birthdays that do not match
            // that pattern; the parsed Date itself is not used later.
            SimpleDateFormat sdf = new SimpleDateFormat(UtilDate.DATE_CN, Locale.CHINA);
            try {
                Date date = sdf.parse(birthday);
                date.toString();

            } catch (ParseException e1) {
                dialogMsg.show(res.getString(R.string.account_enter_birthday_wrong));
                return;
            }
            // 发送注册信息

            try {
                AjaxParams params = new AjaxParams();
                CommonUtil.setPartner(params);
                // 注册
                params.put("mobile", mobile);
                params.put("password", passwordVal);
                // Always sent as "0" from this screen.
                params.put("isChinese", "0");
                params.put("idCard", idCard);
                params.put("idAddress", idaddress);
                params.put("userName", name);
                params.put("identityImg", residCardPath);
                params.put("sex", sex);
                // 出生日期处理
                birthday = birthday.replace("年", "-");
                birthday = birthday.replace("月", "-");
                birthday = birthday.replace("日", "");
                params.put("birthDate", birthday);
                // No driving licence image is collected here, so an empty value is sent.
                params.put("drivingLicenseImg", "");

                // 提交到网络
                FinalHttp http = new FinalHttp();
                http.configTimeout(12000);
                http.post("https://www.carhire-service.example/cooperate/app/appRegistration.action", params,
                        new AjaxCallBack<String>() {
                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        message = res.getString(R.string.network_not_work_wait);
                        handler.sendEmptyMessage(20);
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Gson gson = new Gson();
                        Result result = null;
                        // A malformed body leaves result null and is then reported like any other
                        // failure instead of throwing.
                        try {
                            result = gson.fromJson(t, Result.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (result != null && "ACK".equals(result.getRetCode())) {
                            message = res.getString(R.string.userinfo_register_success);
                            handler.sendEmptyMessage(21);
                        } else {
                            // Toasts the server's description, or the network text when nothing
                            // could be parsed.
                            message = result != null ? result.getDescription()
                                    : res.getString(R.string.network_not_work_wait);
                            handler.sendEmptyMessage(20);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                message = res.getString(R.string.network_not_work_wait);
                handler.sendEmptyMessage(20);
            }

        }
    }

    /**
     * Single click target for the injected back and submit views.
     */
    public void click(View view) {
        switch (view.getId()) {
        case R.id.rl_go_back:
            finish();
            break;
        case R.id.rl_submin_btn:
            agreeRegister();
            break;
        }
    }
}
