/*
 * Shows the signed-in user's saved addresses in a swipeable list, fetched from the server and
 * regrouped into a home row, a company row, tagged common addresses, then untagged history
 * addresses under a header row. loadUserAddress runs on create and again on every restart, so
 * coming back from the add or edit screen refreshes the list. Each run builds a new adapter and
 * attaches it to the list view only once a response parses. Deleting goes through delUserAddress,
 * which reloads the whole list only when the server answers with errorCode "0". When scrolling
 * stops, the adapter's selected positions are pushed back into the swipe list view.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.AccountAddressAdapter;
import com.solvito.model.UserAddress;
import com.solvito.model.UserAddressList;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.SwipeListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class AccountAddressActivity extends BaseActivity implements OnScrollListener {

	@ViewInject(id = R.id.lv_user_address)
	private SwipeListView listView;
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView tobackIV;
	@ViewInject(id = R.id.add_address_layout, click = "click")
	private LinearLayout addAddressImage;
	
	/**
	 * The adapter is built from whatever this holds when loadUserAddress starts; after a load it
	 * is the server's list with the house and company entries removed, or null if the response had
	 * no list.
	 */
	private ArrayList<UserAddress> list;
	private AccountAddressAdapter addressAdapter;
	private Context context;
	/**
	 * Set once in initView; loadUserAddress reads the preference again into a local of the same
	 * name rather than using this field.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the network callbacks can reach preferences and login info through the activity.
		context = this;
		setContentView(R.layout.activity_account_address);
		initView();
		loadUserAddress();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading here refreshes the list after the add or edit screen finishes and this
		// activity comes back to the front.
		loadUserAddress();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// Defaults to an empty string when no user id is stored.
		userId = getSharedPreferences("data", MODE_PRIVATE).getString("userid", "");
		list = new ArrayList<UserAddress>();
		// onScrollStateChanged dereferences addressAdapter, which loadUserAddress creates right
		// after this in onCreate.
		listView.setOnScrollListener(this);
	}
	
	/**
	 * 编辑常用地址
	 * 
	 * @param position
	 */
	public void editAddress(int position) {
		// The position counts every adapter row, including placeholder and history-header rows.
		UserAddress c = addressAdapter.getItem(position);
		if (c != null) {
			Intent intent = new Intent(this, AccountAddAddressActivity.class);
			intent.putExtra("UserAddress", c);
			startActivityForResult(intent, 4);
		}
	}

	/**
	 * 滑动时触发
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * 滑动停止
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Re-syncs the swipe view's touch positions with the adapter's selection once the list
			// is at rest.
			listView.setTouchPosition(addressAdapter.getSelectPositionList());
			break;

		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:// 返回
			Intent intent = new Intent();
			// Returns result code 1 with an empty intent to the caller.
			setResult(1, intent);
			finish();
			break;
		case R.id.add_address_layout: {// 增加地址
			// Started without a result request; the list is refreshed later by onRestart.
			startActivity(new Intent(this, AccountAddAddressActivity.class));
			break;
		}
		}
	}

	/**
	 * 添加家和公司的占位条目到地址列表中
	 */
	private void addHomeOrCompany(String alia) {
		// Only "house" and "company" produce a row; any other alias returns without adding
		// anything. The placeholder uses the localized home or company label as its tag and the
		// "add address" text as its name.
		String tag = "";
		if ("house".equals(alia)) {
			tag = res.getString(
					R.string.account_address_my_home);
		} else if ("company".equals(alia)) {
			tag = res.getString(
					R.string.account_address_my_company);
		} else {
			return;
		}

		UserAddress ud = new UserAddress();
		ud.setFromWeb(false);
		ud.setAlias(alia);
		ud.setTag(tag);
		ud.setAddressName(res.getString(R.string.add_address));
		addressAdapter.addItem(ud);
	}

	/**
	 * 加载用户所有地址列表
	 */
	private void loadUserAddress() {
		try {
			// The right view width is handed to the adapter for the swipe-to-reveal area.
			addressAdapter = new AccountAddressAdapter(this, list,
					listView.getRightViewWidth(), this);
			
			SharedPreferences preferences = context
					.getSharedPreferences("data",
							Context.MODE_PRIVATE);
			String userId = preferences.getString("userid", "");
			// With no stored user id, no request is sent, the loading dialog is not shown and the
			// new adapter is never attached to the list view.
			if (userId != null && !userId.trim().equals("")) {
				
				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				FinalHttp finalHttp = new FinalHttp();
				// Timeout of 12000 ms, i.e. 12 seconds.
				finalHttp.configTimeout(12000);
				finalHttp.post(
						"https://www.rentalservice.example/cooperate/selfdrive/car-rental!getUserAddresses.action",
						params, new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								DIALOG_LOAD.dismiss();
								CommonUtil
										.showToastAtCenter(
												getApplicationContext(),
												res.getString(
														R.string.network_not_work_wait),
												Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String t) {
								Gson gson = new Gson();
								try {
									UserAddressList locationList = gson.fromJson(
											t, UserAddressList.class);
									// Gson returns null for an empty body, so a blank response is
									// handled as an empty list.
									list = locationList != null ? locationList.getAddresses() : null;
									/*
									 * 当再次访问后台获取列表时，需要清除之前的条目，否则可能会出现家或公司的地址重复出现的情况
									 */
									if (addressAdapter != null) {
										addressAdapter.removeAll();
									}
									if (list != null && list.size() > 0) {
										UserAddress houseAddress = null;
										UserAddress companyAddress = null;
										ArrayList<UserAddress> commonList = new ArrayList<UserAddress>();// 常用地址
										ArrayList<UserAddress> historyList = new ArrayList<UserAddress>();// 历史地址
										// 区分家、公司、常用和历史地址
										for (int i = 0; i < list.size(); i++) {
											UserAddress ua = list.get(i);
											if (ua.getAlias() != null
													&& ua.getAlias().equals(
															"house")) {
												houseAddress = ua;
												list.remove(i);
												i--;
											} else if (ua.getAlias() != null
													&& ua.getAlias().equals(
															"company")) {
												companyAddress = ua;
												list.remove(i);
												i--;
											} else if (!TextUtils.isEmpty(ua.getTag())) {
												commonList.add(ua);
											} else {
												historyList.add(ua);
											}
										}
										// 现在加载家和公司的地址
										if (houseAddress == null) {
											addHomeOrCompany("house");
										} else {
											addressAdapter.addItem(houseAddress);
										}
										if (companyAddress == null) {
											addHomeOrCompany("company");
										} else {
											addressAdapter.addItem(companyAddress);
										}
										// 添加常用地址
										for (int i = 0; i < commonList.size(); i++) {
											addressAdapter.addItem(commonList.get(i));
										}
										// 添加历史地址
										for (int i = 0; i < historyList.size(); i++) {
											// The header is inserted only before the first history
											// entry, so there is no header when there is no
											// history.
											if (i == 0) {
												UserAddress ud1 = new UserAddress();
												ud1.setAlias("history");
												ud1.setAddressName(res.getString(R.string.account_address_history_address));
												addressAdapter.addItem(ud1);
											}
											addressAdapter.addItem(historyList.get(i));
										}
										
										
										DIALOG_LOAD.dismiss();
									} else {
										// An empty or missing list still shows the two
										// placeholders.
										addHomeOrCompany("house");
										addHomeOrCompany("company");
										
										DIALOG_LOAD.dismiss();
									}

									// The adapter is attached only after it has been filled; on a
									// parse error this is skipped and the list view keeps its
									// previous adapter.
									listView.setAdapter(addressAdapter);
									listView.setTouchPosition(addressAdapter
											.getSelectPositionList());
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									DIALOG_LOAD.dismiss();
									
									CommonUtil
											.showToastAtCenter(
													getApplicationContext(),
													res.getString(
													R.string.getdata_fail),
													Toast.LENGTH_SHORT);
								}
								// Runs after both the success path and the parse-error path.
								addressAdapter.notifyDataSetChanged();
								super.onSuccess(t);
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			CommonUtil
					.showToastAtCenter(
							getApplicationContext(),
							res.getString(
									R.string.network_not_work_wait),
									Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 删除用户的常用地址
	 * @param cityId
	 */
	public void delUserAddress(String cityId) {
		// The argument is sent as userAddressId; an empty id sends nothing.
		try {
			if (!UtilString.isEmpty(cityId)) {
				
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				params.put("userAddressId", cityId);
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.rentalservice.example/cooperate/selfdrive/car-rental!delUserAddress.action", params,
						new AjaxCallBack<String>() {
							
							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
						
								CommonUtil
										.showToastAtCenter(
												getApplicationContext(),
												res.getString(
														R.string.network_not_work_wait),
												Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String response) {

								// An empty or null response is ignored without any message.
								if (response != null && !response.equals("")) {
									JSONObject json;
									try {
										json = new JSONObject(response);
										String errorCode = json
												.getString("errorCode");
										// A response without errorCode throws JSONException, which
										// is only logged, so the user sees no message.
										if (errorCode.equals("0")) {// 成功则重新加载列表
											loadUserAddress();
										} else {
											CommonUtil.showToastAtCenter(
													getApplicationContext(),
													res.getString(
															R.string.account_address_delete_address_fail),
													Toast.LENGTH_SHORT);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(
					getApplicationContext(),
					res.getString(R.string.network_not_work_wait),
					Toast.LENGTH_SHORT);
		}
	}
	
}
