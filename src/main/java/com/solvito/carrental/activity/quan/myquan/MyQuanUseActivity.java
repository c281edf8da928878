/*
 * Shows the signed-in user's coupons in a pull-to-refresh list with three tabs: active, used and
 * expired. Each tab is fetched over HTTP a page at a time, and what was fetched is cached per tab.
 * The filter clicks call loadMyQuan, which either replays a tab's cached list or posts a paged
 * request. The success callback appends that page to the tab's cache and refills the one shared
 * adapter. The three First flags, temp lists and totals are keyed by myQuanStatus, so every helper
 * assumes loadMyQuan has set it first.
 */
package com.solvito.carrental.activity.quan.myquan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.adapter.MyQuanAdapter;
import com.solvito.model.MyQuan;
import com.solvito.model.MyQuanList;
import com.solvito.thirdparty.xlistview.XListView;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyQuanUseActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(id = R.id.lv_myquan_canuse_list)
	private XListView listView;
	@ViewInject(id = R.id.myquan_index_all_textview)
	private TextView allMyQuanTv;
	@ViewInject(id = R.id.myquan_index_haveused_textview)
	private TextView haveUsed;
	@ViewInject(id = R.id.myquan_index_cannotuse_textview)
	private TextView canNotUse;
	@ViewInject(click = "click", id = R.id.myquan_use_rule)
	private TextView useRuler;
	private Context context;
	private List<MyQuan> list;
	private String userId;
	@ViewInject(id = R.id.myquan_index_haveno_list_tv)
	private TextView noDataStatusTV;
	@ViewInject(id = R.id.myquan_index_haveno_list_iv)
	private ImageView noDataStatusIV;
	@ViewInject(click = "click", id = R.id.ll_myquan_date_filter_all)
	private LinearLayout dateFilterAll;
	@ViewInject(click = "click", id = R.id.ll_myquan_date_filter_haveused)
	private LinearLayout dateFilterHaveused;
	@ViewInject(click = "click", id = R.id.ll_myquan_date_filter_cannotuse)
	private LinearLayout dateFilterCannotuse;
	@ViewInject(click="click",id=R.id.tv_to_receive)
	private TextView toGetQuan;
	@ViewInject(click="click",id=R.id.myquan_toback)
	private ImageView toBackIv;
	private MyQuanAdapter myQuanAdapter;
	
	// When false, the tab is shown from its cached temp list instead of reloading
	private boolean isActiveFirst = true;
	private boolean isUsedFirst = true;
	private boolean isExpiredFirst = true;
	/**
	 * Per-tab caches of every coupon fetched so far. Their sizes decide which page is requested
	 * next and whether the load-more footer shows.
	 */
	private List<MyQuan> tempActiveList = new ArrayList<MyQuan>();
	private List<MyQuan> tempUsedList = new ArrayList<MyQuan>();
	private List<MyQuan> tempExpiredList = new ArrayList<MyQuan>();
	/**
	 * Values sent as couponStatus; myQuanStatus holds one of them once loadMyQuan has run.
	 */
	private static final String MyQUAN_STATUS_ACTIVE = "active";
	private static final String MyQUAN_STATUS_USED = "used";
	private static final String MyQUAN_STATUS_EXPIRED = "expired";
	private static final int MYQUAN_DATA_CHANGED = 4;
	/**
	 * Filter indexes passed to setBackgroundCorner, separate from the string statuses above.
	 */
	private static final int MYQUAN_STATUS_ALL = 1;
	private static final int MYQUAN_STATUS_HAVEUSED = 2;
	private static final int MYQUAN_STATUS_CANNOTUSE = 3;
	private String myQuanStatus;
	/**
	 * Request code for the coupon-number screen; any result it returns triggers a full refresh
	 * through the handler.
	 */
	private static final int RESOULT_CODE = 1;
	private static final int RESOULT_REFRESH = 2;
	
	/**
	 * loadMyQuan recomputes pageNumber and totalSize from the cache size. totalSize is how many
	 * coupons the requested page reaches, e.g. page 2 of size 10 gives 20.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;
	private int totalSize = 10;	
	/**
	 * Server totalCount per tab, compared with cache sizes to decide whether more pages remain.
	 */
	private int totalActive;
	private int totalUsed;
	private int totalExpired;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myquan_canuse);
		MobclickAgent.onEvent(this, "MyQuanUseActivity" );
		initView();
		// The first load fetches active coupons, which sets myQuanStatus before any refresh or
		// load-more callback can read it.
		loadMyQuan(MyQUAN_STATUS_ACTIVE);
	}
	
	/**
	 * Shows the footer while the server total exceeds what the current tab has cached, e.g. 25
	 * total with 20 cached. Before any response the total is 0, so the footer hides.
	 */
	private void isShouldShowView(){
		if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE) && totalActive > tempActiveList.size()){
			showLoadMore();
		}else if(myQuanStatus.equals(MyQUAN_STATUS_USED) && totalUsed > tempUsedList.size()){
			showLoadMore();
		}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED) && totalExpired > tempExpiredList.size()){
			showLoadMore();
		}else{
			hideLoadMore();
		}		
	}
	
	/**
	 * Sets the flag of whichever tab myQuanStatus names; false means later visits use the cache.
	 */
	private void isClicked(boolean istrue){
		if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE)){
			isActiveFirst = istrue;
		}else if(myQuanStatus.equals(MyQUAN_STATUS_USED)){
			isUsedFirst = istrue;
		}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED)){
			isExpiredFirst = istrue;
		}
	}
	
	
	private void loadMyQuan(String status){
		myQuanStatus = status;
		isShouldShowView();
		// The cache is replayed only after the tab was loaded once and the adapter exists; a true
		// flag forces a network request.
		if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE) && !isActiveFirst && myQuanAdapter!= null){
			setDataToAdapter(tempActiveList);
		}else if(myQuanStatus.equals(MyQUAN_STATUS_USED) && !isUsedFirst && myQuanAdapter!= null){
			setDataToAdapter(tempUsedList);
			
		}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED) && !isExpiredFirst && myQuanAdapter!= null){
			setDataToAdapter(tempExpiredList);
		}else{
			// The tab is marked loaded before the request, so a repeated switch does not fire a
			// second request. The offline branch and onFailure set it back so the next visit
			// retries.
			isClicked(false);
			//分页
			showLoadMore();
			if (!NetworkUtil.isNetworkAvail(MyQuanUseActivity.this)) {
				CommonUtil.showToastAtCenter(getApplicationContext(),
						res.getString(R.string.network_not_work_wait),
						Toast.LENGTH_SHORT);
				isClicked(true);
			} else {

				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(MyQuanUseActivity.this, params);
				params.put("couponStatus", status);
				// The next page follows from what is cached. 20 active coupons with pageSize 10
				// give pageNumber 3 and totalSize 30; an empty cache gives page 1.
				int loadedCount = myQuanStatus.equals(MyQUAN_STATUS_ACTIVE) ? tempActiveList.size()
						: myQuanStatus.equals(MyQUAN_STATUS_USED) ? tempUsedList.size() : tempExpiredList.size();
				pageNumber = loadedCount / pageSize + 1;
				totalSize = pageNumber * pageSize;
				params.put("pageNumber", String.valueOf(pageNumber));
				params.put("pageSize",String.valueOf(pageSize));
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.carrental.example/cooperate/app/user!getUserCoupons.action", params, new AjaxCallBack<String>() {
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								DIALOG_LOAD.dismiss();
								CommonUtil.showToastAtCenter(
										getApplicationContext(),
										res.getString(R.string.network_not_work_wait),
										Toast.LENGTH_SHORT);
								isClicked(true);
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								// The adapter is emptied first; setDataToTempList below refills it
								// with the tab's whole cache.
								myQuanAdapter.removeAll();
								Gson gson = new Gson();
								MyQuanList myDataList = gson.fromJson(t, MyQuanList.class);
								if (myDataList != null && myDataList.getCoupons()!=null) {
									List<MyQuan> data = myDataList.getCoupons();
									try {
										// A non-numeric totalCount throws here and leaves the
										// tab's previous total in place.
										setStatusNum(myQuanStatus, myDataList.getTotalCount());
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (data.size() >= 0) {
										try {
											// When the server total fits within the pages fetched
											// so far, e.g. 25 <= 30, the footer is hidden;
											// otherwise it stays. A bad number falls to the catch,
											// which shows the empty placeholder.
											if(Integer.parseInt(myDataList.getTotalCount()) <= totalSize ){
												hideLoadMore();
												DIALOG_LOAD.dismiss();
												setBackgroundStatus(data);
											}
										} catch (Exception e) {
											e.printStackTrace();
											setBackgroundStatus(new ArrayList<MyQuan>());
										}

										// Appending rather than replacing builds the tab's cache
										// page by page, and then the whole cache is shown.
										if (myQuanStatus.equals(MyQUAN_STATUS_ACTIVE)) {
											setDataToTempList(tempActiveList, data);
										}else if(myQuanStatus.equals(MyQUAN_STATUS_USED)){
											setDataToTempList(tempUsedList, data);
										}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED)){
											setDataToTempList(tempExpiredList, data);
										}
									}
								} else {
									// A null body or a null coupon list shows the tab's empty
									// message.
									setBackgroundStatus(new ArrayList<MyQuan>());
								}
								DIALOG_LOAD.dismiss();
							}

						});
					}
			}
	}
	
	  /**
	   * Picks the counter from myQuanStatus as it stands when the response arrives, not from the
	   * status argument.
	   */
	  private void setStatusNum(String status,String num){
			if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE)){
				totalActive = Integer.parseInt(num);
			}else if(myQuanStatus.equals(MyQUAN_STATUS_USED)){
				totalUsed = Integer.parseInt(num);
			}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED)){
				totalExpired = Integer.parseInt(num);
			}
		}
	
	/**
	 * Appends data to the given cache in order, then shows the full cache, so the adapter holds
	 * every page fetched for the tab.
	 */
	private void setDataToTempList(List<MyQuan> list,List<MyQuan> data){
		for(int i=0;i<data.size();i++){
			list.add(data.get(i));
		}
		setDataToAdapter(list);
	}
	
	/**
	 * Rebuilds the adapter from the given list and updates the placeholder. It leaves
	 * notifyDataSetChanged to the handler, which also dismisses the loading dialog. Does nothing
	 * before initView creates the adapter.
	 */
	private void setDataToAdapter(List<MyQuan> data){
		if(myQuanAdapter != null){
			myQuanAdapter.removeAll();
			if(data.size() >=0){
				for (int i = 0; i < data.size(); i++) {
					myQuanAdapter.addItem(data.get(i));
				}
				setBackgroundStatus(data);
			}
			handler.sendEmptyMessage(MYQUAN_DATA_CHANGED);			
		}
	}
	
	/**
	 * An empty list hides the list view and shows the placeholder image with text for the current
	 * tab.
	 */
	private void setBackgroundStatus(List<MyQuan> data){
		if (data.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			noDataStatusIV.setVisibility(View.GONE);
			noDataStatusTV.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			noDataStatusIV.setVisibility(View.VISIBLE);
			noDataStatusTV.setVisibility(View.VISIBLE);
			if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE)){
				noDataStatusTV.setText(res.getString(R.string.myquan_status_active));
			}else if(myQuanStatus.equals(MyQUAN_STATUS_USED)){
				noDataStatusTV.setText(res.getString(R.string.myquan_status_used));
			}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED)){
				noDataStatusTV.setText(res.getString(R.string.myquan_status_expired));
			}
		}
	}
	
	private void showLoadMore(){
		listView.setPullLoadEnable(true);
		listView.showViewMore();		
	}
	
	private void hideLoadMore(){
		listView.setPullLoadEnable(false);
		listView.hideViewMore();		
	}
	
	/**
	 * Restores the last refresh time saved by onLoad, or an empty string on first run.
	 */
	private void readHistoryRefreshTime(){
		String historyRefresh = sharedata.getString("myquan_refresh_time", "");
		listView.setRefreshTime(historyRefresh);
	}
	
	private void initView() {
		readHistoryRefreshTime();
		showLoadMore();
		listView.setPullRefreshEnable(true);
		userId = sharedata.getString("userid", "");
		list = new ArrayList<MyQuan>();
		// The adapter is built once and reused by all tabs; the loaders clear and refill it.
		myQuanAdapter = new MyQuanAdapter(context, list);
		listView.setAdapter(myQuanAdapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Returning false leaves the long press unconsumed.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void click(View v){
		switch (v.getId()) {
		case R.id.ll_myquan_date_filter_all:
			setBackgroundCorner(MYQUAN_STATUS_ALL);
			loadMyQuan(MyQUAN_STATUS_ACTIVE);
			// The flag is cleared after loadMyQuan returns. The next switch to this tab then
			// replays the cached list, unless a later failure callback sets the flag back to true.
			isActiveFirst = false;
			break;
		case R.id.ll_myquan_date_filter_haveused:
			setBackgroundCorner(MYQUAN_STATUS_HAVEUSED);
			loadMyQuan(MyQUAN_STATUS_USED);
			isUsedFirst = false;
			break;
		case R.id.ll_myquan_date_filter_cannotuse:
			setBackgroundCorner(MYQUAN_STATUS_CANNOTUSE);
			loadMyQuan(MyQUAN_STATUS_EXPIRED);
			isExpiredFirst = false;
			break;
		case R.id.myquan_use_rule:
			Intent it = new Intent(this, CheatsDetailActivity.class);
			it.putExtra("tag", getResources().getString(R.string.cheats_voucher_quan));
			it.putExtra("title", getResources().getString(R.string.title_voucher_quan));
			startActivity(it);
			break;
		case R.id.tv_to_receive:
			Intent intent = new Intent(context,MyQuanNumberActivity.class);
			// Its result, whatever the code, is handled in onActivityResult.
			startActivityForResult(intent,RESOULT_CODE);
			break;
		case R.id.myquan_toback:
			this.finish();
			break;
			default:
				break;
		}
	}
	
	/**
	 * Resets all three filter labels to gray, then outlines the chosen one in orange; an unknown
	 * index leaves them all gray.
	 */
	private void setBackgroundCorner(int index){
		setBackgroundCornerWhite();
		switch (index) {
		case MYQUAN_STATUS_ALL:
			allMyQuanTv.setBackgroundResource(R.drawable.corner_bg_stroke_orange);
			break;
		case MYQUAN_STATUS_HAVEUSED:
			haveUsed.setBackgroundResource(R.drawable.corner_bg_stroke_orange);
			break;
		case MYQUAN_STATUS_CANNOTUSE:
			canNotUse.setBackgroundResource(R.drawable.corner_bg_stroke_orange);
			break;
			
		default:
			break;
		}
	}
	
	
	private void setBackgroundCornerWhite(){
		allMyQuanTv.setBackgroundResource(R.drawable.corner_bg_stroke_gray);
		haveUsed.setBackgroundResource(R.drawable.corner_bg_stroke_gray);
		canNotUse.setBackgroundResource(R.drawable.corner_bg_stroke_gray);	
	}
	
	
	
	@Override
	public void onRefresh() {
		// After a one-second delay, drops only the current tab's cache and reloads it from page 1,
		// then stops the header spinner.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber = 1;
				pageSize = 10;
				totalSize = 10;				
				if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE)){
					isActiveFirst = true;
					tempActiveList.clear();
				}else if(myQuanStatus.equals(MyQUAN_STATUS_USED)){
					isUsedFirst = true;
					tempUsedList.clear();
				}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED)){
					isExpiredFirst = true;
					tempExpiredList.clear();
				}
				
				if(!TextUtils.isEmpty(myQuanStatus)){
					loadMyQuan(myQuanStatus);
				}
				onLoad();				
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Forcing the flag true makes loadMyQuan take the network path instead of replaying the
		// cache.
		if(myQuanStatus.equals(MyQUAN_STATUS_ACTIVE)){
			isActiveFirst = true;
		}else if(myQuanStatus.equals(MyQUAN_STATUS_USED)){
			isUsedFirst = true;
		}else if(myQuanStatus.equals(MyQUAN_STATUS_EXPIRED)){
			isExpiredFirst = true;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNumber ++;
				totalSize += pageSize;
				// onLoad runs first, so the footer spinner stops and the refresh time is saved
				// before the request starts.
				onLoad();
				if(!TextUtils.isEmpty(myQuanStatus)){
					// loadMyQuan derives the page from the cache size, e.g. 10 cached coupons give
					// page 2.
					loadMyQuan(myQuanStatus);
				}
			}
		}, 1000);
	}
	
	/**
	 * Created while the activity is constructed, so it binds to that thread's looper. Its messages
	 * therefore run on the UI thread, where adapter and dialog calls belong.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MYQUAN_DATA_CHANGED:
				myQuanAdapter.notifyDataSetChanged();
				DIALOG_LOAD.dismiss();
				break;
			case RESOULT_REFRESH:
				refresh();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Stops both list spinners and re-enables load-more. It saves the current time under the
	 * preferences key that readHistoryRefreshTime reads.
	 */
	private void onLoad(){
		listView.stopLoadMore();
		listView.stopRefresh();
		showLoadMore();
		SimpleDateFormat format = new SimpleDateFormat(UtilDate.SOMEDATEANDTIME_CN,
				Locale.getDefault());
		String time = format.format(new Date());
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("myquan_refresh_time", time);
		editor.commit();
		listView.setRefreshTime(time);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code, including a cancel, reloads all tabs.
		if(requestCode == RESOULT_CODE){
			handler.sendEmptyMessage(RESOULT_REFRESH);
		}
	}
	
	/**
	 * Empties all three caches and resets all three flags so every tab reloads. Then it highlights
	 * the first filter (index 1 is MYQUAN_STATUS_ALL) and fetches active coupons from page 1.
	 */
	private void refresh(){
		isActiveFirst = true;
		isUsedFirst = true;
		isExpiredFirst = true;
		pageNumber = 1;
		pageSize = 10;
		totalSize = 10;		
		tempActiveList.clear();
		tempUsedList.clear();
		tempExpiredList.clear();
		myQuanAdapter.removeAll();
		showLoadMore();
		readHistoryRefreshTime();
		setBackgroundCorner(1);
		loadMyQuan(MyQUAN_STATUS_ACTIVE);
	}

}
