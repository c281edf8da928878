/*
 * Shows the damage-compensation solution for one order and lets the user accept or reject it.
 * onCreate reads orderNo, attaches an empty accident adapter and starts one form request. Gson
 * parses the response into carDamageList, and every network outcome is sent as a message code to
 * handler, so screen updates and navigation run on the main thread. carDamageList is null until a
 * load succeeds; it is read by initView, agree, disagree, the handler and the call dialog.
 * DIALOG_LOAD is shown before each request and dismissed by the handler branch, initView or a
 * guard branch.
 */
package com.solvito.carrental.activity.itinerary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.adapter.AccidentAdapter;
import com.solvito.model.Accident;
import com.solvito.model.CarDamageList;
import com.solvito.model.Result;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;
import com.solvito.util.ViewUtil;
import com.solvito.view.DialogSelect_2;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 查看并处理车辆损坏解决方案
 */
public class OrderCarDamageSolutionActivity extends BaseActivity {

	@ViewInject(id = R.id.ll_car_damage_sumary)
	private LinearLayout sumaryLL;
	@ViewInject(id = R.id.ll_car_damage_solution)
	private LinearLayout solutionLL;
	@ViewInject(id = R.id.tv_account_name)
	TextView accountNmaeTV;
	@ViewInject(id = R.id.tv_solution_price)
	TextView solutionPriceTV;
	@ViewInject(id = R.id.tv_reason)
	TextView reasonTV;
	@ViewInject(id = R.id.tv_solution_state)
	TextView solutionStatusTV;
	@ViewInject(id = R.id.tv_solution_pay_state)
	TextView payStatusTV;
	@ViewInject(id = R.id.tv_solution_account_manager)
	TextView solutionContactTV;
	@ViewInject(id = R.id.tv_account_manager)
	TextView contactTV;
	@ViewInject(click = "click", id = R.id.tv_agree)
	TextView agreeTV;
	@ViewInject(click = "click", id = R.id.tv_disagree)
	TextView disagreeTV;
	@ViewInject(id = R.id.rl_solution_opt)
	RelativeLayout solutionOptLL;
	@ViewInject(id = R.id.rl_solution_account_contact)
	RelativeLayout solutionContactLL;
	@ViewInject(id = R.id.rl_account_contact)
	RelativeLayout contactLL;
	@ViewInject(click = "click", id = R.id.iv_solution_call_account_contact)
	ImageView callSolutionContactIV;
	@ViewInject(click = "click", id = R.id.iv_call_account_manager)
	ImageView callContactIV;
	@ViewInject(click = "click", id = R.id.iv_car_damage_solve)
	private RelativeLayout dealProcessDescRL ;
	@ViewInject(click = "click", id = R.id.iv_car_damage_list)
	private ImageView viewCarDamageListIV;
	@ViewInject(click = "click", id = R.id.rl_go_back)
	private RelativeLayout gobackRL;

	@ViewInject(id = R.id.lv_accident)
	private ListView listView;
	private AccidentAdapter accidentAdapter;
	private ArrayList<Accident> list;

	private CarDamageList carDamageList;
	private String orderNo; // 订单编号
	private Context context;
	private Result payResult; //付款结果
	private DialogSelect_2 dialogSelect2;

