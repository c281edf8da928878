/*
 * Shows the logged-in user's current and history itinerary orders in a paged pull-to-refresh list,
 * or a placeholder when there is no user or no orders. onResume resets paging, rebuilds the
 * customer-service call dialog and calls loadOrers. loadOrers posts the next page number to the
 * order-list service, and its callback either builds a new adapter for page 1 or appends history
 * orders. The counters pageNo and totalPage are shared by that callback and the pull listener.
 * Failures are sent to a Handler as codes 10 or 12, which close the loading dialog and show a
 * toast.
 */
package com.solvito.carrental.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.miji.CarRentalCheatsActivity;
import com.solvito.carrental.activity.searchcar.SearchCarActivity;
import com.solvito.carrental.adapter.ItineraryFragmentAdapter;
import com.solvito.model.OrderDetail;
import com.solvito.model.OrderList;
import com.solvito.thirdparty.xlistview.XListView;
import com.solvito.thirdparty.xlistview.XListView.IXListViewListener;
import com.solvito.util.ACache;
import com.solvito.util.ActivityUtil;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.CustomAlertDialog;
import com.solvito.view.DialogLoading;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 行程单
 * 
 */
public class ItineraryFragment extends BaseFragment {
	/** 打电话 **/
	@ViewInject(id=R.id.iv_call_service, click = "click")
	private LinearLayout callService;	
	/** 弹出一个简单对话框 **/
	private CustomAlertDialog.Builder ibuilder;
	/**
	 * Rebuilt by alertCallService on every onResume and shown by click for the call button.
	 */
	private CustomAlertDialog alertDialog;
	private ItineraryFragmentAdapter itineraryAdapter;
	/** 当前页 **/
	private int pageNo = 0;
	/**
	 * Replaced by the server's totalPages after each successful load, and compared against pageNo
	 * when the user pulls to load more.
	 */
	private int totalPage = 1; // 默认一页是可以的
	/** 一页大小 **/
	private int pageSize = 5;
	private Context context;
	private View emptyView;
	/** 没行程单显示内容 **/
	@ViewInject(id=R.id.itinerary_nodata_content_layout)
	private LinearLayout havenodataContentLayout;
	/**
	 * Window height read in initView, used to size the placeholder.
	 */
	private int height;
	@ViewInject(id=R.id.itinerary_history_listview)
	private XListView itineraryListview;
	@ViewInject(id=R.id.itinerary_nodata_content_now_add_layout)
	private LinearLayout nowAddLayout;
	//前往miji的位置
	@ViewInject(id=R.id.itinerary_to_miji,click="click")
	private TextView itinerary_to_miji;
	private DialogLoading lodingDialog;
	private ACache myAcache;
	/**
	 * The "data" preferences, which keep the last refresh time text between visits.
	 */
	public SharedPreferences sharedata;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		myAcache = ACache.get(context);
		// refreshFragment reloads only while this cache value is still "itinerary".
		myAcache.put("currentTab", "itinerary");
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 第二个参数false至关重要，不要改动，否则fragment插入不到activity，会报异常
		View viewRoot = inflater
				.inflate(R.layout.fragment_itinerary, container, false);
		
		try {
			// Fills the @ViewInject fields and binds click to the marked views; initView relies on
			// these fields, so it must run afterwards.
			FinalActivity.initInjectedView(this,viewRoot); 
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return viewRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Logged in: clear old rows and reset paging, so the pre-increment in loadOrers asks for
		// page 1 and a new adapter is built.
		if(CommonUtil.isLogin(getActivity())){
			if (itineraryAdapter != null) {
				itineraryAdapter.removeAll();
				itineraryAdapter.notifyDataSetChanged();
			}
			pageNo = 0;
			totalPage = 1;
			pageSize = 5;
			loadOrers(true);
		}else{
			showDefaultContent();
		}
		
		alertCallService();
	}

