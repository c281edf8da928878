/*
 * Shows the signed-in user's cash-account records as a paged list with pull-to-refresh and
 * pull-up-to-load-more. Each page comes from a POST to the getCashAccountRecordsList action. The
 * response is parsed with Gson on the callback and handed to mHandler as a message code. The
 * handler closes the loading dialog and either appends the records to the adapter or shows a
 * toast. pageNumber, pageSize and showSize are shared paging state: onResume and onRefresh reset
 * them, onLoadMore advances them, and initData reads them when it builds the request.
 */
package com.solvito.carrental.activity.quan.myquan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.CashAccountDetailAdapter;
import com.solvito.model.CashDetail;
import com.solvito.model.CashDetailInfo;
import com.solvito.thirdparty.xlistview.XListView;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilDate;
import com.solvito.view.DialogMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyQuanWithDrawCashDetail extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Recreated on every onResume by initView, so the list is rebuilt each time the screen returns
	 * to the foreground.
	 */
	private CashAccountDetailAdapter adapter;
	private List<CashDetail> data = new ArrayList<CashDetail>();;
	private Context context;
	private DialogMsg dialogMsg;
	private CashDetailInfo cashData;
	/**
	 * pageNumber is the 1-based page sent to the server; pageSize is always sent as 10; showSize
	 * is how many rows the pages fetched so far can cover; totalSize is the server's total record
	 * count.
	 */
	private int showSize, pageNumber, pageSize, totalSize;

	@ViewInject(id = R.id.xlv_cashaccountlistshow)
	private XListView mxListView;
	@ViewInject(id = R.id.mytitle_actionbar_title)
	private TextView title;
	@ViewInject(id = R.id.tv_cashdetail_nomoreinfo)
	private TextView noMoreData;
	@ViewInject(id = R.id.mytitle_actionbar_toback, click = "click")
	private ImageView back;

	/**
	 * Message codes: 1 means records arrived and are appended, 0 means the request failed, and 5
	 * means the response had no records. Each case closes the loading dialog first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DIALOG_LOAD.dismiss();
				httpSuccessNext();
				break;
			case 0:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
				break;
			case 5:
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.cashapply_dataerror),
						Toast.LENGTH_SHORT);
				break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquan_withdraw_accountdetail);
		context = this;
		dialogMsg = new DialogMsg(context);
		pageNumber = 1;
		pageSize = 10;
		showSize = 10;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getHistoryReFreshTime();// 获取上次刷新的时间
		// initView must run before initrefresh, because initrefresh calls adapter.removeAll and
		// the adapter only exists once initView has created it.
		initView();
		initrefresh();
		initData();
		
	}

	private void initrefresh() {
		// Restores first-page paging and empties the list, so the request started next in onResume
		// fills the screen from page 1.
		pageNumber = 1;
		pageSize = 10;
		showSize = 10;
		adapter.removeAll();
	}

	/** 控件的点击事件 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.mytitle_actionbar_toback:
			finish();
			break;
		default:
			break;
		}
	}

	/** 展示基本信息 */
	private void initView() {
		title.setText(getResources().getString(
				R.string.myquan_withdraw_application_accountdetail));// 页面标题

		adapter = new CashAccountDetailAdapter(data, context);
		mxListView.setAdapter(adapter);
		
		mxListView.setPullRefreshEnable(true);
		mxListView.setXListViewListener(this);
		mxListView.setClickable(false);
	}

	private void initData() {
		DIALOG_LOAD.show();
		final AjaxParams params = new AjaxParams();
		CommonUtil.setLoginUserInfo(MyQuanWithDrawCashDetail.this, params);
		params.put("pageNumber", String.valueOf(pageNumber));
		params.put("pageSize", String.valueOf(pageSize));
		final FinalHttp finalHttp = new FinalHttp();
		// 8000 + 4000 gives a 12000 ms timeout.
		finalHttp.configTimeout(8000 + 4000);// 设置超时
		finalHttp.post(
				"https://www.rental-app.example/cooperate/app/user!getCashAccountRecordsList.action",
				params, new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mHandler.sendEmptyMessage(0);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Gson gson= new Gson();
						cashData = gson.fromJson(t, CashDetailInfo.class);
						// A null or empty record list sends code 5, which shows the data-error
						// toast. This also applies when a load-more page comes back empty.
						if(null != cashData.getRecords() && cashData.getRecords().size()>0)
						{
							try {
								totalSize = Integer
										.parseInt(cashData.getTotalCount());
								// For example, with totalCount "25", page 1 has showSize 10, so 25
								// > 10 keeps load-more on. After two load-mores showSize is 30, so
								// 25 <= 30 shows the no-more-data label and disables pull-up
								// loading.
								if (totalSize <= showSize) {
									noMoreData.setVisibility(View.VISIBLE);
									hideLoadMore();
								} else {
									noMoreData.setVisibility(View.GONE);
									showLoadMore();
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
								data = cashData.getRecords();
								showLoadMore();
								mHandler.sendEmptyMessage(1);
								return;
							}
							data = cashData.getRecords();
							mHandler.sendEmptyMessage(1);	
						}else{
							mHandler.sendEmptyMessage(5);
						}
					}

				});
	}

	// 数据获取之后的后续工作
	private void httpSuccessNext() {
		// Appends rather than replaces, so load-more pages build up under earlier ones. Refresh
		// and onResume clear the adapter beforehand.
		for (int i = 0; i < data.size(); i++) {
			adapter.addItem(data.get(i));
		}
		adapter.notifyDataSetChanged();
	}

	/** 停止加载并记录刷新时间 */
	private void onLoad() {
		// Stops both spinners, because the same method ends a pull-down refresh and a pull-up
		// load.
		mxListView.stopLoadMore();
		mxListView.stopRefresh();
		// 存储当前刷新的时间
		SimpleDateFormat format = new SimpleDateFormat(
				UtilDate.SOMEDATEANDTIME_CN, Locale.getDefault());
		String time = format.format(new Date());

		// The formatted time is saved under "myquan_cashaccount_refresh_time" and also shown in
		// the list header right away.
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("myquan_cashaccount_refresh_time",
				time);
		editor.commit();

		mxListView.setRefreshTime(time);
	}

	/** 设置上一次的刷新时间 */
	private void getHistoryReFreshTime() {
		// Reads the value stored under "myquan_refresh_time", falling back to an empty string when
		// none is stored.
		String historyRefresh = sharedata.getString(
				"myquan_refresh_time", "");
		mxListView.setRefreshTime(historyRefresh);
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// The 1000 ms delay keeps the pull-down indicator visible before the reload starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 初始化值
				pageNumber = 1;
				pageSize = 10;
				showSize = 10;
				initData();
				// removeAll runs within this same runnable, so it finishes before the handler
				// message carrying the new records can be processed. The fresh page 1 therefore
				// lands in an empty list.
				adapter.removeAll();
				onLoad();
			}
		}, 1000);
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each load-more asks for the next page and raises showSize by one page (10).
				// initData then compares showSize against totalCount.
				pageNumber += 1;
				showSize += 10;
				initData();
				onLoad();
			}
		}, 1000);
	}

	/** 展示查看更多按钮 */
	private void showLoadMore() {
		mxListView.setPullLoadEnable(true);
		mxListView.showViewMore();
	}

	/** 隐藏查看更多按钮 */
	private void hideLoadMore() {
		mxListView.setPullLoadEnable(false);
		mxListView.hideViewMore();
	}
}
