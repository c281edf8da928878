/*
 * Lists the user's coupons filtered by one of four states kept in the state field: 0 usable, 1
 * used, 2 expired, 3 cancelled. Each onResume rebuilds the list and adapter, then calls loadQuans,
 * which posts the current state and fills the adapter from the parsed QuanList or shows an empty
 * message naming that state. The filter tabs in click highlight the chosen label, set state and
 * reload. Tapping a row opens QuanListDetailActivity unless the cancelled tab is active. The back
 * button stores the tab to show in myAcache and returns to IndexActivity.
 */
package com.solvito.carrental.activity.quan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCityListActivity;
import com.solvito.carrental.adapter.QuanMineAdapter;
import com.solvito.model.Quan;
import com.solvito.model.QuanList;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的优惠券界面
 */
public class QuanMineActivity extends BaseActivity implements AbsListView.OnScrollListener {
	/**
	 * 返回
	 */
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView toback;
	/**
	 * 领券中心
	 */
	@ViewInject(id = R.id.quan_mine_lingquan_tv, click = "click")
	private TextView lingquanTv;
	/**
	 * 可使用
	 */
	@ViewInject(id = R.id.ll_quan_date_filter_all, click = "click")
	private LinearLayout dateFilterAll;
	/**
	 * 已使用
	 */
	@ViewInject(id = R.id.ll_quan_date_filter_current_month, click = "click")
	private LinearLayout dateFilterCurrentMonth;

	/**
	 * 已过期
	 */
	@ViewInject(id = R.id.ll_quan_date_filter_next_month, click = "click")
	private LinearLayout dateFilterNextMonth;

	/**
	 * 可使用
	 */
	@ViewInject(id = R.id.integral_detail_canuser)
	private TextView dateFilterTv;
	/**
	 * 已使用
	 */
	@ViewInject(id = R.id.integral_detail_overuser)
	private TextView overuserTv;

	/**
	 * 已过期
	 */
	@ViewInject(id = R.id.integral_detail_overtime)
	private TextView overTimeTv;
	/**
	 * 已取消
	 */
	@ViewInject(id = R.id.integral_detail_overcancal)
	private TextView overCancalTv;

	/**
	 * listView
	 */
	@ViewInject(id = R.id.lv_search_car_list)
	private ListView listView;
	/**
	 * 有没有记录
	 */
	@ViewInject(id = R.id.quan_mine_haveno_list_iv)
	private ImageView havenoDateIv;
	/**
	 * 有没有记录
	 */
	@ViewInject(id = R.id.quan_mine_haveno_list_tv)
	private TextView havenoDateTv;

	/**
	 * listView适配器
	 */
	private QuanMineAdapter listAdapter;
	/**
	 * 用于 listView的数据集合
	 */
	private ArrayList<Quan> list;
	/**
	 * 默认为0 0:可使用 1:已使用 2:已过期 3:已取消
	 */

	private int state;
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * 已取消
	 */
	@ViewInject(id = R.id.ll_quan_date_filter_cancal_month, click = "click")
	private LinearLayout cancalLayout;