	private void showDefaultContent() {
		havenodataContentLayout.setVisibility(View.VISIBLE);
		itineraryListview.setVisibility(View.GONE);
		// Placeholder takes three quarters of the window, e.g. a height of 1920 gives 1440.
		havenodataContentLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				(int)(height * 0.75)));
	}


	/**
	 * 初始化布局
	 */
	private void initView() {
		context = this.getActivity();
		height = ActivityUtil.getWindowHeight(context);
		// The empty view is looked up in the hosting activity, not in this fragment's layout.
		emptyView = getActivity().findViewById(android.R.id.empty);
		itineraryListview.setEmptyView(emptyView);
		itineraryListview.setPullLoadEnable(true);
		itineraryListview.setXListViewListener(ixListListen);
		sharedata = getActivity().getSharedPreferences("data", 0);
		String orderRefreshTime = sharedata.getString("itinerary_refresh_time", "");
		itineraryListview.setRefreshTime(orderRefreshTime);
		// Stays hidden until a response contains history orders.
		itineraryListview.hideViewMore();
		itineraryListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row opens details only when the item's text differs from its position number;
				// for example, position 3 whose item prints as "3" is ignored, and every other
				// item is cast to OrderDetail.
				if (!new StringBuilder(String.valueOf(position)).toString()
						.equals(parent.getAdapter().getItem(position) + "")) {
					OrderDetail c = (OrderDetail) parent.getAdapter()
							.getItem(position);
					// 违章订单，记录订单号
					if (c.isIllegal()) {
						// Orders flagged illegal store their order number in the cache under this
						// key.
						myAcache.put("itinerary_illegal_orderno", c.getOrderNo());
					}
					
					Intent intent = new Intent(); 
					intent.putExtra("orderNo", c.getOrderNo());
					intent.setClass(getActivity(), ItineraryDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		lodingDialog = new DialogLoading(getActivity());

		// 初始化点击事件
		initClick();
	}

	
	/**
	 * 刷新订单时间显示
	 */
	private void onLoad() {
		itineraryListview.stopRefresh();
		itineraryListview.stopLoadMore();
		// The formatted time is saved so that initView can show it as the last refresh time on the
		// next visit.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault());
		String date = format.format(new Date());
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString("itinerary_refresh_time", date);
		editor.commit();
		itineraryListview.stopRefresh();
		itineraryListview.setRefreshTime(date);
	}
	
	/**
	 * 如果该FRAGMENT 刷新，刷新适配器；
	 */
	public void refreshFragment() {
		// Old rows are dropped even when no reload follows.
		if (itineraryAdapter != null) {
			itineraryAdapter.removeAll();
		}
		// 当前是第几个TABS
		String whichTab = myAcache.getAsString("currentTab");

		if ("itinerary".equals(whichTab)) {
			pageNo = 0;
			totalPage = 1; // 默认一页是可以的
			pageSize = 5;
			// Pull loading is switched back on because onLoadMore turns it off once the last page
			// is reached.
			itineraryListview.setPullLoadEnable(true);
			loadOrers(true);
		}
	}


	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_call_service:
			alertDialog.show();
			break;
		case R.id.itinerary_to_miji:
			startActivity(new Intent(getActivity(),CarRentalCheatsActivity.class));
			break;
		}
	}


	/**
	 * 弹出对话框
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void alertCallService() {
		ibuilder = new CustomAlertDialog.Builder(getActivity());
		ibuilder.setMessage("是否拨打客服?");
		ibuilder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						// The call is placed one second after the dialog closes, using a Handler
						// on the thread that clicked.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								intentCall("400-000-0000");
							}
						}, 1000);
					}
				});
		ibuilder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});
		alertDialog = ibuilder.create();
	}


	/**
	 * 拨打电话
	 * 
	 * @param callName
	 */
	private void intentCall(String callName) {
		Intent intent = new Intent();
		// The CALL action dials at once instead of opening the dialer first.
		intent.setAction("android.intent.action.CALL");
		intent.setData(Uri.parse("tel:" + callName));
		context.startActivity(intent);
	}


	/**
	 * XListView下拉刷新，加载更多监听
	 */
	private IXListViewListener ixListListen = new IXListViewListener() {
		@Override
		public void onRefresh() {
			// Resetting to 0 makes the next request ask for page 1, which rebuilds the adapter; no
			// loading dialog is shown.
			pageNo = 0;
			loadOrers(false);
		}

		@Override
		public void onLoadMore() {
			// pageNo holds the last page loaded; e.g. pageNo 2 with totalPage 3 requests page 3,
			// and at 3 a toast is shown and pull loading is turned off.
			if (pageNo < totalPage) {
				Log.e("pageNumber", pageNo + "");
				loadOrers(false);
			} else {
				CommonUtil.showToastAtCenter(getActivity(), "没有更多历史订单了。", Toast.LENGTH_SHORT);
				itineraryListview.setPullLoadEnable(false);
			}
		}
	};


	/**
	 * 点击事件
	 */
	private void initClick() {
		nowAddLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchCarActivity.class));
			}
		});

	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the Handler; every case closes the loading dialog
			// before showing its toast.
			switch (msg.what) {
			case 10:// 获取行程单失败
				lodingDialog.dismiss();
				CommonUtil.showToastAtCenter(getActivity(), "获取行程单失败",	Toast.LENGTH_SHORT);
				break;
			case 11:// 获取历史订单失败
				lodingDialog.dismiss();
				CommonUtil.showToastAtCenter(getActivity(), "获取历史行程单失败", Toast.LENGTH_SHORT);
				break;
			case 12:// 网络异常
				lodingDialog.dismiss();
				CommonUtil.showToastAtCenter(getActivity(), "您的网络好像不太给力，请稍后再试。", Toast.LENGTH_SHORT);
				break;
			}
		}
	};


	/**
	 * 加载全部订单
	 * 
	 * @param isLoading 是否加载提示框
	 */
	private void loadOrers(final boolean isLoading) {
		try {
			// Only the first load shows the dialog; pull refresh and load more rely on the list's
			// own indicators.
			if (isLoading) {
				lodingDialog.show();
			}
			// 判断 是否有网络！
			if (!NetworkUtil.isNetworkAvail(context)) {
				// Without a network, no request is sent and pageNo is left unchanged.
				handler.sendEmptyMessage(12);
			} else {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);// 设置基本参数
				// 全部订单
				params.put("orderStatus", "current");
				// pageNo is advanced before the request, e.g. 0 becomes "1", so the success
				// callback sees the page number it asked for.
				params.put("pageNumber", String.valueOf(++pageNo));
				params.put("pageSize", pageSize + "");

				FinalHttp finalHttp = new FinalHttp();

				// Requests time out after 12000 ms.
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.carrental.example/cooperate/selfdrive/car-rental!orderlist.action",
						params, new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								// The placeholder is shown only when the list has at most one row.
								if (itineraryAdapter == null || itineraryAdapter.getCount() <= 1) {
									showDefaultContent();
								}
								onLoad();
								// Rolling back makes the next load more ask for the same page
								// again; page 1 stays at 1.
								if(pageNo > 1){
									--pageNo;
								}
								handler.sendEmptyMessage(12);
								super.onFailure(t, errorNo, strMsg);
							}


							@Override
							public void onSuccess(String t) {
								// Only a non-empty body is parsed.
								if (UtilString.isNotEmpty(t)) {
									Log.e("行程单列表：", t);
									onLoad();
									try {
									Gson gson = new Gson();
									OrderList orderList = gson.fromJson(t,
											OrderList.class);
									// An errorCode of "0" means success; any other code goes to
									// message 10.
									if ("0".equals(orderList.errorCode)) {
										if ((orderList.getOrders() != null && orderList.getOrders().size() > 0) || 
												(orderList.getHistoryOrders() != null && orderList.getHistoryOrders().size() > 0) ) {
											havenodataContentLayout
													.setVisibility(View.GONE);
											itineraryListview
													.setVisibility(View.VISIBLE);
											// The view-more footer is shown only when the page
											// contains history orders.
											if (orderList.getHistoryOrders() != null && orderList.getHistoryOrders().size() > 0) {
												itineraryListview.showViewMore();
											}else{
												itineraryListview.hideViewMore();
											}
											// A totalPages value that is not a number throws here,
											// and the catch below reports it as a network error.
											totalPage = Integer
													.parseInt(orderList
															.getTotalPages());
											// Page 1 builds the adapter from current and history
											// orders; later pages only append history orders to
											// it.
											if (pageNo == 1) {
												itineraryListview
														.setPullLoadEnable(true);
												itineraryAdapter = new ItineraryFragmentAdapter(
														context,
														orderList.getOrders(),orderList.getHistoryOrders());
												itineraryListview
														.setAdapter(itineraryAdapter);
											} else {
												itineraryAdapter.addItems(orderList.getHistoryOrders());
											}

										} else {
											showDefaultContent();
										}
										lodingDialog.dismiss();
									} else {
										lodingDialog.dismiss();
										handler.sendEmptyMessage(10);
									}
									} catch (Exception e) {
										// Parse or null errors from the response end up as message
										// 12, the network toast.
										e.printStackTrace();
										handler.sendEmptyMessage(12);
									}
								}
								super.onSuccess(t);
							}

						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(12);
		}
	};

}
