/*
 * Shows the user's bound credit cards, each row with bank name, card number, a bank logo loaded
 * through FinalBitmap, and a right panel. Tapping the panel opens a confirm dialog, and confirming
 * posts an unbind request with the card id and login info. The JSON reply is parsed into
 * BaseMessage. On retCode "ACK" the adapter clears its list, asks AccountCreditCardActivity to
 * reload cards and refreshes; otherwise it shows the server's description or a fixed failure text.
 * The loading dialog opens before the request, and every outcome closes it.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.AccountCreditCardActivity;
import com.solvito.model.BaseMessage;
import com.solvito.model.CreditCard;
import com.solvito.util.AsyncProgressLoader;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilString;
import com.solvito.view.DialogLoading;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AccountCreditCardAdapter extends BaseAdapter {
	private Context context = null;

	private LayoutInflater inflater = null;
	private ArrayList<CreditCard> list = null;

	AsyncProgressLoader asyncProgressLoader;
	private ListHolder viewHolder;
	private int mRightWidth = 0;
	private AccountCreditCardActivity activity;
	/**
	 * Overwritten with each row's card in getView, so it only reflects the last row bound.
	 */
	private CreditCard bean;
	public DialogLoading DIALOG_LOAD;
	private DialogMsg dialogMsg;
	private DialogSelect_2 dialogSelect;
	private FinalBitmap finalBitmap ;

	public AccountCreditCardAdapter(Context context,
			ArrayList<CreditCard> list, int mRightWidth,
			AccountCreditCardActivity activity) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.mRightWidth = mRightWidth;
		this.activity = activity;
		dialogMsg = new DialogMsg(context);
		DIALOG_LOAD = new DialogLoading(activity);
		asyncProgressLoader = new AsyncProgressLoader();
		finalBitmap = FinalBitmap.create(context);
		// Up to 3 loader threads, with bitmaps capped at 480 by 800 and a memory cache size of 4
		// as FinalBitmap measures it.
		finalBitmap.configBitmapLoadThreadSize(3);//3个加载线程
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		// Cached originals go under a "solvito" folder on external storage.
		String savePath = Environment.getExternalStorageDirectory()+ "/solvito" ;   
		finalBitmap.configDiskCachePath(savePath);//原图缓存路径
		finalBitmap.configMemoryCacheSize(4);
	}

	public AsyncProgressLoader getAsyncProgressLoader() {
		return asyncProgressLoader;
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public void removeAll() {
		list.clear();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public void addItem(CreditCard creditCard) {
		list.add(creditCard);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			bean = list.get(position);
			// The panel gets width mRightWidth and a height of 116 dp converted to pixels for this
			// screen.
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					mRightWidth, DensityUtils.dp2px(context, 116));
			if (convertView == null) {
				viewHolder = new ListHolder();
				convertView = inflater.inflate(
						R.layout.adaptor_account_credit_card, null);
				viewHolder.bankNameTV = (TextView) convertView
						.findViewById(R.id.tv_bank_name);
				viewHolder.bankNoTV = (TextView) convertView
						.findViewById(R.id.tv_bank_no);
				viewHolder.statusTV = (TextView) convertView
						.findViewById(R.id.tv_bank_status);

				viewHolder.bankLogoIV = (ImageView) convertView
						.findViewById(R.id.iv_bank_logo);

				viewHolder.item_right = (LinearLayout) convertView
						.findViewById(R.id.item_right);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ListHolder) convertView.getTag();
			}

			viewHolder.item_right.setLayoutParams(lp2);
			// A new listener is set on every bind, so a recycled row always acts on its current
			// position.
			viewHolder.item_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is kept in a field so that its own button listener can dismiss
					// it.
					dialogSelect = new DialogSelect_2(activity,"您确定解绑该信用卡吗？" ,"解绑信用卡", "确定","取消",
							new View.OnClickListener() {
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_cancel:
								dialogSelect.dismiss();
								break;
							case R.id.tv_confirm:
								dialogSelect.dismiss();
								// The id is read from the list at confirm time, so it belongs to
								// whatever card is at this position then.
								delectCreditCard(list.get(position).getId());
								break;
							}
						}
					});
					dialogSelect.show();
				}
			});
			if (bean != null) {
				viewHolder.bankNameTV.setText(bean.getBankName());
				viewHolder.bankNoTV.setText(bean.getCardNo());

				if (UtilString.isNotEmpty(bean.getBankCode())) {
					// The logo address is a fixed base plus the bank code plus ".png".
					String bankLogoPic = "http://www.carrental.example/photos/bankLogo/"+ bean.getBankCode() + ".png";
					finalBitmap.display(viewHolder.bankLogoIV, bankLogoPic);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/** 解绑信用卡 */
	private void delectCreditCard(String id) {
		try {
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			params.put("creditCardId", id);
			// Login user fields are added to the same params before the post.
			CommonUtil.setLoginUserInfo(context, params);
			FinalHttp finalHttp = new FinalHttp();
			// 12000 ms request timeout.
			finalHttp.configTimeout(12000);
			finalHttp
					.post("https://www.carrental.example/cooperate/app/deleteCreditCard.action", params,
							new AjaxCallBack<String>() {
								@Override
								public void onFailure(Throwable t, int errorNo,
										String strMsg)
								{
									DIALOG_LOAD.dismiss();
									CommonUtil.showToastAtCenter(context,
											"信用卡解绑失败，请稍后重试", 0);
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(String t) {
									// An empty body is treated like a failed unbind.
									if (UtilString.isNotEmpty(t)) {
										Gson gson = new Gson();
										BaseMessage message = null;
										try {
											message = gson.fromJson(t,
													BaseMessage.class);
										} catch (JsonParseException e) {
											e.printStackTrace();
										}
										if (message == null) {
											DIALOG_LOAD.dismiss();
											dialogMsg.show("信用卡解绑失败，请稍后重试");
										} else if ("ACK".equals(message.retCode)) {
											dialogMsg.show(message.description);
											removeAll();
											activity.loadUserCreditCard();
											notifyDataSetChanged();
											DIALOG_LOAD.dismiss();
										} else {
											DIALOG_LOAD.dismiss();
											dialogMsg.show(message.description);
										}
									} else {
										DIALOG_LOAD.dismiss();
										dialogMsg.show("信用卡解绑失败，请稍后重试");
									}

									super.onSuccess(t);
								}
							});
		} catch (Exception e) {
			DIALOG_LOAD.dismiss();
			dialogMsg.show("信用卡解绑失败，请稍后重试");
		}
	}

	class ListHolder {
		TextView bankNameTV = null;
		TextView bankNoTV = null;
		TextView statusTV = null;
		ImageView bankLogoIV = null;
		LinearLayout item_right = null;
	}

}