	/**
	 * state is reset to 0 only here, so coming back from the detail screen through onResume keeps
	 * the filter that was chosen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.activity_quan_mine);
		state = 0;
	}

	/**
	 * initView must run before removeAll, because listAdapter is still null on the first resume;
	 * reloading on every resume makes changes made in the detail screen appear.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initView();
		listAdapter.removeAll();
		listAdapter.notifyDataSetChanged();
		loadQuans();
	}

	/**
	 * 点击的方法
	 */
	@SuppressLint("NewApi")
	public void click(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.toback:
			// 记录要显示的tab
			myAcache.put("currentTab", "account");
			// 跳转到首页
			Intent intent = new Intent(QuanMineActivity.this, IndexActivity.class);
			startActivity(intent);
			QuanMineActivity.this.finish();
			break;

		// 可使用
		case R.id.ll_quan_date_filter_all:
			// Each filter case gives its own label the orange stroke and the other three white,
			// then sets state before loadQuans, because loadQuans reads state to build the
			// request.
			dateFilterTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));

			overuserTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overTimeTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overCancalTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			state = 0;
			loadQuans();
			break;

		// 已使用
		case R.id.ll_quan_date_filter_current_month:
			dateFilterTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overuserTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));

			overTimeTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overCancalTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			state = 1;
			loadQuans();
			break;

		// 过期
		case R.id.ll_quan_date_filter_next_month:
			dateFilterTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			overuserTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			overTimeTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));
			overCancalTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));
			state = 2;
			loadQuans();
			break;

		// 领券中心
		case R.id.quan_mine_lingquan_tv:

			Intent intent_lingquan = new Intent(QuanMineActivity.this, QuanMineLingquanActivity.class);
			startActivity(intent_lingquan);
			break;
		// 取消
		case R.id.ll_quan_date_filter_cancal_month:
			dateFilterTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overuserTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overTimeTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_white));

			overCancalTv.setBackground(getResources().getDrawable(R.drawable.corner_bg_stroke_orange));

			state = 3;
			loadQuans();
			break;

		// Opens the city list with request code 3.
		case R.id.tv_location_city:
			this.startActivityForResult(new Intent(this.context, SearchCarCityListActivity.class), 3);
			break;
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// A new list and adapter are made on every call, which drops any rows from before and
		// re-attaches the scroll and click listeners.
		this.list = new ArrayList<Quan>();
		this.listAdapter = new QuanMineAdapter(this, this.list);
		this.listView.setAdapter(this.listAdapter);
		this.listView.setOnScrollListener(this);
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Quan bean = (Quan) parent.getItemAtPosition(position);
				// 如果不是已取消的话
				if (state != 3) {
					Intent intent = new Intent(QuanMineActivity.this, QuanListDetailActivity.class);
					intent.putExtra("quan", bean);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 滚动条滚动时
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 滚动条状态改变时
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 
	 * 获取我的优惠券
	 */
	private void loadQuans() {
		// The network check comes before DIALOG_LOAD.show, so the offline path never leaves a
		// loading dialog open.
		if (!(NetworkUtil.isNetworkAvail(this))) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
			return;
		}
		try {
			DIALOG_LOAD.show();
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(this, params);
			params.put("cityId", "");
			params.put("state", state + "");
			// Only page 1, with up to 200 coupons, is requested, and onScroll does nothing, so no
			// further pages are ever fetched.
			params.put("pageNumber", 1 + "");
			params.put("pageSize", 200 + "");
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("http://www.carrental.example/cooperate/erp/findMyGrouponCar.action", params, new AjaxCallBack<String>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),
							Toast.LENGTH_SHORT);
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(String t) {
					try {
						DIALOG_LOAD.dismiss();
						// The adapter is cleared before parsing, so rows from the previously
						// chosen tab are not kept when this reply is empty or unreadable.
						listAdapter.removeAll();
						Gson gson = new Gson();
						QuanList result = gson.fromJson(t, QuanList.class);
						// A null parse result, for example from an empty body, shows the raw reply
						// text as a toast and then falls through to the empty-state branch.
						if (result == null) {
							Toast.makeText(context, t, Toast.LENGTH_SHORT).show();
						}
						ArrayList<Quan> dataList = result != null ? result.getDataList() : null;
						if (dataList != null && dataList.size() > 0) {
							havenoDateIv.setVisibility(View.GONE);
							havenoDateTv.setVisibility(View.GONE);

							for (int i = 0; i < dataList.size(); i++) {
								listAdapter.addItem(dataList.get(i));
							}
							listAdapter.notifyDataSetChanged();
						} else {
							havenoDateIv.setVisibility(View.VISIBLE);
							havenoDateTv.setVisibility(View.VISIBLE);
							// The empty message inserts the label matching state; for example,
							// state 2 puts "已过期" into quan_mine_not_have_quan.
							switch (state) {
							case 0: {
								havenoDateTv.setText(res.getString(R.string.quan_mine_not_have_quan, "可使用"));
								break;
							}
							case 1: {
								havenoDateTv.setText(res.getString(R.string.quan_mine_not_have_quan, "已使用"));
								break;
							}
							case 2: {
								havenoDateTv.setText(res.getString(R.string.quan_mine_not_have_quan, "已过期"));
								break;
							}
							case 3: {
								havenoDateTv.setText(res.getString(R.string.quan_mine_not_have_quan, "已取消"));
								break;
							}
							}
						}
					} catch (JsonSyntaxException e) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.getdata_fail),
								Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
					super.onSuccess(t);
				}
			});
		} catch (Exception e) {
			DIALOG_LOAD.dismiss();
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
			e.printStackTrace();
		}
	}

}