	/**
	 * Codes: 1 renders loaded data; 2 and 3 open the success or failure screen after accept or
	 * reject, then finish so Back does not return here; 10, 20 and 30 toast load, accept and
	 * reject failures. Codes 10 and 20 show the same network text, and 30 shows the retry text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					initView();
					break;
				case 2:
					// 成功
					DIALOG_LOAD.dismiss();
					Intent intent2 = new Intent();
					intent2.setClass(OrderCarDamageSolutionActivity.this,OrderCarDamageSolveSuccessActivity.class);
					// payResult was stored by agree's success callback before code 2 was sent.
					intent2.putExtra("payResult",payResult);
					intent2.putExtra("solveId",carDamageList.getSolveId());
					startActivity(intent2);
					finish();
					break;
				case 3:
					// 失败
					DIALOG_LOAD.dismiss();
					Intent intent3 = new Intent();
					intent3.setClass(OrderCarDamageSolutionActivity.this,OrderCarDamageSolveFailureActivity.class);
					// OrderCarDamageSolveFailureActivity reads this amount under the same key and
					// shows it as a whole number.
					intent3.putExtra("CompensationPrice",carDamageList.getCompensationPrice());
					startActivity(intent3);
					finish();
					break;
				case 10:
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(
							OrderCarDamageSolutionActivity.this.getApplicationContext(),
							res.getString(R.string.network_not_work_wait),
							Toast.LENGTH_SHORT);
					break;

				case 20:
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(
							OrderCarDamageSolutionActivity.this.getApplicationContext(),
							res.getString(R.string.network_not_work_wait),
							Toast.LENGTH_SHORT);
					break;
				case 30:
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(
							OrderCarDamageSolutionActivity.this.getApplicationContext(),
							res.getString(R.string.operate_fail_try_again),
							Toast.LENGTH_SHORT);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and request helpers can reach the activity.
		context = this;
		setContentView(R.layout.activity_car_damage_solution);
		orderNo = this.getIntent().getStringExtra("orderNo");

		// The adapter starts over an empty list; initView appends the accident items once data
		// arrives.
		list = new ArrayList<Accident>();
		accidentAdapter = new AccidentAdapter(this, list);
		listView.setAdapter(accidentAdapter);

		// Opens the tapped accident through an implicit action, passing the Accident object as the
		// serializable extra "accident".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Accident c = (Accident) parent.getItemAtPosition(position);

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("accident", c);
				intent.putExtras(bundle);
				intent.setAction("com.solvito.carrental.activity.OrderAccident");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		// This is the only load call, so the data is fetched once per creation and not refreshed
		// later.
		loadCarDamageSolution();

	}

	/**
	 * Picks the panel and status text from carDamageList. A null solveId means no solution has
	 * been submitted, so only the summary and contact are shown. Otherwise solveState 3 means
	 * rejected, 1 shows the agree/disagree buttons, and any other value is described by payState:
	 * null leaves the text blank, 1 shows resolved and paid, 2 shows payment failed, and any other
	 * value shows agreed but not paid.
	 */
	private void initView() {
		if (null != carDamageList) {
			// Defaults to the summary panel; the block below swaps to the solution panel when a
			// solveId exists.
			sumaryLL.setVisibility(View.VISIBLE);
			solutionLL.setVisibility(View.GONE);
			if (null != carDamageList.getSolveId()) {

				sumaryLL.setVisibility(View.GONE);
				solutionLL.setVisibility(View.VISIBLE);
				// Sets the default green colour; the rejected and paid branches replace it with
				// red.
				solutionStatusTV.setTextColor(getResources().getColor(R.color.sd_bg_color_green));
				Integer solveState =  carDamageList.getSolveState(); //赔偿方案状态
				Integer payState =  carDamageList.getPayState(); //赔偿状态
				if(solveState == 3){ //不同意赔偿
					solutionStatusTV.setText(res.getString(R.string.you_not_agree_this_solution_confer_again));
					solutionStatusTV.setTextColor(getResources().getColor(R.color.sd_font_color_red));
					solutionOptLL.setVisibility(View.GONE);
					payStatusTV.setVisibility(View.INVISIBLE);
				}else if(solveState ==1 ){ //等待您确认赔偿方案
					solutionOptLL.setVisibility(View.VISIBLE);
					solutionStatusTV.setVisibility(View.GONE);
				}else{
					solutionOptLL.setVisibility(View.GONE);
					if(null == payState){
						solutionStatusTV.setText("");
					}else if(payState == 1){ //成功
						solutionStatusTV.setText(res.getString(R.string.itinerary_detail_over_resolved));
						solutionStatusTV.setTextColor(getResources().getColor(R.color.sd_font_color_red));
						payStatusTV.setVisibility(View.VISIBLE);
						payStatusTV.setText(res.getString(R.string.itinerary_detail_over_pay));
					}else if(payState == 2){  //失败
						solutionStatusTV.setText(res.getString(R.string.itinerary_detail_pay_fail));
						solutionStatusTV.setTextColor(getResources().getColor(R.color.sd_font_color_green));
						payStatusTV.setVisibility(View.VISIBLE);
						payStatusTV.setText(res.getString(R.string.itinerary_detail_not_pay));
					}else{
						solutionStatusTV.setText(res.getString(R.string.itinerary_detail_over_agree));
						solutionStatusTV.setTextColor(getResources().getColor(R.color.sd_font_color_green));
						payStatusTV.setVisibility(View.VISIBLE);
						payStatusTV.setText(res.getString(R.string.itinerary_detail_not_pay));
					}
				}
				accountNmaeTV.setText(carDamageList.getAccountName()+res.getString(R.string.for_you_submit));
				// intValue drops any fraction, so 199.9 is shown as "199".
				solutionPriceTV.setText(carDamageList.getCompensationPrice().intValue()+"");
				String reason = carDamageList.getSolveReason(); //赔偿原因
				reasonTV.setText(reason==null?"":reason);
				// Contact line is the link-man label, then the account user's name, a space and
				// the mobile number.
				solutionContactTV.setText(res.getString(R.string.car_dealer_linkman)+ carDamageList.getAccountUserName()+" "+ carDamageList.getAccountUserMobile());

			}else{
				// Without a solution, only the contact line in the summary panel is filled.
				contactTV.setText(res.getString(R.string.car_dealer_linkman)+ carDamageList.getAccountUserName()+" "+ carDamageList.getAccountUserMobile());

			}

			// Items are appended, not replaced; this is safe because the list starts empty and
			// initView runs once per successful load.
			List<Accident> _list = carDamageList.getAccidentList();
			if (_list != null && _list.size() > 0) {
				for (int i = 0; i < _list.size(); i++) {
					accidentAdapter.addItem(_list.get(i));
				}
				accidentAdapter.notifyDataSetChanged();
				ViewUtil.setListView(listView, 0,
						getApplicationContext());
			}
		}
		// Runs even when carDamageList is null, for example when the response parses to null, so
		// the spinner never stays up.
		DIALOG_LOAD.dismiss();

	}

