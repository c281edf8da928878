/*
 * Shows the logged-in user's saved cards and returns the tapped one to the caller, or sends the
 * user off to add a new card. onCreate reads the caller's extras: the currently selected card id,
 * payResult and the fromActivity-specific fields. Every onResume reloads the cards from the
 * server, so a card added in BindCreditCardInputNoActivity appears on return. Load errors go
 * through a Handler that dismisses the loading dialog and shows errorDesc in a DialogMsg. The
 * selected card id controls which row gets the check mark.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardInputNoActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.CreditCard;
import com.solvito.model.CreditCardList;
import com.solvito.model.Quan;
import com.solvito.model.ResCheckForm;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 选择银行卡页面
 */
public class SelectBindCardActivity extends BaseActivity {

	//返回按钮
	@ViewInject(click="click",id=R.id.toback)
	private ImageView toback;
	//添加银行卡按钮
	@ViewInject(click="click",id=R.id.select_bindcard_add_btn)
	private ImageView addCardImg;
	//listview
	@ViewInject(id=R.id.select_bindcard_listview)
	private ListView selectCardListview;
	
	/**
	 * Replaced wholesale on each successful load, along with a new adapter built around it.
	 */
	private List<CreditCard> adapterList;//列表数据
	private MyBindcardListviewAdapter listviewAdapter;
	/**
	 * Compared with each card's id to mark the selected row. When it is null, no row is marked.
	 */
	private String creditCardId;//已选择银行卡ID
	private com.solvito.model.Result payResult = null;
	private String fromActivity = "";
	private String buyDays = "0";
	private Quan quanBean;
	/**
	 * Only the group matching fromActivity is filled. It is forwarded unchanged when the user goes
	 * to add a card.
	 */
	private String supplierId,carcheckFormId,orderId,takeCarTime,orderNo,returnAddress,returnCarTime;
	private DialogMsg dialogMsg;
	private ResCheckForm resCheck;
	private String solveId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_bind_card);
		initdate();
		initview();
	}

	private void initdate() {
		Intent intent = getIntent();
		creditCardId = intent.getStringExtra("creditCardId");
		fromActivity = intent.getStringExtra("fromActivity");
		payResult = (com.solvito.model.Result) intent
				.getSerializableExtra("payResult");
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
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 10 shows errorDesc in a dialog. Any other value only closes the loading
			// dialog.
			switch (msg.what) {
			case 10:
				DIALOG_LOAD.dismiss();
				dialogMsg.show(errorDesc);
				break;
			default:
				DIALOG_LOAD.dismiss();
				break;
			}
		}
	};
	/**
	 * Written by the load callback and read by the handler. The value written last is the one
	 * shown.
	 */
	private String errorDesc;

	private void initview() {
		dialogMsg = new DialogMsg(this);
		// A tap returns result code 20 with the card under "creditCardBean" and closes the screen;
		// the caller receives it through its activity result.
		selectCardListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CreditCard cardBean = (CreditCard) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("creditCardBean", cardBean);
				SelectBindCardActivity.this.setResult(20, intent);
				SelectBindCardActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first start and again on every return, so the list always
		// reflects the server.
		loadUserCreditCards();
	}


	/**
	 * 监听事件回调
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.select_bindcard_add_btn:
			// Forwards the context this screen received so the card-input screen can continue the
			// same flow. This screen stays open, so returning to it triggers a reload in onResume.
			Intent intent = new Intent(this, BindCreditCardInputNoActivity.class);
			intent.putExtra("creditCardId", creditCardId);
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
			} else if ("OrderCarDamageSolveSuccessActivity".equals(fromActivity)) {// 订单还车异常详情
				intent.putExtra("solveId", solveId);
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载用户银行卡列表
	 */
	private void loadUserCreditCards() {
		try {
			// Shown before the request. On success it is dismissed directly; on failure it is
			// dismissed through the handler or in onFailure.
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			// The request carries the logged-in user's details added by
			// CommonUtil.setLoginUserInfo.
			CommonUtil.setLoginUserInfo(this, params);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12 * 1000);
			finalHttp.post("https://www.rentalapp.example/cooperate/app/findCreditCard.action",
					params, new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							DIALOG_LOAD.dismiss();
							CommonUtil
									.showToastAtCenter(
											getApplicationContext(),
											res.getString(R.string.network_not_work_wait),
											0);
						}

						@Override
						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								CreditCardList invoicesList = gson.fromJson(t,
										CreditCardList.class);
								// Success needs retCode "ACK" and a non-empty card list. An ACK
								// with an empty or missing list is treated as a failure and shows
								// the fixed message.
								if (invoicesList != null
										&& "ACK".equals(invoicesList.getRetCode())) {
									if (invoicesList.getCardInfoList() != null
											&& invoicesList.getCardInfoList()
													.size() > 0) {
										adapterList = invoicesList.getCardInfoList();
										listviewAdapter = new 
												MyBindcardListviewAdapter(adapterList);
										selectCardListview
												.setAdapter(listviewAdapter);
										listviewAdapter.notifyDataSetChanged();
										DIALOG_LOAD.dismiss();
									} else {
										errorDesc = "获取信用卡失败，请重试！";
										handler.sendEmptyMessage(10);
									}
								} else {
									// For a non-ACK response, the server's description is used
									// when it is not empty; otherwise the fixed message is shown.
									if (invoicesList != null
											&& UtilString.isNotEmpty(invoicesList
											.getDescription())) {
										errorDesc = invoicesList
												.getDescription();
									} else {
										errorDesc = "获取信用卡失败，请重试！";
									}
									handler.sendEmptyMessage(10);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = "获取信用卡失败，请重试！";
								handler.sendEmptyMessage(10);
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					0);
		}
	}
	
	/**
	 * 银行卡列表适配器
	 */
	private class MyBindcardListviewAdapter extends BaseAdapter{
		
		List<CreditCard> adapterList;
		
		public MyBindcardListviewAdapter(List<CreditCard> adapterList){
			this.adapterList = adapterList;
		}
		
		@Override
		public int getCount() {
			// Returns 0 for a null list, so an adapter without data shows no rows.
			if(adapterList!=null && adapterList.size()>0){
				return adapterList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// The position is not checked here; ListView only asks for positions below getCount.
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; the card's own id is used only for the selection
			// mark.
			return position;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and their child views are cached in the tag. A reused row
			// keeps whatever was set on it before, so every value below is set again on each call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.bindcard_listview_item, null);
				// 创建view时绑定控件并初始化
				viewHolder.bankIv = (ImageView) convertView
						.findViewById(R.id.bindcard_listview_item_bank_iv);
				viewHolder.bankNumTv = (TextView) convertView
						.findViewById(R.id.bindcard_listview_item_bankNum_tv);
				viewHolder.bankNameTv = (TextView) convertView
						.findViewById(R.id.bindcard_listview_item_bank_name_tv);
				viewHolder.yanzhengTv = (TextView) convertView
						.findViewById(R.id.bindcard_listview_item_yanzheng_tv);
				viewHolder.selectedIv = (ImageView) convertView
						.findViewById(R.id.bindcard_listview_item_selected_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// 绑定view 控件赋值
			CreditCard bean = adapterList.get(position);
			try {
				// The logo URL is built from the card's bank code. Exceptions from loading it are
				// only logged, so the row still gets its text.
				String bankLogoPic = "http://www.rentalapp.example/photos/bankLogo/"
						+ bean.getBankCode() + ".png";
				finalBitmap.display(viewHolder.bankIv,
						bankLogoPic);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.bankNumTv.setText(bean.getCardNo());
			viewHolder.bankNameTv.setText(bean.getBankName());
			// The check mark is visible only on the card whose id equals creditCardId. It is
			// hidden otherwise, so a recycled row does not keep a mark from an earlier card.
			if(creditCardId != null && creditCardId.equals(bean.getId())){
				viewHolder.selectedIv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.selectedIv.setVisibility(View.GONE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * viewholder内部类
	 */
	class ViewHolder {
		/**
		 * Holds a row's child views, found once when the row is inflated.
		 */
		ImageView bankIv;//银行图标
		TextView bankNumTv;//卡号
		TextView bankNameTv;//银行名称
		TextView yanzhengTv;//认证
		ImageView selectedIv;//已选择
	}
}
