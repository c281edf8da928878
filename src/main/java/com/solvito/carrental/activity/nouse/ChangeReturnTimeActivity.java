/*
 * Lets a user move the return time of an existing order. The order number, old return time and
 * return address arrive as intent extras. Picking a new time in TimePickerActivity fills
 * newTimeTv, and its text watcher posts a query whose answer labels the change as an early return
 * or an extension and sets isXuzuOrtiqian. The confirm button then sends an early return straight
 * to the edit endpoint, or forwards an extension to BindCardSelectActivity. The flag, dateTimeVal
 * and timeCompareArray are shared state between the picker result, the query callback and the
 * confirm click.
 */
package com.solvito.carrental.activity.nouse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.ChangeReturnTimeSuccessActivity;
import com.solvito.carrental.activity.other.BindCardSelectActivity;
import com.solvito.carrental.activity.other.TimePickerActivity;
import com.solvito.model.ChangeReturnCarTimeMessage;
import com.solvito.model.ChangeReturnTimeAndAddressMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 变更还车时间
 */
public class ChangeReturnTimeActivity extends BaseActivity {
    @ViewInject(id = R.id.change_return_time_oldtime)
    private TextView oldTimeTv;
    @ViewInject(id = R.id.change_return_time_newtime_tv)
    private TextView newTimeTv;
    @ViewInject(id = R.id.change_return_time_tip_tv)
    private TextView tipTv;
    @ViewInject(click = "click", id = R.id.change_return_time_newtime_layout)
    private LinearLayout newTimeLayout;
    @ViewInject(click = "click", id = R.id.change_return_time_sure_btn)
    private Button sureBtn;
    @ViewInject(click = "click", id = R.id.toback)
    private ImageView toback;
    /**
     * Full date-time string returned by the picker; every request drops its last three characters
     * before sending it as returnDate.
     */
    private String dateTimeVal;
    private DialogMsg dialogMsg;
    private String returnTime = "";
    private String returnAddress = "";
    private String returnaddressLat = "";
    private String returnaddressLon = "";
    private String returnAddressCityName = "";
    private String cityChangeId = "";
    private String creditCardId = "";
    /**
     * Days at index 0 and hours at index 1 between the new and old return times, split from
     * getCompareTime's "@"-joined result; non-negative values mean an earlier return.
     */
    private String[] timeCompareArray;
    private String orderNo;
    /**
     * True for an early return, false for an extension; set only by the query callback and read by
     * the confirm click to choose its path.
     */
    private boolean isXuzuOrtiqian = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_time);
        // The dialog has to exist before any request can fail and call dialogMsg.show.
        dialogMsg = new DialogMsg(this);
        // Extras must be loaded before initview, which formats returnTime and would throw on a
        // null value.
        initdata();
        initview();
    }

    private void initdata() {
        Intent intent = getIntent();
        returnTime = intent.getStringExtra("returntime");
        returnAddress = intent.getStringExtra("returnaddress");
        returnaddressLat = intent.getStringExtra("returnaddressLat");
        returnAddressCityName = intent.getStringExtra("returnaddressCityName");
        returnaddressLon = intent.getStringExtra("returnaddressLon");
        orderNo = intent.getStringExtra("orderno");
    }

    private void initview() {
        // Shows the old return time as a Chinese month-day date plus the last five characters of
        // returnTime; a value ending in 10:30 shows 10:30 after the date. returnTime needs at
        // least five characters.
        oldTimeTv.setText(UtilDate.formateDateToString(
                UtilDate.stringToDate(returnTime, UtilDate.DATE_EN),
                UtilDate.MONTH_DAY_CN)
                + " "
                + returnTime.substring(returnTime.length() - 5,
                        returnTime.length()));
        // Any change to the new-time text, which onActivityResult makes after a pick, enables
        // confirmation and starts the server query.
        newTimeTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                sureBtn.setEnabled(true);
                // Swaps to the enabled button drawable; setBackground needs API 16, which the
                // NewApi suppression hides from lint.
                sureBtn.setBackground(getResources().getDrawable(
                        R.drawable.btn_select_login));
                changeTimeOrAddress();
            }
        });
    }

    /**
     * Same reflective handler that the click attributes of the injected views point to.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.toback:
                Intent intent3 = new Intent();
                intent3.putExtra("orderNo", orderNo);
                // Result code 16 returns the order number to the calling screen even when nothing
                // changed.
                setResult(16, intent3);
                finish();
                break;
            case R.id.change_return_time_sure_btn:
                // Before any query answer arrives the flag is false, so the button takes the
                // extension path.
                if (isXuzuOrtiqian) {
                    sureBtnClick();
                } else {
                    // Extensions carry a fee, so the order, raw picker value, displayed new time
                    // and address go to card selection instead of being posted here.
                    Intent intent = new Intent();
                    intent.putExtra("fromActivity", "changeReturncarAdd");
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("dateTimeVal", dateTimeVal);
                    intent.putExtra("isXuzuOrtiqian", isXuzuOrtiqian);
                    intent.putExtra("changeOverTime", newTimeTv.getText()
                            .toString());
                    intent.putExtra("returnAddress", returnAddress);
                    intent.setClass(this, BindCardSelectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.change_return_time_newtime_layout:
                Intent intent2 = new Intent();
                intent2.putExtra("fromActivity", "changeReturncarAdd");
                intent2.putExtra("dateOpt", "changeReturncarAdd");
                intent2.setClass(ChangeReturnTimeActivity.this,
                        TimePickerActivity.class);
                // Request code 6 to the picker; the result is matched on resultCode 6 below, so
                // the picker must answer with that code.
                this.startActivityForResult(intent2, 6);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Switches on resultCode rather than requestCode; any other code, such as a cancelled
        // picker, changes nothing.
        switch (resultCode) {
            case 6:
                dateTimeVal = intent.getStringExtra("dateTimeVal");
                String dateVal = intent.getStringExtra("dateVal");
                String timeVal = intent.getStringExtra("timeVal");
                // The date is reformatted only when present, so an empty date leaves the text, and
                // the query it triggers, untouched.
                if (dateVal != null && !dateVal.trim().equals("")) {
                    String newDateVal = UtilDate.formateDateToString(
                            UtilDate.stringToDate(dateVal, UtilDate.DATE_EN),
                            UtilDate.MONTH_DAY_CN);
                    // This setText runs the text watcher and sends the query before
                    // timeCompareArray is assigned below; the query callback updates views, so it
                    // runs on the UI thread after this method returns and by then finds the array
                    // filled.
                    newTimeTv.setText(newDateVal + " " + timeVal);
                    newTimeTv.setTextColor(getResources().getColor(R.color.green));
                }
                // dateTimeVal is trimmed by three characters so its format matches returnTime for
                // the comparison; an 8-character value keeps its first 5.
                timeCompareArray = UtilDate.getCompareTime(dateTimeVal
                        .substring(0, dateTimeVal.length() - 3), returnTime)
                        .split("@");
                break;
        }
    }

    /**
     * Asks the server about the chosen time and, on ACK, shows whether it is an early return or an
     * extension with the fee, setting isXuzuOrtiqian to match. Later clicks on the confirm button
     * depend on that flag.
     */
    private void changeTimeOrAddress() {
        try {
            DIALOG_LOAD.show();
            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(getApplicationContext(), params);
            params.put("orderNo", orderNo);
            // An empty or null dateTimeVal is sent as an empty returnDate instead of being
            // trimmed.
            if (UtilString.isNotEmpty(dateTimeVal))
                params.put("returnDate", dateTimeVal.substring(0,
                        dateTimeVal.length() - 3));
            else {
                params.put("returnDate", "");
            }
            // A null or empty county id is sent as an empty string, so the parameter is always
            // present.
            if (!"".equals(cityChangeId) && cityChangeId != null) {
                params.put("returnCarCountyId", cityChangeId);
            } else {
                params.put("returnCarCountyId", "");
            }
            FinalHttp finalHttp = new FinalHttp();
            // Timeout in milliseconds, so 12 seconds, before onFailure fires.
            finalHttp.configTimeout(12000);
            finalHttp.post("https://www.autohire.example/cooperate/selfdrive/findReturnDateAndAdderss.action", params,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Every exit path hides the loading dialog that was shown before the
                            // request.
                            DIALOG_LOAD.dismiss();
                            CommonUtil
                                    .showToastAtCenter(
                                            getApplicationContext(),
                                            "您的网络好像不太给力，请稍后再试。",
                                            Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(String t) {
                            Gson gson = new Gson();
                            try {
                                ChangeReturnTimeAndAddressMessage result = gson
                                        .fromJson(
                                                t,
                                                ChangeReturnTimeAndAddressMessage.class);
                                super.onSuccess(t);
                                // Only the ACK retCode counts as success; any other code shows the
                                // generic failure message.
                                if ("ACK".equals(result.retCode)) {
                                    tipTv.setVisibility(View.VISIBLE);
                                    // Both parts must be at least 0 for an early return; for
                                    // example "1@-2" has negative hours, so it is treated as an
                                    // extension.
                                    if (Integer.parseInt(timeCompareArray[0]) >= 0
                                            && Integer
                                                    .parseInt(timeCompareArray[1]) >= 0) {
                                        isXuzuOrtiqian = true;
                                        tipTv.setText("您选择了提前还车"
                                                + Integer
                                                        .parseInt(timeCompareArray[0])
                                                + "天"
                                                + Integer
                                                        .parseInt(timeCompareArray[1])
                                                + "小时还车。");
                                    } else {
                                        isXuzuOrtiqian = false;
                                        // The extension text shows absolute values, so "-1@-3"
                                        // reads as 1 day 3 hours, followed by the deposit from the
                                        // response.
                                        tipTv.setText("您选择了续租"
                                                + Math.abs(Integer
                                                        .parseInt(timeCompareArray[0]))
                                                + "天"
                                                + Math.abs(Integer
                                                        .parseInt(timeCompareArray[1]))
                                                + "小时，您需要现在支付续租期间的费用共计"
                                                + result.getDeposit()
                                                + "元");
                                    }
                                    DIALOG_LOAD.dismiss();
                                } else {
                                    DIALOG_LOAD.dismiss();
                                    dialogMsg.show("变更还车时间失败");
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                DIALOG_LOAD.dismiss();
                                dialogMsg
                                        .show("变更还车时间失败");
                            }
                            super.onSuccess(t);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil
                    .showToastAtCenter(getApplicationContext(),
                            "您的网络好像不太给力，请稍后再试。",
                            Toast.LENGTH_SHORT);
            DIALOG_LOAD.dismiss();
        }
    }

    /**
     * Posts the new return time, card and return address to the edit endpoint and, on success,
     * moves to ChangeReturnTimeSuccessActivity. The confirm click calls it only when
     * isXuzuOrtiqian is true, so dateTimeVal has been set by the picker.
     */
    private void sureBtnClick() {
        try {
            DIALOG_LOAD.show();
            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(getApplicationContext(), params);
            params.put("orderNo", orderNo);
            // Unlike the query, the date is trimmed without an empty check; a null dateTimeVal
            // throws here and falls into the outer catch.
            params.put("returnDate", dateTimeVal.substring(0,
                    dateTimeVal.length() - 3));
            params.put("creditCardId", creditCardId);
            params.put("returnCarAdderss", returnAddress);
            params.put("returnCarAddressLat", returnaddressLat);
            params.put("returnCarAddressLon", returnaddressLon);
            params.put("returnCarCountyName", returnAddressCityName);

            // Same rule as the query: a null or empty county id is sent as an empty string.
            if (!"".equals(cityChangeId) && cityChangeId != null) {
                params.put("returnCarCountyId", cityChangeId);
            } else {
                params.put("returnCarCountyId", "");
            }
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(12000);
            finalHttp.post("https://www.autohire.example/cooperate/selfdrive/editReturnDateAndAdderss.action",
                    params, new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            DIALOG_LOAD.dismiss();
                            CommonUtil
                                    .showToastAtCenter(
                                            getApplicationContext(),
                                            "您的网络好像不太给力，请稍后再试。",
                                            Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(String t) {
                            Gson gson = new Gson();
                            try {
                                ChangeReturnCarTimeMessage result = gson
                                        .fromJson(
                                                t,
                                                ChangeReturnCarTimeMessage.class);
                                // Success is accepted when either retCode or retCode1 equals ACK.
                                if ("ACK".equals(result.retCode)
                                        || "ACK".equals(result
                                                .getRetCode1())) {
                                    DIALOG_LOAD.dismiss();
                                    // The success screen gets the same flag, displayed time,
                                    // address and order number that the extension path passes on.
                                    Intent intent = new Intent();
                                    intent.putExtra("isXuzuOrtiqian",
                                            isXuzuOrtiqian);
                                    intent.putExtra("changeOverTime",
                                            newTimeTv.getText().toString());
                                    intent.putExtra("returnAddress",
                                            returnAddress);
                                    intent.putExtra("orderNo", orderNo);
                                    intent.setClass(
                                            ChangeReturnTimeActivity.this,
                                            ChangeReturnTimeSuccessActivity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen, so going back from the
                                    // success screen skips it.
                                    finish();
                                } else {
                                    DIALOG_LOAD.dismiss();
                                    dialogMsg
                                            .show("变更还车时间失败");
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                DIALOG_LOAD.dismiss();
                                dialogMsg
                                        .show("变更还车时间失败");
                            }
                            super.onSuccess(t);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            DIALOG_LOAD.dismiss();
            CommonUtil
                    .showToastAtCenter(getApplicationContext(),
                            "您的网络好像不太给力，请稍后再试。",
                            Toast.LENGTH_SHORT);
        }
    }
}
