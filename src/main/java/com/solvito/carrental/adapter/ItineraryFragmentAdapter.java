/*
 * Binds one Android list view that shows a user's current car rental orders first, then a single
 * header row, then the past orders; the header row becomes a no-history placeholder when there are
 * no past orders. getCount, getItem and getView share one index layout over the two lists. getView
 * works out each current order's status text through a chain of local flags: damage, rescue, the
 * send check, the return check and debt are tested in that order, and the first that sets text
 * stops the rest. Each getView call also leaves the bound order in shared fields that are
 * overwritten on the next call.
 */
package com.solvito.carrental.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.model.OrderDetail;
import com.solvito.util.ACache;
import com.solvito.util.ActivityUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilString;

import java.util.ArrayList;

/**
 * 
 * @ClassName: ItineraryFragmentAdapter
 * @Description:行程页列表适配器
 * 
 */
public class ItineraryFragmentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Current orders, shown from position 0 onward. The constructor stores the caller's list
	 * reference, so the caller and this adapter share the same list.
	 */
	private ArrayList<OrderDetail> list;
	/**
	 * Past orders, shown after the header row. addItems appends to this list, so it must be
	 * non-null before addItems is called.
	 */
	private ArrayList<OrderDetail> historyList;
	private  LayoutInflater inflater;
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call, so it is valid
	 * only inside that call.
	 */
	private ViewHolder viewHolder;
	/**
	 * Window height and width from ActivityUtil, read once in the constructor; row and column
	 * sizes are fractions of these.
	 */
	private int height=0;
	private int width=0;
	public ItineraryFragmentAdapter(Context context,
			ArrayList<OrderDetail> list,ArrayList<OrderDetail> historyList) {
		this.context = context;
		this.list = list;
		this.historyList=historyList;
		inflater = LayoutInflater.from(context);
	    height = ActivityUtil.getWindowHeight(context);
	    width= ActivityUtil.getWindowWidth(context);
	    myAcache=ACache.get(context);
	    // The cached order number is read only once here, so a later change to this cache entry
	    // takes effect only in a new adapter.
	    illegalOrderno= myAcache.getAsString("itinerary_illegal_orderno");
	}
	private ACache myAcache;
	private String illegalOrderno;
	
	/**
	 * Adds one extra row for the header or no-history placeholder whenever at least one list
	 * exists; for example, 2 current and 3 past orders give 6 rows. With both lists null there are
	 * 0 rows and nothing is drawn.
	 */
	@Override
	public int getCount() {
		
    if(list!=null&&historyList!=null){
    	return list.size()+historyList.size()+1;
    }else if(list!=null&&historyList==null){
    	return list.size()+1;
    }else if(list==null&&historyList!=null){
    	return historyList.size()+1;
    }else{
		return 0;
	       }
	
	}
	/**
	 * Clears whichever lists are non-null. They are the caller's own lists, so the caller sees
	 * them emptied; the list view updates only after the data change is reported.
	 */
	public void removeAll(){
    if(list!=null&&historyList!=null){
    	list.clear();
    	historyList.clear();
	}else if(list!=null&&historyList==null){
    	list.clear();
	}else if(list==null&&historyList!=null){
			historyList.clear();
	}
    
    }
	
	/**
	 * Appends to the past-order list only, never to the current one, so loading more pages adds
	 * rows below the header.
	 */
	public void addItems(ArrayList<OrderDetail> list)
	{
		this.historyList.addAll(list);
		
	}
	/**
	 * Follows the same position layout as getView. A header or placeholder position returns the
	 * boxed position number instead of an OrderDetail, so callers must check the type before
	 * casting.
	 */
	@Override
	public Object getItem(int position) {
		if(list!=null&&historyList!=null&&list.size()>0&&historyList.size()>0){
	    	if(list.size()>position){
	    		return list.get(position);
	    	}else if(list.size()<position){
	    		return historyList.get(position-list.size()-1);
	    	}else{
	    		// Position equal to the current-list size is the header row between the two
	    		// sections.
	    		return position;
	    	}
	    }else if((list==null||list.size()<=0)||(historyList!=null&&historyList.size()>0)){
	    	
	    	// If the past list is empty, the only non-order row is the placeholder, so the
	    	// position is returned. If only past orders exist, position 0 is the header and
	    	// position n maps to past index n-1.
	    	if(((historyList==null||historyList.size()<=0)||(list!=null&&list.size()>0))){
		    	return position;
	    	}else{
		   		if(position!=0){
		    		return historyList.get(position-1);
		    	}else{
		    		return position;
		    	}
	    	}
	        
	    }else{
	        
	    	// Current orders with no past orders: the row after the last current order is the
	    	// placeholder.
	    	if(list.size()>position){
	    		return list.get(position);
	    	}else{
	    		return position;
	    	}
	    }
	}

	/**
	 * Ids are just positions, so they change whenever rows are added or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * First picks which of the layout's row sections to show for this position and loads the
	 * matching order into listBean or historyListBean. It then fills the current-order section or
	 * the past-order section, depending on which one ended up visible.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A null parent means the root layout parameters in the XML are not applied; the
			// current-order sizes are set in code further down.
			convertView = inflater.inflate(R.layout.adapter_itinerary_fragment,null);
			viewHolder.contentLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_item_content_layout);
			viewHolder.weizhangLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_item_content_weizhang_layout);
			viewHolder.contentLeftLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_item_content_left_layout);
			viewHolder.contentRightLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_item_content_right_layout);
			viewHolder.cityTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_content_left_relative_city);
			viewHolder.cardetailTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_content_left_relative_cardetail);
			viewHolder.takecarTimeTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_takecar_time_tv);
			viewHolder.takecarDateTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_take_data_tv);
			viewHolder.returncarTimeTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_return_time_tv);
			viewHolder.returncarDateTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_returncar_data_tv);
			viewHolder.stateTv=(TextView) convertView.findViewById(R.id.itinerary_item_content_state_tv);
			viewHolder.stateDesTv=(TextView) convertView.findViewById(R.id.itinerary_item_content_state_des_tv);
			viewHolder.titleLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_history_layout);
			viewHolder.havenoHistoryLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_haveno_history_layout);
			viewHolder.historyContentRelative=(RelativeLayout) convertView.findViewById(R.id.itinerary_history_list_adapter_relative);
			viewHolder.historyContentLayout=(LinearLayout) convertView.findViewById(R.id.itinerary_history_item_content_layout);
			viewHolder.historyContentLeftRelative=(RelativeLayout) convertView.findViewById(R.id.adapter_itinerary_history_content_left_relative);
			viewHolder.historyCityTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_history_content_left_relative_city);
			viewHolder.historyCarDetailTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_history_content_left_relative_cardetail);
			viewHolder.historyTakecarTimeTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_history_takecar_date_tv);
			viewHolder.historyReturncarTimeTv=(TextView) convertView.findViewById(R.id.adapter_itinerary_history_return_date_tv);
			viewHolder.historyMoneyTv=(TextView) convertView.findViewById(R.id.itinerary_history_item_money);
			viewHolder.historyStateTv=(TextView) convertView.findViewById(R.id.itinerary_history_item_state);
			
			// Caches the looked-up views on the row so a recycled row skips the findViewById
			// calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both lists non-empty. Example with 2 current orders: positions 0 and 1 are orders, 2 is
		// the header, and 3 onward are past orders.
		if((list!=null&&historyList!=null)&&(list.size()>0&&historyList.size()>0)){
			viewHolder.havenoHistoryLayout.setVisibility(View.GONE);
			if(list.size()>position){
				viewHolder.contentLayout.setVisibility(View.VISIBLE);
				viewHolder.historyContentRelative.setVisibility(View.GONE);
				viewHolder.titleLayout.setVisibility(View.GONE);
				listBean=list.get(position);
		    }else if(list.size()==position){
		    	// Header row: neither bean is updated, and both content sections are hidden so the
		    	// stale beans are never read.
		    	viewHolder.contentLayout.setVisibility(View.GONE);
				viewHolder.historyContentRelative.setVisibility(View.GONE);
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
			}else if(list.size()<position){
				viewHolder.contentLayout.setVisibility(View.GONE);
				viewHolder.historyContentRelative.setVisibility(View.VISIBLE);
				viewHolder.titleLayout.setVisibility(View.GONE);
				// Skips the header: with 2 current orders, position 3 maps to past index 0.
				historyListBean=historyList.get(position-list.size()-1);
			}
		}else if((list==null||list.size()<=0)&&(historyList!=null&&historyList.size()>0)){
		    	// Only past orders: position 0 is the header and every later position n shows past
		    	// order n-1.
		    	if((historyList!=null||historyList.size()>0)&&(list==null||list.size()<=0)){
			    	if(position==0){
			    		viewHolder.contentLayout.setVisibility(View.GONE);
						viewHolder.historyContentRelative.setVisibility(View.GONE);
						viewHolder.titleLayout.setVisibility(View.VISIBLE);
						viewHolder.havenoHistoryLayout.setVisibility(View.GONE);
			    	}else{
			    		historyListBean=historyList.get(position-1);
			    		viewHolder.contentLayout.setVisibility(View.GONE);
						viewHolder.historyContentRelative.setVisibility(View.VISIBLE);
						viewHolder.titleLayout.setVisibility(View.GONE);
						viewHolder.havenoHistoryLayout.setVisibility(View.GONE);
			    	}
		    	}
		}else if(list==null||list.size()==position){
		    	// Reached for the extra row when there are no past orders (or the current list is
		    	// null), so the no-history placeholder is shown. With both lists empty, the single
		    	// row at position 0 lands here.
		    	viewHolder.contentLayout.setVisibility(View.GONE);
				viewHolder.historyContentRelative.setVisibility(View.GONE);
				viewHolder.titleLayout.setVisibility(View.GONE);
				viewHolder.havenoHistoryLayout.setVisibility(View.VISIBLE);
		}else{
	    		// Ordinary current-order row when there are no past orders.
	    		viewHolder.contentLayout.setVisibility(View.VISIBLE);
				viewHolder.historyContentRelative.setVisibility(View.GONE);
				viewHolder.titleLayout.setVisibility(View.GONE);
				viewHolder.havenoHistoryLayout.setVisibility(View.GONE);
				listBean=list.get(position);
		}
		// Visibility works as the branch marker: it was set just above for this position, so a
		// recycled row cannot carry the wrong section.
		if(viewHolder.contentLayout.getVisibility()==View.VISIBLE){
			// Row height is 14% of the window height plus 7dp above and 6dp below; for example, a
			// height of 1920 gives 268.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height*0.14));
			lp.setMargins(0, DensityUtils.dp2px(context, 7), 0, DensityUtils.dp2px(context, 6));
			viewHolder.contentLayout.setLayoutParams(lp);
			
			// Splits the width 63/37 between the columns; a width of 1080 gives 680 and 399 after
			// truncation.
			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams((int)(width*0.63), LinearLayout.LayoutParams.MATCH_PARENT);
			viewHolder.contentLeftLayout.setLayoutParams(lp2);
			LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams((int)(width*0.37), LinearLayout.LayoutParams.MATCH_PARENT);
			viewHolder.contentRightLayout.setLayoutParams(lp3);
			
			viewHolder.takecarTimeTv.setWidth((int)(width*0.2));
			viewHolder.returncarTimeTv.setWidth((int)(width*0.2));
			
			// The violation marker is hidden for the one order number stored in the cache, even
			// when that order is flagged illegal. INVISIBLE rather than GONE keeps its space, so
			// the row layout does not shift.
			if(UtilString.isNotEmpty(illegalOrderno)&&illegalOrderno.equals(listBean.getOrderNo())){
				viewHolder.weizhangLayout.setVisibility(View.INVISIBLE);
			}else{
				if(listBean.isIllegal()){
					viewHolder.weizhangLayout.setVisibility(View.VISIBLE);
				}else{
					viewHolder.weizhangLayout.setVisibility(View.INVISIBLE);
				}
			}
			
			viewHolder.cityTv.setText(listBean.getTakeCarCityName());
			// Joins brand, a space, made-in value and engine size with a litre suffix; no
			// separator sits between the made-in value and the engine size.
			viewHolder.cardetailTv.setText(listBean.getCarBrandName()+" "+listBean.getMadeIn()+listBean.getEngineSize()+"升");
		    viewHolder.takecarTimeTv.setText(listBean.getTakeCarTime());
		    // The date must have at least three dash-separated parts; the second and third become
		    // month and day, and any fewer parts throws ArrayIndexOutOfBoundsException.
		    String[] takecarDatebean=listBean.getTakeCarDate().split("-");
		    viewHolder.takecarDateTv.setText(takecarDatebean[1]+"月"+takecarDatebean[2]+"日");
		    viewHolder.returncarTimeTv.setText(listBean.getReturnCarTime());
		    String[] returncarDatebean=listBean.getReturnCarDate().split("-");
		    viewHolder.returncarDateTv.setText(returncarDatebean[1]+"月"+returncarDatebean[2]+"日");
		    
		    // Priority flags: withoutExceptionHandle allows the plain task-state text at the end,
		    // and isSendPhoto and isRetrievePhoto allow the send and return check stages.
		    // isSendOrRetrieve allows the debt stage, and isRetrieveOrderFinish allows the rescue
		    // stage. Each stage that writes its own text clears the flags of the stages after it.
		    boolean withoutExceptionHandle=true;
		    boolean isSendPhoto=true;
		    boolean isRetrievePhoto=true;
		    boolean isSendOrRetrieve=true;
		    boolean isRetrieveOrderFinish = true;
		    //出险
		    if(UtilString.isNotEmpty(listBean.getRetrieveState())&&"4".equals(listBean.getRetrieveState())){
		    	// New-style damage on a returned car blocks all later stages, including rescue.
		    	// Only solve state "2" sets the flags back, so the order then falls through to the
		    	// normal checks.
		    	if (listBean.isNewDamage()) {
					/*新状态*/
		    		withoutExceptionHandle = false;
					isSendPhoto = false;
					isRetrievePhoto = false;
					isSendOrRetrieve = false;
					isRetrieveOrderFinish = false;
					// Solve state "1" means the damage plan is awaiting handling, "3" means the
					// user rejected it, and any other value except "2" shows a generic damage
					// label.
					if ("1".equals(listBean.getDamageSolveState())) {
						viewHolder.stateTv.setText("车损方案");
						viewHolder.stateDesTv.setVisibility(View.VISIBLE);
						viewHolder.stateDesTv.setText("等待处理");
					} else if ("3".equals(listBean.getDamageSolveState())) {
						viewHolder.stateTv.setText("您未同意");
						viewHolder.stateDesTv.setVisibility(View.VISIBLE);
						viewHolder.stateDesTv.setText("车损方案");
					} else if ("2".equals(listBean.getDamageSolveState())) {
						withoutExceptionHandle = true;
						isSendPhoto = true;
						isRetrievePhoto = true;
						isSendOrRetrieve = true;
						isRetrieveOrderFinish = true;
					} else {
						viewHolder.stateTv.setText("有车损");
						viewHolder.stateDesTv.setVisibility(View.GONE);
					}
				}
		    }
		    
		    
		    //救援
		    boolean ishelp=listBean.isHelp();
		    // Rescue text replaces the send, return, debt and plain stages but is skipped when an
		    // unresolved damage state already set the text. A null help status is treated as
		    // empty, so it shows the pending label.
		    if(ishelp&&isRetrieveOrderFinish){
		    	withoutExceptionHandle=false;
		    	isSendPhoto=false;
		    	isRetrievePhoto=false;
		    	isSendOrRetrieve=false;
		    	String helpStatus= listBean.getHelpStatus()==null?"":listBean.getHelpStatus();
		    	if(helpStatus.equals("HelpIn")){
		    		viewHolder.stateTv.setText("事故");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("处理中");
			    }else{
			    	viewHolder.stateTv.setText("事故");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("待处理");
		    	}
		    }
		    // Stored in a field shared with the later stages; the return stage reads the bean's
		    // task state directly instead.
		    taskState=listBean.getTaskState();
		    //发送车辆
		    if(isSendPhoto){
			    // The return stage is switched off up front and is switched on again only when the
			    // send stage finds nothing to report.
			    isRetrievePhoto=false;  
			    if("3".equals(listBean.getSendState())){  
			    	withoutExceptionHandle=false;
					isSendOrRetrieve=false;
					viewHolder.stateTv.setText("您未同意");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("发车验车单");
				}else if("4".equals(listBean.getSendState())){
					// Send state "4" counts only while the task waits for the user's send check,
					// and then the row shows the deposit-freeze prompt. In any other task state
					// the order continues to the return stage.
					if("SEND_USER_CHECK".equals(taskState)){
						withoutExceptionHandle=false;
						isSendOrRetrieve=false;
						viewHolder.stateTv.setText("待冻结");
						viewHolder.stateDesTv.setVisibility(View.VISIBLE);
						viewHolder.stateDesTv.setText("车辆押金");
					}else{
						withoutExceptionHandle=true;
						isSendOrRetrieve=true;
						isRetrievePhoto=true;
					}
				  }else{
					withoutExceptionHandle=true;
					isSendOrRetrieve=true;
					isRetrievePhoto=true;
			     }
		    }
		    //收车验车
		    if(isRetrievePhoto){
		    	// Return state "3" shows the user's rejection of the return check sheet. State "4"
		    	// together with RETRIEVE_USER_CHECK shows settlement pending, and every other case
		    	// lets the debt and plain stages run.
		    	if("3".equals(listBean.getRetrieveState())){
			    	withoutExceptionHandle=false;
			    	isSendOrRetrieve=false;
					viewHolder.stateTv.setText("您未同意");
                    viewHolder.stateDesTv.setVisibility(View.VISIBLE);
                    viewHolder.stateDesTv.setText("收车验车单");
				}else if("4".equals(listBean.getRetrieveState())){
					if("RETRIEVE_USER_CHECK".equals(listBean.getTaskState())){
						withoutExceptionHandle=false;
						isSendOrRetrieve=false;
	    				viewHolder.stateTv.setText("待结算");
	    				viewHolder.stateDesTv.setVisibility(View.GONE);
					}else{
						withoutExceptionHandle=true;
						isSendOrRetrieve=true;
					}
				}else{
					withoutExceptionHandle=true;
					isSendOrRetrieve=true;
				}
		    }
			//欠款
            if(listBean.getDebtMoney()!=null&&listBean.getDebtMoney().intValue()>0){
            	 // A positive debt, after truncation to int, overrides the plain task-state text.
            	 // The debt label shows only once the trip is UNDERWAY_SUCCESS, and in other
            	 // states the status is blanked.
            	 if(isSendOrRetrieve){
            		 withoutExceptionHandle=false;
            		if("UNDERWAY_SUCCESS".equals(taskState)){
 						viewHolder.stateTv.setText("您有欠款");
 						viewHolder.stateDesTv.setVisibility(View.GONE);
 					}else{
 						viewHolder.stateTv.setText("");
 						viewHolder.stateDesTv.setVisibility(View.GONE);
 					}
     			 }
			}
		    
		    // Plain mapping from task state to label; it runs only when no earlier stage claimed
		    // the status text, and an empty task state leaves the text unchanged.
		    if(UtilString.isNotEmpty(taskState)){
			 if(withoutExceptionHandle){
				if(taskState.equals("SCHEDULE_SUCCESS")){
					viewHolder.stateTv.setText("预订成功");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("WAIT_SEND")){
					// A send driver already assigned turns "booked" into "awaiting delivery".
					if(UtilString.isEmpty(listBean.getSendDriverName())){
						viewHolder.stateTv.setText("预订成功");
					}else{
						viewHolder.stateTv.setText("待送车");
					}
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("SEND_CAR_IN")){
					if(!listBean.isSendArrive()){
						viewHolder.stateTv.setText("送车中");
					}else{
						viewHolder.stateTv.setText("送车师傅到达");
					}
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("SEND_CHECK")){
					viewHolder.stateTv.setText("送车师傅正");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("在为您验车");
				}else if(taskState.equals("SEND_USER_CHECK")){
					viewHolder.stateTv.setText("发车验车单");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("等您确认");
				}else if(taskState.equals("SEND_USER_NO_CHECK")){
					viewHolder.stateTv.setText("重新验车");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("请查看验车单");
				}else if(taskState.equals("UNDERWAY")){
					viewHolder.stateTv.setText("用车中");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("RETRIEVE_CAR_IN")){
					if(listBean.isIsretrieveArrive()){
                        viewHolder.stateTv.setText("还车师傅");
						viewHolder.stateDesTv.setVisibility(View.VISIBLE);
						viewHolder.stateDesTv.setText("已到达");
					}else{
						viewHolder.stateTv.setText("还车师傅");
						viewHolder.stateDesTv.setVisibility(View.VISIBLE);
						viewHolder.stateDesTv.setText("已在路上");
					}
				}else if(taskState.equals("RETRIEVE_CHECK")){
					viewHolder.stateTv.setText("还车师傅正");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("在为您验车");
				}else if(taskState.equals("WAIT_RETRIEVE")){
					viewHolder.stateTv.setText("待还车");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("RETRIEVE_USER_CHECK")){
					viewHolder.stateTv.setText("收车验车单");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("等您确认");
				}else if(taskState.equals("RETRIEVE_USER_NO_CHECK")){
					viewHolder.stateTv.setText("您未同意");
					viewHolder.stateDesTv.setVisibility(View.VISIBLE);
					viewHolder.stateDesTv.setText("收车验车单");
				}else if(taskState.equals("UNDERWAY_SUCCESS")){
					viewHolder.stateTv.setText("用车完毕");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("CAN")){
					viewHolder.stateTv.setText("已取消");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("NOS")){
					viewHolder.stateTv.setText("未取车");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else if(taskState.equals("ABO")){
					viewHolder.stateTv.setText("行程中止");
					viewHolder.stateDesTv.setVisibility(View.GONE);
				}else{
					// An unknown state clears the main label but leaves the description line's
					// visibility as it was.
					viewHolder.stateTv.setText("");
				}
			 }
			}
		}
		// Past-order section: the car pickup and return dates and times are each merged into one
		// line, with a fee and a final status label.
		if(viewHolder.historyContentRelative.getVisibility()==View.VISIBLE){
			
			// The left block takes 75% of the window width; a width of 1080 gives 810.
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)(width*0.75), LinearLayout.LayoutParams.MATCH_PARENT);
			viewHolder.historyContentLeftRelative.setLayoutParams(lp);
			viewHolder.historyCityTv.setText(historyListBean.getTakeCarCityName());
			viewHolder.historyCarDetailTv.setText(historyListBean.getCarBrandName()+" "+historyListBean.getMadeIn()+historyListBean.getEngineSize()+"升");
		    String[] takecarDatebean=historyListBean.getTakeCarDate().split("-");
		    // Uses the same three-part date rule as the current rows, with the time added after a
		    // space.
		    viewHolder.historyTakecarTimeTv.setText(takecarDatebean[1]+"月"+takecarDatebean[2]+"日 "+historyListBean.getTakeCarTime());
		    String[] returncarDatebean=historyListBean.getReturnCarDate().split("-");
		    viewHolder.historyReturncarTimeTv.setText(returncarDatebean[1]+"月"+returncarDatebean[2]+"日 "+historyListBean.getReturnCarTime());
		    // A null total fee shows as 0; otherwise the fee is truncated to a whole number before
		    // the currency suffix.
		    viewHolder.historyMoneyTv.setText((historyListBean.getTotalFee()!=null?historyListBean.getTotalFee().intValue():0)+"元");
		    historyTaskState=historyListBean.getTaskState();
		    viewHolder.stateDesTv.setVisibility(View.GONE);
		    // Past orders get their own labels, so a task state can read differently here than in
		    // the current section. All four send-stage states show the aborted label, and all
		    // three return-check states show the checking label.
		    if(historyTaskState.equals("SCHEDULE_SUCCESS")){
		    	viewHolder.historyStateTv.setText("行程取消");
		    }else if(historyTaskState.equals("WAIT_SEND")){
		    	viewHolder.historyStateTv.setText("未取车");
			}else if(historyTaskState.equals("SEND_CAR_IN")){
				viewHolder.historyStateTv.setText("已中止");
			}else if(historyTaskState.equals("SEND_CHECK")){
				viewHolder.historyStateTv.setText("已中止");
			}else if(historyTaskState.equals("SEND_USER_CHECK")){
				viewHolder.historyStateTv.setText("已中止");
			}else if(historyTaskState.equals("SEND_USER_NO_CHECK")){
				viewHolder.historyStateTv.setText("已中止");
			}else if(historyTaskState.equals("UNDERWAY")){
				viewHolder.historyStateTv.setText("用车中");
			}else if(historyTaskState.equals("WAIT_RETRIEVE")){
				viewHolder.historyStateTv.setText("等待还车");
			}else if(historyTaskState.equals("RETRIEVE_CHECK")){
				viewHolder.historyStateTv.setText("正在验车");
			}else if(historyTaskState.equals("RETRIEVE_USER_CHECK")){
				viewHolder.historyStateTv.setText("正在验车");
			}else if(historyTaskState.equals("RETRIEVE_USER_NO_CHECK")){
				viewHolder.historyStateTv.setText("正在验车");
			}else if(historyTaskState.equals("UNDERWAY_SUCCESS")){
				viewHolder.historyStateTv.setText("用车完毕");
			}else if(historyTaskState.equals("CAN")){
				viewHolder.historyStateTv.setText("行程取消");
			}else if(historyTaskState.equals("NOS")){
				viewHolder.historyStateTv.setText("未取车");
			}else if(historyTaskState.equals("ABO")){
				viewHolder.historyStateTv.setText("行程中止");
			}else{
				// An unknown past state shows the same label as WAIT_SEND and NOS.
				viewHolder.historyStateTv.setText("未取车");
			}
		}
		return convertView;
	}
	/**
	 * 
	 * @ClassName: ViewHolder
	 * @Description:优化手段
	 */
	class ViewHolder {
		/**
		 * Views for one row, covering the current-order section, the header, the placeholder and
		 * the past-order section. Each row shows only one of these sections, and getView sets
		 * which.
		 */
		LinearLayout contentLayout;
		LinearLayout weizhangLayout;
		LinearLayout contentLeftLayout;
		LinearLayout contentRightLayout;
		TextView cardetailTv;
		TextView cityTv;
		TextView takecarTimeTv;
		TextView takecarDateTv;
		TextView  returncarTimeTv;
		TextView  returncarDateTv;
		TextView stateTv;
		TextView stateDesTv;
		LinearLayout titleLayout;
		LinearLayout havenoHistoryLayout;
		RelativeLayout historyContentRelative;
		LinearLayout historyContentLayout;
		RelativeLayout historyContentLeftRelative;
		LinearLayout historyContentRightLayout;
		TextView historyCityTv;
		TextView historyCarDetailTv;
		TextView historyTakecarTimeTv;
		TextView historyReturncarTimeTv;
		TextView historyMoneyTv;
		TextView historyStateTv;
	}
	/**
	 * Per-call state set by getView: the bean and task state of the row being bound. Each is read
	 * only later in the same call, after the branch that set it.
	 */
	private OrderDetail historyListBean;
	private OrderDetail listBean;
	private String taskState;
	private String historyTaskState;
}
