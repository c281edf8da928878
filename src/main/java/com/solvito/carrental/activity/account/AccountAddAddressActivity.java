/*
 * Adds a new saved address or edits an existing one. onCreate reads the chosen city from the
 * "data" preferences and starts an async request for that city's unopened districts. When a
 * UserAddress extra is present, it pre-fills the fields for edit mode. The address field only
 * opens AccountAddressAddSearchActivity, and the location chosen there comes back through
 * onActivityResult. Submitting posts the fields, and an errorCode "0" reply sends message 1 to the
 * handler, which closes the screen.
 */
package com.solvito.carrental.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.Result;
import com.solvito.model.UnAvailDistrict;
import com.solvito.model.UnAvailDistrictMessage;
import com.solvito.model.UserAddress;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 地址添加
 */
public class AccountAddAddressActivity extends BaseActivity {

	@ViewInject(id = R.id.toback, click = "click")
	private ImageView tobackIV; // 返回标志

	@ViewInject(id = R.id.add_address_et, click = "click")
	private EditText addressET; // 地址名称

	@ViewInject(id = R.id.et_address_tag)
	private EditText addressTagET; // 地址标签：公司、家、学校...

	@ViewInject(id = R.id.btn_submit_user_address, click = "click")
	private Button submitAddressBtn; // 提交新增的地址

	private Context context;
	private String lat; // 纬度
	private String lon; // 经度
	private String cityId;
	private String cityName;
	private String addressName; // 地址名称
	private String takeCarAddress; // 地址

	private UserAddress userAddressMessage; // 用户常用地址
	private String tag; // 地址标签：公司、家、学校...
	private String alias; // 地址昵称
	private String userId;
	private DialogMsg dialogMsg;
	private ArrayList<UnAvailDistrict> unAvailDistrictsList = new ArrayList<UnAvailDistrict>();
	/**
	 * Normalised to "" in onCreate when absent, and always sent as userAddressId when saving.
	 */
	private String userAddressId; // 如果有值说明是修改，没有值说明是新增