	/**
	 * 车损处理详细
	 */
	private void loadCarDamageSolution() {
		// Posts orderNo plus the login fields added by CommonUtil, with a 12 s timeout (12 * 1000
		// ms). Success stores the parsed object and sends 1. A network failure, malformed JSON or
		// an exception thrown while building the request sends 10.
		try {
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context, params);
			params.put("orderNo", orderNo);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12 * 1000);
			finalHttp.post("https://www.rental-service.example/cooperate/selfdrive/findCarDamageForm.action",
					params, new AjaxCallBack<String>() {
						public void onFailure(Throwable t, int errorNo,
											  String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							handler.sendEmptyMessage(10);
						}

						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								// Assigned on the callback and read later by initView when the
								// handler processes code 1.
								carDamageList = gson.fromJson(t,
										CarDamageList.class);
								handler.sendEmptyMessage(1);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(10);
							}
							super.onSuccess(t);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * 同意
	 */
	private void agree(){
		// Guard order: with no data or no solveId, the spinner is dismissed and the "dealer has
		// not submitted" toast is shown, so no request is sent. Otherwise solveId is posted. A
		// null result sends 20. A retCode of ACK or NPA sends 2. Any other code stays on this page
		// and shows the server's description, or the built-in retry text when the description is
		// empty.
		try {
			DIALOG_LOAD.show();

			if(null == carDamageList){
				DIALOG_LOAD.dismiss();
				// 商家还未提交车损解决方案
				CommonUtil.showToastAtCenter(
						OrderCarDamageSolutionActivity.this.getApplicationContext(),
						res.getString(R.string.car_dealer_not_submit_violation_solution),
						Toast.LENGTH_SHORT);
			}else{
				if(carDamageList.getSolveId() == null){
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(
							OrderCarDamageSolutionActivity.this.getApplicationContext(),
							res.getString(R.string.car_dealer_not_submit_violation_solution),
							Toast.LENGTH_SHORT);
				}else{
					AjaxParams params = new AjaxParams();
					CommonUtil.setLoginUserInfo(context, params);
					// solveId is sent as a string by appending an empty string.
					params.put("solveId",carDamageList.getSolveId()+""); //车损解决方案编号
					FinalHttp finalHttp = new FinalHttp();
					finalHttp.configTimeout(12 * 1000);
					finalHttp.post("https://www.rental-service.example/cooperate/erp/affirmOrderSolveV2.action",
							params, new AjaxCallBack<String>() {
								public void onFailure(Throwable t, int errorNo,
													  String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									handler.sendEmptyMessage(20);
								}

								public void onSuccess(String t) {
									try {
										Gson gson = new Gson();
										payResult = gson.fromJson(t,
												Result.class);
										if (null == payResult) {
											handler.sendEmptyMessage(20);
										} else if ("ACK".equals(payResult.getRetCode())|| "NPA".equals(payResult.getRetCode())) {
											handler.sendEmptyMessage(2);
										} else {
											// This branch dismisses the spinner and shows the
											// toast directly, without going through the handler.
											DIALOG_LOAD.dismiss();
											CommonUtil.showToastAtCenter(
													OrderCarDamageSolutionActivity.this.getApplicationContext(),
													UtilString.isNotEmpty(payResult.getDescription())?payResult.getDescription(): "操作车损解决方案失败，请重试！",
													Toast.LENGTH_SHORT);
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(20);
									}
									super.onSuccess(t);
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(20);
		}
	}

	/**
	 * 不同意
	 */
	private void disagree(){
		// Uses the same guards as agree, then posts solveId to the reject action. Only a non-null
		// result whose retCode is exactly "ACK" sends 3. Any other code, a null result or a
		// network failure sends 30. A JSON parse error sends 20, which shows the network toast
		// instead.
		try {
			DIALOG_LOAD.show();
			if(null == carDamageList){
				DIALOG_LOAD.dismiss();
				// 商家还未提交车损解决方案
				CommonUtil.showToastAtCenter(
						OrderCarDamageSolutionActivity.this.getApplicationContext(),
						res.getString(R.string.car_dealer_not_submit_violation_solution),
						Toast.LENGTH_SHORT);
			}else{
				if(carDamageList.getSolveId() == null){
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(
							OrderCarDamageSolutionActivity.this.getApplicationContext(),
							res.getString(R.string.car_dealer_not_submit_violation_solution),
							Toast.LENGTH_SHORT);
				}else{
					AjaxParams params = new AjaxParams();
					CommonUtil.setLoginUserInfo(context, params);
					params.put("solveId",carDamageList.getSolveId()+""); //车损解决方案编号
					FinalHttp finalHttp = new FinalHttp();
					finalHttp.configTimeout(12 * 1000);
					finalHttp.post("https://www.rental-service.example/cooperate/erp/rejectOrderSolve.action",
							params, new AjaxCallBack<String>() {
								public void onFailure(Throwable t, int errorNo,
													  String strMsg) {
									super.onFailure(t, errorNo, strMsg);
									handler.sendEmptyMessage(30);
								}

								public void onSuccess(String t) {
									try {
										Gson gson = new Gson();
										Result result = gson.fromJson(t,
												Result.class);
										if (null != result && result.getRetCode() != null &&  "ACK".equals(result.getRetCode()) ) {
											handler.sendEmptyMessage(3);
										} else {
											handler.sendEmptyMessage(30);
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(20);
									}
									super.onSuccess(t);
								}
							});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(30);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.rl_go_back:
				intent = new Intent();
				// Returns result code 1 to a caller that started this screen for a result.
				setResult(1, intent); // 设置返回状态。
				finish();
				break;
			// Both call icons open the same confirmation dialog, which dials the same mobile
			// number.
			case R.id.iv_call_account_manager: //拨打商家联系人
				callSupplier();
				break;
			case R.id.iv_solution_call_account_contact: //拨打商家联系人
				callSupplier();
				break;
			case R.id.tv_disagree: //不同意
				disagree();
				break;
			case R.id.tv_agree: //同意
				agree();
				break;
			case R.id.iv_car_damage_list: //车损列表
				intent = new Intent();
				// Opens the damage list through an implicit action, passing the same orderNo.
				intent.setAction("com.solvito.carrental.activity.OrderCarDamageList");
				intent.putExtra("orderNo", orderNo);
				startActivity(intent);
				break;
			case R.id.iv_car_damage_solve: //处理流程
				// The tag and title strings tell CheatsDetailActivity which process description to
				// show.
				Intent it = new Intent(context, CheatsDetailActivity.class);
				it.putExtra("tag", getResources().getString(R.string.cheats_compensation_process));
				it.putExtra("title",getResources().getString(R.string.title_compensation_process));
				startActivity(it);
				break;
		}
	}

	/**
	 * 拨打电话
	 */
	private void callSupplier() {
		// A new dialog is built on each tap and replaces the previous reference. Any button
		// dismisses it. Only the confirm button dials, and only after data has loaded; ACTION_CALL
		// places the call directly, which Android allows only with the CALL_PHONE permission.
		dialogSelect2 = new DialogSelect_2(this, res.getString(R.string.call_car_dealer_phone),
				res.getString(R.string.dialog_msg), res.getString(R.string.call_phone), res.getString(R.string.datetime_cancle),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogSelect2.dismiss();
						if (v.getId() == R.id.tv_confirm && null != carDamageList) {
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + carDamageList.getAccountUserMobile()));
							startActivity(intent);
						}
					}
				});
		dialogSelect2.show();
	}
}
