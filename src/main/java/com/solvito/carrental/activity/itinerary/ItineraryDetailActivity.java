/*
 * Shows the details of one rental order and lets the user act on it. On each resume it posts the
 * order number to the order-detail endpoint, parses the JSON reply into an OrderDetail, and posts
 * a message to a main-thread Handler, which redraws the status panel, the price breakdown, the
 * payments list and the deposit rows. The task state, send state, retrieve state, debt and help
 * flags of the order decide which of the status blocks in taskStateRLS is shown. Every click
 * listener reads the orderDetail field, which each successful request replaces. Taps open other
 * screens for address, date, flight number, invoice, check forms or payment; onActivityResult
 * handles what those screens return, and most results lead to a new detail request. Cancelling
 * takes two requests: a tip request, then either the cancel call or a confirmation screen before
 * it.
 */
package com.solvito.carrental.activity.itinerary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.IntegralActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CarRentalCheatsActivity;
import com.solvito.carrental.activity.other.ChoicePayModeActivity;
import com.solvito.carrental.activity.other.EnterPlanenumActivity;
import com.solvito.carrental.activity.other.InvoiceAddActivity;
import com.solvito.carrental.activity.other.InvoiceSelectActivity;
import com.solvito.carrental.activity.other.MTimePickerActivity;
import com.solvito.carrental.activity.other.SearchTakeCarAddressActivity;
import com.solvito.carrental.activity.other.TipFreezeBindCardActivity;
import com.solvito.carrental.activity.searchcar.SearchCarCarDetailActivity;
import com.solvito.carrental.activity.vehiclecar.ResCheckIndexActivity;
import com.solvito.carrental.activity.vehiclecar.SendCheckIndexActivity;
import com.solvito.carrental.adapter.ItineraryDetailOvepayListviewAdapter;
import com.solvito.model.BaseMessage1;
import com.solvito.model.ItineraryCancleOrderTipMessage;
import com.solvito.model.OrderDetail;
import com.solvito.model.OrderInfo;
import com.solvito.model.PaidPaymentsBean;
import com.solvito.model.Result;
import com.solvito.model.UserInvoiceList;
import com.solvito.thirdparty.xlistview.XListViewHeader;
import com.solvito.util.CallPhoneDialogUtils;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.Logger;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;
import com.solvito.view.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详情
 */
@SuppressLint({ "HandlerLeak" })
public class ItineraryDetailActivity extends BaseActivity
{
    // Log tag used when the detail request and its raw response are logged, and when showCarDetail
    // logs the current task state.
    private String TAG = "ItineraryDetailActivity";

    // Copied from the loaded detail in showCarDetail. cancelOrder and the flight-number screen
    // receive it as a string, and it is also written to the cache under "res_vehicle_orderId".
    private Long orderId;//订单id
    // Shared message dialog for invoice and cancel errors. In request-code 19 handling its dismiss
    // listener is replaced so that closing it returns to the itinerary tab.
    private DialogMsg dialogMsg;
    // One sixth of the screen width in pixels. setContextWidthHeight computes it, and setViewWidth
    // applies it to five title views so that their columns line up.
    private int contextWidth;//上下车信息标题宽度
    // The most recent order returned with errorCode "0". It stays null until the first such reply,
    // which is why the click listeners check it before they read from it.
    private OrderDetail orderDetail;
    
	// Popup toggled by the "more" button in click. While it is null that button does nothing.
	private PopupWindow myPop;

    // Anchor view for the popup; showAsDropDown places the popup just below it.
    @ViewInject(id = R.id.nav)
	private RelativeLayout nav;

    // With the afinal ViewInject attribute click = "click", taps on this view are sent to the
    // public click(View) method, which switches on the view id.
    @ViewInject(click = "click", id = R.id.toback)
    private ImageView togackTV;

    @ViewInject(click = "click", id = R.id.tomore)
    private ImageView toMore;

    @ViewInject(click= "click", id= R.id.detail_to_miji)
    private TextView detail_to_miji;

    // Pull-to-refresh container. A pull sets showPullToRefresh before the request, so the refresh
    // header shows progress and the load dialog is not used.
    @ViewInject(id = R.id.itinerary_detail_sc)
    private PullToRefreshScrollView mScrollView;

    // The four row titles bound here, together with ll_order_over_pay_price_tv, are resized to
    // contextWidth in setContextWidthHeight.
    @ViewInject(id = R.id.tvgetcar)
    private TextView tvgetcar;
    		
    @ViewInject(id = R.id.tvsendcar)
    private TextView tvsendcar;
    
	@ViewInject(id = R.id.tvtimeout)
    private TextView tvtimeout;
    
    @ViewInject(id = R.id.tvflightnumber)
    private TextView tvflightnumber;
    
    // Payments section. setCarOverPayDetail shows it only when newList holds at least one payment
    // with a positive amount.
    @ViewInject(id = R.id.ll_paypar)
    private LinearLayout ll_paypar;
    
    // Shown when there is no pending refund and hidden while the refund row is visible;
    // setCarOverPayDetail keeps the two in opposite states.
    @ViewInject(id = R.id.ll_white)
    private LinearLayout ll_white;
    
    
    // 订单状态布局
    @ViewInject(id = R.id.ll_order_status)
    private LinearLayout detailLL;
    // Used once in initView to inflate the order-status block into detailLL.
    private LayoutInflater inflater;

    // Tapping the car row opens the car detail screen with the whole OrderDetail attached.
    @ViewInject(click = "click", id = R.id.rl_car_name)
    private RelativeLayout carNameLL;//车辆信息模块

    // Tapping the price header toggles the itemised fee list through showPriceDetail.
    @ViewInject(click = "click", id = R.id.ll_order_total_price)
    private LinearLayout orderDetailLL;//订单价格模块

    // Tapping the paid-amount header toggles the payment list through showPayDetail.
    @ViewInject(click = "click", id = R.id.ll_order_over_pay_price)
    private LinearLayout orderPayDetailLL;//已付款模块
    
    // Prepay row. It is shown only in the pre-pickup task states when the prepay amount is
    // positive and the order uses no voucher.
    @ViewInject(id = R.id.ll_have_paid)
    private LinearLayout ll_have_paid;

    // Car-deposit row, shown in the pre-pickup states when the car deposit is above zero and
    // hidden whenever a voucher number is present.
    @ViewInject(id = R.id.ll_cardeposit)
    private LinearLayout llcardeposit;
    
    // Companion row to llcardeposit holding the deposit amount. The voucher check at the end of
    // showCarDetail does not hide it.
    @ViewInject(id = R.id.ll_vehiclesdepositTopay)
    private LinearLayout llvehiclesdepositTopay;
    
    
    
    @ViewInject(id = R.id.tv_vehiclesdepositTopay)
    private TextView tvVehiclesdepositTopay;
    
    
    
    
    // "No prepay needed" row. In the pre-pickup states it is the opposite of ll_have_paid.
    @ViewInject(id = R.id.ll_noneed_pad)
    private LinearLayout ll_noneed_pad;
    
    
    // Receives the integer part of the prepay amount.
    @ViewInject(id = R.id.numberofdeposit)
    private TextView numberofdeposit;
    
    // Receives the refund-rule text built in showCarDetail from the order's refund rate
    // descriptions, or from shared preferences when the order has none.
    @ViewInject(id = R.id.roleneedpaydeposit)
    private TextView roleneedpaydeposit;
    
    
    // Same layout id as viewHolder.payOrTuiTv, so both fields point at one view: it is resized
    // here and relabelled in setCarOverPayDetail.
    @ViewInject(id = R.id.ll_order_over_pay_price_tv)
    private TextView ll_order_over_pay_price_tv;
    
    
    // 任务状态按钮
    @ViewInject(id = R.id.state_1)
    private Button state_1;

    // 任务状态按钮
    @ViewInject(id = R.id.state_2)
    private Button state_2;

    // 任务状态按钮
    @ViewInject(id = R.id.state_3)
    private Button state_3;

    // 任务状态按钮
    @ViewInject(id = R.id.state_4)
    private Button state_4;

    // 任务状态按钮
    @ViewInject(id = R.id.state_5)
    private Button state_5;
	
    // Bound again by the same id into viewHolder.cancelOrderRL. That holder field is the one that
    // gets the click listener and whose visibility the order states change.
    @ViewInject(id = R.id.rl_cancel_order)
    private RelativeLayout cancelOrderRL;
    
    @ViewInject(id = R.id.ll_order_check_car)
	private LinearLayout mLayout;

    // The eleven status blocks added in initView. hideTaskStateRL hides all of them before
    // showCarDetail turns on the one that matches the current order state.
    private List<RelativeLayout> taskStateRLS = null;
    // Built once in initView. initPayMoney adds the payment views to it, so it must exist before
    // initPayMoney runs.
    private OrderDetailHolder viewHolder;
    // Starts from the "orderNo" intent extra. onRestart can replace it from the cache, a
    // request-code 1 result can replace it, and showCarDetail resets it from each loaded order.
    private String orderNo;//订单编号
    // Marker read from the cache key "fromActivity" in onRestart to decide whether the returning
    // screen changed the order.
    private String isRefreshDate;//app 是否刷新
    // True only while a pull-to-refresh request is running. The load dialog is then neither shown
    // nor dismissed, and onLoadComplete clears the flag.
    private boolean showPullToRefresh = false;//是否需要下拉刷新
    
    //发票信息
    private String receiptTitle;//发票抬头
    // The receipt fields are filled either from a request-code 5 result or from orderDetail in
    // showInvoiceInfo, and updateOrderInvoice sends them to the server.
    private String receiptTakerName;//收件人姓名
    private String receiptPhone;//收件人手机
    private String receiptAddr;//收件地址
    private String userInvoiceId;//常用发票id
    private String postcode;//收件地址邮编
    
    // The activity itself, kept so that anonymous listeners and the invoice request can use it as
    // a Context.
    private Context context;
    // Set to true by several states in showCarDetail and never set back to false here. Once set,
    // it keeps enabling the return check-form icon on later reloads of this activity.
    private boolean needShow;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // context is assigned right after super.onCreate, and DialogMsg is then built with it.
        super.onCreate(savedInstanceState);
        context = this;

        dialogMsg = new DialogMsg(context);
        
        // requestWindowFeature has to run before setContentView adds content, so these two lines
        // must stay in this order.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_itinerary_detail);

        inflater = LayoutInflater.from(context);
        // The order number comes from the launching intent. getOrderDetail sends it in onResume,
        // after all setup in this method is done.
        orderNo = getIntent().getStringExtra("orderNo");
        
