/*
 * Shows the signed-in user's saved invoice entries in a swipe list, lets the user mark one of
 * them, and passes that entry to a confirmation screen. On create it reads the invoice amount from
 * the intent and the order number from the cache, then posts to the invoice-list endpoint. A
 * successful reply with at least one entry becomes the activity's list and gets a fresh adapter,
 * whose construction resets the shared isSelected map to all false. Row taps flip one position in
 * that map and clear every other, and getView reads the map to show the tick. The confirm button
 * scans the map for the marked entry, while each row's swiped-in right area posts a delete request
 * whose success removes the entry and resets the selection.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.BaseMessage1;
import com.solvito.model.UserInvoice;
import com.solvito.model.UserInvoiceList;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InvoiceSelectActivity extends BaseActivity {
    @ViewInject(id = R.id.select_invoice_lv)
    private SwipeListView listview;
    @ViewInject(click = "click", id = R.id.add_invoice_imageview)
    private ImageView addInvoiceIv;
    @ViewInject(click = "click", id = R.id.select_invoice_sure_btn)
    private Button sureBtn;
    @ViewInject(click = "click", id = R.id.toback)
    private ImageView toback;
    private DialogMsg dialogMsg;
    private ArrayList<UserInvoice> list;
    private UserInvoiceAdapter1 invoiceAdapter;
    /**
     * Maps row position to its marked flag; the adapter's init rebuilds it with keys 0 to list
     * size minus 1 whenever an adapter is created or an entry is deleted.
     */
    private Map<Integer, Boolean> isSelected;
    /**
     * Holds at most one position, the one marked by the last tap; cleared on each tap and after a
     * delete.
     */
    private List beSelectedData = new ArrayList();
    /**
     * bean is the entry last bound in getView; sureBean is the entry the confirm button forwards,
     * also written by getView on every bind.
     */
    private UserInvoice bean = null, sureBean = null;
    private String orderNo = "";
    /**
     * Invoice amount from the intent extra, 0 if absent; shown in the confirm title and passed on
     * to the add screen.
     */
    private int invoiceMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_select);
        dialogMsg = new DialogMsg(this);
        initview();
        getInvoiceList();

    }

    private void initview() {
        invoiceMoney = getIntent().getIntExtra("invoiceMoney", 0);
        // The order number comes from the activity cache, not the intent, and is forwarded
        // unchanged by the confirm button.
        orderNo = myAcache.getAsString("orderNo");
        // single selection: toggle the clicked row and clear all others
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Example: if row 2 is marked and tapped again, checked becomes false, every key
                // is cleared and row 2 stays false, so nothing is marked; tapping row 3 instead
                // leaves only row 3 marked.
                boolean checked = false;
                // Unboxes the stored flag, so the position must already be a key; init puts one
                // for each row of the list.
                if (isSelected.get(position)) {
                    checked = false;
                } else {
                    checked = true;
                }
                for (Integer key : isSelected.keySet()) {
                    isSelected.put(key, false);
                }
                isSelected.put(position, checked);
                // Redraw so getView hides the old tick and shows the new one.
                invoiceAdapter.notifyDataSetChanged();
                beSelectedData.clear();
                if (checked) {
                    beSelectedData.add(position);
                }
            }

        });

    }

    public void click(View v) {
        switch (v.getId()) {
            case R.id.toback:
                this.finish();
                break;
            case R.id.add_invoice_imageview:
                // The add screen receives the same invoice amount this screen was opened with.
                Intent intent_add = new Intent(this, InvoiceAddActivity.class);
                intent_add.putExtra("invoiceMoney", invoiceMoney);
                startActivity(intent_add);
                break;
            case R.id.select_invoice_sure_btn:
                // Takes the marked entry from the map; since taps keep at most one row marked, at
                // most one entry matches.
                for (int i = 0; list != null && i < list.size(); i++) {
                    boolean isTure = isSelected.get(i);
                    if (isTure) {
                        sureBean = list.get(i);
                    }
                }
                if (sureBean != null) {
                    // The confirm screen gets its button labels, a title formatted with
                    // invoiceMoney, the order number and the chosen entry's title, taker name,
                    // phone, address and id as a string; the postcode is sent empty.
                    Intent intent = new Intent(this,
                            TipFreezeBindCardActivity.class);
                    intent.putExtra("fromActivity", "InvoiceSelectActivity");
                    intent.putExtra("sureBtn",
                            res.getString(R.string.invoice_add_choice_pay_on_delivery));
                    intent.putExtra("cancleBtn",
                            res.getString(R.string.datetime_cancle));
                    intent.putExtra("title",
                            res.getString(R.string.invoice_add_invoice_value_how_money, invoiceMoney));
                    intent.putExtra("tipContent",
                            res.getString(R.string.invoice_add_pay_postage_yourself));
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("taitouString", sureBean.getReceiptTitle());
                    intent.putExtra("nameString", sureBean.getReceiptTakerName());
                    intent.putExtra("phoneString", sureBean.getReceiptPhone());
                    intent.putExtra("addressString", sureBean.getReceiptAddr());
                    intent.putExtra("youbianString", "");
                    intent.putExtra("userInvoiceId", sureBean.getUserInvoiceId() + "");
                    startActivity(intent);
                } else {
                    // With no marked entry a dialog asks the user to add or pick one instead of
                    // navigating.
                    dialogMsg.show(res.getString(R.string.invoice_select_invoice_add_message));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reads the activity's list and isSelected fields directly rather than holding its own copy;
     * mRightWidth is the width given to each row's swiped-in right area.
     */
    class UserInvoiceAdapter1 extends BaseAdapter {
        int mRightWidth = 0;
        ListHolder viewHolder;

        /**
         * The constructor calls init, so every new adapter starts with no row marked; list must be
         * non-null at this point.
         */
        public UserInvoiceAdapter1(int rightWidth) {
            super();
            this.mRightWidth = rightWidth;
            init();
        }

        @SuppressLint("UseSparseArrays")
        public void init() {
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
            }

        }

        @Override
        public int getCount() {

            return list != null ? list.size() : 0;
        }

        public void removeAll() {
            list.clear();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        public void addItem(UserInvoice o) {
            list.add(o);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // The right area gets mRightWidth as its width on every bind and fills the row's
                // height.
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                        mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                bean = list.get(position);
                // Inflate and look up child views once per row view, keep them in the tag, and
                // reuse them when the list recycles the view.
                if (convertView == null) {
                    viewHolder = new ListHolder();
                    convertView = LayoutInflater.from(getApplicationContext())
                            .inflate(R.layout.adaptor_user_invoice, null);
                    viewHolder.invoiceTitleTV = (TextView) convertView
                            .findViewById(R.id.tv_invoice_title);
                    viewHolder.addressTV = (TextView) convertView
                            .findViewById(R.id.tv_invoice_address);
                    viewHolder.selectedIv = (ImageView) convertView
                            .findViewById(R.id.iv_select);
                    viewHolder.item_right = (LinearLayout) convertView
                            .findViewById(R.id.item_right);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ListHolder) convertView.getTag();
                }
                viewHolder.item_right.setLayoutParams(lp2);
                // A final local captures this row's entry because the bean field is overwritten by
                // the next bind; the delete listener must use this row's id.
                final UserInvoice rowBean = bean;
                viewHolder.item_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        delectInvoice(rowBean.getUserInvoiceId());
                    }
                });
                if (bean != null) {
                    viewHolder.invoiceTitleTV.setText(bean.getReceiptTitle());
                    // Builds the contact line as name plus a full-width comma, phone plus a space,
                    // then address; null parts are skipped, e.g. name N, null phone and address A
                    // gives "N， A".
                    String contactInfo = "";
                    contactInfo += bean.getReceiptTakerName() != null ? bean
                            .getReceiptTakerName() + "，" : "";
                    contactInfo += bean.getReceiptPhone() != null ? bean
                            .getReceiptPhone() + " " : " ";
                    contactInfo += bean.getReceiptAddr() != null ? bean
                            .getReceiptAddr() : "";
                    viewHolder.addressTV.setText(contactInfo);
                }
                // Shows the tick only for the marked row and sets sureBean to it, or to null for
                // an unmarked row, so sureBean after a redraw reflects the row bound last.
                if (isSelected.get(position)) {
                    viewHolder.selectedIv.setVisibility(View.VISIBLE);
                    sureBean = list.get(position);
                    isSelected.put(position, true);
                } else {
                    sureBean = null;
                    viewHolder.selectedIv.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        class ListHolder {
            LinearLayout item_right;
            TextView invoiceTitleTV = null;
            TextView addressTV = null;
            ImageView selectedIv = null;
        }
    }

    /**
     * Posts the login fields with a 12 second timeout; the loading dialog shown here is dismissed
     * on failure, on every reply branch and on a thrown exception.
     */
    private void getInvoiceList() {
        try {
            DIALOG_LOAD.show();
            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(getApplicationContext(), params);
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(12 * 1000);
            finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!getUserInvoices.action", params,
                    new AjaxCallBack<String>() {

                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            DIALOG_LOAD.dismiss();
                            CommonUtil.showToastAtCenter(getApplicationContext(),
                                    res.getString(R.string.network_not_work_wait),
                                    Toast.LENGTH_SHORT);
                            super.onFailure(t, errorNo, strMsg);
                        }

                        public void onSuccess(String response) {
                            if (UtilString.isNotEmpty(response)) {
                                Gson gson = new Gson();
                                UserInvoiceList messageList = gson.fromJson(
                                        response, UserInvoiceList.class);
                                // An errorCode of "0" counts as success; any other code or an
                                // empty body shows the load-failed toast.
                                if ("0".equals(messageList.errorCode)) {
                                    list = messageList.getInvoices();
                                    if (list != null) {
                                        if (list.size() > 0) {
                                            if (invoiceAdapter != null) {
                                                invoiceAdapter.removeAll();
                                            }
                                            // A new adapter is built only when at least one entry
                                            // came back, so its init sizes the selection map to
                                            // the new list.
                                            invoiceAdapter = new UserInvoiceAdapter1(
                                                    listview.getRightViewWidth());
                                            listview.setAdapter(invoiceAdapter);
                                        }
                                    }
                                    DIALOG_LOAD.dismiss();
                                } else {
                                    DIALOG_LOAD.dismiss();
                                    CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.invoice_select_get_invoice_message_fail), Toast.LENGTH_SHORT);
                                }
                            } else {
                                DIALOG_LOAD.dismiss();
                                CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.invoice_select_get_invoice_message_fail), Toast.LENGTH_SHORT);
                            }
                            super.onSuccess(response);
                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending the request shows the same network toast as a
            // failed call.
            DIALOG_LOAD.dismiss();
            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sends the id as a String along with the login fields. On success the invoice is removed
     * from list, the selection is cleared and the adapter is redrawn.
     */
    private void delectInvoice(final long userInvoiceId) {
        try {
            DIALOG_LOAD.show();
            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(getApplicationContext(), params);
            params.put("userInvoiceId", userInvoiceId + "");
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(12 * 1000);
            finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!delUserInvoice.action", params,
                    new AjaxCallBack<String>() {

                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            DIALOG_LOAD.dismiss();
                            CommonUtil.showToastAtCenter(getApplicationContext(),
                                    res.getString(R.string.network_not_work_wait),
                                    Toast.LENGTH_SHORT);
                            super.onFailure(t, errorNo, strMsg);
                        }

                        public void onSuccess(String response) {
                            if (UtilString.isNotEmpty(response)) {
                                Gson gson = new Gson();
                                BaseMessage1 messageList = gson.fromJson(
                                        response, BaseMessage1.class);
                                if ("0".equals(messageList.errorCode)) {
                                    dialogMsg.show(res.getString(R.string.invoice_select_delect_invoice_message_success));
                                    // Walks from the end so removing an index never shifts entries
                                    // not yet checked; every entry carrying the deleted id is
                                    // removed.
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        if (list.get(i).getUserInvoiceId() == userInvoiceId) {
                                            list.remove(i);
                                        }
                                    }
                                    // Rebuilds the map to match the shortened list so positions
                                    // line up again, leaving every row unmarked before the redraw.
                                    invoiceAdapter.init();
                                    beSelectedData.clear();
                                    sureBean = null;
                                    invoiceAdapter.notifyDataSetChanged();
                                    DIALOG_LOAD.dismiss();
                                } else {
                                    DIALOG_LOAD.dismiss();
                                    dialogMsg.show(res.getString(R.string.invoice_select_delect_invoice_message_fail));
                                }
                            } else {
                                DIALOG_LOAD.dismiss();
                                dialogMsg.show(res.getString(R.string.invoice_select_delect_invoice_message_fail));
                            }
                            super.onSuccess(response);
                        }
                    });
        } catch (Exception e) {
            DIALOG_LOAD.dismiss();
            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
        }
    }
}
