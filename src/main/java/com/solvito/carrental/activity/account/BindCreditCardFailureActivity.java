/*
 * Shows the failure reason passed in the intent. Both the back button and the submit button reopen
 * the bind card screen with the CreditCard received from the validation step, then close this
 * screen, so the user retries instead of returning to the code entry.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.CreditCard;

import net.tsz.afinal.annotation.view.ViewInject;

public class BindCreditCardFailureActivity extends BaseActivity{
	@ViewInject(click="click",id=R.id.rl_submin_btn)
	private Button searchCarBtn;
	@ViewInject(click="click",id=R.id.rl_go_back)
	private RelativeLayout tobackIV;
	@ViewInject(id=R.id.tv_register_tip)
	private TextView reasonTV;
	private CreditCard creditCard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_credit_card_failure);
		// The reason is either the server's description or the network-error text, as chosen by
		// the validation screen.
		String reason=getIntent().getStringExtra("reason");
		reasonTV.setText(reason);
		creditCard=(CreditCard)getIntent().getSerializableExtra("creditCard");
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.rl_go_back:
			gotoBindCreditCard();
			break;
		case R.id.rl_submin_btn:
			gotoBindCreditCard();
			break;
		default:
			break;
		}
	}
	//返回绑定信用卡页面
	private void gotoBindCreditCard(){
		Intent intent=new Intent(this,BindCreditCardActivity.class);
		Bundle bundle=new Bundle();
		// The card is put into the bundle even when it is null, that is, when the validation
		// screen had none to pass.
		bundle.putSerializable("creditCard", creditCard);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
