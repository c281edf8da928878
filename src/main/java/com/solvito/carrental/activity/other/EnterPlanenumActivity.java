/*
 * Lets the user enter or edit a flight number and hands it back to the calling screen as the
 * "planenum" result extra under result code 5000. The caller is identified by the "fromActivity"
 * extra. When that is ItineraryDetailActivity, confirming sends the number with the order id to
 * the server, and the reply is shown in a dialog whose dismissal returns the result and closes the
 * screen. For any other caller, confirming returns the typed text at once. The back arrow and
 * hardware Back return the current text without contacting the server.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
 * 输入航班号
 */
public class EnterPlanenumActivity extends BaseActivity {
    @ViewInject(id = R.id.enter_planenum_et)
    private EditText enterPlaneEt;
    @ViewInject(id = R.id.enter_plane_num_confirm_btn, click = "click")
    private Button sureBtn;

    @ViewInject(id = R.id.toback, click = "click")
    private ImageView toback;
    /**
     * Value handed back on confirm; in the server path it is set before the request and replaced
     * by flightNo if the server refuses the change.
     */
    private String planenum = "";

    /**
     * Set from the "fromActivity" extra and may be null when the extra is absent; every comparison
     * puts the literal first, so a null caller simply takes the default branch.
     */
    private String fromActivity = "";
    private String orderId = "";
    /**
     * Prefilled number, read from "flightNo" for the itinerary caller or "intent_plane" for the
     * search caller; it stays empty for any other caller.
     */
    private String flightNo = "";
    private DialogMsg dialog_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_planenum);
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromActivity");
        if ("ItineraryDetailActivity".equals(fromActivity)) {
            // orderId is only read here, so only this caller has an order id to send in
            // changeFlightNo.
            orderId = intent.getStringExtra("orderId");
            flightNo = intent.getStringExtra("flightNo");
        } else if ("SearchCarCarDetailAgreeActivity".equals(fromActivity)) {
            flightNo = intent.getStringExtra("intent_plane");
        }
        initview();
    }

    private void initview() {
        // Created once and reused for every result message; showMsgDialog only retitles it and
        // swaps its dismiss listener.
        dialog_msg = new DialogMsg(this);
        if (UtilString.isNotEmpty(flightNo))
            enterPlaneEt.setText(flightNo);
        enterPlaneEt.clearFocus();
        enterPlaneEt.addTextChangedListener(new TextWatcher() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the confirm button only while the field holds text; deleting the last
                // character greys it out and disables it, so an empty number cannot be confirmed
                // after an edit.
                if (UtilString.isNotEmpty(s.toString())) {
                    sureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_little_orange));
                    sureBtn.setEnabled(true);
                } else {
                    sureBtn.setBackground(getResources().getDrawable(R.drawable.btn_bg_disable));
                    sureBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.toback:
                Intent intent1 = new Intent();
                // The back arrow returns whatever is in the field, or an empty string when it is
                // blank, without saving it to the order.
                if (UtilString.isNotEmpty(enterPlaneEt.getText().toString()))
                    intent1.putExtra("planenum", enterPlaneEt.getText().toString());
                else
                    intent1.putExtra("planenum", "");
                setResult(5000, intent1);
                finish();
                break;
            case R.id.enter_plane_num_confirm_btn:
                Intent intent = new Intent();
                if ("ItineraryDetailActivity".equals(fromActivity)) {
                    // Unlike the other branch, the text is taken as is, and the screen stays open
                    // until the dialog showing the server reply is dismissed.
                    planenum = enterPlaneEt.getText().toString();
                    changeFlightNo();
                } else {
                    // Blank text is returned as "" rather than skipped, so the caller always
                    // receives a "planenum" extra.
                    if (UtilString.isNotEmpty(enterPlaneEt.getText().toString()))
                        planenum = enterPlaneEt.getText().toString();
                    else
                        planenum = "";
                    intent.putExtra("planenum", planenum);
                    setResult(5000, intent);
                    finish();
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent1 = new Intent();
            if (UtilString.isNotEmpty(enterPlaneEt.getText().toString()))
                intent1.putExtra("planenum", enterPlaneEt.getText().toString());
            else
                intent1.putExtra("planenum", "");
            setResult(5000, intent1);
            finish();
        }
        return false;
    }

    private void changeFlightNo() {
        try {
            // Without a network only a toast is shown; the screen stays open and nothing is sent.
            if (!NetworkUtil.isNetworkAvail(this)) {
                CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
                return;
            }
            // The loading dialog from the base activity stays up until one of the callback
            // branches or the catch below dismisses it.
            DIALOG_LOAD.show();
            AjaxParams params = new AjaxParams();
            //参数
            CommonUtil.setLoginUserInfo(this, params);
            params.put("orderId", orderId);
            params.put("flightNo", planenum);
            FinalHttp finalHttp = new FinalHttp();
            // The timeout is 12000 ms, that is 12 seconds.
            finalHttp.configTimeout(12000);
            finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!updateFlightNo.action", params, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    DIALOG_LOAD.dismiss();
                    CommonUtil.showToastAtCenter(getApplicationContext(),
                            res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(String t) {
                    try {
                        Gson gson = new Gson();
                        BaseMessage message = gson.fromJson(t, BaseMessage.class);
                        if (message != null) {
                            // Only a retCode of "ACK" counts as success. Any other value is a
                            // refusal: resultMsg "1" or "2" each selects its own message, and
                            // anything else falls back to the general failure text.
                            if ("ACK".equals(message.retCode)) {
                                DIALOG_LOAD.dismiss();
                                showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                                        res.getString(R.string.enter_plane_num_change_it_success));
                            } else {
                                // Refused: the order keeps its own number.
                                planenum = flightNo;
                                if ("1".equals(message.resultMsg)) {
                                    DIALOG_LOAD.dismiss();
                                    showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                                            res.getString(R.string.enter_plane_num_cannot_change_it));
                                } else if ("2".equals(message.resultMsg)) {
                                    DIALOG_LOAD.dismiss();
                                    showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                                            res.getString(R.string.enter_plane_num_change_not_have_order));
                                } else {
                                    DIALOG_LOAD.dismiss();
                                    showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                                            res.getString(R.string.enter_plane_num_change_change_fail));
                                }
                            }
                        } else {
                            DIALOG_LOAD.dismiss();
                            showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                                    res.getString(R.string.enter_plane_num_change_change_fail));
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        DIALOG_LOAD.dismiss();
                        showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                                res.getString(R.string.enter_plane_num_change_change_fail));
                    }
                    // The superclass callback runs after the dialog is shown, on every branch.
                    super.onSuccess(t);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            DIALOG_LOAD.dismiss();
            showMsgDialog(res.getString(R.string.enter_plane_num_change_it),
                    res.getString(R.string.enter_plane_num_change_change_fail));
        }
    }

    /**
     * The listener is replaced on each call. Dismissing the dialog returns planenum (the order's
     * own number after a refusal) and closes the screen, whether the change succeeded or failed.
     */
    private void showMsgDialog(String title, String msg) {
        dialog_msg.setTitle(title);
        dialog_msg.show(msg);
        // The listener is attached after show, and it is the only place the server path finishes
        // the screen.
        dialog_msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.putExtra("planenum", planenum);
                setResult(5000, intent);
                finish();
            }
        });
    }
}
