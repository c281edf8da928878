/*
 * Shows a paged list of the logged-in user's points records fetched from a remote endpoint.
 * onCreate requests the first page, and the PagingListView's load-more callback requests later
 * pages while pageNo has not passed totalPage. Each request posts the login info plus pageNumber
 * and pageSize, and the callback parses the JSON reply with Gson, creates the adapter on the first
 * non-empty page and passes each page's records to onFinishLoading. pageNo is shared by the
 * request builder and the callbacks: it is advanced when a request is built and stepped back when
 * the request fails.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.library.paginglistview.PagingBaseAdapter;
import com.solvito.library.paginglistview.PagingListView;
import com.solvito.model.my.IntegralDetailListMessage;
import com.solvito.model.my.IntegralListBean;
import com.solvito.util.CommonUtil;
import com.solvito.util.UtilString;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class IntegralDetailActivity extends BaseActivity {

	private Context context =null;
	private LayoutInflater inflater=null;
	
	private View emptyView = null;
	
	/**
	 * Page number to send with the next request; getListDetail post-increments it, so after page 1
	 * is requested it holds 2.
	 */
	private int pageNo =1;
	/**
	 * Stays 0 until a successful non-empty reply sets it from getTotalPages.
	 */
	private int totalPage = 0;
	private int pageSize = 10;
	
	@ViewInject(id = R.id.integral_detail_listView)
    private PagingListView integralDetailListview;
	@ViewInject(id = R.id.integral_listview_layout)
	private LinearLayout listviewLayout;
	@ViewInject(id = R.id.integral_havenomessage_layout)
	private LinearLayout havenoMessageLayout;
	@ViewInject(id = R.id.listview_footer_layout)
	private LinearLayout listviewNomessage;
	/**
	 * The click attribute wires the back image to click(), which closes the activity.
	 */
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	
	/**
	 * 覆写onCreate方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral_detail);
		context =this;
		inflater  = LayoutInflater.from(context);
		
		initview();
		// getListDetail only starts an asynchronous post, so the remaining setup here runs without
		// waiting for the reply.
		getListDetail();
		initdata();
		initClick();
	}
	
	/**
	 * 初始化页面
	 */
	private void initview() {
		emptyView = findViewById(android.R.id.empty);
	}
	
	/**
	 * 初始化页面
	 */
	private void initdata() {
		integralDetailListview.setEmptyView(emptyView);
	}
	
	// 按钮的点击事件
	public void click(View v) {
		finish();
	}
	
	/**
	 * 初始化事件
	 */
	private void initClick() {
		
        integralDetailListview.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // pageNo 是下一页的页码
                if(pageNo <= totalPage){ 
                	// Example: after page 1 with totalPage 3, pageNo is 2 and 2 <= 3 starts a
                	// request; after page 3 pageNo is 4, so the else branch runs.
                	getListDetail();
                } else {
                	// Ends the pending load without handing over any records, since no request is
                	// sent.
                	integralDetailListview.onFinishLoading(false, null);
                }
            }
        });
	}
	
	 /**
	  * 获取积分明细列表
	  */
	 private void getListDetail(){
		 try {
			 DIALOG_LOAD.show();
			 AjaxParams params =new AjaxParams();
		     CommonUtil.setLoginUserInfo(context, params);
		     // Sends the current page and advances pageNo before the reply arrives, which is why
		     // onFailure decrements it again.
		     params.put("pageNumber", String.valueOf(pageNo++));
		     params.put("pageSize", pageSize+"");
		     FinalHttp finalHttp = new FinalHttp();
		     // Timeout of 12000 ms for the request.
		     finalHttp.configTimeout(12000);
			 finalHttp.post("https://www.rental.example/cooperate/app/userPointsList.action", params, new AjaxCallBack<String>() {
				 @Override
				 public void onFailure(Throwable t, int errorNo, String strMsg) {
					 super.onFailure(t, errorNo, strMsg);
					 DIALOG_LOAD.dismiss();
					 pageNo--;
					 // With an adapter, earlier pages stay on screen and only the pending load is
					 // ended; on the first page the list is replaced by the no-message layout.
					 if(integralDetailListview.getAdapter() != null){
						 integralDetailListview.onFinishLoading(true, null);
					 } else {
						 listviewLayout.setVisibility(View.GONE);
						 havenoMessageLayout.setVisibility(View.VISIBLE);
					 }
					 CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);			
				 }
				 @Override
				 public void onSuccess(String t) {
					 //解析返回来的Json串
					 try {   
						Gson gson = new Gson();
					    IntegralDetailListMessage result = gson.fromJson(t, IntegralDetailListMessage.class);
					    // Only a parsed reply whose retCode is "ACK" counts as success; a null
					    // result (Gson gives null for empty input) takes the failure branch.
					    if(result != null && "ACK".equals(result.retCode)) {
					    	if(result.getRecords() != null && result.getRecords().size() > 0) {
					    		listviewLayout.setVisibility(View.VISIBLE);
					    		havenoMessageLayout.setVisibility(View.GONE);
					    		totalPage=Integer.parseInt(result.getTotalPages());
					    		// The adapter is created only once, on the first non-empty page;
					    		// later pages reach the same adapter through onFinishLoading.
					    		if(integralDetailListview.getAdapter()== null){
									integralDetailListview.setAdapter(new IntegralDetailListAdapter(context));
								}
								integralDetailListview.onFinishLoading(true, result.getRecords());
								// Example: page 3 was sent, so pageNo is now 4; with totalPage 3,
								// 4 > 3 stops further load-more calls.
								if(pageNo > totalPage){
									integralDetailListview.setHasMoreItems(false);
								}
				    		} else {
					    		 // An empty records list hides the whole list, even if earlier
					    		 // pages were already shown.
					    		 listviewLayout.setVisibility(View.GONE);
								 havenoMessageLayout.setVisibility(View.VISIBLE);
				    		}
					    
					    	DIALOG_LOAD.dismiss();
					    } else {
					    	DIALOG_LOAD.dismiss();
					    	listviewLayout.setVisibility(View.GONE);
							havenoMessageLayout.setVisibility(View.VISIBLE);
							CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.integral_get_integral_list_fail), Toast.LENGTH_SHORT);			
					    }  
				   } catch (JsonSyntaxException e) {
					   // A malformed reply is handled like a server refusal: list hidden,
					   // no-message layout shown and a failure toast.
					   e.printStackTrace();	
					   DIALOG_LOAD.dismiss();
					   listviewLayout.setVisibility(View.GONE);
					   havenoMessageLayout.setVisibility(View.VISIBLE);
					   CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.integral_get_integral_list_fail), Toast.LENGTH_SHORT);			
				  }
				    super.onSuccess(t);
		      }
		  });
		} catch (Exception e) {
				// Catches exceptions raised while building or starting the request, not those
				// raised later inside the callbacks.
				e.printStackTrace();
				DIALOG_LOAD.dismiss();				
				listviewLayout.setVisibility(View.GONE);
				havenoMessageLayout.setVisibility(View.VISIBLE);
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);			
		  }	
	 }

	
	 /**
	  * 积分明细列表的类
	  *
	  */
	 private class IntegralDetailListAdapter extends PagingBaseAdapter<IntegralListBean>{
			
			/**
			 * 构造器
			 * @param context
			 */
			public IntegralDetailListAdapter(Context context) {
				super(context);
			}
	
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
	
				// Reuses a recycled row when given one; its views come from the holder stored in
				// the tag instead of repeated findViewById calls.
				ViewHodler hodle = null;
				if (convertView == null) {
					hodle = new ViewHodler();
					convertView = inflater.inflate(R.layout.integral_detail_listview_item, null);
					hodle.listviewName=(TextView) convertView.findViewById(R.id.integral_detail_list_name);
					hodle.listviewOrderId = (TextView) convertView.findViewById(R.id.integral_detail_list_orderid1);
					hodle.listviewPoints = (TextView) convertView.findViewById(R.id.integral_detail_list_points1);
					hodle.listviewDate = (TextView) convertView.findViewById(R.id.integral_detail_list_date1);
					hodle.listviewValidDate = (TextView) convertView.findViewById(R.id.integral_detail_list_validdate1);
					convertView.setTag(hodle);
				} else {
					hodle = (ViewHodler) convertView.getTag();
				}
				IntegralListBean bean = (IntegralListBean) getItem(position);
				hodle.listviewName.setText(bean.getRewardPolicy());
				// A null order number or reward date is shown as an empty string so the row never
				// displays stale text from a recycled view.
				hodle.listviewOrderId.setText(bean.getOrderNo()!=null ? bean.getOrderNo() :"");
				hodle.listviewPoints.setText(bean.getPoints());
				hodle.listviewDate.setText(res.getString(R.string.date_description)+(bean.getRewardDate()!=null ? bean.getRewardDate() :""));
				if(UtilString.isEmpty(bean.getExpiredDate())){
					// INVISIBLE rather than GONE keeps the expiry line's space, so rows with and
					// without an expiry date stay the same height.
					hodle.listviewValidDate.setVisibility(View.INVISIBLE);
				}else{
					hodle.listviewValidDate.setVisibility(View.VISIBLE);
					hodle.listviewValidDate.setText(res.getString(R.string.effect_date_description)+bean.getExpiredDate());
				}
				return convertView;
			}
		}
	 
		/**
         * ViewHodler优化积分明细类
         */
		private static class ViewHodler {
			/**
			 * Holds the five row TextViews, looked up once when a row is inflated and then reused
			 * for every record bound to that row.
			 */
			TextView listviewName=null;
			TextView listviewOrderId =null;
			TextView listviewPoints =null;
			TextView listviewDate=null;
			TextView listviewValidDate =null;
		}
		

}
