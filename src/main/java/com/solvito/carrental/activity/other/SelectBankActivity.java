/*
 * Lets the user pick a bank from a list fetched from the server, then passes that choice, with the
 * context this screen received, on to BindCreditCardActivity. onCreate copies the caller's extras
 * into fields, and the fromActivity string decides which ones. Each onResume rebuilds the list and
 * adapter and requests the bank list; the success callback fills the adapter. Tapping a row builds
 * an intent with the bank's name and code plus the same fromActivity-specific extras, starts the
 * binding screen and finishes this one. The keys read in onCreate and written in onItemClick must
 * stay in step, because the binding screen receives only what is forwarded here.
 */
package com.solvito.carrental.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.SelectBankAdapter;
import com.solvito.model.Bank;
import com.solvito.model.BankList;
import com.solvito.model.Quan;
import com.solvito.model.ResCheckForm;
import com.solvito.util.CommonUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectBankActivity extends BaseActivity {
	// 控件初始化
	@ViewInject(id = R.id.lv_select_bank)
	private ListView listView;

	// 图标
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView tobackIV;
	// 参数
	private String idcardNo, fromActivity = "", supplierId, carcheckFormId,
			orderId, takeCarTime, orderNo, returnAddress, returnCarTime;
	private com.solvito.model.Result payResult = null;
	/**
	 * Starts as "0", but the QuanDetailActivity branch overwrites it with getStringExtra, which
	 * gives null when that extra is missing.
	 */
	private String buyDays = "0";
	private Quan quanBean;
	private String solveId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_bank);
		// 接收参数
		Intent intent = getIntent();
		idcardNo = intent.getStringExtra("idcardNo");
		// If the extra is absent this is null, and "X".equals(null) is false. No branch below then
		// runs, so only idcardNo and payResult are carried forward.
		fromActivity = intent.getStringExtra("fromActivity");
		payResult = (com.solvito.model.Result) intent
				.getSerializableExtra("payResult");
		// Each branch reads the same keys that the matching branch in onItemClick writes back.
		// Supporting another caller means editing both chains.
		if ("QuanDetailActivity".equals(fromActivity)) {
			buyDays = intent.getStringExtra("buyDays");
			quanBean = (Quan) intent.getSerializableExtra("quan");
		} else if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车上门车费
			supplierId = intent.getStringExtra("supplierId");
			carcheckFormId = intent.getStringExtra("carcheckFormId");
		} else if ("ResCostActivity".equals(fromActivity)) {// 用车确认费用
			supplierId = intent.getStringExtra("supplierId");
			carcheckFormId = intent.getStringExtra("carcheckFormId");
			orderId = intent.getStringExtra("orderId");
			resCheck = (ResCheckForm) intent.getSerializableExtra("resCheck");
		} else if ("MTimePickerActivity".equals(fromActivity)) {// 预约时间
			takeCarTime = intent.getStringExtra("takeCarTime");
			returnCarTime = intent.getStringExtra("returnCarTime");
			orderNo = intent.getStringExtra("orderNo");
			returnAddress = intent.getStringExtra("returnAddress");
		} else if ("ItineraryDetailActivity".equals(fromActivity)) {// 订单详情
			orderId = intent.getStringExtra("orderId");
		} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 订单还车异常详情
			solveId = intent.getStringExtra("solveId");
		}
	}

	private SelectBankAdapter selectBankAdapter;
	private ResCheckForm resCheck;

	@Override
	public void onResume() {
		super.onResume();
		// initView runs on every resume, so a fresh empty list and adapter replace the old ones.
		// Clearing here before getData appends means coming back to this screen never shows the
		// banks twice.
		initView();
		selectBankAdapter.removeAll();
		selectBankAdapter.notifyDataSetChanged();
		getData(this);
	}

	private ArrayList<Bank> list;

	private void initView() {
		// 初始化银行数据列表
		list = new ArrayList<Bank>();
		selectBankAdapter = new SelectBankAdapter(this, list);
		listView.setAdapter(selectBankAdapter);
		// 选择银行监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from SelectBankAdapter's backing list, which the success callback
				// fills with Bank objects.
				Bank bank = (Bank) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("bankName", bank.getBankName());
				intent.putExtra("bankCode", bank.getBankCode());
				intent.putExtra("idcardNo", idcardNo);
				intent.putExtra("payResult", payResult);
				intent.putExtra("fromActivity", fromActivity);
				if ("QuanDetailActivity".equals(fromActivity)) {
					intent.putExtra("buyDays", buyDays);
					intent.putExtra("quan", quanBean);
				} else if ("SendcarVehicleMoneyActivity".equals(fromActivity)) {// 送车上门车费
					intent.putExtra("supplierId", supplierId);
					intent.putExtra("carcheckFormId", carcheckFormId);
				} else if ("ResCostActivity".equals(fromActivity)) {// 用车确认费用
					intent.putExtra("supplierId", supplierId);
					intent.putExtra("carcheckFormId", carcheckFormId);
					intent.putExtra("orderId", orderId);
					intent.putExtra("resCheck", resCheck);
				} else if ("MTimePickerActivity".equals(fromActivity)) {// 预约时间
					intent.putExtra("takeCarTime", takeCarTime);
					intent.putExtra("returnCarTime", returnCarTime);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("returnAddress", returnAddress);
				} else if ("ItineraryDetailActivity".equals(fromActivity)) {// 订单详情
					intent.putExtra("orderId", orderId);
				} else if ("OrderCarDamageSolveSuccessActivity"
						.equals(fromActivity)) {// 订单还车异常详情
					intent.putExtra("solveId", solveId);
				}
				intent.setClass(SelectBankActivity.this,
						BindCreditCardActivity.class);
				SelectBankActivity.this.startActivity(intent);
				// Finishing removes this screen, so pressing back on the binding screen skips the
				// bank list.
				finish();
			}
		});
	}

	/**
	 * 加载信息
	 */
	private void getData(Context context) {
		// Posts the partner parameters added by CommonUtil.setPartner with a 12 000 ms timeout.
		// The result arrives later in the callbacks, after this method has returned.
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setPartner(params);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12 * 1000);
			finalHttp.post("https://www.rentalapp.example/cooperate/app/findByBank.action", params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							CommonUtil
									.showToastAtCenter(
											getApplicationContext(),
											res.getString(R.string.network_not_work_wait),
											0);

							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							Gson gson = new Gson();
							BankList bankList = null;
							try {
								// A parse error is only logged, so bankList stays null and nothing
								// is added.
								bankList = gson.fromJson(t, BankList.class);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A null parse result and a missing list are handled the same way. The
							// adapter is still notified, so the list simply shows empty.
							ArrayList<Bank> _list = bankList != null ? bankList
									.getBankList() : null;
							if (_list != null) {
								for (int i = 0; i < _list.size(); i++) {
									selectBankAdapter.addItem(_list.get(i));
								}
							}
							selectBankAdapter.notifyDataSetChanged();
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			// This catch covers only exceptions thrown while building or sending the request.
			// Network failures arrive in onFailure instead.
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					0);
		}
	}

	/**
	 * 监听事件回调
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			Intent intent = new Intent();
			// The back icon returns result code 1 with an empty intent before closing.
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
