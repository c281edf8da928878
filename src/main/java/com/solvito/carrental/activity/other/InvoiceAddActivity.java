/*
 * Collects invoice details, checks them in a fixed order and passes them on to a confirmation
 * screen. The order number comes from the base activity's cache and the invoice amount from the
 * launching intent. A click on the add button reads all five fields and shows the first applicable
 * prompt in one shared dialog. When every check passes, it starts TipFreezeBindCardActivity with
 * the fields, the order number and the button, title and prompt texts that screen should show.
 */
package com.solvito.carrental.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 添加发票的信息
 *
 */
public class InvoiceAddActivity extends BaseActivity {
    @ViewInject(id = R.id.toback, click = "click")
    private ImageView toback;  //后退按钮
    @ViewInject(id = R.id.add_invoice_taitou_et)
    private EditText taitouEt;
    @ViewInject(id = R.id.add_invoice_name_et)
    private EditText nameEt;
    @ViewInject(id = R.id.add_invoice_phone_et)
    private EditText phoneEt;
    @ViewInject(id = R.id.add_invoice_address_et)
    private EditText addressEt;
    @ViewInject(id = R.id.add_invoice_youbian_et)
    private EditText youbianEt;

    @ViewInject(id = R.id.add_invoice_add_btn, click = "click")
    private Button addBtn;

    /**
     * Copies of the field text, refreshed on every add click by haveNoNull.
     */
    private String taitouString = "";
    private String nameString = "";
    private String phoneString = "";
    private String addressString = "";
    private String youbianString = "";
    /**
     * Read from the cache under "orderNo" and passed through unchanged to the next screen.
     */
    private String orderNo = "";
    private DialogMsg dialogMsg;
    /**
     * Defaults to 0 when the launching intent has no "invoiceMoney" extra, and the title then
     * shows 0.
     */
    private int invoiceMoney = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add);
        taitouEt.clearFocus();
        dialogMsg = new DialogMsg(this);
        orderNo = myAcache.getAsString("orderNo");
        invoiceMoney = getIntent().getIntExtra("invoiceMoney", 0);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.toback:
                finish();
                break;
            case R.id.add_invoice_add_btn:
                haveNoNull();
                break;
            default:
                break;
        }
    }

    /**----是否有空的信息*/
    private void haveNoNull() {
        // Texts are read fresh on each click, so edits made after a failed check are picked up on
        // the next one.
        taitouString = taitouEt.getText().toString();
        nameString = nameEt.getText().toString();
        phoneString = phoneEt.getText().toString();
        addressString = addressEt.getText().toString();
        youbianString = youbianEt.getText().toString();
        // Checks stop at the first failing field, so only one prompt shows at a time.
        if (UtilString.isEmpty(taitouString)) {
            dialogMsg.show(res.getString(R.string.invoice_add_enter_invoice_rise));
        } else if (UtilString.isEmpty(nameString)) {
            dialogMsg.show(res.getString(R.string.invoice_add_enter_invoice_receiver_name));
        } else if (UtilString.isEmpty(phoneString)) {
            dialogMsg.show(res.getString(R.string.invoice_add_enter_invoice_receiver_phone));
        } else if (phoneString.length() != 11) {
            dialogMsg.show(res.getString(R.string.invoice_add_enter_true_phone_num));
        } else if (UtilString.isEmpty(addressString)) {
            dialogMsg.show(res.getString(R.string.invoice_add_enter_invoice_receiver_address));
        } else {
            // This screen stays open behind the new one, since it does not call finish.
            Intent intent = new Intent(this, TipFreezeBindCardActivity.class);
            intent.putExtra("fromActivity", "InvoiceAddActivity");
            intent.putExtra("sureBtn", res.getString(R.string.invoice_add_choice_pay_on_delivery));  //sureBtn
            intent.putExtra("cancleBtn", res.getString(R.string.datetime_cancle));  //cancleBtn
            // The amount is formatted into the title resource as its argument.
            intent.putExtra("title", res.getString(R.string.invoice_add_invoice_value_how_money, invoiceMoney));  //tipTitile
            intent.putExtra("tipContent", res.getString(R.string.invoice_add_pay_postage_yourself));
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("taitouString", taitouString);
            intent.putExtra("nameString", nameString);
            intent.putExtra("phoneString", phoneString);
            intent.putExtra("addressString", addressString);
            intent.putExtra("youbianString", youbianString);
            startActivity(intent);
        }

    }
}