        // Runs after setContentView so that the scroll view and header exist.
        initPullToRefresh();
        // initView creates viewHolder, and initPayMoney writes into it; swapping these two calls
        // would leave initPayMoney with a null holder.
        initView();
        initPayMoney();
    }




    @Override
    protected void onResume()
    {
        // onResume runs on first start and on every return, so each time the page is visible the
        // detail is requested again.
        super.onResume();
        
        // lvAdapter exists only after the payment list has been opened once. It is emptied and the
        // list collapsed so that no stale rows remain while the new reply loads.
        if( lvAdapter != null )
        {
            lvAdapter.removeAllItems();
            viewHolder.overPayContentLayout.setVisibility(View.GONE);
            viewHolder.overPayIv.setImageResource(R.drawable.down_j_green);
        }
        // A fresh list before each resume request, because setCarOverPayDetail only appends the
        // positive payments of the reply to newList.
        newList = new ArrayList<PaidPaymentsBean>();
        //请求过来
        getOrderDetail();
    }
    
    
    @Override
    protected void onRestart()
    {
        // onRestart is followed by onStart and onResume. When one of the three markers is present,
        // this request therefore runs in addition to the one onResume sends.
        super.onRestart();
        //判断是否行程变更
        isRefreshDate = myAcache.getAsString("fromActivity");
        // The markers "changeReturnTimeSuccess", "InvoiceAddActivity" and "InvoiceSelectActivity"
        // are the only cache values that trigger this reload. Any other value, or none, does
        // nothing here.
        if (UtilString.isNotEmpty(isRefreshDate) && ("changeReturnTimeSuccess".equals(isRefreshDate) || "InvoiceAddActivity".equals(isRefreshDate) || "InvoiceSelectActivity".equals(isRefreshDate)))
        {
            // Uses the order number cached in initView or by another screen rather than the intent
            // extra.
            orderNo = myAcache.getAsString("orderNo"); //获取orderNo
            getOrderDetail();
        }
    }
    
    
    private void initPullToRefresh()
    {
        // Last refresh time saved by onLoadComplete under "order_refresh_time"; it is an empty
        // string before the first completed load.
        String historyRefresh = sharedata.getString("order_refresh_time", "");
        //添加自定义头布局显示刷新进度
        XListViewHeader header = (XListViewHeader)findViewById(R.id.x_header);
        // The custom header inside the layout shows pull progress and the time of the last
        // refresh.
        mScrollView.setHeaderView(header);
        mScrollView.setScrollViewRefreshListener(ixListListen);
        mScrollView.setRefreshTime(historyRefresh);//设置上次刷新时间
    }
    // Listener for a pull gesture. It sets the flag first so that getOrderDetail skips the load
    // dialog, and the handler then skips dismissing it.
    private PullToRefreshScrollView.ScrollViewRefreshListener ixListListen = new PullToRefreshScrollView.ScrollViewRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            showPullToRefresh = true;
            getOrderDetail();//重新请求数据
        }
    };

    // Message codes: 1 = detail loaded, 2 = invoice updated, 9 = empty, unreadable or refused
    // detail response, 10 = detail request failed, 20 = invoice request failed, 29 = invoice
    // rejected by the server. Any other code only dismisses the load dialog.
    private Handler handler = new Handler()
    {
        // The Handler is built with its no-argument constructor while the activity object is
        // created, so it is tied to that thread's looper and all the UI updates below run there.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // showCarDetail runs before setCarOverPayDetail; both read the same orderDetail,
                // which was assigned before this message was sent.
                case 1://获取详情成功
                    showCarDetail();
                    setCarOverPayDetail();
                    if (!showPullToRefresh)
                    {
                        DIALOG_LOAD.dismiss();
                    }
                    // Cases 1, 9 and 10 all end with onLoadComplete, so the refresh header stops
                    // whether the load succeeded or failed.
                    onLoadComplete();
                    break;
                case 2://修改发票成功
                    // showInvoiceInfo refills the receipt fields from orderDetail, so the page
                    // shows the last loaded order's invoice data rather than the values just sent.
                    showInvoiceInfo();
                    break;
                case 9://获取详情失败
                    CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.itinerary_detail_get_detail_fail), Toast.LENGTH_SHORT);
                    if (!showPullToRefresh)
                    {
                        DIALOG_LOAD.dismiss();
                    }
                    onLoadComplete();
                    break;
                case 10://网络异常
                    CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
                    if (!showPullToRefresh)
                    {
                        DIALOG_LOAD.dismiss();
                    }
                    onLoadComplete();
                    break;
                case 20://修改发票网络异常
                    // The invoice request never showed the load dialog, so the failure cases only
                    // report the error.
                    CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
                    break;
                case 29://修改发票失败
                    dialogMsg.show(res.getString(R.string.itinerary_detail_save_invoice_fail));
                    break;
                default:
                    // Codes 2, 20 and 29 have their own cases, so this branch only runs for codes
                    // that this class does not send.
                    DIALOG_LOAD.dismiss();
                    break;
            }
        }
    };

    private void onLoadComplete()
    {
        //记录本次刷新时间
        SimpleDateFormat format = new SimpleDateFormat(UtilDate.SOMEDATEANDTIME_CN, Locale.getDefault());
        // Formats the current time with the UtilDate.SOMEDATEANDTIME_CN pattern. The same string
        // is shown in the header and saved for the next start.
        String time = format.format(new Date());

        //下拉刷新完成 记录时间
        mScrollView.stopRefresh();
        mScrollView.setRefreshTime(time);

        // Shared preferences file "data" opened in mode 0, the private mode. initPullToRefresh
        // reads the key written here.
        sharedata = getSharedPreferences("data", 0);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putString("order_refresh_time", time);
        // commit writes synchronously, so the saved time is already stored when this method
        // returns.
        editor.commit();

        // Cleared last, so that the next request, such as one from onResume, shows the load dialog
        // again.
        showPullToRefresh = false;
    }

    // 初始化UI
    private void initView()
    {

        // Caches the order number so that onRestart can reload this order after another screen
        // signals a change.
        myAcache.put("orderNo", orderNo);

        // The status layout is inflated once and added to detailLL. initView only runs from
        // onCreate, so it is never added twice.
        View orderStatusView = inflater.inflate(R.layout.view_order_status, null);
        detailLL.addView(orderStatusView);

        // viewHolder is only null on the first call, so every lookup and listener below is set up
        // once per activity.
        if (viewHolder == null)
        {
            viewHolder = new OrderDetailHolder();

            // The check-form icons and the cancel row live in the activity layout; the status
            // fields after them are looked up inside the inflated orderStatusView.
            viewHolder.getCarcheck = (ImageView) findViewById(R.id.iv_getcarcheck);
            viewHolder.sendCarcheck = (ImageView) findViewById(R.id.iv_sendcarcheck);
            
            
            viewHolder.cancelOrderRL = (RelativeLayout) findViewById(R.id.rl_cancel_order);


            viewHolder.orderStateLL = (LinearLayout) orderStatusView.findViewById(R.id.ll_order_state);
            viewHolder.taskStateLL = (LinearLayout) orderStatusView.findViewById(R.id.ll_task_state);
            viewHolder.taskStateTV = (TextView) orderStatusView.findViewById(R.id.tv_task_state_name);
            viewHolder.taskTimeTV = (TextView) orderStatusView.findViewById(R.id.tv_task_time);
            viewHolder.countDownLL = (LinearLayout) orderStatusView.findViewById(R.id.ll_count_down);
            viewHolder.daysTVStatus = (TextView) orderStatusView.findViewById(R.id.tv_days);
            viewHolder.hoursTVStatus = (TextView) orderStatusView.findViewById(R.id.tv_hours);
            viewHolder.minutesTVStatus = (TextView) orderStatusView.findViewById(R.id.tv_minutes);
            viewHolder.daysUnitTV = (TextView) orderStatusView.findViewById(R.id.tv_days_unit);
            viewHolder.hoursUnitTV = (TextView) orderStatusView.findViewById(R.id.tv_hours_unit);
            viewHolder.minutesUnitTV = (TextView) orderStatusView.findViewById(R.id.tv_minutes_unit);
            viewHolder.countDownTipTV = (TextView) orderStatusView.findViewById(R.id.tv_count_down_tip);

            viewHolder.orderConRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_order_con);
            viewHolder.editAddressIV = (ImageView) orderStatusView.findViewById(R.id.iv_edit_book);
            // This icon opens the rental tips screen whatever the order state is.
            viewHolder.editAddressIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //调用汽车秘笈
                    startActivity(new Intent(ItineraryDetailActivity.this, CarRentalCheatsActivity.class));
                }
            });

            viewHolder.waitSendRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_wait_send);
            viewHolder.plateNumberTV = (TextView) orderStatusView.findViewById(R.id.tv_plate_number);
            viewHolder.driverInfoTV = (TextView) orderStatusView.findViewById(R.id.tv_driver_info);
            viewHolder.callDriverIV = (ImageView) orderStatusView.findViewById(R.id.iv_call_driver);

            viewHolder.chendSendCarRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_check_car);
            viewHolder.checkSendCarTimeTV = (TextView) orderStatusView.findViewById(R.id.tv_check_send_car_time);
            viewHolder.editSendCarFormIV = (ImageView) orderStatusView.findViewById(R.id.iv_edit_send_car_form);

            viewHolder.returnCarRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_return_car);
            viewHolder.driverNameTV = (TextView) orderStatusView.findViewById(R.id.tv_return_car_driver);
            viewHolder.driverMobileTV = (TextView) orderStatusView.findViewById(R.id.tv_return_car_mobile);
            viewHolder.callReturnCarDriverIV = (ImageView) orderStatusView.findViewById(R.id.iv_call_return_car_driver);

            viewHolder.checkReturnCarRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_check_return_car);
            viewHolder.checkRreturnCarTimeTV = (TextView) orderStatusView.findViewById(R.id.tv_check_return_car_time);
            viewHolder.editReturnCarFormIV = (ImageView) orderStatusView.findViewById(R.id.iv_edit_return_car_form);

            viewHolder.editOrderRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_edit_order);
            viewHolder.editOrdereIV = (ImageView) orderStatusView.findViewById(R.id.iv_edit_order);
            // First listener for the edit-order icon: it opens the return address picker. The
            // UNDERWAY branch in showCarDetail replaces it with one that opens the return date
            // picker.
            viewHolder.editOrdereIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        // 修改订单界面
                        changeTakeAddress("return");
                    }
                }
            });

            viewHolder.noShowRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_no_show);
            viewHolder.noShowReasonTipTV = (TextView) orderStatusView.findViewById(R.id.tv_reason_tip);
            viewHolder.noShowReasonTV = (TextView) orderStatusView.findViewById(R.id.tv_reason);

            viewHolder.owePriceRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_owe_price);
            viewHolder.owePriceTV = (TextView) orderStatusView.findViewById(R.id.tv_owe_price);
            viewHolder.owePriceDetailTV = (TextView) orderStatusView.findViewById(R.id.tv_owe_price_detail);
            viewHolder.owePricePayIV = (ImageView) orderStatusView.findViewById(R.id.iv_pay_owe_price);
            // Pay-debt button. It packs the order's debt into a Result as the prepay amount and
            // opens the payment-mode screen marked as coming from this activity.
            viewHolder.owePricePayIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        Result payResult=new Result();
                        // String concatenation turns the debt value into text, so the payment
                        // screen receives its string form.
                        payResult.setPrePayFeeNum(""+orderDetail.getDebtMoney());
                        // 补交租车款界面
                        Intent intent = new Intent(ItineraryDetailActivity.this, ChoicePayModeActivity.class);
                        intent.putExtra("fromActivity", "ItineraryDetailActivity");
                        // The order id is sent as a string here, while the car-damage screen below
                        // receives it as a number.
                        intent.putExtra("orderId", ""+orderDetail.getOrderId());
                        intent.putExtra("payResult", payResult);
                        startActivity(intent);
                    }
                }
            });

            viewHolder.pointsRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_points);
            viewHolder.pointsTV = (TextView) orderStatusView.findViewById(R.id.tv_points);
            viewHolder.viewPointsIV = (ImageView) orderStatusView.findViewById(R.id.iv_view_points);
            // Opens the points screen without any order data.
            viewHolder.viewPointsIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(ItineraryDetailActivity.this, IntegralActivity.class);
                    startActivity(intent);
                }
            });

            viewHolder.invoiceRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_invoice);
            viewHolder.invoiceIV = (ImageView) orderStatusView.findViewById(R.id.iv_request_invoice);
            viewHolder.invoiceTv = (TextView) orderStatusView.findViewById(R.id.tv_request_invoice);
            
            
            viewHolder.trafficViolationRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_traffice_violation);
            viewHolder.trafficNumTV       = (TextView) orderStatusView.findViewById(R.id.tv_traffice_violation_num);

            
            viewHolder.trafficViolationRecordRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_traffice_violation_record);
            
            viewHolder.accidentRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_accident);
            viewHolder.handlerNameTV = (TextView) orderStatusView.findViewById(R.id.tv_accident_handler);
            viewHolder.handlerMobileTV = (TextView) orderStatusView.findViewById(R.id.tv_accident_handler_mobile);
            viewHolder.callHandlerIV = (ImageView) orderStatusView.findViewById(R.id.iv_call_accident_handler);
            // The call-handler button leads to the Rescue tab of the index screen, but only when
            // the send driver's mobile is not empty. finish then removes this screen from the
            // stack.
            viewHolder.callHandlerIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        if (!UtilString.isEmpty(orderDetail.getSendDriverMobile()))
                        {
                            //跳转道路救援首页
                            myAcache.put("currentTab", "Rescue");
                            Intent intent = new Intent(ItineraryDetailActivity.this, IndexActivity.class);
                            startActivity(intent);
                            finish();
                            
                        }
                    }
                }
            });

            viewHolder.accidentCSRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_accident_cs);
            viewHolder.accidentCityTV = (TextView) orderStatusView.findViewById(R.id.tv_accident_city);
            viewHolder.accidentTypeTV = (TextView) orderStatusView.findViewById(R.id.tv_accident_type);
            viewHolder.accidentDetailIV = (ImageView) orderStatusView.findViewById(R.id.iv_view_accident_detail);
            // Unlike the call-handler button, the accident-detail button goes to the Rescue tab
            // without checking the order.
            viewHolder.accidentDetailIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //跳转道路救援首页 查看详情
                    myAcache.put("currentTab", "Rescue");
                    Intent intent = new Intent(ItineraryDetailActivity.this, IndexActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            
            viewHolder.carDamageRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_car_damage);
            viewHolder.carDamageViewRL = (RelativeLayout) orderStatusView.findViewById(R.id.rl_view_car_damage);
            viewHolder.carDamageNumTV = (TextView) orderStatusView.findViewById(R.id.tv_car_damage_time);
            viewHolder.carDamageStateTV = (TextView) orderStatusView.findViewById(R.id.tv_car_damage_state);

            // The order of this list does not matter: hideTaskStateRL only walks it to hide every
            // block.
            taskStateRLS = new ArrayList<RelativeLayout>();
            taskStateRLS.add(viewHolder.orderConRL);
            taskStateRLS.add(viewHolder.waitSendRL);
            taskStateRLS.add(viewHolder.chendSendCarRL);
            taskStateRLS.add(viewHolder.checkReturnCarRL);
            taskStateRLS.add(viewHolder.owePriceRL);
            taskStateRLS.add(viewHolder.pointsRL);
            taskStateRLS.add(viewHolder.invoiceRL);
            taskStateRLS.add(viewHolder.noShowRL);
            taskStateRLS.add(viewHolder.editOrderRL);
            taskStateRLS.add(viewHolder.accidentRL);
            taskStateRLS.add(viewHolder.accidentCSRL);

            // Calls the delivering driver through the shared call dialog, labelled with the
            // sending-driver text. Nothing happens when the mobile number is empty.
            viewHolder.callDriverIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String calMobile = null;
                    if (orderDetail != null)
                    {
                        //拨打送车司机电话
                        if (!UtilString.isEmpty(orderDetail.getSendDriverMobile()))
                        {
                            calMobile = orderDetail.getSendDriverMobile();
                            CallPhoneDialogUtils.calPhoneNum(ItineraryDetailActivity.this, calMobile, res.getString(R.string.itinerary_detail_send_master));
                        }
                    }
                }
            });

            // Same as the send-driver call, but with the retrieve driver's number and label.
            viewHolder.callReturnCarDriverIV.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String calMobile = null;
                    //拨打还车司机电话
                    if (orderDetail != null)
                    {
                        if (!UtilString.isEmpty(orderDetail.getRetrieveDriverMobile()))
                        {
                            calMobile = orderDetail.getRetrieveDriverMobile();
                            CallPhoneDialogUtils.calPhoneNum(ItineraryDetailActivity.this, calMobile, res.getString(R.string.itinerary_detail_end_master));
                        }
                    }
                }
            });

            // Car-damage screen, opened with the numeric order id and the order number.
            viewHolder.carDamageRL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 车损详情
                    if (orderDetail != null)
                    {
                        Intent intent = new Intent(context, OrderCarDamageSolutionActivity.class);
                        intent.putExtra("orderId",orderDetail.getOrderId());
                        intent.putExtra("orderNo",orderDetail.getOrderNo());
                        startActivity(intent);
                    }
                }
            });
            
            // Traffic-violation screen, opened with the order id as a string.
            viewHolder.trafficViolationRL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 查看违章
                    if (orderDetail != null)
                    {
                        Intent intent = new Intent(context, OrderTrafficViolationActivity.class);
                        intent.putExtra("orderId",""+orderDetail.getOrderId());
                        startActivity(intent);
                    }
                }
            });
            
            // The cancel row starts the two-step cancel flow in cancelOrder once an order has
            // loaded.
            viewHolder.cancelOrderRL.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   if (orderDetail != null)
		                {
		                    //判断是否取消订单
		                    cancelOrder();
		                }
					
				}
			});

            /***************** 订单详情 **************************/
            RelativeLayout carInfo_ll = (RelativeLayout)findViewById( R.id.rl_car_name_btn );
            // The detail text fields are cleared here and filled on the first successful load.
            viewHolder.carNameTV = (TextView) findViewById(R.id.tv_car_name);//车辆名称
            viewHolder.carNameTV.setText("");
            viewHolder.startTimeTV = (TextView) findViewById(R.id.tv_take_car_time);//取车时间
            viewHolder.startTimeTV.setText("");
            viewHolder.endTimeTV = (TextView) findViewById(R.id.tv_return_car_time);//还车时间
            viewHolder.endTimeTV.setText("");
            viewHolder.takeCarAddressTV = (TextView) findViewById(R.id.tv_take_car_address);//取车地址
            viewHolder.takeCarAddressTV.setText("");
            viewHolder.returnCarAddressTV = (TextView) findViewById(R.id.tv_return_car_address);//还车地址
            viewHolder.returnCarAddressTV.setText("");

            //改为选择时间地点
            viewHolder.takecarTimeRelative = (RelativeLayout) findViewById(R.id.take_car_time_relative);
            // These rows are the tap targets for changing time or place. showCarDetail enables or
            // disables them, and a disabled view does not deliver clicks, so the listeners below
            // only fire when the order allows the change.
            viewHolder.takecarAddressRelative = (RelativeLayout) findViewById(R.id.take_car_address_relative);
            viewHolder.returnTimeRelative = (RelativeLayout) findViewById(R.id.return_car_time_relative);
            viewHolder.returnAddressRelative = (RelativeLayout) findViewById(R.id.return_car_address_relative);

            viewHolder.takecarTimeIv = (ImageView) findViewById(R.id.take_car_time_iv);
            viewHolder.takecarAddressIv = (ImageView) findViewById(R.id.take_car_address_iv);
            viewHolder.returncarTimeIv = (ImageView) findViewById(R.id.return_car_time_iv);
            viewHolder.returncarAddressIv = (ImageView) findViewById(R.id.tv_return_car_address_iv);

            // Pick-up address change, tagged "send" for the address screen; its result returns as
            // request code 1.
            viewHolder.takecarAddressRelative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        changeTakeAddress("send");
                    }
                }
            });
            // Return address change, tagged "return".
            viewHolder.returnAddressRelative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        changeTakeAddress("return");
                    }
                }
            });
            // Pick-up date change; changeDate passes "takeCarDate" as the date option.
            viewHolder.takecarTimeRelative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        changeDate("takeCarDate");
                    }
                }
            });
            // Return date change; changeDate passes "returnCarDate".
            viewHolder.returnTimeRelative.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (orderDetail != null)
                    {
                        changeDate("returnCarDate");
                    }
                }
            });

            // 航班号
            viewHolder.flightNoLL = (LinearLayout) findViewById(R.id.ll_flight_no);
            // Flight-number row. Its click listener is attached in showCarDetail because it needs
            // the loaded order id.
            viewHolder.flightNoTV = (TextView) findViewById(R.id.tv_flight_no);
            viewHolder.flightNoTV.setText("");
            viewHolder.flightNoBtnTV = (ImageView) findViewById(R.id.tv_flight_no_btn);

            // Rental day count. The hour field next to it is hidden when the order counts extra
            // hours as one more day.
            viewHolder.dayTV = (TextView) findViewById(R.id.tv_days_detail);//天数
            viewHolder.dayTV.setText("");

            viewHolder.hourTV = (TextView) findViewById(R.id.tv_hour_detail);//小时
            viewHolder.hourTV.setText("");
            viewHolder.hourDesTv = (TextView) findViewById(R.id.tv_hour_detail_xiaoshi);
            
            viewHolder.discountDesTv = (TextView)findViewById(R.id.tv_discount_des_time);
            
            // Tapping the price header toggles the fee list, just as a tap on the outer price
            // block does through click.
            viewHolder.showOrderPriceDetailRL = (RelativeLayout) findViewById(R.id.rl_show_order_price_detail);//订单金额模块
            viewHolder.totalFeeTV = (TextView) findViewById(R.id.tv_order_total_price);//总费用
            viewHolder.totalFeeTV.setText("");
            viewHolder.orderPriceArrowIV = (ImageView) findViewById(R.id.iv_show_order_price_arrow);//订单金额箭头
            viewHolder.orderPriceDetailLL = (LinearLayout) findViewById(R.id.ll_order_price_detail);//订单金额明细
            // The fee list starts collapsed, and showCarDetail collapses it again on each reload.
            viewHolder.orderPriceDetailLL.setVisibility(View.GONE);
            viewHolder.showOrderPriceDetailRL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showPriceDetail();
                }
            });

            viewHolder.rentalFeeTV = (TextView) findViewById(R.id.tv_car_rental_price);//租车费用
            viewHolder.rentalFeeTV.setText("");
            viewHolder.rentalDetailTV = (TextView) findViewById(R.id.tv_car_reantal_price_detail);//租车费用明细（租车每天x天）
            viewHolder.rentalDetailTV.setText("");

            // Each optional fee row below (overtime, oil, extra distance, discount, violation,
            // damage) is shown or hidden by showCarDetail depending on whether its amount is
            // positive.
            viewHolder.overtimeFeeRelative = (RelativeLayout) findViewById(R.id.relative_overtime_tip);
            viewHolder.overtimeFeeTV = (TextView) findViewById(R.id.tv_overtime_fee);//超时费用
            viewHolder.overtimeFeeTV.setText("");
            viewHolder.overtimeDescTV = (TextView) findViewById(R.id.tv_overtime_fee_detail);//超时费用明细
            viewHolder.overtimeDescTV.setText("");
            
            viewHolder.insuranceFeeTV = (TextView) findViewById(R.id.tv_insurance_fee);//保险费用
            viewHolder.insuranceFeeTV.setText("");
            viewHolder.insuranceFeeDescTV = (TextView) findViewById(R.id.tv_insurance_fee_detail);//保险费用明细
            viewHolder.insuranceFeeDescTV.setText("");

            
            // The non-deductible insurance row and its separator line are hidden together when
            // that fee is missing or zero.
            viewHolder.nonDeductibleRL = (RelativeLayout)findViewById(R.id.rl_non_deductible_insurance);
            viewHolder.nonDeductibleTV = (TextView) findViewById(R.id.tv_non_deductible_insurance_fee);//不计免赔费用
            viewHolder.nonDeductibleDescTV = (TextView) findViewById(R.id.tv_non_deductible_insurance_detail);//不计免赔费用明细
            viewHolder.nonDeductibleLineLL = (LinearLayout) findViewById(R.id.tv_non_deductible_insurance_line);

            viewHolder.takeCarFeeTV = (TextView) findViewById(R.id.tv_take_car_fee);//接车费用
            viewHolder.takeCarFeeTV.setText("");
            viewHolder.returnCarFeeTV = (TextView) findViewById(R.id.tv_return_car_fee);//还车费用
            viewHolder.returnCarFeeTV.setText("");
            
            viewHolder.oilFeeRelative=(RelativeLayout) findViewById(R.id.relative_oil_fee_tip);
            viewHolder.oilFeeTipTv=(TextView) findViewById(R.id.tv_oil_fee_tip);
            viewHolder.oilFeeTV = (TextView) findViewById(R.id.tv_oil_fee);//剩余油量费用
            viewHolder.oilFeeTV.setText("");
            
            viewHolder.exceedDistanceFeeRelative=(RelativeLayout) findViewById(R.id.relative_excceed_distance_tip);
            viewHolder.exceedDistanceFeeTV = (TextView) findViewById(R.id.tv_excceed_distance_fee);//超公里费用
            viewHolder.exceedDistanceFeeTV.setText("");
            
            viewHolder.exceedDistanceTipTv=(TextView) findViewById(R.id.tv_excceed_distance_tip);
            
            viewHolder.discountRelative=(RelativeLayout) findViewById(R.id.relative_discount_tip);
            viewHolder.discountTV = (TextView) findViewById(R.id.tv_discount);//优惠
            viewHolder.discountTV.setText("");
            viewHolder.disDepositDescTV = (TextView) findViewById(R.id.tv_discount_detail);//优惠明细
            viewHolder.disDepositDescTV.setText("");
            
            viewHolder.weizhangRelative=(RelativeLayout) findViewById(R.id.weizhang_pay_relative);
            viewHolder.weizhangTv=(TextView) findViewById(R.id.weizhang_pay_tv);
            viewHolder.chesunRelative=(RelativeLayout) findViewById(R.id.chesun_pay_relative);
            viewHolder.chesunPayTv=(TextView) findViewById(R.id.chesun_pay_tv);
            viewHolder.chesunTv=(TextView) findViewById(R.id.chesun_tv);
            

            // 发票信息
            viewHolder.invoiceTitleTV = (TextView) findViewById(R.id.tv_invoice_title);//发票抬头
            // Delivery line built by showInvoiceInfo from the receiver name and address.
            viewHolder.deliveryInfoTV = (TextView) findViewById(R.id.tv_invoice_info);//提货信息
            viewHolder.invoiceStatusTV = (TextView) findViewById(R.id.tv_invoice_status);
            viewHolder.invoiceLL = (LinearLayout) findViewById(R.id.ll_invoice_detail);
        }
        // Runs after every view above is bound, since it changes the layout params of injected
        // title views.
        setContextWidthHeight();
    }
    


    
    /**
     * 跳转到 车辆详情界面
     */
    private void showCarInfoDetail()
    {
        // The whole OrderDetail goes into the intent as an extra, so the car detail screen can
        // draw without a new request.
        if (orderDetail != null)
        {
            Intent intent = new Intent(this, SearchCarCarDetailActivity.class);
            intent.putExtra("orderDetail",orderDetail);
            intent.putExtra("formActivity","ItineraryDetailActivity");//跳转到详情
            startActivity(intent);
        }
        else
        {
            // Before any order has loaded, the user is asked to fetch the data again instead.
            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.plese_get_data_again), Toast.LENGTH_SHORT);
        }
    }
    /**
     * 显示隐藏订单费用明细
     */
    private void showPriceDetail()
    {
        // Toggles the fee list and swaps the arrow between the up and down images to match.
        if (viewHolder.orderPriceDetailLL.getVisibility() == View.GONE)
        {
            viewHolder.orderPriceDetailLL.setVisibility(View.VISIBLE);
            viewHolder.orderPriceArrowIV.setImageResource(R.drawable.up_j_green);
        }
        else
        {
            viewHolder.orderPriceDetailLL.setVisibility(View.GONE);
            viewHolder.orderPriceArrowIV.setImageResource(R.drawable.down_j_green);
        }
    }
    
    
    // Created each time the payment list is expanded. onResume empties it when the page returns.
    private ItineraryDetailOvepayListviewAdapter lvAdapter;
    // Payments with a positive amount, collected by setCarOverPayDetail. onResume creates a new
    // list before each resume request.
    private ArrayList<PaidPaymentsBean> newList;
    
    private void initPayMoney(){
        // Payment views are bound here instead of in initView, so this must run after initView has
        // created viewHolder.
        viewHolder.overPayContentLayout = (LinearLayout) findViewById(R.id.ll_order_over_pay_detail);
        viewHolder.overPayLayout = (LinearLayout) findViewById(R.id.ll_order_over_pay_price);
        viewHolder.overPayRelative = (RelativeLayout) findViewById(R.id.rl_show_order_over_pay_detail);
        viewHolder.waitTuiMoneyLayout = (LinearLayout) findViewById(R.id.layout_order_over_pay_wait_tuikuan);
        viewHolder.waitTuiMoneyTv = (TextView) findViewById(R.id.tv_order_over_pay_wait_tuikuan);
        viewHolder.payOrTuiTv = (TextView) findViewById(R.id.ll_order_over_pay_price_tv);
        viewHolder.overPayIv = (ImageView) findViewById(R.id.iv_show_order_over_pay_arrow);
        viewHolder.overPayTv = (TextView) findViewById(R.id.tv_order_over_pay_price);
        viewHolder.overPayLv = (ListView) findViewById(R.id.detail_over_pay_lv);
        
        // Debt row shown by setCarOverPayDetail when the order has a positive debt.
        viewHolder.qiankuanLayout = (LinearLayout)findViewById(R.id.itinerary_detail_qiankuan_layout);
        viewHolder.qiankuanTv = (TextView) findViewById(R.id.itinerary_detail_qiankuan_tv);

        viewHolder.overPayRelative.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPayDetail();
            }
        });
    }
    private void showPayDetail()
    {
        // Expanding builds a new adapter over the order's full paid-payment list and sets the list
        // height to 50 dp times the number of entries in newList; for example, 3 positive payments
        // give a 150 dp list, converted to pixels by DensityUtils.
        if( viewHolder.overPayContentLayout.getVisibility() == View.GONE )
        {
            viewHolder.overPayContentLayout.setVisibility(View.VISIBLE);
            viewHolder.overPayIv.setImageResource(R.drawable.up_j_green);
            // Reads the list straight from orderDetail, so the payment list opened after a reload
            // matches the latest reply.
            ArrayList<PaidPaymentsBean> paidList = orderDetail.getPaidPayments();
            lvAdapter = new ItineraryDetailOvepayListviewAdapter(getApplicationContext(), paidList );
            viewHolder.overPayLv.setAdapter( lvAdapter );
            
            //按条目数设置列表高度
            viewHolder.overPayLv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                    DensityUtils.dp2px(getApplicationContext(), 50)*newList.size()));
            
        }
        else 
        {
            // Collapsing only hides the list and flips the arrow; the adapter stays until onResume
            // empties it.
            viewHolder.overPayContentLayout.setVisibility(View.GONE);
            viewHolder.overPayIv.setImageResource(R.drawable.down_j_green);
        }
    }

    /**
     * 跳转到改期界面
     * @param dateOpt
     */
    private void changeDate(String dateOpt)
    {
        // Opens the time picker with the current pick-up and return times, each built as date + "
        // " + time, so the picker can work within the existing booking.
        Intent intent = new Intent(this, MTimePickerActivity.class);
        intent.putExtra("dateOpt", dateOpt);
        intent.putExtra("returnAddress",orderDetail.getReturnCarAddress());
        intent.putExtra("vcarBrandId", orderDetail.getVcarBrandId()); // 车辆id
        intent.putExtra("takeCarTime", orderDetail.getTakeCarDate() + " " + orderDetail.getTakeCarTime()); // 取车时间
        // The current task state is passed so that the picker knows which stage the order is in.
        intent.putExtra("taskState", orderDetail.getTaskState()); //当前节点
        intent.putExtra("returnCarTime", orderDetail.getReturnCarDate() + " " + orderDetail.getReturnCarTime()); //还车时间
        intent.putExtra("orderno",orderDetail.getOrderNo());//订单编号
        intent.putExtra("fromActivity","ItineraryDetailActivity");//跳转
        
        // With a voucher number, the picker also receives the voucher's start date, end date and
        // day limit, and "isUseQuan" is "true". Without one, "isUseQuan" is an empty string.
        if( UtilString.isNotEmpty(orderDetail.getVouchersNo()) )
        {
            intent.putExtra("isUseQuan","true");
            intent.putExtra("lastDay",orderDetail.getGrouponEndDate() );
            intent.putExtra("firstDay",orderDetail.getGrouponStartDate() );
            intent.putExtra("maxDayBuy",orderDetail.getGrouponDays() );
        }
        else 
        {
            intent.putExtra("isUseQuan","");
        }
        
        // Request code 16 has no case in onActivityResult and ends in its default branch. The page
        // is refreshed by the request onResume sends on return.
        startActivityForResult(intent, 16);
    }

    /**
     * 跳转到地址选择
     * @param sendOrReturn
     */
    private void changeTakeAddress(String sendOrReturn)
    {
        // Opens the address search for either the pick-up ("send") or the return side, passing
        // both city names so that the search is limited to them.
        Intent intent = new Intent();
        intent.setClass(this, SearchTakeCarAddressActivity.class);
        intent.putExtra("fromActivity", "ItineraryDetailActivity");//跳转查询到
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("sendOrReturn", sendOrReturn);
        intent.putExtra("takecarCityName", orderDetail.getTakeCarCityName());
        intent.putExtra("returncarCityName",orderDetail.getReturnCarCityName());
        // Request code 1: onActivityResult reloads the order when the screen returns a non-empty
        // order number.
        startActivityForResult(intent, 1);
    }

    /**
     * 请求取消订单
     */
    private void cancelOrder()
    {
        try
        {
            // When the network is down, only a toast is shown and the load dialog is never opened.
            if (!NetworkUtil.isNetworkAvail(this))
            {
                CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
            }
            else
            {
                // The dialog stays open while this request runs. On the direct-cancel path it
                // stays open until cancelOrder2's reply.
                DIALOG_LOAD.show();
                AjaxParams params = new AjaxParams();
                CommonUtil.setLoginUserInfo(getApplicationContext(), params);
                // This first request identifies the order by its id, while the cancel request in
                // cancelOrder2 uses the order number.
                params.put("orderId", orderId + "");

                FinalHttp finalHttp = new FinalHttp();
                // 1 * 12 * 1000 is a 12000 ms timeout, the same value used by every request in
                // this class.
                finalHttp.configTimeout(1 * 12 * 1000);
                //请求数据
                finalHttp.post("https://api.rental.example/cooperate/selfdrive/car-rental!getCancelOrderTip.action",params,new AjaxCallBack<String>(){

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg)
                    {
                        // On a transport failure the dialog is closed and a network toast is
                        // shown; no retry is made.
                        super.onFailure(t, errorNo, strMsg);
                        DIALOG_LOAD.dismiss();
                        CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String t)
                    {
                        try
                        {
                            Gson gson = new Gson();
                            // The reply is parsed into ItineraryCancleOrderTipMessage. A malformed
                            // body ends in the JsonSyntaxException handler below.
                            ItineraryCancleOrderTipMessage message = gson.fromJson(t, ItineraryCancleOrderTipMessage.class);
                            if (message != null)
                            {
                                // retCode "ACK" means the server answered the tip request; any
                                // other code is shown as a cancel failure.
                                if ("ACK".equals(message.retCode))
                                {
                                    // Content "0" means there is no tip to show, so the cancel
                                    // call is sent straight away and the load dialog is left for
                                    // cancelOrder2 to close.
                                    if( "0".equals( message.getContentMsg() ) )
                                    {
                                        cancelOrder2();
                                    }
                                    else
                                    {
                                        DIALOG_LOAD.dismiss();
                                        // Any other content is a tip. A confirmation screen shows
                                        // the server's head and content text with confirm and keep
                                        // buttons, and its answer comes back as request code 19.
                                        Intent intent = new Intent(ItineraryDetailActivity.this,TipFreezeBindCardActivity.class);
                                        intent.putExtra("fromActivity", "ItineraryDetailActivity");//跳转查询到
                                        intent.putExtra("sureBtn",res.getString(R.string.sure_cancel));
                                        intent.putExtra("cancleBtn",res.getString(R.string.no_cancel));
                                        intent.putExtra("title",message.getHeadMsg());
                                        intent.putExtra("tipContent", message.getContentMsg());
                                        intent.putExtra("orderNo",orderNo );
                                        startActivityForResult(intent, 19);
                                    }
                                }
                                else
                                {
                                    DIALOG_LOAD.dismiss();
                                    CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.itinerary_detail_cancle_itinerary_fail), Toast.LENGTH_SHORT);
                                }
                            }

                        }
                        catch (JsonSyntaxException e)
                        {
                            // Only JSON syntax errors are caught here; they close the dialog and
                            // show the cancel-failure toast.
                            e.printStackTrace();
                            DIALOG_LOAD.dismiss();
                            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.itinerary_detail_cancle_itinerary_fail), Toast.LENGTH_SHORT);
                        }
                        // super.onSuccess runs after the reply has been handled, on every path
                        // through this method.
                        super.onSuccess(t);
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Catches anything thrown while building or sending the request, so the dialog is
            // closed and a network toast is shown.
            e.printStackTrace();
            DIALOG_LOAD.dismiss();
            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
        }
    }


    // Second step of cancelling: sends the order number and the current time, and on success
    // leaves this screen for the itinerary tab.
    private void cancelOrder2()
    {
        try
        {
            if (!NetworkUtil.isNetworkAvail(this))
            {
                CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
            }
            else
            {
                AjaxParams params = new AjaxParams();
                CommonUtil.setLoginUserInfo(this, params);
                // The cancel time is the device's current time, formatted with
                // UtilDate.SOMEDATEANDTIME_EN.
                params.put("orderNo", orderNo);
                params.put("cancelTime", UtilDate.getNewTime(UtilDate.SOMEDATEANDTIME_EN));

                FinalHttp finalHttp = new FinalHttp();
                finalHttp.configTimeout(1 * 12 * 1000);
                //请求数据
                finalHttp.post("https://api.rental.example/cooperate/selfdrive/car-rental!cancel.action", params, new AjaxCallBack<String>()
                {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg)
                    {
                        super.onFailure(t, errorNo, strMsg);
                        DIALOG_LOAD.dismiss();
                        CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onSuccess(String t)
                    {
                        try
                        {
                            Gson gson = new Gson();
                            // The reply is parsed as BaseMessage1, and only its errorCode is
                            // checked.
                            BaseMessage1 message = gson.fromJson(t, BaseMessage1.class);
                            
                            if (message != null)
                            {
                                // errorCode "0" means the order was cancelled; any other code
                                // shows the failure dialog and stays on this page.
                                if ("0".equals(message.errorCode))
                                {
                                    // Writes false under "home_order_have_no" in the "data"
                                    // preferences before showing the success dialog.
                                    SharedPreferences.Editor sharedata = getSharedPreferences("data", 0).edit();
                                    sharedata.putBoolean("home_order_have_no", false);
                                    sharedata.commit(); 
                                    
                                    DIALOG_LOAD.dismiss();
                                    // A new dialog is created for the success message, so the
                                    // dismiss listener set below does not stay on the shared
                                    // dialogMsg.
                                    DialogMsg dialog=new DialogMsg(ItineraryDetailActivity.this);
                                    dialog.show(res.getString(R.string.itinerary_detail_cancle_itinerary_success));
                                    
                                    //跳转到首页
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                    {
                                        @Override
                                        public void onDismiss(DialogInterface dialog)
                                        {
                                            // Closing the success dialog stores "itinerary" as the
                                            // current tab, starts the index screen and finishes
                                            // this one.
                                            myAcache.put("currentTab", "itinerary");
                                            Intent intent = new Intent(ItineraryDetailActivity.this, IndexActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                                    
                                }
                                else
                                {
                                    DIALOG_LOAD.dismiss();
                                    dialogMsg.show(res.getString(R.string.itinerary_detail_cancle_itinerary_fail));
                                }
                            }

                        }
                        catch (JsonSyntaxException e)
                        {
                            // A malformed reply is treated like a refusal: the dialog closes and
                            // the failure message is shown.
                            e.printStackTrace();
                            DIALOG_LOAD.dismiss();
                            dialogMsg.show(res.getString(R.string.itinerary_detail_cancle_itinerary_fail));
                        }
                        super.onSuccess(t);
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Errors while building or sending the request end with a network toast.
            e.printStackTrace();
            DIALOG_LOAD.dismiss();
            CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
        }
    }

    
    /*********************** 查询车辆行程详情 Begin *************************/
    /**
     * 根据订单编号获取订单详情 
     */
    private void getOrderDetail()
    {
        // Every detail request goes through here: resume, restart markers, pull-to-refresh and
        // address changes.
        try
        {
            // The load dialog is shown only for requests that are not pull-to-refresh; the handler
            // makes the same check before dismissing it.
            if (!showPullToRefresh)
            {
                DIALOG_LOAD.show();
            }
            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(this, params);
            // The order number is the only order parameter; CommonUtil adds the login user fields
            // first.
            params.put("orderNo", orderNo);

            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(1 * 12 * 1000);
            //请求数据
            Log.d(TAG ,"https://api.rental.example/cooperate/selfdrive/car-rental!orderdetail.action/"+params.toString());
            // The result is never applied here directly: each outcome becomes a handler message
            // (1, 9 or 10), so the redraw runs on the handler's thread.
            finalHttp.post("https://api.rental.example/cooperate/selfdrive/car-rental!orderdetail.action",params,new AjaxCallBack<String>()
            {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    super.onFailure(t, errorNo, strMsg);
                    // Transport failures send code 10, which shows a network toast and stops the
                    // refresh.
                    handler.sendEmptyMessage(10);//网络异常
                }

                @Override
                public void onSuccess(String t)
                {
                    // The raw reply is logged before parsing.
                    Logger.d(TAG,t);
                    // Message 1 is sent only when the parsed errorCode is "0". An empty body, an
                    // unreadable body or any other error code sends 9.
                    if (UtilString.isNotEmpty(t))
                    {
                        Gson gson = new Gson();
                        OrderInfo orderInfo = null;
                        try
                        {
                            // Parse errors are only logged. orderInfo then stays null and the
                            // check below sends code 9.
                            orderInfo = gson.fromJson(t, OrderInfo.class);
                        }
                        catch (JsonSyntaxException e)
                        {
                            e.printStackTrace();
                        }
                        if (orderInfo != null && "0".equals(orderInfo.getErrorCode()))
                        {
                            // orderDetail is assigned before message 1 is sent, so showCarDetail
                            // and setCarOverPayDetail read the new order.
                            orderDetail = orderInfo.getOrder();
                            handler.sendEmptyMessage(1);//获取详情成功
                        }
                        else
                        {
                            handler.sendEmptyMessage(9);//获取详情失败
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(9);//获取详情失败
                    }
                    // super.onSuccess runs after the message has been sent, whatever the outcome.
                    super.onSuccess(t);
                }
            });
        }
        catch (Exception e)
        {
            // An exception while building or sending the request is reported like a network
            // failure.
            e.printStackTrace();
            handler.sendEmptyMessage(10);//网络异常
        }
    }

    /**
     * 刷新页面显示
     */
    private void showCarDetail()
    {
       // Hold the "date time" strings that the countdown is measured against.
       String takeCarDateStr;
       String returnCarDateStr;

       // When the reply had errorCode "0" but no order, orderDetail is null and nothing on the
       // page changes.
       if (orderDetail != null)
       {
           // Resets orderNo and orderId from the reply, so later requests and screens use the
           // server's values.
           orderNo = orderDetail.getOrderNo();//订单编号
           orderId = orderDetail.getOrderId();//订单id
           // Cached as a string under "res_vehicle_orderId".
           myAcache.put("res_vehicle_orderId",""+orderId);
           
           // 填写航班号
           viewHolder.flightNoLL.setOnClickListener(new View.OnClickListener()
           {
               // The flight-number listener is attached again on each load, so it always sends the
               // current orderId.
               @Override
               public void onClick(View v)
               {
                   //添加航班号
                   Intent intent = new Intent();
                   intent.putExtra("fromActivity", "ItineraryDetailActivity");//跳转查询到
                   intent.putExtra("orderId", orderId + "");
                   // The current text is passed on as the existing flight number unless it is
                   // empty or equals the no_enter_it placeholder that a request-code 5000 result
                   // writes.
                   if (UtilString.isNotEmpty(viewHolder.flightNoTV.getText().toString()) && !res.getString(R.string.no_enter_it).equals(viewHolder.flightNoTV.getText().toString()))
                   {
                       intent.putExtra("flightNo", viewHolder.flightNoTV.getText().toString());
                   }
                   intent.setClass(ItineraryDetailActivity.this, EnterPlanenumActivity.class);
                   // Request code 5000: onActivityResult shows the returned flight number, or the
                   // placeholder when none comes back.
                   startActivityForResult(intent, 5000);
               }
           });

           // Today's date as UtilDate formats it; showCountDown measures from it to the target
           // time.
           String today = UtilDate.formateDateToString(new Date());
           // Hiding every status block first leaves only the block picked below visible, even
           // after a reload with a different state.
           hideTaskStateRL();
           // Flags that decide the status panel: showOrderStep lets the task-state branches run,
           // showOrderDebt lets the debt/help block run, and showOrderReturnVehicle lets the
           // retrieve-state check run.
           boolean showOrderStep = true;
           boolean showOrderSendVehicle = true;
           boolean showOrderReturnVehicle = true;
           boolean showOrderDebt = true;
           // The task state is passed through UtilString.filterNullString with an empty default
           // before the equals comparisons below. A state that matches none of them reaches the
           // final "use finished" branch.
           String taskState = UtilString.filterNullString(orderDetail.getTaskState(), "");
           // Logs the state string that drives the branches below.
           Logger.i(TAG, taskState+"当前状态");
           // showOrderSendVehicle is always true at this point, so the send-state check runs on
           // every load.
           if (showOrderSendVehicle)
           {
               //接车确认 或 -同意接车确认
               showOrderReturnVehicle = false;
               // Send state "3" shows the send check-form block with the "not agreed" text and
               // blocks the return, debt and task-state branches. For example, send state "3" with
               // any task state only shows this block.
               if ("3".equals(orderDetail.getSendState()))
               {
                   //sendState 3 不同意车检
                   showOrderStep = false;
                   // Keeping the debt flag off here means a refused send check takes priority over
                   // an outstanding debt.
                   showOrderDebt = false;
                   viewHolder.chendSendCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_not_agree_send_check));//不同意接车检查单
                   // Fills the send-check block's time and form listener and hides the countdown.
                   getSendVehicleMessage();

               } else if ("4".equals(orderDetail.getSendState()))
               {
                   //判断是否 还有其他状态
                   if ("SEND_USER_CHECK".equals(taskState))
                   {
                       //等待冻结车辆押金
                       showOrderStep = false;
                       // Send state "4" together with task state SEND_USER_CHECK shows the
                       // "waiting to freeze the car deposit" text in the send check block.
                       showOrderDebt = false;
                       viewHolder.chendSendCarRL.setVisibility(View.VISIBLE);
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_wait_freeze_car_deposit));
                       getSendVehicleMessage();
                   }
                   else
                   {
                       // Send state "4" in any other task state lets the later branches decide,
                       // just like a send state other than "3" or "4".
                       showOrderStep = true;
                       showOrderDebt = true;
                       showOrderReturnVehicle = true;
                   }
               }
               else
               {
                   // Trace: send state null and task state UNDERWAY set all three flags true. The
                   // retrieve check then finds no "3" or "4", and with no debt and no help the
                   // UNDERWAY branch draws the panel.
                   showOrderStep = true;
                   showOrderDebt = true;
                   showOrderReturnVehicle = true;
               }
           }

           // Runs only when the send-state check allowed it.
           if (showOrderReturnVehicle)
           {
               //先判断还车确认
               if ("3".equals(orderDetail.getRetrieveState()))
               {
                   // Retrieve state "3" shows the return check block with the "not agreed" text,
                   // hides cancel and enables the return check-form icon through needShow.
                   showOrderStep = false;
                   showOrderDebt = false;
                   viewHolder.checkReturnCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_not_agree_end_check));//不同意还车确认
                   needShow = true;
                   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   getReturnVehicleMessage();

               } else if ("4".equals(orderDetail.getRetrieveState()))
               {
            	   // Retrieve state "4" always hides cancel. Only the RETRIEVE_USER_CHECK task
            	   // state gets the "waiting for settlement" block; other task states continue to
            	   // the task-state branches.
            	   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   if ("RETRIEVE_USER_CHECK".equals(orderDetail.getTaskState()))
                   {
                       needShow = true;
                       showOrderStep = false;
                       showOrderDebt = false;
                       viewHolder.checkReturnCarRL.setVisibility(View.VISIBLE);
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_wait_balance));//等待结算账款
                       getReturnVehicleMessage();
                   }
                   else
                   {
                       showOrderStep = true;
                       showOrderDebt = true;
                   }
               }
               else
               {
                   // Any other retrieve state leaves the decision to the debt and task-state
                   // branches.
                   showOrderStep = true;
                   showOrderDebt = true;
               }
           }
           
           // 待补交租车费
           if (orderDetail.getDebtMoney() != null && orderDetail.getDebtMoney() > 0 && showOrderDebt)
           {
               // A positive debt replaces the normal task-state panel and hides cancel and the
               // time line. The owe block itself is only shown for UNDERWAY_SUCCESS; other states
               // with debt show no block from taskStateRLS.
               showOrderStep = false;
               viewHolder.cancelOrderRL.setVisibility(View.GONE);
               viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);

               // The accident fields are made invisible as well, since they may still show text
               // from an earlier load.
               viewHolder.handlerNameTV.setVisibility(View.INVISIBLE);
               viewHolder.handlerMobileTV.setVisibility(View.INVISIBLE);

               viewHolder.accidentCityTV.setVisibility(View.INVISIBLE);
               viewHolder.accidentTypeTV.setVisibility(View.INVISIBLE);

               // For example, a debt of 120 in state UNDERWAY_SUCCESS shows the owe block with the
               // amount followed by the currency unit and the server's debt text.
               if( taskState.equals("UNDERWAY_SUCCESS") )
               {
                   needShow = true;
                   viewHolder.owePriceRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_have_debt));//有欠款
                   // The debt value is printed in its default string form, so any fractional part
                   // is kept.
                   viewHolder.owePriceTV.setText(orderDetail.getDebtMoney() + res.getString(R.string.money_yuan));//元
                   viewHolder.owePriceDetailTV.setText(orderDetail.getDebtMoneyText());
               }
           } else if (orderDetail.isHelp())
           {
               // Help orders also hide cancel and the task-state panel; helpStatus picks between
               // the two accident blocks.
               viewHolder.cancelOrderRL.setVisibility(View.GONE);
               showOrderStep = false;
               String helpStatus = orderDetail.getHelpStatus();
               // A null help status is replaced by an empty string, which then leads to the
               // "accepted, waiting" block.
               if (helpStatus == null)
               {
                   helpStatus = "";
               }
               // "HelpIn" shows the handler block with the assigned person's name and mobile, in
               // orange text.
               if (helpStatus.equals("HelpIn"))
               {
                   //派专员处理故障中
                   viewHolder.accidentRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_accident_dealing));//救援处理中
                   viewHolder.taskStateTV.setTextColor(getResources().getColor(R.color.sd_font_color_orange));
                   viewHolder.taskTimeTV.setText(res.getString(R.string.itinerary_detail_accident_assign_deal_people));
                   viewHolder.taskTimeTV.setVisibility(View.VISIBLE);
                   viewHolder.handlerNameTV.setText(orderDetail.getHelpPushName());//专员分单
                   viewHolder.handlerMobileTV.setText(orderDetail.getHelpPushMobile());//专员分单
               }
               else
               {
                   //事故受理中
                   viewHolder.accidentCSRL.setVisibility(View.VISIBLE);
                   // Any other help status shows the accident-received block with the city, the
                   // accident type and the time it happened.
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_accident_wait_dealing));
                   viewHolder.taskStateTV.setTextColor(getResources().getColor(R.color.sd_font_color_orange));
                   viewHolder.taskTimeTV.setText(res.getString(R.string.itinerary_detail_accident_accept_deal));
                   viewHolder.taskTimeTV.setVisibility(View.VISIBLE);
                   viewHolder.accidentCityTV.setText(orderDetail.getHelpCityName());//事故城市
                   String accidentType = res.getString(R.string.rescue_traffic_accident);
                   // Accident type "1" is labelled as a vehicle failure; any other value,
                   // including null, as a traffic accident.
                   if (orderDetail.getAccidentType() != null && orderDetail.getAccidentType().equals("1"))
                   {
                       accidentType = res.getString(R.string.rescue_vehicle_failure);
                   }
                   viewHolder.accidentTypeTV.setText(accidentType + " " + orderDetail.getHappenDate());
               }
           }

           // showOrderStep is still true only when no earlier check claimed the panel; the task
           // state then picks one block.
           if (showOrderStep)
           {
               if (taskState.equals("SCHEDULE_SUCCESS"))
               {
                   //已预定
                   viewHolder.orderConRL.setVisibility(View.VISIBLE);
                   // SCHEDULE_SUCCESS shows the booked block and a countdown to the pick-up time.
                   viewHolder.taskStateTV.setText(res.getString(R.string.reserve_success));//预定成功
                   takeCarDateStr = orderDetail.getTakeCarDate() + " " + orderDetail.getTakeCarTime();
                   // The countdown runs from today to "takeCarDate takeCarTime"; showCountDown
                   // hides it when every unit is zero.
                   showCountDown(takeCarDateStr, today, res.getString(R.string.itinerary_detail_day_over_use_car));
                   viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);
               }
               else if (taskState.equals("WAIT_SEND"))
               {
                   //等待接车
                   takeCarDateStr = orderDetail.getTakeCarDate() + " " + orderDetail.getTakeCarTime();
                   Date takeCarDate = UtilDate.stringToDate(takeCarDateStr);
                   //提前两个小时
                   UtilDate.addHour(takeCarDate, -2);
                   // WAIT_SEND counts down to the same pick-up time as SCHEDULE_SUCCESS.
                   showCountDown(takeCarDateStr, today, res.getString(R.string.itinerary_detail_day_over_use_car));
                   // Until a sending driver is assigned, WAIT_SEND looks like a plain booking;
                   // once a driver name exists, the plate and driver details are shown.
                   if (UtilString.isEmpty(orderDetail.getSendDriverName()))
                   {
                       viewHolder.orderConRL.setVisibility(View.VISIBLE);
                       viewHolder.taskStateTV.setText(res.getString(R.string.reserve_success));//预定成功
                   }
                   else
                   {
                       viewHolder.waitSendRL.setVisibility(View.VISIBLE);
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_wait_send_car));//等待接车
                       viewHolder.plateNumberTV.setText(UtilString.filterNullString(orderDetail.getPlateNumber(), ""));
                       // Name and mobile are each passed through filterNullString with an empty
                       // default and joined by one space.
                       String driverInfo = UtilString.filterNullString(orderDetail.getSendDriverName(), "") + " " + UtilString.filterNullString(orderDetail.getSendDriverMobile(), "");
                       viewHolder.driverInfoTV.setText(driverInfo);
                       viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);
                   }
               } else if (taskState.equals("SEND_CAR_IN"))
               {
                   //接车中
                   viewHolder.waitSendRL.setVisibility(View.VISIBLE);
                   // Before the car arrives, the estimated arrival time is put into the
                   // predict_when_arrive text; after arrival the time line is cleared.
                   if (!orderDetail.isSendArrive())
                   {
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_send_car_ing));//接车中
                       viewHolder.taskTimeTV.setVisibility(View.VISIBLE);
                       viewHolder.taskTimeTV.setText(res.getString(R.string.predict_when_arrive,orderDetail.getTakeCarArriveTime()));
                   }
                   else
                   {
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_send_car_master_arrive));//车辆已到达取车地点
                       viewHolder.taskTimeTV.setText("");
                       viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);
                   }
                   // No countdown while the car is on its way.
                   viewHolder.countDownLL.setVisibility(View.GONE);
                   viewHolder.plateNumberTV.setText(UtilString.filterNullString(orderDetail.getPlateNumber(), ""));
                   String driverInfo = UtilString.filterNullString(orderDetail.getSendDriverName(), "") + " " + UtilString.filterNullString(orderDetail.getSendDriverMobile(), "");
                   viewHolder.driverInfoTV.setText(driverInfo);
               } else if (taskState.equals("SEND_CHECK"))
               {
                   //车务验车单
                   viewHolder.countDownLL.setVisibility(View.GONE);
                   viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);
                   viewHolder.waitSendRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_sendcar_master_validateing));//车务验车单
                   // setTextSize(26) uses scaled pixels. No branch sets the size back, so after
                   // this the larger text stays on taskStateTV for later redraws.
                   viewHolder.taskStateTV.setTextSize(26);
                   viewHolder.plateNumberTV.setText(UtilString.filterNullString(orderDetail.getPlateNumber(), ""));
                   String driverInfo = UtilString.filterNullString(orderDetail.getSendDriverName(), "") + " " + UtilString.filterNullString(orderDetail.getSendDriverMobile(), "");
                   viewHolder.driverInfoTV.setText(driverInfo);

               } else if (taskState.equals("SEND_USER_CHECK"))
               {
                   // SEND_USER_CHECK asks the user to confirm the send check form;
                   // getSendVehicleMessage fills the time and the form link.
                   viewHolder.chendSendCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_send_validate_wait_you_sure));//接车单验证等待你的确认；
                   getSendVehicleMessage();

               } else if (taskState.equals("SEND_USER_NO_CHECK"))
               {
                   // A refused send check hides cancel and shows the same block with the "not
                   // agreed" text.
                   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.chendSendCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_not_agree_send_check));//不同意接车单验证
                   getSendVehicleMessage();

               } else if (taskState.equals("UNDERWAY"))
               {
                   // UNDERWAY (car in use) hides cancel, shows the edit-order block and counts
                   // down to the return time.
                   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.editOrderRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_use_caring));//用车中
                   viewHolder.countDownLL.setVisibility(View.VISIBLE);
                   viewHolder.taskTimeTV.setVisibility(View.VISIBLE);
                   viewHolder.taskTimeTV.setText("");
                   returnCarDateStr = orderDetail.getReturnCarDate() + " " + orderDetail.getReturnCarTime();
                   showCountDown(returnCarDateStr, today, res.getString(R.string.itinerary_detail_day_over_return_car));
                   
                   // Replaces the initView listener, so in this state the edit icon opens the
                   // return date picker. The new listener stays for later reloads because initView
                   // does not run again.
                   viewHolder.editOrdereIV.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (orderDetail != null)
                            {
                                // 修改订单界面
                                changeDate("returnCarDate");
                            }
                        }
                    });
               } else if (taskState.equals("WAIT_RETRIEVE"))
               {
            	   // WAIT_RETRIEVE shows the return check block with a countdown to the return
            	   // time, and the sending driver's name and mobile in the return-driver fields.
            	   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.checkReturnCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_wait_return_car));//等待还车
                   viewHolder.countDownLL.setVisibility(View.VISIBLE);
                   returnCarDateStr = orderDetail.getReturnCarDate() + " " + orderDetail.getReturnCarTime();
                   showCountDown(returnCarDateStr, today, res.getString(R.string.itinerary_detail_day_over_return_car));
                   viewHolder.taskTimeTV.setVisibility(View.VISIBLE);
                   viewHolder.taskTimeTV.setText("");
                   viewHolder.driverNameTV.setText(UtilString.filterNullString(orderDetail.getSendDriverName(), ""));
                   viewHolder.driverMobileTV.setText(UtilString.filterNullString(orderDetail.getSendDriverMobile(), ""));
               } else if (taskState.equals("RETRIEVE_CAR_IN"))
               {
                   //还车中
                   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   // RETRIEVE_CAR_IN shows the return block; as with SEND_CAR_IN, the arrival flag
                   // chooses between an estimated time and the "arrived" text.
                   viewHolder.returnCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_return_car_master_in_road));
                   if (!orderDetail.isIsretrieveArrive())
                   {
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_return_car_master_in_road));
                       viewHolder.taskTimeTV.setVisibility(View.VISIBLE);

                       viewHolder.taskTimeTV.setText(res.getString(R.string.predict_when_arrive,orderDetail.getReturnCarArriveTime()));
                   }
                   else
                   {
                       viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_return_car_master_arrive));//车辆已经到达还车地点
                       viewHolder.taskTimeTV.setText("");
                       viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);
                   }

                   viewHolder.driverNameTV.setText(UtilString.filterNullString(orderDetail.getSendDriverName(), ""));
                   viewHolder.driverMobileTV.setText(UtilString.filterNullString(orderDetail.getSendDriverMobile(), ""));
               } else if (taskState.equals("RETRIEVE_CHECK"))
               {
                   //还车验车单
                   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   // RETRIEVE_CHECK shows the return block with the larger status text, the same
                   // 26 sp size used by SEND_CHECK.
                   viewHolder.returnCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_return_car_master_validateing));//还车验车单
                   viewHolder.taskTimeTV.setVisibility(View.INVISIBLE);

                   viewHolder.taskStateTV.setTextSize(26);
                   viewHolder.driverNameTV.setText(UtilString.filterNullString(orderDetail.getSendDriverName(), ""));
                   viewHolder.driverMobileTV.setText(UtilString.filterNullString(orderDetail.getSendDriverMobile(), ""));
               }
               else if (taskState.equals("RETRIEVE_USER_CHECK"))
               {
                   // RETRIEVE_USER_CHECK asks the user to confirm the return form, enables the
                   // return check-form icon and hides the countdown and time line.
                   needShow = true;
                   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.returnCarRL.setVisibility(View.GONE);
                   viewHolder.checkReturnCarRL.setVisibility(View.VISIBLE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_return_validate_wait_you_sure));
                   viewHolder.countDownLL.setVisibility(View.GONE);
                   viewHolder.taskTimeTV.setVisibility(View.GONE);

                   // The confirm date is split on "-" and must have at least three parts; for a
                   // year-month-day value, parts 1 and 2 become the month and day, followed by two
                   // spaces and the confirm time.
                   if (UtilString.isNotEmpty(orderDetail.getRetrieveAccountAffirmDate()))
                   {
                       //按 - 拆分日期
                       String[] arriveDate = orderDetail.getRetrieveAccountAffirmDate().split("-");
                       viewHolder.checkRreturnCarTimeTV.setText(arriveDate[1] + "月" + arriveDate[2] + "日" + "  " + orderDetail.getRetrieveAccountAffirmTime());
                   }
                   else
                   {
                       viewHolder.checkRreturnCarTimeTV.setText("");
                   }

                   // The form icon opens the return check form only when the order has a check
                   // form id.
                   viewHolder.editReturnCarFormIV.setOnClickListener(new View.OnClickListener()
                   {
                       @Override
                       public void onClick(View v)
                       {

                           if (orderDetail != null && orderDetail.getCarcheckFormId() != null)
                           {
                               //查看还车单
                               returnCarTask(orderDetail.getCarcheckFormId() + "", orderDetail.getSupplierId());
                           }
                       }
                   });
               }
               else if (taskState.equals("RETRIEVE_USER_NO_CHECK"))
               {
                   // A refused return form shows the return check block with the "not agreed"
                   // text.
                   needShow = true;
            	   viewHolder.cancelOrderRL.setVisibility(View.GONE);
            	   viewHolder.checkReturnCarRL.setVisibility(View.VISIBLE);
            	   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_not_agree_end_check));
            	   getReturnVehicleMessage();

               } else if (taskState.equals("NOS"))
               {
            	   // NOS (car not taken) shows the no-show block, with the reason chosen from the
            	   // order's not-car state.
            	   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_not_take_car));//未取车
                   viewHolder.noShowRL.setVisibility(View.VISIBLE);
                   viewHolder.noShowReasonTV.setVisibility(View.VISIBLE);
                   // The state is compared as text, so a numeric 2 and a string "2" both match.
                   // Values outside "0" to "6" leave the reason text from the previous draw.
                   if ("0".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason1));
                   } else if ("1".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason2));//驾驶员信息有误
                   } else if ("2".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason3));//驾驶证未带
                   } else if ("3".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason4));//身份证未带
                   } else if ("4".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason5 ));//未预交车款
                   } else if ("5".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason6));//未按约定时间取车
                   } else if ("6".equals("" + orderDetail.getNotCarState()))
                   {
                       viewHolder.noShowReasonTV.setText(res.getString(R.string.itinerary_detail_not_take_car_reason7));
                   }

               } else if (taskState.equals("CAN"))
               {
            	   // CAN shows the no-show block relabelled as the cancel time, built from
            	   // UtilDate's month-day and hour-minute parts of the cancel time.
            	   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_cancle_itinerary));
                   viewHolder.noShowRL.setVisibility(View.VISIBLE);
                   viewHolder.noShowReasonTV.setVisibility(View.VISIBLE);
                   viewHolder.noShowReasonTipTV.setText(res.getString(R.string.itinerary_detail_cancle_itinerary_time));
                   if (UtilString.isNotEmpty(orderDetail.getCancelTime()))
                   {
                       viewHolder.noShowReasonTV.setText(UtilDate.getMonthAndDay(orderDetail.getCancelTime()) + " " + UtilDate.getHourAndMinute(orderDetail.getCancelTime()));
                   } else
                   {
                       viewHolder.noShowReasonTV.setText("");
                   }

               } else if (taskState.equals("ABO"))
               {
            	   // ABO shows the same block relabelled as the end-of-trip time, taken from the
            	   // freeze time.
            	   viewHolder.cancelOrderRL.setVisibility(View.GONE);
                   viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_over_itinerary));//"行程终止"
                   viewHolder.noShowRL.setVisibility(View.VISIBLE);
                   viewHolder.noShowReasonTV.setVisibility(View.VISIBLE);
                   viewHolder.noShowReasonTipTV.setText(res.getString(R.string.itinerary_detail_over_itinerary_time));

                   if (UtilString.isNotEmpty(orderDetail.getFreezeTime()))
                   {
                       viewHolder.noShowReasonTV.setText(UtilDate.getMonthAndDay(orderDetail.getFreezeTime()) + " " + UtilDate.getHourAndMinute(orderDetail.getFreezeTime()));
                   }
                   else
                   {
                       viewHolder.noShowReasonTV.setText("");
                   }
               } else
               {
            	    // Any other task state, including an empty one, is treated as "use finished"
            	    // and drawn in green.
            	    viewHolder.cancelOrderRL.setVisibility(View.GONE);
                    //默认是 用车已结束
                    viewHolder.taskStateTV.setText(res.getString(R.string.itinerary_detail_over_use_car)); //用车已结束
                    needShow = true;
                   viewHolder.taskStateTV.setTextColor(getResources().getColor(R.color.green));
                   viewHolder.countDownLL.setVisibility(View.GONE);
                   viewHolder.taskTimeTV.setVisibility(View.GONE);
                   // Invoice status 1 shows the invoice block with the invoice fee as a whole
                   // number. Otherwise the reward-point block appears for positive points, and the
                   // booked block is shown last.
                   Integer invoiceStatus = orderDetail.getInvoiceStatus();
                   if ( invoiceStatus != null && invoiceStatus == 1){
                      viewHolder.invoiceRL.setVisibility(View.VISIBLE);// 可开票
                      // intValue drops any fraction: an invoice fee of 99.5 is shown as 99.
                      viewHolder.invoiceTv.setText(res.getString(R.string.can_open_money,orderDetail.getInvoiceFee().intValue()));//可开票
                      viewHolder.invoiceIV.setOnClickListener(new View.OnClickListener()
                     {
                         @Override
                         public void onClick(View v)
                         {
                               // getInvoiceList decides between choosing an existing invoice and
                               // adding a new one.
                               getInvoiceList();
                         }
                     });
                 } else if (UtilString.isNotEmpty(orderDetail.getRewardPoint()) && Integer.parseInt(orderDetail.getRewardPoint()) > 0)
                 {
                	  // The points branch calls Integer.parseInt on rewardPoint, so a non-numeric
                	  // value throws before this block is reached.
                	  viewHolder.pointsRL.setVisibility(View.VISIBLE);
                	  viewHolder.pointsTV.setText(orderDetail.getRewardPoint() + res.getString(R.string.integral));
                 } else
                     viewHolder.orderConRL.setVisibility(View.VISIBLE);
               }
           }
           
           //车损信息
           if( UtilString.isNotEmpty(orderDetail.getRetrieveState()) && ("4".equals(orderDetail.getRetrieveState())) && orderDetail.isNewDamage() )
           {
               //1=等待处理， 2=同意赔付， 3=不同意赔付
               if ("1".equals(orderDetail.getDamageSolveState() ))
               {
                   //等待处理
                   viewHolder.carDamageStateTV.setText(res.getString(R.string.itinerary_detail_wait_deal_car_damage));
               }
               else if("3".equals(orderDetail.getDamageSolveState() ))
               {
                   //不同意赔付
                   viewHolder.carDamageStateTV.setText(res.getString(R.string.itinerary_detail_not_agree_car_damage));
               }
               else if( "2".equals(orderDetail.getDamageSolveState() ))
               {
                   //同意赔付
                   viewHolder.carDamageStateTV.setText(res.getString(R.string.itinerary_detail_agree_car_damage));
               }
               else
               {
                   // Any damage state other than "1", "2" or "3" gets the generic "has damage"
                   // label. The block appears only when the retrieve state is "4" and the order
                   // reports new damage.
                   viewHolder.carDamageStateTV.setText(res.getString(R.string.itinerary_detail_have_car_damage));//有车损
               }
               // A null damage count is shown as "0".
               viewHolder.carDamageNumTV.setText(orderDetail.getCarDamageNum() !=null ? orderDetail.getCarDamageNum() +"" : "0");
               viewHolder.carDamageRL.setVisibility(View.VISIBLE);
           }
           else
           {
               viewHolder.carDamageRL.setVisibility(View.GONE);
           }
           //违章信息
           if(  orderDetail.getIllegalNum() != null && orderDetail.getIllegalNum() > 0 )
           {
               // The violation row appears only for a positive violation count and shows that
               // count.
               viewHolder.trafficViolationRL.setVisibility(View.VISIBLE);
               viewHolder.trafficNumTV.setText(""+orderDetail.getIllegalNum());
           }
           else {
               viewHolder.trafficViolationRL.setVisibility(View.GONE);
           }

           //航班号
           if (UtilString.isNotEmpty(orderDetail.getFlightNo()))
           {
               // The text and visibility set here are overwritten further down: visibility by the
               // airport check, and the text by the placeholder logic.
               viewHolder.flightNoTV.setText(orderDetail.getFlightNo());
           }
           else
           {
               viewHolder.flightNoLL.setVisibility(View.GONE);
           }
           //车辆信息
           String name = orderDetail.getCarBrandName();//品牌名称
           // Gear "2" is labelled automatic, any other non-empty value manual; an empty gear adds
           // no label.
           String gear = orderDetail.getGear();//2：自动挡
           String gealLab = "";
           if (UtilString.isNotEmpty(orderDetail.getGear()))
           {
               if (gear.equals("2"))
               {
                   gealLab = res.getString(R.string.self_motion);
               } else
               {
                   gealLab = res.getString(R.string.hand_motion);
               }
           }
           //车相关信息
           name = name + " " + gealLab;
           // The name grows piece by piece. For example brand "B", gear "2", seats "5" and engine
           // size 1.6 give "B" + " " + automatic label + " 5" + seats label + " 1.6L".
           if (UtilString.isNotEmpty(orderDetail.getSeatNum()))
           {
               name = name + " " + orderDetail.getSeatNum() + res.getString(R.string.seats);
           }
           // The engine size is added only when it is present and above zero.
           if (orderDetail.getEngineSize() != null && orderDetail.getEngineSize() > 0 )
           {
               name = name + " " + orderDetail.getEngineSize() + "L";
           }

           // The import label is added only when madeIn equals that same resource text.
           if (orderDetail.getMadeIn() != null && res.getString(R.string.made_in_import).equals( orderDetail.getMadeIn() ) )
           {
               name = name + " " + res.getString(R.string.made_in_import);
           }
           viewHolder.carNameTV.setText(name);

           // 上车信息
           viewHolder.startTimeTV.setText(orderDetail.getTakeCarDate() + " " + orderDetail.getTakeCarTime());//取车时间
           // The pick-up address must not be null, because contains is called on it next.
           viewHolder.takeCarAddressTV.setText(orderDetail.getTakeCarAddress());//取车地点

           // The flight row is shown whenever the pick-up address contains the airport text, even
           // without a flight number, and hidden otherwise. This overrides the visibility set
           // above.
           if (orderDetail.getTakeCarAddress().contains(res.getString(R.string.airport)))
           {
               viewHolder.flightNoLL.setVisibility(View.VISIBLE);//没有航班号也要显示
           }
           else
           {
               viewHolder.flightNoLL.setVisibility(View.GONE);
           }

           // When the pick-up can still change, the time, address and flight rows are enabled and
           // show their edit icons, and the pick-up check-form icon is hidden.
           if (orderDetail.isCanChangeTakeCarTime())
           {
               //可修改
               viewHolder.takecarAddressRelative.setFocusable(true);
               viewHolder.takecarAddressRelative.setEnabled(true);
               viewHolder.takecarTimeRelative.setFocusable(true);
               viewHolder.takecarTimeRelative.setEnabled(true);
               viewHolder.takecarTimeIv.setVisibility(View.VISIBLE);
               // 不可看车检单
               viewHolder.getCarcheck.setVisibility(View.INVISIBLE);
               // setClickable(false) alongside INVISIBLE keeps the hidden icon from taking taps.
               viewHolder.getCarcheck.setClickable(false);
               viewHolder.takecarAddressIv.setVisibility(View.VISIBLE);

               // The flight row follows the pick-up editability: it is enabled here and disabled
               // in the else branch.
               viewHolder.flightNoLL.setFocusable(true);
               viewHolder.flightNoLL.setEnabled(true);
               viewHolder.flightNoBtnTV.setVisibility(View.VISIBLE);
           }
           else
           {
               //不可修改
               viewHolder.takecarAddressRelative.setFocusable(false);
               // When the pick-up is fixed, its rows are disabled, so their click listeners from
               // initView no longer fire.
               viewHolder.takecarAddressRelative.setEnabled(false);
               viewHolder.takecarTimeRelative.setFocusable(false);
               viewHolder.takecarTimeRelative.setEnabled(false);
               viewHolder.takecarTimeIv.setVisibility(View.INVISIBLE);
               // The pick-up check-form icon appears when a check form id exists and the order is
               // not cancelled; it opens that form through sendCarTask.
               if (orderDetail.getCarcheckFormId() != null && !taskState.equals("CAN"))
               {
                   //取消订单不显示
                   viewHolder.getCarcheck.setVisibility(View.VISIBLE);
                   viewHolder.getCarcheck.setClickable(true);
                   viewHolder.getCarcheck.setOnClickListener(new View.OnClickListener()
                   {
                       @Override
                       public void onClick(View v)
                       {

                           if (orderDetail != null && orderDetail.getCarcheckFormId() != null)
                           {
                               //查看接车单
                               sendCarTask(orderDetail.getCarcheckFormId() + "", orderDetail.getSupplierId());
                           }
                       }
                   });
               }
               else
               {
                   viewHolder.getCarcheck.setVisibility(View.INVISIBLE);
                   viewHolder.getCarcheck.setClickable(false);
               }
               // The address edit icon is hidden when the pick-up is fixed, and the flight row's
               // edit button is removed from the layout.
               viewHolder.takecarAddressIv.setVisibility(View.INVISIBLE);

               viewHolder.flightNoLL.setFocusable(false);
               viewHolder.flightNoLL.setEnabled(false);
               viewHolder.flightNoBtnTV.setVisibility(View.GONE);
           }

           // 下车信息
           if (orderDetail.isCanChangeReturnCarTime())
           {
               //可修改
               viewHolder.returnTimeRelative.setFocusable(true);
               // Editable return side: the return rows are enabled and their icons shown, and the
               // return check-form icon is hidden.
               viewHolder.returnTimeRelative.setEnabled(true);
               viewHolder.returnAddressRelative.setFocusable(true);
               viewHolder.returnAddressRelative.setEnabled(true);

               viewHolder.returncarTimeIv.setVisibility(View.VISIBLE);
               viewHolder.sendCarcheck.setVisibility(View.INVISIBLE);
               viewHolder.sendCarcheck.setClickable(false);
               viewHolder.returncarAddressIv.setVisibility(View.VISIBLE);
           }
           else
           {
               // Fixed return side: the rows are disabled and the time icon hidden.
               viewHolder.returnTimeRelative.setFocusable(false);
               viewHolder.returnTimeRelative.setEnabled(false);
               viewHolder.returnAddressRelative.setFocusable(false);
			   viewHolder.returnAddressRelative.setEnabled(false);

			   viewHolder.returncarTimeIv.setVisibility(View.INVISIBLE);
               // The return check-form icon also needs needShow, which only the return-related
               // states set. A cancelled order or a missing form id keeps it hidden.
               if (orderDetail.getCarcheckFormId() != null && !taskState.equals("CAN") && needShow)
               {
                   viewHolder.sendCarcheck.setVisibility(View.VISIBLE);
                   viewHolder.sendCarcheck.setClickable(true);

                   // Opens the return check form through returnCarTask with the order's check form
                   // id and supplier id.
                   viewHolder.sendCarcheck.setOnClickListener(new View.OnClickListener()
                   {
                       @Override
                       public void onClick(View v)
                       {

                           if (orderDetail != null && orderDetail.getCarcheckFormId() != null)
                           {
                               //查看还车单
                               returnCarTask(orderDetail.getCarcheckFormId() + "", orderDetail.getSupplierId());
                           }
                       }
                   });
               }
               else
               {
                   viewHolder.sendCarcheck.setVisibility(View.INVISIBLE);
                   viewHolder.sendCarcheck.setClickable(false);
               }
               viewHolder.returncarAddressIv.setVisibility(View.INVISIBLE);
           }
           // Return time and address are shown whatever the editability is.
           viewHolder.endTimeTV.setText(orderDetail.getReturnCarDate() + " " + orderDetail.getReturnCarTime());
           viewHolder.returnCarAddressTV.setText(orderDetail.getReturnCarAddress());

           // 预定信息
           viewHolder.dayTV.setText(orderDetail.getDay() + "");


           // hourChao is the order's extra-hours-to-a-day threshold, or 0 when it is absent. It is
           // only used in the "counts as a day" text below.
           int hourChao = 0;//超时小时
           if( orderDetail.getExtraHoursToDay() !=null)
           {
               hourChao = orderDetail.getExtraHoursToDay();
           }
           if (orderDetail.getOvertime() != null)
           {
               Integer hour = orderDetail.getOvertime();
               int ishour = hour.intValue();
           }
           // addOneDay "1" means the extra hours became a whole day: the hour number is hidden and
           // the unit text becomes "over N hours counts as a day". For example, a threshold of 4
           // gives that message with 4.
           if (!TextUtils.isEmpty(orderDetail.getAddOneDay()) && orderDetail.getAddOneDay().equals("1"))
           {
               //day+1
               viewHolder.hourTV.setVisibility(View.GONE);
               viewHolder.hourDesTv.setText(res.getString(R.string.over_what_hour_is_day,hourChao));//超x小时是一天
           }
           else
           {
                 // Otherwise the overtime hours are shown with the plain hours unit.
                 viewHolder.hourTV.setVisibility(View.VISIBLE);
               viewHolder.hourTV.setText(orderDetail.getOvertime() + "");
               viewHolder.hourDesTv.setText("小时");
           }


           // An empty flight number is shown as the grey not-entered text, a real one in black.
           // This replaces the text set earlier in this method.
           String flightNo = orderDetail.getFlightNo();
           if (UtilString.isEmpty(flightNo))
           {
               flightNo = res.getString(R.string.itinerary_detail_not_enter);//未填写
               viewHolder.flightNoTV.setTextColor(Color.GRAY);
           }
           else
           {
               viewHolder.flightNoTV.setTextColor(Color.BLACK);
           }
           viewHolder.flightNoTV.setText(flightNo);//航班号

           // 费用
           viewHolder.orderPriceDetailLL.setVisibility(View.GONE);
           // The total is shown as a whole number; 299.9 would appear as 299.
           viewHolder.totalFeeTV.setText(orderDetail.getFootings().intValue()+"");
           
           //租车费合并改成 原有费用+优惠
           Double rentalFee = orderDetail.getRentalFee();
           // A missing discount counts as 0 when the rental fee is summed.
           Double discountFee = orderDetail.getDiscountFee();          
           if (discountFee == null) {
        	   discountFee = 0d;
           }
           // The rental row shows the fee before discount. For example, rentalFee 270 and
           // discountFee 30 show 300 here, and the discount row below shows -30.
           rentalFee = rentalFee + discountFee;
           viewHolder.rentalFeeTV.setText(" "+rentalFee.intValue());//租车费用
           String rentalFeeDesc = "";
           // The per-day text only appears when an original day fee exists. For example, 200 and 3
           // days give "(200元 X 3天)".
           if( orderDetail.getOriginalDayFee() != null)
           {
               rentalFeeDesc = "(" + orderDetail.getOriginalDayFee().intValue() + "元 X " + orderDetail.getDay() + "天" + ")";
           }
           viewHolder.rentalDetailTV.setText(rentalFeeDesc);//租车费用明细
           
           // A missing insurance fee shows "+0". The per-day detail on the next line reads the
           // daily fee without a null check.
           viewHolder.insuranceFeeTV.setText("+" + (orderDetail.getInsurancefee() != null ? orderDetail.getInsurancefee().intValue() : 0));
           String insuranceDetail = "(" + orderDetail.getInsuranceDailyFee().intValue() + "元 X " + orderDetail.getDay() + "天" + ")";
           viewHolder.insuranceFeeDescTV.setText(insuranceDetail);

           // Delivery and collection fees each show "+0" when missing.
           viewHolder.takeCarFeeTV.setText("+" + (orderDetail.getTakeCarFee() != null ? orderDetail.getTakeCarFee().intValue() : 0));
           viewHolder.returnCarFeeTV.setText("+" + (orderDetail.getReturnCarFee() != null ? orderDetail.getReturnCarFee().intValue() : 0));

           //不计免赔费用
           if( orderDetail.getIcdInsuranceFee() != null && orderDetail.getIcdInsuranceFee().intValue() != 0)
           {
               // For example, a non-deductible cover of 20 per day for 3 days shows "(20元 X 3天)"
               // and the fee as "+60" when the server total is 60.
               viewHolder.nonDeductibleDescTV.setText("(" + orderDetail.getIcdInsurance().intValue() + "元 X " + orderDetail.getDay() + "天" + ")");

               viewHolder.nonDeductibleTV.setText( "+" + (orderDetail.getIcdInsuranceFee() != null ? orderDetail.getIcdInsuranceFee().intValue() : 0));
           }
           else
           {
               // A missing or zero non-deductible fee hides both the row and its separator line.
               viewHolder.nonDeductibleLineLL.setVisibility(View.GONE);
               viewHolder.nonDeductibleRL.setVisibility(View.GONE);
           }
           

           String overtimeDesc;
           // The overtime row is shown only when the overtime fee is positive.
           if (orderDetail.getOvertimeFee() != null && orderDetail.getOvertimeFee().intValue() > 0)
           {
               //有超时
               viewHolder.overtimeFeeRelative.setVisibility(View.VISIBLE);
               Integer extraHoursToDay = orderDetail.getExtraHoursToDay();
               //超时x个小时x元每小时
               if (extraHoursToDay != null && extraHoursToDay > 0)
               {
                     
               } else
               {
                   // A missing or non-positive extraHoursToDay falls back to 4 inside this block.
                   extraHoursToDay = 4;
               }

               // A missing hourly rate counts as 0 in the detail text.
               Double extraFeePerHour = orderDetail.getExtraFeePerHour();
               if (extraFeePerHour == null)
               {
                   extraFeePerHour = 0d;
               }
               
               viewHolder.overtimeFeeTV.setText("+" + orderDetail.getOvertimeFee().intValue());
               Integer overtime = orderDetail.getOvertime();
               // Null or negative overtime counts as 0, and then no detail text is shown.
               if (overtime == null || overtime < 0)
               {
                   overtime = 0;
               }
               overtimeDesc = "";
               if (overtime > 0)
               {
                   // For example, a rate of 25 and 3 overtime hours give "(25元 X 3小时)".
                   overtimeDesc = "(" + extraFeePerHour.intValue() + "元 X " + overtime + "小时)";
               }
               viewHolder.overtimeDescTV.setText(overtimeDesc);
           } else
           {
               viewHolder.overtimeFeeRelative.setVisibility(View.GONE);
           }

           
           //超出公里
           if( orderDetail.getExceedDistanceFee() != null && orderDetail.getExceedDistanceFee() > 0 )
           {
               //有超公里
               
               viewHolder.exceedDistanceFeeRelative.setVisibility(View.VISIBLE);
               
               
               // For example, 50 extra kilometres at 2 per kilometre give "(50公里x2元)". The
               // distance and per-km rate must be present whenever the fee is positive.
               viewHolder.exceedDistanceTipTv.setText("(" + orderDetail.getExceedDistanceNum().intValue() + "公里x" 
                       + orderDetail.getExtraFeePerKm().intValue() + "元" + ")");
               viewHolder.exceedDistanceFeeTV.setText("+" + orderDetail.getExceedDistanceFee().intValue());
           }
           else
           {
               viewHolder.exceedDistanceFeeRelative.setVisibility(View.GONE);
           }
           
           //油量费用
           if( orderDetail.getExceedOilL() != null && orderDetail.getExceedOilL() > 0 )
           {
               viewHolder.oilFeeRelative.setVisibility(View.VISIBLE);
               // The litre count in the detail is the absolute value of remainOil, so -5 and 5
               // both print 5 litres at oilUnitPrice.
               viewHolder.oilFeeTipTv.setText( "(" + orderDetail.getOilUnitPrice() + "元x" + Math.abs( orderDetail.getRemainOil().intValue() ) + "升)" );
               
              
               // The sign depends only on remainOil: a positive remainder shows the oil amount
               // with "-", zero or negative with "+".
               if( orderDetail.getRemainOil() > 0 )
               {
                   //显示-费用
                   viewHolder.oilFeeTV.setText("-" + orderDetail.getExceedOilL().intValue());
               }
               else
               {
                   //显示+费用
                   viewHolder.oilFeeTV.setText("+" + orderDetail.getExceedOilL().intValue());
               }
           }
           else
           {
               viewHolder.oilFeeRelative.setVisibility(View.GONE);
           }
           
           //优惠
           if( orderDetail.getDiscountFee() != null && orderDetail.getDiscountFee().intValue() > 0 )
           {
               //有优惠
               viewHolder.discountRelative.setVisibility(View.VISIBLE);
               
             
               // The promotion description appears both beside the discount and next to the day
               // count. Without one, both labels are hidden.
               if( UtilString.isNotEmpty(orderDetail.getPromotionDesc()))
               {
                   //优惠活动显示
                   viewHolder.disDepositDescTV.setVisibility(View.VISIBLE);
                   viewHolder.disDepositDescTV.setText( "(" +orderDetail.getPromotionDesc()+ ")" ) ;
                   
                   
                   viewHolder.discountDesTv.setVisibility(View.VISIBLE);
                   viewHolder.discountDesTv.setText( "(" +orderDetail.getPromotionDesc()+ ")" ) ;
               }
               else
               {
                   viewHolder.discountDesTv.setVisibility(View.GONE);
                   viewHolder.disDepositDescTV.setVisibility(View.GONE);
               }
               // The discount is shown as a negative whole number, matching the amount added back
               // into the rental row above.
               viewHolder.discountTV.setText("-" + (orderDetail.getDiscountFee() != null ? orderDetail.getDiscountFee().intValue() : 0));//优惠

           } else
           {
               viewHolder.discountRelative.setVisibility(View.GONE);
               viewHolder.discountDesTv.setVisibility(View.GONE);
           }
           
           //违章金额
           if( orderDetail.getIllegalPrice() != null && orderDetail.getIllegalPrice() > 0 )
           {
               // Violation fines appear only when positive, as a whole number with "+".
               viewHolder.weizhangRelative.setVisibility(View.VISIBLE);
               viewHolder.weizhangTv.setText("+" + (orderDetail.getIllegalPrice() != null ? orderDetail.getIllegalPrice().intValue() : 0));//违章金额

           } 
           else
           {
               viewHolder.weizhangRelative.setVisibility(View.GONE);
           }
           
           //车损费用
           if( orderDetail.getCarDamagePrice() != null && orderDetail.getCarDamagePrice() > 0 )
           {
               viewHolder.chesunRelative.setVisibility(View.VISIBLE);
               // Damage state "2" labels the row as compensation and shows damagePrice; any other
               // state labels it as a damage deposit and shows carDamagePrice.
               if ("2".equals(orderDetail.getDamageSolveState())){
            	   viewHolder.chesunTv.setText(res.getString(R.string.itinerary_detail_car_damage_indemnity));
            	   viewHolder.chesunPayTv.setText("+" + orderDetail.getDamagePrice().intValue());//车损赔偿
               }else{
            	   viewHolder.chesunTv.setText(res.getString(R.string.itinerary_detail_car_damage_deposit));
                   viewHolder.chesunPayTv.setText("+" + (orderDetail.getCarDamagePrice() != null ? orderDetail.getCarDamagePrice().intValue() : 0));//车损押金
               }
           } 
           else
           {
               viewHolder.chesunRelative.setVisibility(View.GONE);
           }
           
           
           // 发票信息
           if (UtilString.isEmpty(orderDetail.getReceiptTitle()))
           {
               // With no receipt title, the whole invoice section is hidden.
               viewHolder.invoiceLL.setVisibility(View.GONE);
           }
           else
           {
               // showInvoiceInfo also fills the receipt fields from the order, so a later invoice
               // update starts from these values.
               showInvoiceInfo();

               // The status defaults to "waiting to be issued". When a courier name exists it is
               // shown, followed by the tracking number if there is one.
               String expressInfo = res.getString(R.string.itinerary_detail_wait_open);
               if (UtilString.isNotEmpty(orderDetail.getExpressCompany()))
               {
                   expressInfo = orderDetail.getExpressCompany();
                   if (UtilString.isNotEmpty(orderDetail.getExpressNo()))
                   {
                       expressInfo = expressInfo + " " + orderDetail.getExpressNo();
                   }
               }
               viewHolder.invoiceStatusTV.setText(expressInfo);
           }

           
           
           //判断是否需要显示预付款
           //设置 还要补交多少预付押金
           int needTopay=orderDetail.getPrePayFeeNum().intValue();
           
           // Both the prepay amount and the car deposit are read with intValue, so both must be
           // present in the reply.
           int carDeposit=orderDetail.getCarDeposit().intValue();
           
           // Only these six pre-pickup states show the deposit and prepay rows; every other state
           // hides all four rows in the else branch.
           if(taskState.equals("SCHEDULE_SUCCESS")
        		   ||taskState.equals("WAIT_SEND")
        		   ||taskState.equals("SEND_CHECK")
        		   ||taskState.equals("SEND_USER_CHECK")
        		   ||taskState.equals("SEND_USER_NO_CHECK")
        		   ||taskState.equals("SEND_CAR_IN"))
           {
        	   //这些状态下设置车辆押金
        	   if(carDeposit>0)
        	   {
        		   // A positive car deposit shows both deposit rows, with the amount as an
        		   // integer.
        		   llvehiclesdepositTopay.setVisibility(View.VISIBLE); 
        		   llcardeposit.setVisibility(View.VISIBLE); 
        		   tvVehiclesdepositTopay.setText(String.valueOf(carDeposit));
        	   }
        	   else
        	   {
        		   // A zero or negative deposit hides both deposit rows.
        		   llcardeposit.setVisibility(View.GONE);
        		   llvehiclesdepositTopay.setVisibility(View.GONE); 
        	   }
        	   
        	   
        	   // A positive prepay shows the prepay row and hides the "no prepay" row; otherwise
        	   // the reverse.
        	   if(needTopay>0)
               {
        		   //有待补缴的押金（先交预付款）
            	   ll_have_paid.setVisibility(View.VISIBLE);
            	   numberofdeposit.setText(orderDetail.getPrePayFeeNum().intValue()+"");
                 
            	   // The rule text starts with a fixed prefix and then appends every refund rate
            	   // description in list order, with no separator between them.
            	   String rule="取消订单订金退还规则：以送车时间为准，";
            	   
            	   // Without descriptions, the rule is replaced by the "RefundRatesDescs"
            	   // preference value, prefix included in the replacement. When that value is
            	   // empty, the rule view keeps its earlier text.
            	   if(orderDetail.getRefundRatesDescs()!=null && orderDetail.getRefundRatesDescs().size()>0)
            	   {   
            		   for(int i=0;i<orderDetail.getRefundRatesDescs().size();i++)
            		   {
            			   rule+=orderDetail.getRefundRatesDescs().get(i);
            		   }
            	   }
            	
            	   else
            	   {
            		   //共享取值
            		   rule=sharedata.getString("RefundRatesDescs", "");
            	   }
            	   
            	   if (!TextUtils.isEmpty(rule)) {
            	   roleneedpaydeposit.setText(rule+"");
            	   }
            	   
            	   ll_noneed_pad.setVisibility(View.GONE);
               }
               else
               {
            	   ll_have_paid.setVisibility(View.GONE);
            	   ll_noneed_pad.setVisibility(View.VISIBLE);
               }

           }
           else
           {
        	   ll_have_paid.setVisibility(View.GONE);
        	   ll_noneed_pad.setVisibility(View.GONE); 
        	   llcardeposit.setVisibility(View.GONE);
        	   llvehiclesdepositTopay.setVisibility(View.GONE); 
           }
          
           // A voucher number overrides the deposit logic above: the prepay, no-prepay and
           // car-deposit rows are hidden whatever the state is.
           if( !TextUtils.isEmpty(orderDetail.getVouchersNo()) )
           {
               //使用优惠券的情况下
               
               ll_have_paid.setVisibility(View.GONE);
        	   ll_noneed_pad.setVisibility(View.GONE); 
        	   llcardeposit.setVisibility(View.GONE);
           }


       }
    }



    // Fills the paid, refund and debt section. It appends to newList, which onResume creates
    // before each resume request.
    private void setCarOverPayDetail()
    {
        // A missing or empty payment list adds nothing, and the section is then hidden below.
        if( orderDetail.getPaidPayments() != null 
                && orderDetail.getPaidPayments().size() > 0 )
        {
            for( int i = 0 ; i < orderDetail.getPaidPayments().size() ; i++ )
            {
                PaidPaymentsBean bean = orderDetail.getPaidPayments().get(i);
                
                // Only amounts that are non-empty and parse above zero are kept. For example,
                // amounts "100", "0" and "" keep one entry. A non-numeric amount makes parseDouble
                // throw.
                if( UtilString.isNotEmpty(bean.getPaymentAmount()) && Double.parseDouble(bean.getPaymentAmount()) > 0 )
                {
                    newList.add( bean );
                }
            }
        }
        
        // At least one positive payment shows the section and both its header rows.
        if( newList != null && 
                newList.size() > 0 )
        {
            ll_paypar.setVisibility(View.VISIBLE);
            
            viewHolder.overPayLayout.setVisibility(View.VISIBLE);
        
            // The over-payment label is set only for a positive total paid; otherwise the label
            // keeps its layout text.
            if( orderDetail.getTotalPaidPrice() != null && orderDetail.getTotalPaidPrice().intValue() > 0 )
            {
                //超付
                viewHolder.payOrTuiTv.setText(res.getString(R.string.itinerary_detail_over_pay));//超付
            }
            
            // A positive refund total shows the refund row with the amount in its format text and
            // hides ll_white; otherwise the reverse.
            if( orderDetail.getTotalRefundPrice()!= null && orderDetail.getTotalRefundPrice().intValue() > 0 )
            {
                viewHolder.waitTuiMoneyLayout.setVisibility(View.VISIBLE);
                viewHolder.waitTuiMoneyTv.setText(res.getString(R.string.wait_rebate_how_money, orderDetail.getTotalRefundPrice().intValue()));
                
                ll_white.setVisibility(View.GONE);
            }
            else
            {
                ll_white.setVisibility(View.VISIBLE);
                viewHolder.waitTuiMoneyLayout.setVisibility(View.GONE);
            }
            // The total paid is shown as a whole number and must be present whenever newList is
            // not empty.
            viewHolder.overPayTv.setText("" + orderDetail.getTotalPaidPrice().intValue());
        }
        else
        {
            ll_paypar.setVisibility(View.GONE);
            viewHolder.overPayLayout.setVisibility(View.GONE);
        }
        
        //欠款
        if( orderDetail.getDebtMoney() != null && orderDetail.getDebtMoney() > 0 )
        {
            // The debt line appears only for a positive debt and shows its integer part.
            viewHolder.qiankuanLayout.setVisibility(View.VISIBLE);
            viewHolder.qiankuanTv.setText(""+orderDetail.getDebtMoney().intValue());
        }
        else
        {
            viewHolder.qiankuanLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 显示当前时间到目标时间的倒计时
     * @param startDate 目标时间
     * @param endDate   当前时间
     * @param tip 提示
     */
    private void showCountDown(String startDate, String endDate, String tip)
    {
        // Counts how many of days, hours and minutes are above zero. If none are, the countdown is
        // hidden.
        int showCountDownFlag = 0;//显示 天 小时 分钟
        // Arguments go now first and target second. The map must hold numeric strings for "days",
        // "hours" and "minutes", or the parseInt calls below throw.
        Map<String, String> dateMap = UtilDate.getCompareTimeReturnMap(endDate, startDate);
        // If any unit is negative, the target time has passed and the else branch shows the
        // expired text instead.
        if (Integer.parseInt(dateMap.get("days")) >= 0 && Integer.parseInt(dateMap.get("hours")) >= 0 && Integer.parseInt(dateMap.get("minutes")) >= 0)
        {
            // Units of zero are hidden. For example, days "1", hours "0" and minutes "30" show
            // "1天" and "30分钟" with the hours pair gone.
            if (UtilString.isNotEmpty(dateMap.get("days")) && Integer.parseInt(dateMap.get("days")) > 0)
            {
                showCountDownFlag = showCountDownFlag + 1;
                viewHolder.daysTVStatus.setText(dateMap.get("days"));
                viewHolder.daysTVStatus.setVisibility(View.VISIBLE);
                viewHolder.daysUnitTV.setVisibility(View.VISIBLE);
                viewHolder.daysUnitTV.setText("天");
            }
            else
            {
                viewHolder.daysTVStatus.setVisibility(View.GONE);
                viewHolder.daysUnitTV.setVisibility(View.GONE);
            }

            // Hours are handled like days, each unit on its own.
            if (UtilString.isNotEmpty(dateMap.get("hours")) && Integer.parseInt(dateMap.get("hours")) > 0)
            {
                showCountDownFlag = showCountDownFlag + 1;
                viewHolder.hoursTVStatus.setText(dateMap.get("hours"));
                viewHolder.hoursTVStatus.setVisibility(View.VISIBLE);
                viewHolder.hoursUnitTV.setVisibility(View.VISIBLE);
                viewHolder.hoursUnitTV.setText("小时");
            }
            else
            {
                viewHolder.hoursTVStatus.setVisibility(View.GONE);
                viewHolder.hoursUnitTV.setVisibility(View.GONE);
            }

            // Minutes are handled like days and hours.
            if (UtilString.isNotEmpty(dateMap.get("minutes")) && Integer.parseInt(dateMap.get("minutes")) > 0)
            {
                showCountDownFlag = showCountDownFlag + 1;
                viewHolder.minutesTVStatus.setText(dateMap.get("minutes"));
                viewHolder.minutesTVStatus.setVisibility(View.VISIBLE);
                viewHolder.minutesUnitTV.setVisibility(View.VISIBLE);
                viewHolder.minutesUnitTV.setText("分钟");
            }
            else
            {
                viewHolder.minutesTVStatus.setVisibility(View.GONE);
                viewHolder.minutesUnitTV.setVisibility(View.GONE);
            }

            // The tip text is shown only when at least one unit is positive; an exact-zero
            // difference hides the whole countdown.
            if (showCountDownFlag > 0)
            {
                viewHolder.countDownLL.setVisibility(View.VISIBLE);
                viewHolder.countDownTipTV.setText(tip);
            }
            else
            {
                viewHolder.countDownLL.setVisibility(View.GONE);
            }
        }
        else
        {
            //时间已过
            viewHolder.daysTVStatus.setText(res.getString(R.string.itinerary_detail_send_car_time_expire));
            // For a past target only the days view stays, now holding the expired text; the units
            // and the other numbers are hidden.
            viewHolder.daysUnitTV.setVisibility(View.GONE);
            viewHolder.hoursTVStatus.setVisibility(View.GONE);
            viewHolder.hoursUnitTV.setVisibility(View.GONE);
            viewHolder.minutesTVStatus.setVisibility(View.GONE);
            viewHolder.minutesUnitTV.setVisibility(View.GONE);
            viewHolder.countDownLL.setVisibility(View.VISIBLE);
        }
    }
    /*********************** 查询车辆行程详情 end *************************/

    /**
     * 隐藏所有任务状态模块
     */
    private void hideTaskStateRL()
    {
        // Hides each block in taskStateRLS so that showCarDetail starts from an empty panel.
        for (RelativeLayout layout : taskStateRLS)
        {
            layout.setVisibility(View.GONE);
        }
        // INVISIBLE, not GONE, so the countdown keeps its space until a branch shows or removes
        // it.
        viewHolder.countDownLL.setVisibility(View.INVISIBLE);
    }

    // Receives every tap that the ViewInject click attribute sends, and switches on the view id.
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.toback:
            {
                // Back stores "itinerary" as the tab to open, starts the index screen and finishes
                // this one.
                myAcache.put("currentTab", "itinerary");
                Intent intent = new Intent(this, IndexActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.rl_car_name:
                showCarInfoDetail();
                break;
            case R.id.ll_order_total_price:
                showPriceDetail();
                break;
            // Same toggle that the payment header's own listener calls.
            case R.id.ll_order_over_pay_price:
                showPayDetail();
                break;
            case R.id.detail_to_miji:
                startActivity(new Intent(this, CarRentalCheatsActivity.class));
                break;
            case R.id.tomore:
                // With no popup nothing happens. A showing popup is dismissed; otherwise it drops
                // below nav, shifted right by the inherited width minus 200 pixels.
                if (myPop == null)
                {
                    break;
                }
                if (myPop.isShowing())
                {
                    myPop.dismiss();
                    break;
                }
                myPop.showAsDropDown(nav, width - 200, 0);
                break;
            default:
                break;
        }
    }

    // Shared by the send-check states: hides the countdown and time line, shows when the send
    // check was confirmed, and links the form icon.
    private void getSendVehicleMessage()
    {
        viewHolder.countDownLL.setVisibility(View.GONE);
        viewHolder.taskTimeTV.setVisibility(View.GONE);
        // An empty confirm date clears the time text. A non-empty one must split on "-" into at
        // least three parts.
        if (UtilString.isNotEmpty(orderDetail.getSendAccountAffirmDate()))
        {
            //按 - 拆分日期
            String[] arriveDate = orderDetail.getSendAccountAffirmDate().split("-");
            // Month and day come from parts 1 and 2, followed by two spaces and the confirm time.
            viewHolder.checkSendCarTimeTV.setText(arriveDate[1] + "月" + arriveDate[2] + "日" + "  " + orderDetail.getSendAccountAffirmTime());
        }
        else
        {
            viewHolder.checkSendCarTimeTV.setText("");
        }
        // The listener opens the send check form only when the order has a check form id.
        viewHolder.editSendCarFormIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (orderDetail != null && orderDetail.getCarcheckFormId() != null)
                {
                    //查看接车单
                    sendCarTask(orderDetail.getCarcheckFormId() + "", orderDetail.getSupplierId());
                }
            }
        });
    }

    // Same as getSendVehicleMessage for the return side, but with one space before the time.
    private void getReturnVehicleMessage()
    {
        viewHolder.countDownLL.setVisibility(View.GONE);
        viewHolder.taskTimeTV.setVisibility(View.GONE);
        if (UtilString.isNotEmpty(orderDetail.getRetrieveAccountAffirmDate()))
        {
            //按 - 拆分日期
            String[] arriveDate = orderDetail.getRetrieveAccountAffirmDate().split("-");
            viewHolder.checkRreturnCarTimeTV.setText(arriveDate[1] + "月" + arriveDate[2] + "日" + " " + orderDetail.getRetrieveAccountAffirmTime());
        } else
        {
            viewHolder.checkRreturnCarTimeTV.setText("");
        }
        // The listener opens the return check form only when the order has a check form id.
        viewHolder.editReturnCarFormIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (orderDetail != null && orderDetail.getCarcheckFormId() != null)
                {
                    //查看还车单
                    returnCarTask(orderDetail.getCarcheckFormId() + "", orderDetail.getSupplierId());
                }
            }
        });
    }

    /**
     * 订单详情 View控件
     */
    class OrderDetailHolder
    {
        /**
         * Beside the pick-up time, getCarcheck opens the send check form through sendCarTask;
         * beside the return time, sendCarcheck opens the return check form through returnCarTask.
         */
        ImageView getCarcheck;
        ImageView sendCarcheck;
        
        /**
         * Many states hide this row, and it is the only place where cancelOrder can be started.
         */
        RelativeLayout cancelOrderRL = null;//取消订单
        LinearLayout waitTuiMoneyLayout;
        
        LinearLayout orderStateLL = null;
        LinearLayout taskStateLL = null;
        /**
         * Status headline that every state branch rewrites; some branches also change its colour
         * or size.
         */
        TextView taskStateTV = null;
        /**
         * Secondary time line, hidden or filled depending on the state.
         */
        TextView taskTimeTV = null;

        /**
         * Booked block, also used as the fallback for finished orders with no invoice or points.
         */
        RelativeLayout orderConRL = null;
        ImageView editAddressIV = null;

        /**
         * Sending-driver block with plate, driver name and mobile, and a call button.
         */
        RelativeLayout waitSendRL = null;
        TextView plateNumberTV = null;//车牌
        TextView driverInfoTV = null;//司机姓名
        ImageView callDriverIV = null;//打电话图标

        /**
         * Send check-form block with its confirm time and form icon.
         */
        RelativeLayout chendSendCarRL = null;
        TextView checkSendCarTimeTV = null;
        ImageView editSendCarFormIV = null;

        /**
         * Returning-driver block with name, mobile and a call button.
         */
        RelativeLayout returnCarRL = null;
        TextView driverNameTV = null;
        TextView driverMobileTV = null;
        ImageView callReturnCarDriverIV = null;//打电话图标

        /**
         * Return check-form block with its confirm time and form icon.
         */
        RelativeLayout checkReturnCarRL = null;
        TextView checkRreturnCarTimeTV = null;
        ImageView editReturnCarFormIV = null;

        /**
         * Edit-order block. Its icon's listener starts as the return address picker and, in
         * UNDERWAY, becomes the return date picker.
         */
        RelativeLayout editOrderRL = null;
        ImageView editOrdereIV = null;

        /**
         * No-show block, reused for the cancel and end-of-trip states with a different tip label.
         */
        RelativeLayout noShowRL = null;
        TextView noShowReasonTV = null;
        TextView noShowReasonTipTV = null;

        /**
         * Debt block with amount, detail text and pay button.
         */
        RelativeLayout owePriceRL = null;
        TextView owePriceTV = null;
        TextView owePriceDetailTV = null;
        ImageView owePricePayIV = null;


        RelativeLayout pointsRL = null;
        TextView pointsTV = null;
        ImageView viewPointsIV = null;

        RelativeLayout invoiceRL = null;
        ImageView invoiceIV = null;
        TextView invoiceTv = null;

        RelativeLayout trafficViolationRL = null;
        TextView trafficNumTV = null;
        RelativeLayout trafficViolationRecordRL = null;//查询违章

        RelativeLayout carDamageRL = null;//车损
        RelativeLayout carDamageViewRL = null;
        TextView carDamageNumTV = null;//车损 个数
        TextView carDamageStateTV = null;//车损状态

        /**
         * Countdown container and its number and unit pairs, driven by showCountDown.
         */
        LinearLayout countDownLL = null;
        TextView daysTVStatus = null;
        TextView hoursTVStatus = null;
        TextView minutesTVStatus = null;
        TextView daysUnitTV = null;
        TextView hoursUnitTV = null;
        TextView minutesUnitTV = null;
        TextView countDownTipTV = null;

        /**
         * Car name and booking fields filled by showCarDetail.
         */
        RelativeLayout carInfoRL = null;
        TextView carNameTV = null;//车辆名称
        TextView plateNumTV = null;//车牌
        TextView startTimeTV = null;//取车时间
        TextView endTimeTV = null;//还车时间
        TextView takeCarAddressTV = null;//取车地点
        TextView returnCarAddressTV = null;//还车地点

        /**
         * Tappable rows for changing time and place; showCarDetail enables or disables them.
         */
        RelativeLayout takecarTimeRelative = null;//取车时间
        RelativeLayout takecarAddressRelative = null;//取车地点
        RelativeLayout returnTimeRelative = null;//还车时间
        RelativeLayout returnAddressRelative = null;//还车地点
        ImageView takecarTimeIv = null;
        ImageView takecarAddressIv = null;
        ImageView returncarTimeIv = null;
        ImageView returncarAddressIv = null;

        TextView takeCarAddressEditTV = null;
        TextView returnCarAddressEditTV = null;
        TextView dayTV = null;//天数
        TextView hourTV = null;//超小时
        /**
         * Shows either "hours" or the "over N hours counts as a day" text.
         */
        TextView hourDesTv=null;//超时几小时是一天
        
        TextView discountDesTv=null;//优惠描述
        
        /**
         * Fee breakdown views, filled on each load in showCarDetail.
         */
        RelativeLayout showOrderPriceDetailRL = null;//订单金额
        LinearLayout orderPriceDetailLL = null;//订单金额明细
        TextView totalFeeTV = null;//总费用
        TextView rentalFeeTV = null;//租车费用
        TextView rentalDetailTV =null;//租车费用明细
        RelativeLayout overtimeFeeRelative = null;//超时费用
        TextView overtimeFeeTV = null;//超时费用
        TextView overtimeDescTV = null;//超时费用明细
        TextView insuranceFeeTV = null;//保险费用
        TextView insuranceFeeDescTV = null;//保险费用明细
        TextView takeCarFeeTV = null;//接车费
        TextView returnCarFeeTV = null;//还车费
        
        RelativeLayout exceedDistanceFeeRelative = null;//超公里费用
        TextView exceedDistanceTipTv = null;//超公里费用提示
        
        RelativeLayout oilFeeRelative = null;//油量费用
        TextView oilFeeTipTv = null;//油量费用
        RelativeLayout discountRelative = null;//优惠费用
        TextView oilFeeTV = null;//油量费用
        TextView exceedDistanceFeeTV = null;//超公里费用
        TextView discountTV = null;//优惠费用
        TextView invoiceTitleTV = null;//发票抬头
        TextView invoiceStatusTV = null;
        TextView deliveryInfoTV = null;//发票提货信息
        LinearLayout invoiceLL = null;
        LinearLayout flightNoLL = null;//航班号
        TextView flightNoTV = null;//航班号
        ImageView flightNoBtnTV = null;

        /**
         * Handler-assigned accident block with the handler's name and mobile.
         */
        RelativeLayout accidentRL = null;//事故
        TextView handlerNameTV = null;//处理人姓名
        TextView handlerMobileTV = null;//处理人电话
        ImageView callHandlerIV = null;//拨打电话

        /**
         * Accident-received block with city and type.
         */
        RelativeLayout accidentCSRL = null;//事故 受理中
        TextView accidentCityTV = null;//事故城市
        TextView accidentTypeTV = null;//事故类型
        ImageView accidentDetailIV = null;//查看详情

        ImageView orderPriceArrowIV = null;

        TextView gearTV = null;
        TextView seatNumTV = null;
        TextView gearEngTV = null;
        TextView extraFeePerKmTV = null;
        TextView extraFeePerKmDescTV = null;
        TextView extraFeePerHourTV = null;
        TextView extraFeePerHourDescTV = null;
        TextView carDepositTV = null;
        TextView carDepositDescTV = null;
        TextView disDepositTV = null;
        TextView disDepositDescTV = null;
        
        //违章和车损
        RelativeLayout weizhangRelative = null;
        /**
         * Violation fine and car-damage rows in the fee list.
         */
        TextView weizhangTv = null;
        RelativeLayout chesunRelative = null;
        TextView chesunPayTv = null;
        TextView chesunTv = null;

        /**
         * Non-deductible insurance row, hidden together with its line when the fee is zero.
         */
        RelativeLayout nonDeductibleRL = null;//不计免赔费用容器
        TextView nonDeductibleTV = null;
        TextView nonDeductibleDescTV = null;
        LinearLayout nonDeductibleLineLL = null;

        RelativeLayout takeCarAddressRL = null;
        RelativeLayout returnCarAddressRL = null;
        TextView insuranceDailyTV = null;//每日保险费用
        TextView insuranceDescTV = null;//保险描述
        TextView insuranceInstructionTV = null;//保险详情说明

        LinearLayout promotionLayout = null;//优惠活动
        TextView promotionDescTV = null;//优惠活动描述
        LinearLayout extraLayout = null;
        TextView extraTv = null;
        LinearLayout quanLayout = null;
        TextView quanTv = null;
        TextView depositTV = null;
        TextView depositDescTV = null;//保证金说明
        TextView depositDetailTV = null;//保证金明细
        TextView agreementTV = null;//租车协议
        ImageView agreementIV = null;

        TextView carDamageTV = null;//车损
        TextView trafficViolationTV = null;//违章
        ImageView damageIV1 = null;
        ImageView damageIV2 = null;
        ImageView carDepositQuestionIV = null;//车辆保证金问号
        ImageView disDepositQuestionIV = null;//优惠押金问号
        ImageView needInvoiceIV = null;//发票勾

        ImageView editInvoiceIV = null;//修改发票
        TextView editInvoiceTV = null;//修改发票
        RelativeLayout editInvoiceRL = null;
        LinearLayout editInvoiceLL = null;//修改发票
        
        TextView returnCarDamageTV = null;//返程 车损描述
        TextView takeCarDamageTV = null;//领取 车损描述
        /**
         * Payment section views, bound in initPayMoney rather than initView.
         */
        LinearLayout overPayContentLayout;
        LinearLayout overPayLayout;
        TextView waitTuiMoneyTv;
        TextView payOrTuiTv;
        RelativeLayout overPayRelative;
        ImageView overPayIv;
        TextView overPayTv;
        ListView overPayLv;
        
        /**
         * Debt line in the payment section.
         */
        LinearLayout qiankuanLayout;
        TextView qiankuanTv;
    }

    @Override
    protected void onDestroy()
    {
        // The dismiss is wrapped so that an exception from it cannot stop super.onDestroy from
        // running.
        try
        {
            DIALOG_LOAD.dismiss();
        }
        catch (Exception e)
        {
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        //未返回数据时不处理
        if (intent == null)
        {
            return;
        }
        // Results without data were already dropped above, so each case below can read extras from
        // intent.
        switch (requestCode)
        {
            // Request code 1 (address change): a non-empty returned order number becomes orderNo
            // and reloads the detail.
            case 1://修改取车点、还车点
                orderNo = intent.getStringExtra("orderNo");//订单编号
                if (UtilString.isNotEmpty(orderNo))
                {
                    getOrderDetail();
                }
                break;
            // Request code 5: stores the chosen invoice fields, with a null invoice id turned into
            // an empty string, and sends them through updateOrderInvoice.
            case 5: //修改发票
                userInvoiceId = intent.getStringExtra("userInvoiceId");
                if (userInvoiceId == null)
                {
                    userInvoiceId = "";
                }
                receiptTitle = intent.getStringExtra("receiptTitle");//发票抬头
                receiptTakerName = intent.getStringExtra("receiptTakerName");//收件人姓名
                receiptPhone = intent.getStringExtra("receiptPhone");//收件人电话
                receiptAddr = intent.getStringExtra("receiptAddr");//收件人地址
                updateOrderInvoice();
                break;
            //修改 航班号
            case 5000:
                // Request code 5000 (flight number): shows the returned number, or the no_enter_it
                // text that the flight-row listener treats as no number.
                String planenum = intent.getStringExtra("planenum");
                if ( UtilString.isNotEmpty( planenum ) ){
                    viewHolder.flightNoTV.setText( planenum );
                }
                else
                {
                    viewHolder.flightNoTV.setText(res.getString(R.string.no_enter_it));
                }
                break;
            // Request code 19 is the cancel confirmation screen; only "success" counts as a
            // completed cancel.
            case 19:
                if( intent != null){
                    String successOrFail = intent.getStringExtra("successOrFail");
                    if( UtilString.isNotEmpty(successOrFail) && "success".equals( successOrFail )){
                                // On success the shared dialog gets a new dismiss listener, so
                                // closing it returns to the itinerary tab and finishes this
                                // screen.
                                dialogMsg.show(res.getString(R.string.itinerary_detail_cancle_itinerary_success));
                                //跳转到 首页
                                dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener()
                                {
                                    @Override
                                    public void onDismiss(DialogInterface dialog)
                                    {
                                        myAcache.put("currentTab", "itinerary");
                                        Intent intent = new Intent(ItineraryDetailActivity.this, IndexActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }
                    else{
                        // Any other answer, including a missing one, shows the "try again" message
                        // and stays here.
                        dialogMsg.show(res.getString(R.string.itinerary_detail_cancle_itinerary_fail_try_again));
                    }
                }
                break;
            default:
                break;
        }
    }

    // Sends the stored receipt fields for this order. No load dialog is shown, and the outcome
    // comes back as handler code 2, 20 or 29.
    private void updateOrderInvoice()
    {
        try
        {
            // 验证发票抬头
            if (UtilString.isEmpty(receiptTitle))
            {
                // An empty receipt title stops here with a prompt to choose an invoice; no request
                // is sent.
                dialogMsg.show( res.getString(R.string.itinerary_detail_choice_invoice));
                return;
            }

            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(context, params);
            params.put("orderNo", orderNo);
            // Every receipt field is sent as stored, including the empty string used for a missing
            // invoice id.
            params.put("userInvoiceId", userInvoiceId);
            params.put("receiptTitle", receiptTitle);
            params.put("receiptTakerName", receiptTakerName);
            params.put("receiptPhone", receiptPhone);
            params.put("receiptAddr", receiptAddr);
            params.put("postcode", postcode);

            //请求数据
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(1 * 12 * 1000);
            // 12-second timeout, like the other requests.
            finalHttp.post("https://api.rental.example/cooperate/selfdrive/car-rental!updateOrderInvoice.action", params, new AjaxCallBack<String>()
            {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    super.onFailure(t, errorNo, strMsg);
                    // Transport failures become code 20, a network toast.
                    handler.sendEmptyMessage(20);//超时
                }

                @Override
                public void onSuccess(String t)
                {
                    try
                    {
                        Gson gson = new Gson();
                        // The reply is read as Result, and errorCode "0" counts as success.
                        Result result = gson.fromJson(t, Result.class);
                        super.onSuccess(t);
                        // Success (code 2) redraws the invoice section; any other reply is code
                        // 29, a failure dialog.
                        if (result != null && result.getErrorCode() != null && "0".equals(result.getErrorCode()))
                        {
                            handler.sendEmptyMessage(2);//修改发票成功
                        } else
                        {
                            handler.sendEmptyMessage(29);//修改发票失败
                        }


                    } catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                        // A malformed reply is treated like a network failure, code 20.
                        handler.sendEmptyMessage(20);//服务器超时
                    }
                    super.onSuccess(t);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
            handler.sendEmptyMessage(20);//服务器超时
        }
    }

    // Copies title, receiver name and address from orderDetail into the receipt fields and shows
    // them.
    @SuppressLint("HandlerLeak")
    private void showInvoiceInfo()
    {
        receiptTitle = orderDetail.getReceiptTitle();
        receiptTakerName = orderDetail.getReceiptTakerName();
        receiptAddr = orderDetail.getReceiptAddr();

        viewHolder.invoiceLL.setVisibility(View.VISIBLE);
        viewHolder.invoiceTitleTV.setText(receiptTitle);

        // Each non-empty part adds a leading space. For example, name "A" and address "B" give " A
        // B"; the phone number is not shown.
        String contactInfo = "";
        if (UtilString.isNotEmpty(receiptTakerName))
        {
            contactInfo = contactInfo + " " + receiptTakerName;
        }
        if (UtilString.isNotEmpty(receiptAddr))
        {
            contactInfo = contactInfo + " " + receiptAddr;
        }
        viewHolder.deliveryInfoTV.setText(contactInfo);
    }

    /**
     *
     * @param taskId 任务id
     * @param supplierId 供应商id
     */
    public void sendCarTask(String taskId, String supplierId)
    {
        // A null or blank form id does nothing. Otherwise the order number is cached under
        // "vehicle_orderNo" and the send check screen opens with the form and supplier ids.
        if (taskId != null && !taskId.trim().equals(""))
        {
            myAcache.put("vehicle_orderNo",orderNo);
            Intent intnet = new Intent();
            intnet.setClass(this, SendCheckIndexActivity.class);
            intnet.putExtra("carcheckFormId", taskId);
            intnet.putExtra("supplierId", supplierId);
            startActivity(intnet);
        }
    }

    /**
     * 查看还车检查单
     * @param taskId
     * @param supplierId
     */
    public void returnCarTask(String taskId, String supplierId)
    {
        // Same guard as sendCarTask. The order number goes under "res_vehicle_orderNo", and the
        // screen also receives the order number and the numeric order id.
        if (taskId != null && !taskId.trim().equals(""))
        {
            myAcache.put("res_vehicle_orderNo",orderNo);
            Intent intnet = new Intent();
            intnet.setClass(this, ResCheckIndexActivity.class);
            intnet.putExtra("carcheckFormId", taskId);
            intnet.putExtra("supplierId", supplierId);
            intnet.putExtra("orderNo", orderNo);
            intnet.putExtra("orderId", orderDetail.getOrderId());


            startActivity(intnet);
        }
    }

    // Fetches the user's saved invoices to pick the next screen: the select screen when at least
    // one exists, otherwise the add screen.
    private void getInvoiceList()
    {
        try
        {
            // The load dialog is closed on every path below before or just after the next screen
            // starts.
            DIALOG_LOAD.show();
            AjaxParams params = new AjaxParams();
            CommonUtil.setLoginUserInfo(getApplicationContext(), params);
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.configTimeout(12 * 1000);

            finalHttp.post("https://api.rental.example/cooperate/selfdrive/car-rental!getUserInvoices.action", params, new AjaxCallBack<String>()
            {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    // On failure the add-invoice screen opens, so the user can still request an
                    // invoice.
                    DIALOG_LOAD.dismiss();
                    intentAddInvoice();
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(String t)
                {
                    if (UtilString.isNotEmpty(t))
                    {
                        Gson gson = new Gson();
                        UserInvoiceList messageList = gson.fromJson(t, UserInvoiceList.class);
                        // errorCode "0" with a non-empty list opens the select screen (request 17)
                        // with the invoice fee as an integer; an empty list opens the add screen.
                        if ("0".equals(messageList.errorCode))
                        {
                            if (messageList.getInvoices() != null && messageList.getInvoices().size() > 0) {
                                // 选择已有发票
                                Intent intent = new Intent(ItineraryDetailActivity.this, InvoiceSelectActivity.class);
                                intent.putExtra("invoiceMoney", orderDetail.getInvoiceFee().intValue());
                                startActivityForResult(intent, 17);
                            }
                            else {
                                // 新增发票
                                intentAddInvoice();
                            }
                            DIALOG_LOAD.dismiss();
                        }
                        else
                        {
                            // A non-zero error code or an empty body also falls back to the add
                            // screen.
                            DIALOG_LOAD.dismiss();
                            intentAddInvoice();
                        }
                    }
                    else
                    {
                        DIALOG_LOAD.dismiss();
                        intentAddInvoice();
                    }
                    super.onSuccess(t);
                }
            });
        } catch (Exception e1)
        {
            // Any exception while building or sending the request falls back to the add screen as
            // well.
            DIALOG_LOAD.dismiss();
            intentAddInvoice();
        }
    }

    private void intentAddInvoice() {
        Intent intent = new Intent(this, InvoiceAddActivity.class);
        // Passes the invoice fee as a whole number and uses request code 18.
        intent.putExtra("invoiceMoney", orderDetail.getInvoiceFee().intValue());
        startActivityForResult(intent, 18);
    }


    /**
     *更改 标题显示宽度
     */
    private void setContextWidthHeight(){
    	// Reads the screen metrics of the default display to size the title columns.
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One sixth of the width in pixels: a 1080 px wide screen gives 180 px per title.
        contextWidth = dm.widthPixels/6;
        setViewWidth(tvgetcar);
        setViewWidth(tvsendcar);
        setViewWidth(tvtimeout);
        setViewWidth(tvflightnumber);
        setViewWidth(ll_order_over_pay_price_tv);
        
    }
    private void setViewWidth(View view){
    	  // Requires the view to have layout params already. Views from the inflated layout have
    	  // them, so the width can be set in place and the params reapplied.
    	  ViewGroup.LayoutParams tvParams = view.getLayoutParams();
    	  tvParams.width = contextWidth;
          view.setLayoutParams(tvParams);
        
    }
}
