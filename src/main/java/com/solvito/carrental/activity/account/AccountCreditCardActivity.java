/*
 * Shows the logged-in user's saved credit cards in a swipe list and lets them add a card. initView
 * builds the adapter over an empty list and starts loadUserCreditCard. That method shows the load
 * dialog, checks the network, then posts the login parameters and parses the JSON reply into
 * CreditCardList. The reply callback refills the adapter and sends a code to handler, which
 * switches the visible layouts: 1 when cards exist, 2 when none, 3 when the request fails.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.AccountCreditCardAdapter;
import com.solvito.model.CreditCard;
import com.solvito.model.CreditCardList;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 管理信用卡
 */
public class AccountCreditCardActivity extends BaseActivity{
	private Context context;
	@ViewInject(id = R.id.user_credit_card_listview)
	private SwipeListView listView;
	@ViewInject(id = R.id.ll_user_no_credit_card, click = "click")
	private LinearLayout noCreditCardLL;
	@ViewInject(id = R.id.ll_split, click = "click")
	private LinearLayout splitLL;
	@ViewInject(id = R.id.ll_add_credit_card, click = "click")
	private LinearLayout addCreditCardLL;
	@ViewInject(id = R.id.ll_add_credit_card_btn, click = "click")
	private LinearLayout addCreditCardBtnLL;
	@ViewInject(id = R.id.rl_go_back, click = "click")
	private RelativeLayout tobackIV;

	private ArrayList<CreditCard> list;
	private AccountCreditCardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_account_credit_card);
		initView();
	}

	private void initView() {
		list = new ArrayList<CreditCard>();
		// The adapter and listView share the list field, so cards added through the adapter are
		// what the list shows after notifyDataSetChanged.
		adapter = new AccountCreditCardAdapter(this, list, listView.getRightViewWidth(),
				this);
		listView.setAdapter(adapter);
		// Loading starts only after the adapter is attached, because the reply callback fills this
		// adapter.
		loadUserCreditCard();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back:
			// Stores "account" under "currentTab" in myAcache before reopening IndexActivity and
			// finishing this screen.
			myAcache.put("currentTab", "account");
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_add_credit_card:
		case R.id.ll_add_credit_card_btn:
			Intent intent2 = new Intent(this,
					BindCreditCardInputNoActivity.class);
			intent2.putExtra("fromActivity", "AccountCreditCardActivity");
			// The extra names this screen as the caller, and the activity starts with request code
			// 2.
			startActivityForResult(intent2, 2);

			break;
		}
	}
	/**
	 * Message codes 1, 2 and 3 are sent only by loadUserCreditCard and its callback, and each case
	 * dismisses the load dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				noCreditCardLL.setVisibility(View.GONE);
				addCreditCardBtnLL.setVisibility(View.GONE);
				addCreditCardLL.setVisibility(View.VISIBLE);
				splitLL.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				DIALOG_LOAD.dismiss();
				break;
			case 2:
				noCreditCardLL.setVisibility(View.VISIBLE);
				addCreditCardBtnLL.setVisibility(View.VISIBLE);
				addCreditCardLL.setVisibility(View.GONE);
				splitLL.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				DIALOG_LOAD.dismiss();
				break;	
			case 3:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						0);
				break;
			default:
				break;
			}

		}

	};
	/**
	 * 加载用户信用卡信息
	 *
	 */
	public void loadUserCreditCard() {
		try {
			DIALOG_LOAD.show();
			// With no network, the dialog is closed, a toast is shown and no request is sent.
			if (!NetworkUtil.isNetworkAvail(this)) {
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						0);
			} else {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context,params);
				FinalHttp finalHttp = new FinalHttp();
				// The timeout is 12 * 1000 = 12000 milliseconds.
				finalHttp.configTimeout(12 * 1000);
				finalHttp.post("https://www.rentalservice.example/cooperate/app/findCreditCard.action", params,
						new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								handler.sendEmptyMessage(3);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								Gson gson = new Gson();
								try {

									CreditCardList locationList = gson.fromJson(t, CreditCardList.class);
									// If Gson returns null, for example for an empty body, _list
									// stays null and the screen falls through to code 2, the same
									// as for an empty card list.
									List<CreditCard> _list = locationList == null ? null : locationList.getCardInfoList();
									if (_list != null && _list.size() > 0) {
										// Existing items are cleared first so a repeated load does
										// not show the same cards twice.
										adapter.removeAll();
										for (int i = 0; i < _list.size(); i++) {
											adapter.addItem(_list.get(i));
										}

										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									DIALOG_LOAD.dismiss();
								}

								super.onSuccess(t);
							}

						});
			}
		} catch (Exception e1) {
			// Any exception while building or sending the request is shown as the same network
			// message as a failed request.
			handler.sendEmptyMessage(3);
		}
	}

}