	/**
	 * Message 1 is sent only after the server confirms the save, and it closes the screen.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_account_address_add);
		dialogMsg = new DialogMsg(context);
		// With no key listener the field cannot be typed into; its text comes only from an
		// existing address or from the search screen.
		addressET.setKeyListener(null); //不让输入

		//获取用户选择的城市id
		SharedPreferences sharedata = getApplicationContext()
				.getSharedPreferences("data", 0);
		// Both values default to "" when nothing was saved. The unopened-district request is then
		// sent with an empty cityCode.
		cityId = sharedata.getString("save_address_cityId", "");
		cityName = sharedata.getString("save_address_cityName", "");
		// 获取用户选择城市中未开放的区域
		getNoImportTrain();

		// A present extra means edit mode. Without it, lat, lon, takeCarAddress and addressName
		// stay null until a search result arrives.
		userAddressMessage = (UserAddress) this.getIntent().getSerializableExtra("UserAddress");
		if (userAddressMessage != null) {
			
			//地址标签
			tag = userAddressMessage.getTag();
			if(tag == null) {
				tag="";
			}else{
				addressTagET.setText(tag);
				// An existing tag is shown but made unfocusable, so the tag of an edited address
				// cannot be changed here.
				addressTagET.setFocusable(false);
			}
			//地址别名
			alias = userAddressMessage.getAlias();
			//id
			userAddressId = userAddressMessage.getId();
			addressName = userAddressMessage.getAddressName();
			// A stored name equal to the add_address placeholder text is treated as no name and
			// shown as empty.
			if(res.getString(R.string.add_address).equals(addressName)) {
				addressName="";
			}
			addressET.setText(addressName);
			lat = userAddressMessage.getLat();
			lon = userAddressMessage.getLon();
			takeCarAddress = userAddressMessage.getAddress();
		}
		if(alias == null) {
			alias="";
		}
		if(userAddressId == null) {
			userAddressId="";
		}
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.toback: // 返回按钮
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.add_address_et: //地址名称输入框
			// The unopened-district list is sent as it is at tap time. If the async request has
			// not returned yet, the search screen receives the initial empty list.
			Intent intent_add = new Intent(this,AccountAddressAddSearchActivity.class);
			intent_add.putExtra("cityId", cityId);
			intent_add.putExtra("cityName", cityName);
			intent_add.putExtra("unAvailDistrictsList", unAvailDistrictsList);
			intent_add.putExtra("addressTagET", addressTagET.getText().toString()!=null?addressTagET.getText().toString():"");
			startActivityForResult(intent_add, 2);
			break;
		case R.id.btn_submit_user_address://提交常用地址
			String addressEtName = addressET.getText().toString();
			// Rejects both an empty field and the placeholder text, so saving requires a name
			// picked from the search screen or an existing address.
			if (UtilString.isEmpty(addressEtName) || res.getString(R.string.add_address).equals(addressEtName)) { //类：添加地址
				dialogMsg.show(res.getString(R.string.add_address_no_enter_address_name));
			} else {
				saveUserAddress();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * 新增或修改用户常用地址
	 */
	private void saveUserAddress() {
		try {
			userId = this.getSharedPreferences("data", Context.MODE_PRIVATE).getString("userid", "");
			// Without a stored userid the method returns silently, with no message to the user.
			if(!(userId != null && !userId.trim().equals(""))) {
				return;
			}
			String tag = addressTagET.getText().toString();// 地址标签：公司、家、学校...
			// The tag is read from the field at submit time, so in edit mode it is the pre-filled,
			// locked tag.
			if(UtilString.isEmpty(tag)){
				dialogMsg.show(res.getString(R.string.add_address_enter_address_name));				
			} else {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(getApplicationContext(), params);
				params.put("addressName", addressName);
				params.put("address", takeCarAddress);
				params.put("latitude", lat);
				params.put("longitude", lon);
				params.put("tag", tag);
				params.put("alias", alias);//地址昵称
				params.put("userAddressId", userAddressId); //如果有值说明是修改，没有值说明是新增
				System.out.println("userAddressId:" + userAddressId
						+ "--tag:" + tag + "---alias:" + alias);
				FinalHttp finalHttp = new FinalHttp();
				// 12000 ms timeout; on failure the callback shows the network toast and the screen
				// stays open.
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.service-host.example/cooperate/selfdrive/car-rental!addUserAddress.action",
						params, new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								CommonUtil.showToastAtCenter(getApplicationContext(),res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
								super.onFailure(t, errorNo, strMsg);
							}

							@Override
							public void onSuccess(String response) {
								// 解析json
								Gson gson = new Gson();
								if (response != null && !response.equals("")) {
									Result result = gson.fromJson(response,Result.class);
									// Only errorCode "0" counts as success. An empty response
									// shows nothing, and any other code shows the save-failed
									// dialog.
									if (result != null && result.getErrorCode() != null && "0".equals(result.getErrorCode())) { // 保存常用地址成功
										handler.sendEmptyMessage(1);
									} else {
										dialogMsg.show(res.getString(R.string.add_address_save_fail));
									}
								}
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToastAtCenter(getApplicationContext(),res.getString(R.string.network_not_work_wait),Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode, so the search screen must return result code
		// 2 for its values to be applied. A cancel leaves the fields unchanged.
		switch (resultCode) {
		case 2: // 从搜索页返回
			lat = data.getStringExtra("lat"); // 搜索到的纬度
			lon = data.getStringExtra("lon"); // 搜索到的经度
			takeCarAddress = data.getStringExtra("address"); //接车地址
			cityName = data.getStringExtra("cityName"); //搜索到的城市
			addressName = data.getStringExtra("addressName"); //地址名称
			addressET.setText(addressName); //获取用户选中的地址名称
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户选择城市中未开放的区域
	 */
	private void getNoImportTrain() {
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(getApplicationContext(), params);
			// Uses cityId as read from preferences in onCreate; a later city change from the
			// search screen does not trigger a new request.
			params.put("cityCode", cityId);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("https://www.service-host.example/cooperate/selfdrive/car-rental!getCityUnOpenDistricts.action", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
						}

						@Override
						public void onSuccess(String t) {
							if (t != null && !"".equals(t)) {
								// 解析json
								Gson gson = new Gson();
								UnAvailDistrictMessage message = null;
								// A JSON syntax error is caught and leaves message null, so the
								// list keeps its current contents.
								try {
									message = gson.fromJson(t, UnAvailDistrictMessage.class);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}

								if (message != null && message.errorCode != null && message.errorCode.equals("0")) {
									// The list is replaced only when errorCode is "0"; any other
									// reply or a network failure keeps the initial empty list.
									unAvailDistrictsList = message.locs;
								}
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
