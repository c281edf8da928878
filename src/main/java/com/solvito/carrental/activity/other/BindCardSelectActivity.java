/*
 * Lets the user pick one of their bound bank cards and then pays or submits, with that card,
 * whichever flow opened the screen: a car booking, a return-time change or renewal, a coupon
 * purchase, a delivery deposit, a return settlement, an itinerary debt or a damage payment.
 * initdata reads the flow name and its data from the intent, or from shared preferences when
 * coming back from card binding, while loadUserCreditCards fills the list and preselects a card.
 * The reserve button dispatches on that flow name to one request method, whose callback posts a
 * numbered message to the handler, which navigates or shows an error.
 */
package com.solvito.carrental.activity.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.BindCreditCardInputNoActivity;
import com.solvito.carrental.activity.account.BindCreditCardSMSActivity;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.itinerary.ChangeReturnTimeSuccessActivity;
import com.solvito.carrental.activity.itinerary.ItineraryDetailActivity;
import com.solvito.carrental.activity.itinerary.OrderCarDamageSolveSuccessActivity;
import com.solvito.carrental.activity.quan.QuanPayActivity;
import com.solvito.carrental.activity.searchcar.SearchcarOrderSubmitSuccessActivity;
import com.solvito.carrental.activity.vehiclecar.ResCostActivity;
import com.solvito.carrental.activity.vehiclecar.ResultCheckActivity;
import com.solvito.carrental.activity.vehiclecar.SendcarVehicleMoneyActivity;
import com.solvito.model.BaseMessage;
import com.solvito.model.ChangeReturnCarTimeMessage;
import com.solvito.model.CreditCard;
import com.solvito.model.CreditCardList;
import com.solvito.model.Quan;
import com.solvito.model.ResCheckForm;
import com.solvito.model.Result;
import com.solvito.model.ShoppingCar;
import com.solvito.model.VehiclecarReturnMessage;
import com.solvito.model.VehiclecarSendStateMessage;
import com.solvito.util.CommonUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 绑定银行卡选择
 */
public class BindCardSelectActivity extends BaseActivity{
	
	/** 从车辆预定说明界面跳传过来的车辆预定数据 */
	private ShoppingCar shoppingCar;
	/**
	 * Booking fields for the car-booking flow, copied from shoppingCar in initdata or restored
	 * from preferences after a card is bound. submitOrder sends them and addCreditCard saves them
	 * under matching keys. Empty strings and false are the defaults when neither source sets them.
	 */
	private String cheliangyudingVcarBrandId = "";
	private String cheliangyudingStarttime = "";
	private String cheliangyudingEndtime = "";
	private String cheliangyudingTakeCitycode = "";
	private String cheliangyudingTakeCityname = "";
	private String cheliangyudingTakeCountyCode = "";
	private String cheliangyudingTakeCountyName = "";
	private String cheliangyudingFromLatitude = "";
	private String cheliangyudingFromLongtitude = "";
	private String cheliangyudingFromAddress = "";
	private String cheliangyudingReturnCitycode = "";
	private String cheliangyudingReturnCityname = "";
	private String cheliangyudingReturnCountyCode = "";
	private String cheliangyudingReturnCountyName = "";
	private String cheliangyudingToLatitude = "";
	private String cheliangyudingToLongtitude = "";
	private String cheliangyudingToAddress = "";
	private String cheliangyudingFlightno = "";
	private String cheliangyudingVouchersno = "";
	private boolean cheliangyudingInsuranceBought = false;
	
	/**
	 * Every request callback reports here by code, and most screen changes happen in this handler.
	 * Code 1 shows the loaded list; 2, 3, 13, 15 and 16 move on after a success; 14 settles a
	 * return; 10 opens card binding; 20 shows errorDesc; 70 and 71 lead to SMS verification; 1000
	 * is a network error. It is created in a field initializer, so it binds to the main thread's
	 * looper and its cases can touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:	//加载银行卡列表
				// Hides the no-card prompt and its add button and shows the list and the reserve
				// button. The adapter was already set in loadUserCreditCards before this message
				// was posted.
				noCardLayout.setVisibility(View.GONE);
				noCardBtn.setVisibility(View.GONE);
				nowReserve.setVisibility(View.VISIBLE);
				bindcardListview.setVisibility(View.VISIBLE);
				DIALOG_LOAD.dismiss();
				break;
			case 2:	//提交订单成功
				// A created booking opens the success screen; finish removes this screen from the
				// back stack, so Back from the success screen does not return here.
				Intent intent = new Intent(BindCardSelectActivity.this,SearchcarOrderSubmitSuccessActivity.class);
				startActivity(intent);
				finish();
				break;
				
			case 3:
				DIALOG_LOAD.dismiss();
				// Opens the coupon payment screen with the voucher number that buyQuan stored
				// before posting this code, plus the day count and total price.
				Intent intent2 = new Intent(BindCardSelectActivity.this,QuanPayActivity.class);
				intent2.putExtra("vouchersNo", vouchersNo);
				intent2.putExtra("buyDays", buyDays);
				intent2.putExtra("totalPrice", totalPrice);
				// On the path back from card binding, initdata restores only the coupon id, days,
				// order number and price from preferences, so quan is null there and no quan extra
				// is attached.
				if (!"BindCreditCardActivity".equals(fromActivity)) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("quan", quan);
					intent2.putExtras(bundle);
				}
				startActivity(intent2);
				finish();
				
				break;
			case 10:
				// Reached when the card list request fails or returns no cards: the user is sent
				// straight to card binding, and addCreditCard first saves the current flow's data
				// so it survives the round trip.
				addCreditCard();
				DIALOG_LOAD.dismiss();
				
				break;
			case 13:
				// Delivery deposit paid by sendVehicleMoneySubmit. ResultCheckActivity gets the
				// over_send mode and the paymentPrice that came with the intent or from
				// preferences.
				Intent intent_vehicle = new Intent(BindCardSelectActivity.this,ResultCheckActivity.class);
				intent_vehicle.putExtra("boolean", "false");
				intent_vehicle.putExtra("over_pay", "over_send");
				intent_vehicle.putExtra("paymentPrice", paymentPrice);
				startActivity(intent_vehicle);
				finish();
				
				break;
				
			case 14:
				// Settlement after returnVehicleMoneySubmit. If the response reports debt, it is
				// paid first with payDebt("orderDebt"), whose success zeroes debtMoney and posts
				// 14 again, so the second pass takes the else branch. Example: debtMoney 120.0
				// gives intValue 120, so the debt is paid; after setDebtMoney(0d) it reads 0 and
				// the result screen opens. intValue truncates, so a debt of 0.5 counts as none.
				if (result_return_vehicle.getDebtMoney() != null &&result_return_vehicle.getDebtMoney().intValue() > 0) {
					payDebt("orderDebt");
				}else {
					// Opens the return result screen in over_return mode with the check form, the
					// remaining debt and the payment number from the settlement response.
					Intent intent_vehicle_r = new Intent(BindCardSelectActivity.this,ResultCheckActivity.class);
					intent_vehicle_r.putExtra("resCheck", resCheck);
					intent_vehicle_r.putExtra("boolean", "false");
					intent_vehicle_r.putExtra("over_pay", "over_return");
					intent_vehicle_r.putExtra("debtMoney", result_return_vehicle.getDebtMoney());
					intent_vehicle_r.putExtra("paymentNo", result_return_vehicle.getPaymentNo());
					startActivity(intent_vehicle_r);
					finish();
				}
				
				break;
			case 15:
				// Damage debt paid by payDebtSolve; the success screen is told it was opened from
				// here.
				Intent intent_pay_solve = new Intent(BindCardSelectActivity.this,OrderCarDamageSolveSuccessActivity.class);
				intent_pay_solve.putExtra("fromActivity", "BindCardSelectActivity");
				startActivity(intent_pay_solve);
				finish();
				
				break;
			case 16:
				// Debt paid from the itinerary flow (payDebt with "all"): the message is shown,
				// and only when that dialog is dismissed does the itinerary detail screen open and
				// this one finish.
				errorDesc = res.getString(R.string.card_select_congratulation_you_pay_debt_success);
				dialogMsg.show(errorDesc);
				dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						Intent inten =new Intent(BindCardSelectActivity.this,ItineraryDetailActivity.class);
						startActivity(inten);
						finish();
						
					}
				});
				
				break;
			case 20:
				DIALOG_LOAD.dismiss();
				// Shared error display. Any caller that leaves errorDesc null or blank, such as
				// the submitOrder failure callback, gets the generic order-submit failure text.
				if(errorDesc==null || errorDesc.trim().equals("")){
					errorDesc = res.getString(R.string.itinerary_order_submit_fail);
				}
				dialogMsg.show(errorDesc);
				
				break;
			case 70:
				DIALOG_LOAD.dismiss();
				// An NVC response, or error code 70 from submitOrder, means the payment needs SMS
				// verification. The navigation is attached as a cancel listener, not a dismiss
				// listener; it opens the SMS screen with the order and payment numbers from
				// result, which submitOrder fills, and the mobile number from shoppingCar.
				dialogMsg.show(res.getString(R.string.card_select_have_not_pay_risk_need_sms));
				dialogMsg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						Intent intent_message = new Intent(BindCardSelectActivity.this,BindCreditCardSMSActivity.class);
						intent_message.putExtra("orderNo", result.getOrderNo());
						intent_message.putExtra("paymentNo", result.getPaymentNo());
						intent_message.putExtra("mobile", shoppingCar.getMobile());
						startActivity(intent_message);
						finish();
						
					}
				});
				break;
				
			case 71:
				// Same SMS prompt for the coupon purchase in buyQuan; here the SMS screen gets the
				// QuanDetail flow name, the day count and the quan object instead of order data.
				DIALOG_LOAD.dismiss();
				dialogMsg.show(res.getString(R.string.card_select_have_not_pay_risk_need_sms));
				dialogMsg.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						Intent intent = new Intent(BindCardSelectActivity.this,BindCreditCardSMSActivity.class);
						intent.putExtra("fromActivity", "QuanDetail");
						intent.putExtra("buyDays", buyDays);
						Bundle bundle = new Bundle();
						bundle.putSerializable("quan", quan);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				});
				break;
			case 1000:
				// Network error code used by submitOrder and sureBtnClick: it sets the standard
				// network message and re-posts as 20, so errors are shown in one place.
				errorDesc = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(20);
				break;
			default:
				// Codes with no case of their own only close the loading dialog.
				DIALOG_LOAD.dismiss();
				break;
			}
		}
	};
	
	
	private Context context;
	private DialogMsg dialogMsg;
	/**
	 * Text shown by handler case 20. Request methods reset it to an empty string before sending,
	 * then fill it from the server's description or a local string before posting 20.
	 */
	private String errorDesc;
	
	/**
	 * The click attribute names the method of this class that handles the view's clicks;
	 * click(View) below switches on the view id. The list has no click method because initview
	 * attaches an item listener instead.
	 */
	@ViewInject(id = R.id.bindcard_listview,click ="")
	private ListView bindcardListview;
	@ViewInject(id = R.id.toback,click = "click")
	private ImageView toback;	//返回
	@ViewInject(id=R.id.bindcard_select_add_btn ,click = "click")
	private ImageView addBindcardBtn;	//绑定新银行卡
	@ViewInject(id =R.id.bindcard_select_now_reserve_btn,click = "click" )
	private Button nowReserve;	//立即预订
	
	/**
	 * Shown while the user has no bound card; message 1 hides it once the list loads.
	 */
	@ViewInject(id = R.id.ll_user_no_credit_card)
	private LinearLayout noCardLayout;
	@ViewInject(id = R.id.ll_selece_card_add_credit_card_btn,click ="click")
    private LinearLayout noCardBtn;
	
	/**
	 * Created anew on each successful card load and set on bindcardListview; null until then.
	 */
	private MyBindcardListviewAdapter listviewAdapter;
	/**
	 * Cards shown in the list; initview starts it empty and loadUserCreditCards replaces it with
	 * the server's list.
	 */
	private List<CreditCard> adapterList;
	/**
	 * fromActivity names the flow that opened this screen and drives initdata, click,
	 * addCreditCard and the back handling. fromActivity_bind is read from preferences only when
	 * fromActivity is BindCreditCardActivity, and then names the original flow.
	 */
	private String fromActivity,fromActivity_bind;
	private Quan quan;
	/**
	 * Flow data read in initdata; which fields are set depends on the flow, and the rest stay
	 * null. creditCardId is the chosen card and must be non-empty before the reserve button sends
	 * anything.
	 */
	private String buyDays,totalPrice,quanId,orderNo,creditCardId,money,takeCarTime,returnCarTime,dateTimeVal,carcheckFormId,supplierId,paymentPrice,orderId,paymentNo,vouchersNo,solveId;
	private boolean isCarDipositFree;
	/**
	 * Keys are list positions. After a load at most one entry is true, and a click leaves exactly
	 * the clicked position true.
	 */
	private Map<Integer, Boolean> isSelected;//用来装载列表项的选中状态的容器
	/**
	 * Holds the position of the last clicked card, or nothing before any click; this class only
	 * writes it.
	 */
	private List beSelectedData = new ArrayList();//用来装载列表项中被选中的项的标示用的容器中
	/**
	 * resCheck comes with the ResCostActivity flow and is passed back to ResCostActivity or on to
	 * ResultCheckActivity; result_return_vehicle is the settlement response that handler case 14
	 * and payDebt read and update.
	 */
	private ResCheckForm resCheck;
	private VehiclecarReturnMessage result_return_vehicle;
	/**
	 * Booking response from submitOrder, kept for handler case 70, which reads its order and
	 * payment numbers.
	 */
	private Result result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView comes first so the views used by the rest of onCreate exist; initdata
		// then starts the card request and reads the intent, and initview wires the list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card_select);
		context = this;
		dialogMsg = new DialogMsg(context);
		initdata();
		initview();
	}
	
	/**
	 * 初始化数据
	 */
	private void initdata(){
		// The card request is sent before the intent is read, but its callback reads fromActivity
		// and creditCardId, which the code below sets. Without network, loadUserCreditCards closes
		// the screen, yet the rest of this method still runs.
		loadUserCreditCards();
		Intent intent = getIntent();
		fromActivity = intent.getStringExtra("fromActivity");//上一个页面的名字
		if(UtilString.isNotEmpty(fromActivity)){
			if("changeReturncarAdd".equals(fromActivity)){//续租
				dateTimeVal = intent.getStringExtra("dateTimeVal");
				orderNo = intent.getStringExtra("orderNo");
			}else if("SearchCarCarDetailAgreeActivity".equals(fromActivity)
					|| "SearchCarCarDetailAgreeActivity_noCard".equals(fromActivity)){//车辆预订
				
				shoppingCar= (ShoppingCar) intent.getSerializableExtra("shoppingCar");
				cheliangyudingVcarBrandId = shoppingCar.getVcarBrandId();
				// Server times need seconds: a value shorter than 18 characters, such as the
				// 16-character "yyyy-MM-dd HH:mm", gets ":00" appended to make 19; longer values
				// pass as they are. The end time below follows the same rule.
				if(shoppingCar.getStartTime().length()<18){
					cheliangyudingStarttime = shoppingCar.getStartTime()+":00";
				}else {
					cheliangyudingStarttime = shoppingCar.getStartTime();
				}
				
				if(shoppingCar.getEndTime().length()<18){
					cheliangyudingEndtime = shoppingCar.getEndTime()+":00";
				}else {
					cheliangyudingEndtime = shoppingCar.getEndTime();
				}
				cheliangyudingTakeCitycode = shoppingCar.getTakeCityCode();
				cheliangyudingTakeCityname = shoppingCar.getTakeCarCityName();
				cheliangyudingTakeCountyCode = shoppingCar.getTakeCarCountyCode();
				cheliangyudingTakeCountyName = shoppingCar.getTakeCarCountyName();
				cheliangyudingFromLatitude = shoppingCar.getFromLatitude();
				cheliangyudingFromLongtitude = shoppingCar.getFromLongitude();
				cheliangyudingFromAddress = shoppingCar.getFromAddress();
				cheliangyudingReturnCitycode = shoppingCar.getReturnCityCode();
				cheliangyudingReturnCityname = shoppingCar.getReturnCarCityName();
				cheliangyudingReturnCountyCode = shoppingCar.getReturnCarCountyCode();
				cheliangyudingReturnCountyName = shoppingCar.getReturnCarCountyName();
				cheliangyudingToLatitude = shoppingCar.getToLatitude();
				cheliangyudingToLongtitude =  shoppingCar.getToLongitude();
				cheliangyudingToAddress = shoppingCar.getToAddress();
				cheliangyudingFlightno = shoppingCar.getFlightNo();
				// A null voucher number becomes an empty string so the request parameter is never
				// null.
				cheliangyudingVouchersno = shoppingCar.getVouchersNo()!=null?shoppingCar.getVouchersNo():"";
				cheliangyudingInsuranceBought = shoppingCar.isIcdInsuranceBought();
			}else if("QuanDetail".equals(fromActivity)){//团购券
				buyDays = intent.getStringExtra("buyDays");
				quan = (Quan) intent.getSerializableExtra("quan");
				// quanId is derived from the quan object passed with the intent; addCreditCard
				// later also reads its asset and city names.
				quanId = quan.getId()+"";
				orderNo = intent.getStringExtra("orderNo");
				totalPrice = intent.getStringExtra("totalPrice");
			}else if("SendcarVehicleMoneyActivity".equals(fromActivity)){//送车人垫款
				supplierId = intent.getStringExtra("supplierId");
				carcheckFormId = intent.getStringExtra("carcheckFormId");
				// The amount comes as an int extra and is stored as text, so a missing extra
				// becomes "0".
				money = intent.getIntExtra("money", 0)+"";
				paymentPrice = intent.getStringExtra("paymentPrice");
			}else if("ResCostActivity".equals(fromActivity)){//费用预览
				supplierId = intent.getStringExtra("supplierId");
				carcheckFormId = intent.getStringExtra("carcheckFormId");
				orderId = intent.getStringExtra("orderId");
				money = intent.getIntExtra("money", 0)+"";
				resCheck = (ResCheckForm) intent.getSerializableExtra("resCheck");
				isCarDipositFree = intent.getBooleanExtra("isCarDipositFree", false);
			}else if("ItineraryDetailActivity".equals(fromActivity)){//行程详情支付欠款
				// orderId arrives as a long and is kept as text; a missing extra gives "0".
				orderId = intent.getLongExtra("orderId", 0)+"";
			}else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity)){//车辆赔偿还款
				solveId = intent.getLongExtra("solveId", 0)+"";
			}else if("MTimePickerActivity".equals(fromActivity)){//还车时间
				takeCarTime = intent.getStringExtra("takeCarTime");
				returnCarTime = intent.getStringExtra("returnCarTime");
				orderNo = intent.getStringExtra("orderNo");
			}else if("BindCreditCardActivity".equals(fromActivity)){ //绑定银行卡
				// Coming back from card binding: the original flow name and its data come from the
				// preferences addCreditCard wrote. creditCardId is read from a key this class does
				// not write, and it becomes the selection, also cached under SELECT_CREDITCARD_ID.
				fromActivity_bind = sharedata.getString("fromactivity_add_credit_card_1", "");
				creditCardId = sharedata.getString("creditCardId", "");
				myAcache.put("SELECT_CREDITCARD_ID", creditCardId);//用来临时储存
				if("SearchCarCarDetailAgreeActivity".equals(fromActivity_bind)
						|| "SearchCarCarDetailAgreeActivity_noCard".equals(fromActivity_bind)){//车辆预订
					// Each key matches one written in addCreditCard's booking branch; a missing
					// key falls back to an empty string or false.
					cheliangyudingVcarBrandId = sharedata.getString("submit_vcarbrandid_add_credit_card", "");
					cheliangyudingStarttime = sharedata.getString("submit_starttime_add_credit_card", "");
					cheliangyudingEndtime =sharedata.getString("submit_endtime_add_credit_card", "");
					cheliangyudingTakeCitycode = sharedata.getString("submit_takecity_code_add_credit_card", "");
					cheliangyudingTakeCityname = sharedata.getString("submit_takecity_name_add_credit_card", "");
					cheliangyudingTakeCountyCode = sharedata.getString("submit_take_county_code_add_credit_card", "");
					cheliangyudingTakeCountyName = sharedata.getString("submit_take_county_name_add_credit_card", "");
					cheliangyudingFromLatitude = sharedata.getString("submit_from_latitude_add_credit_card", "");
					cheliangyudingFromLongtitude = sharedata.getString("submit_from_longtitude_add_credit_card", "");
					cheliangyudingFromAddress = sharedata.getString("submit_from_address_add_credit_card", "");
					cheliangyudingReturnCitycode = sharedata.getString("submit_return_city_code_add_credit_card", "");
					cheliangyudingReturnCityname = sharedata.getString("submit_return_city_name_add_credit_card", "");
					cheliangyudingReturnCountyCode = sharedata.getString("submit_return_county_code_add_credit_card", "");
					cheliangyudingReturnCountyName = sharedata.getString("submit_return_county_name_add_credit_card", "");
					cheliangyudingToLatitude = sharedata.getString("submit_return_to_latitude_add_credit_card", "");
					cheliangyudingToLongtitude =  sharedata.getString("submit_return_to_longtitude_add_credit_card", "");
					cheliangyudingToAddress = sharedata.getString("submit_to_address_add_credit_card", "");
					cheliangyudingFlightno = sharedata.getString("submit_flightno_add_credit_card", "");
					cheliangyudingVouchersno = sharedata.getString("submit_vouchersno_add_credit_card", "");
					cheliangyudingInsuranceBought = sharedata.getBoolean("submit_insuranceBought_add_credit_card",false);
				}else if("QuanDetail".equals(fromActivity_bind)){//团购券
					// Only the scalar coupon data is restored; quan itself is not, which is why
					// handler case 3 skips the quan extra on this path.
					buyDays = sharedata.getString("quan_add_credit_card_days", "");
					quanId = sharedata.getString("quan_add_credit_card_id", "");
					orderNo = sharedata.getString("quan_add_credit_card_orderno", "");
					totalPrice = sharedata.getString("quan_add_credit_card_total_price", "");
				}else if("SendcarVehicleMoneyActivity".equals(fromActivity_bind) || "ResCostActivity".equals(fromActivity_bind)){//送车人垫款或费用结算
					supplierId = sharedata.getString("return_add_credit_card_supplierId", "");
					carcheckFormId = sharedata.getString("return_add_credit_card_carcheckFormId", "");
					money = sharedata.getString("return_add_credit_card_money", "");
					if("ResCostActivity".equals(fromActivity_bind)){
						orderId = sharedata.getString("return_add_credit_card_orderid", "");
					}
					paymentPrice = sharedata.getString("return_add_credit_card_payment_price", "");
					isCarDipositFree = sharedata.getBoolean("select_isCarDipositFree", false);
				}else if("ItineraryDetailActivity".equals(fromActivity_bind)){//行程详情支付欠款
					orderId = sharedata.getString("itinerary_detail_add_credit_card", "");
				}else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity_bind)){//车辆赔偿还款
					solveId = sharedata.getString("damageSolve_add_credit_card", "");
				}else if("MTimePickerActivity".equals(fromActivity_bind)){//还车时间
					takeCarTime = sharedata.getString("time_take_add_credit_card", "");
					returnCarTime = sharedata.getString("time_return_add_credit_card", "");
					orderNo = sharedata.getString("time_orderno_add_credit_card", "");
				}
			}
		}
	}
	
	/**
	 * 初始化UI事件
	 */
	private void initview(){
		dialogMsg = new DialogMsg(this);
		// Starts empty; the card callback replaces it with the loaded list.
		adapterList = new ArrayList();
		bindcardListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
				// The clicked card's id becomes creditCardId at once, so the reserve button uses
				// it without any further step.
				CreditCard bean = (CreditCard) parent.getItemAtPosition(position);
				creditCardId = bean.getId();
				
				// cu is always true after this check, so clicking the card that is already
				// selected keeps it selected rather than toggling it off.
				boolean cu = isSelected.get(position);
				if (!cu) {
					cu = true;
				}
				// Single selection: every entry is set false, then the clicked position true.
				// Example: {0:false, 1:true, 2:false} and a click on 2 give {0:false, 1:false,
				// 2:true}; notifyDataSetChanged redraws the check marks.
				for (int p : isSelected.keySet()) {  
					isSelected.put(p, false);
				}
				isSelected.put(position, cu);
				listviewAdapter.notifyDataSetChanged();
				
				//将点击的这一项添加到beSelectedData中  		
			    beSelectedData.clear();
			    // beSelectedData ends holding just the clicked position.
			    if(cu){
			    	beSelectedData.add(position); 
			    }
			}
		});
	}
	
	/**
	 * 响应事件
	 * @param v
	 */
	public void click(View v){
		// Click handler named by the ViewInject annotations above.
		switch (v.getId()) {
		case R.id.toback:		//返回
			// Back from the delivery-deposit or cost-preview flow reopens the previous screen with
			// its data and the flow name BindCardSelectActivity instead of just finishing; every
			// other flow simply finishes.
			if("SendcarVehicleMoneyActivity".equals(fromActivity)){
				Intent inten = new Intent(BindCardSelectActivity.this,SendcarVehicleMoneyActivity.class);
				inten.putExtra("carcheckFormId", carcheckFormId);
				inten.putExtra("supplierId", supplierId);
				inten.putExtra("money", money);
				inten.putExtra("paymentPrice", paymentPrice);
				inten.putExtra("fromActivity", "BindCardSelectActivity");
				startActivity(inten);
				finish();
			}else if("ResCostActivity".equals(fromActivity)){
				Intent inten = new Intent(BindCardSelectActivity.this,ResCostActivity.class);
				inten.putExtra("carcheckFormId", carcheckFormId);
				inten.putExtra("supplierId", supplierId);
				inten.putExtra("resCheck", resCheck);
				// orderId is stored as text and turned back into a long for ResCostActivity.
				inten.putExtra("orderId", Long.parseLong(orderId));
				inten.putExtra("isCarDipositFree", isCarDipositFree);
				inten.putExtra("fromActivity", "BindCardSelectActivity");
				startActivity(inten);
				finish();
			}else {
				finish();
			}
			break;
		case R.id.bindcard_select_add_btn:	//绑定新银行卡
			addCreditCard();
			break;
		case R.id.ll_selece_card_add_credit_card_btn : //无卡时添加
			addCreditCard();
			break;
		case R.id.bindcard_select_now_reserve_btn:		//立即预订
			// No request is made without a chosen card. creditCardId is set by a click, by getView
			// for a preselected row, or from preferences after binding.
			if(UtilString.isEmpty(creditCardId)){
				dialogMsg.show(res.getString(R.string.choice_credit_card));
				return;
			}else{
				DIALOG_LOAD.show();
			}
			// Cached so a later card load in another flow can preselect this same card.
			myAcache.put("SELECT_CREDITCARD_ID", creditCardId);//用来临时储存
			
			// Dispatch on the flow; each request method ends with a handler message or its own
			// navigation.
			if("changeReturncarAdd".equals(fromActivity) ){//续租
				sureBtnClick();
			}else if("SearchCarCarDetailAgreeActivity".equals(fromActivity)
					|| "SearchCarCarDetailAgreeActivity_noCard".equals(fromActivity)){//车辆预订
				submitOrder();
			}else if("QuanDetail".equals(fromActivity)){// 购买团购券
				buyQuan();
			}else if("SendcarVehicleMoneyActivity".equals(fromActivity)){//送车人垫款
				sendVehicleMoneySubmit();
			}else if("ResCostActivity".equals(fromActivity)){//费用预览
				getVehicleState();
			}else if("ItineraryDetailActivity".equals(fromActivity)){//行程详情支付欠款
				payDebt("all");
			}else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity)){//车辆赔偿还款
				payDebtSolve();
			}else if("MTimePickerActivity".equals(fromActivity)){//调整还车时间修改订单
				payDeposit();
			}else if ("BindCreditCardActivity".equals(fromActivity)) {//绑定银行卡后返回
				if("SearchCarCarDetailAgreeActivity".equals(fromActivity_bind)
						|| "SearchCarCarDetailAgreeActivity_noCard".equals(fromActivity_bind)){//车辆预订
					submitOrder();
				}else if("QuanDetail".equals(fromActivity_bind)){// 购买团购券
					buyQuan();
				}else if("SendcarVehicleMoneyActivity".equals(fromActivity_bind)){//送车人垫款
					sendVehicleMoneySubmit();
				}else if("ResCostActivity".equals(fromActivity_bind)){//费用预览
					getVehicleState();
				}else if("ItineraryDetailActivity".equals(fromActivity_bind)){//行程详情支付欠款
					payDebt("all");
				}else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity_bind)){//车辆赔偿还款
					payDebtSolve();
				}else if("MTimePickerActivity".equals(fromActivity_bind)){
					payDeposit();
				}
			}
			
			break;
		}
	}
	
	/**
	 * 添加银行卡，绑定银行卡
	 */
	private void addCreditCard(){
		// Saves the current flow's data to the "data" preferences under the keys initdata reads
		// back when this screen is reopened with fromActivity BindCreditCardActivity. It then
		// opens card number entry for a result with request code 2.
		SharedPreferences.Editor sharedata = getApplicationContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit();
		if("SearchCarCarDetailAgreeActivity".equals(fromActivity)
				|| "SearchCarCarDetailAgreeActivity_noCard".equals(fromActivity)){//车辆预订
			sharedata.putString("submit_vcarbrandid_add_credit_card", cheliangyudingVcarBrandId);
			sharedata.putString("submit_starttime_add_credit_card", cheliangyudingStarttime);
			sharedata.putString("submit_endtime_add_credit_card", cheliangyudingEndtime);
			sharedata.putString("submit_takecity_code_add_credit_card", cheliangyudingTakeCitycode);
			sharedata.putString("submit_takecity_name_add_credit_card", cheliangyudingTakeCityname);
			sharedata.putString("submit_take_county_code_add_credit_card", cheliangyudingTakeCountyCode);
			sharedata.putString("submit_take_county_name_add_credit_card", cheliangyudingTakeCountyName);
			sharedata.putString("submit_from_latitude_add_credit_card", cheliangyudingFromLatitude);
			sharedata.putString("submit_from_longtitude_add_credit_card", cheliangyudingFromLongtitude);
			sharedata.putString("submit_from_address_add_credit_card", cheliangyudingFromAddress);
			sharedata.putString("submit_return_city_code_add_credit_card", cheliangyudingReturnCitycode);
			sharedata.putString("submit_return_city_name_add_credit_card", cheliangyudingReturnCityname);
			sharedata.putString("submit_return_county_code_add_credit_card", cheliangyudingReturnCountyCode);
			sharedata.putString("submit_return_county_name_add_credit_card", cheliangyudingReturnCountyName);
			sharedata.putString("submit_return_to_latitude_add_credit_card", cheliangyudingToLatitude);
			sharedata.putString("submit_return_to_longtitude_add_credit_card", cheliangyudingToLongtitude);
			sharedata.putString("submit_to_address_add_credit_card",cheliangyudingToAddress);
			sharedata.putString("submit_flightno_add_credit_card", cheliangyudingFlightno);
			sharedata.putString("submit_vouchersno_add_credit_card",cheliangyudingVouchersno);
			sharedata.putBoolean("submit_insuranceBought_add_credit_card",cheliangyudingInsuranceBought);
		}else if("QuanDetail".equals(fromActivity)){//团购券
			sharedata.putString("quan_add_credit_card_days", buyDays);
			sharedata.putString("quan_add_credit_card_id", quanId);
			sharedata.putString("quan_add_credit_card_orderno", orderNo);
			sharedata.putString("quan_add_credit_card_total_price", totalPrice);
			// Asset and city names are saved as well, though initdata does not read them back.
			sharedata.putString("quan_add_credit_card_assetName", quan.getAssetName());
			sharedata.putString("quan_add_credit_card_cityname", quan.getCityName());
		}else if("SendcarVehicleMoneyActivity".equals(fromActivity) || "ResCostActivity".equals(fromActivity)){//送车人垫款或费用结算
			sharedata.putString("return_add_credit_card_supplierId", supplierId);
			sharedata.putString("return_add_credit_card_carcheckFormId", carcheckFormId);
			sharedata.putString("return_add_credit_card_money",money+"");
			if("ResCostActivity".equals(fromActivity)){
				sharedata.putString("return_add_credit_card_orderid",orderId);
			}
			sharedata.putString("return_add_credit_card_payment_price", paymentPrice+"");
			sharedata.putBoolean("select_isCarDipositFree", isCarDipositFree);
		}else if("ItineraryDetailActivity".equals(fromActivity)){//行程详情支付欠款
			sharedata.putString("itinerary_detail_add_credit_card", orderId+"");
		}else if("OrderCarDamageSolveSuccessActivity".equals(fromActivity)){//车辆赔偿还款
			sharedata.putString("damageSolve_add_credit_card", solveId+"");
		}else if("MTimePickerActivity".equals(fromActivity)){//还车时间
			sharedata.putString("time_take_add_credit_card", takeCarTime);
			sharedata.putString("time_return_add_credit_card", returnCarTime);
			sharedata.putString("time_orderno_add_credit_card", orderNo);
		}
		
		// Written for every flow, including ones with no data branch, so initdata can tell which
		// flow to restore.
		sharedata.putString("fromactivity_add_credit_card_1", fromActivity);
		// commit writes synchronously, so the values are stored before the next screen starts.
		sharedata.commit();
		
		// Cached marker naming this screen as the one that opened card binding.
		myAcache.put("fromActivity_add_credit_card", "BindCardSelectActivity");
		Intent intent1 = new Intent(BindCardSelectActivity.this, BindCreditCardInputNoActivity.class);
		startActivityForResult(intent1, 2);
	}
	
	/**
	 * 支付冻结金额
	 */
	private void payDeposit(){
		// Changes the order's take and return times and charges the chosen card; the payment
		// number and captcha are sent empty. Without network, the error goes through case 20.
		if(!NetworkUtil.isNetworkAvail(this)){
			errorDesc = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(20);
		}else{
			try {
				errorDesc ="";
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(context, params);
				params.put("creditCardId", creditCardId);
				params.put("paymentNo", "");
				params.put("captcha", "");
				params.put("takeDate", takeCarTime);//出车时间
				params.put("returnDate", returnCarTime);//还车时间
				params.put("orderNo", orderNo);
				
				FinalHttp finalHttp = new FinalHttp();
				// 12-second timeout, the same as every request in this class.
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/selfdrive//editOrderTime.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DIALOG_LOAD.dismiss();
						errorDesc = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(20);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						DIALOG_LOAD.dismiss();
						try {
							Gson gson = new Gson();
							BaseMessage message = gson.fromJson(t, BaseMessage.class);
							if(message !=null){
								// ACK opens the success screen with returnCarTime as the new end
								// time, plus the renewal flag and return address from the
								// launching intent. NVC asks for SMS; anything else shows the
								// server description.
								if(message.retCode !=null && "ACK".equals(message.retCode)){
									Intent intent = new Intent();
									intent.putExtra("isXuzuOrtiqian", getIntent().getBooleanExtra("isXuzuOrtiqian", false));
									intent.putExtra("changeOverTime", returnCarTime);
									intent.putExtra("returnAddress", getIntent().getStringExtra("returnAddress"));
									intent.putExtra("orderNo", orderNo);
									intent.setClass(BindCardSelectActivity.this, ChangeReturnTimeSuccessActivity.class);
									startActivity(intent);
									finish();
								}else if(message.retCode != null && "NVC".equals(message.retCode)){ // 无风控
									handler.sendEmptyMessage(70);
								}else {
									errorDesc = message.description;
									handler.sendEmptyMessage(20);
								}
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// Unparsable JSON shows a retry message instead of the network
							// message.
							errorDesc = res.getString(R.string.card_select_pay_renew_fail_try_again);
							handler.sendEmptyMessage(20);
						}
						super.onSuccess(t);
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				errorDesc = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(20);
			}
		}
		
	}
	
	/**
	 * 加载银行卡列表
	 */
	private void loadUserCreditCards(){
		// Fetches the user's cards with only the login info as parameters. Without network it
		// shows a toast and closes the screen; otherwise the loading dialog stays up until a
		// handler message closes it.
		try {
			if (!NetworkUtil.isNetworkAvail(this)) {
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), Toast.LENGTH_SHORT);
				finish();
			} else {
				DIALOG_LOAD.show();
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
	
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.rental.example/cooperate/app/findCreditCard.action", params, new AjaxCallBack<String>() {
				
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						handler.sendEmptyMessage(10);
					}
					
					@Override
					public void onSuccess(String t) {
						try {
							Gson gson = new Gson();
							CreditCardList invoicesList = gson.fromJson(t, CreditCardList.class);
							if (invoicesList != null) {
								if ("ACK".equals(invoicesList.getRetCode())) {
									if (invoicesList.getCardInfoList() != null && invoicesList.getCardInfoList().size() > 0) {
										// Rebuilds the selection state for the new list, so
										// nothing from an earlier load remains.
										adapterList = invoicesList.getCardInfoList();
										beSelectedData = new ArrayList();
										if (isSelected != null) {
											isSelected = null;
										}
										isSelected = new HashMap<Integer, Boolean>();
										if (beSelectedData.size() > 0) {
											beSelectedData.clear();
										}
										
										// Preselection: a single card is always selected.
										// Otherwise, after binding, the newly bound card's id is
										// matched; in other flows the id cached under
										// SELECT_CREDITCARD_ID is matched, and with no cached id
										// nothing is selected. Example: three cards and a cached
										// id equal to the second card's id give {0:false, 1:true,
										// 2:false}.
										if (adapterList.size() == 1) {
											isSelected.put(0, true);
										}else {
											for (int i = 0; i < adapterList.size(); i++) {
												if ("BindCreditCardActivity".equals(fromActivity)) {
													if (creditCardId.equals(adapterList.get(i).getId())) {
														isSelected.put(i, true);
													}else {
														isSelected.put(i, false);
													}
												}else {
													String caidId = myAcache.getAsString("SELECT_CREDITCARD_ID");
													if (UtilString.isNotEmpty(caidId)) {
														if (caidId.equals(adapterList.get(i).getId())) {
															isSelected.put(i, true);
														}else {
															isSelected.put(i, false);
														}
													}else {
														isSelected.put(i, false);
													}
												}
											}
										}
										// getView reads isSelected, so the map is filled before
										// the adapter is set.
										listviewAdapter = new MyBindcardListviewAdapter(adapterList);
										bindcardListview.setAdapter(listviewAdapter);
										listviewAdapter.notifyDataSetChanged();
										// Message 1 switches the screen from the no-card prompt to
										// the list.
										handler.sendEmptyMessage(1);
									} else {
										// An empty list, a non-ACK code, a null parse result, bad
										// JSON or a thrown exception all lead to message 10, which
										// opens card binding.
										handler.sendEmptyMessage(10);
									}
								} else {
									handler.sendEmptyMessage(10);
								}
							} else {
								handler.sendEmptyMessage(10);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10);
						}
						super.onSuccess(t);
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(10);
		}
	}
	
	/**
	 * Renewal (changeReturncarAdd): posts the new return date with the chosen card, and the return
	 * address fields are sent empty. Failures go through message 1000.
	 */
	private void sureBtnClick() {
		try {
			AjaxParams params = new AjaxParams();
			CommonUtil.setLoginUserInfo(context, params);
			params.put("orderNo", orderNo);

			// Drops the last three characters of dateTimeVal; for example, the 19-character
			// "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
			params.put("returnDate", dateTimeVal.substring(0, dateTimeVal.length() - 3));
			params.put("creditCardId", creditCardId);
			params.put("returnCarAdderss", "");
			params.put("returnCarAddressLat", "");
			params.put("returnCarAddressLon", "");
			params.put("returnCarCountyName", "");
			params.put("returnCarCountyId", "");

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(12000);
			finalHttp.post("http://www.rental.example/cooperate/selfdrive/editReturnDateAndAdderss.action",
					params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {

							super.onFailure(t, errorNo, strMsg);
							handler.sendEmptyMessage(1000);
							DIALOG_LOAD.dismiss();
						}

						@Override
						public void onSuccess(String t) {
							try {
								Gson gson = new Gson();
								ChangeReturnCarTimeMessage result = gson
										.fromJson(t,
												ChangeReturnCarTimeMessage.class);
								// Success is accepted on either retCode or retCode1. The toast
								// joins the server description with the deposit amount formatted
								// into the freeze string.
								if ("ACK".equals(result.retCode)
										|| "ACK".equals(result.getRetCode1())) {
									
									DIALOG_LOAD.dismiss();
									CommonUtil.showToastAtCenter(getApplicationContext(), result.description + res.getString(R.string.card_select_freeze_how_money, result.getDeposit()), Toast.LENGTH_LONG);
									
									// Only the renewal flow opens the success screen, with
									// changeOverTime and the other details taken from the
									// launching intent; on success the activity finishes either
									// way.
									if(UtilString.isNotEmpty(fromActivity)){
										DIALOG_LOAD.dismiss();
										if("changeReturncarAdd".equals(fromActivity)){//续租
											Intent intent = new Intent();
											intent.putExtra("isXuzuOrtiqian", getIntent().getBooleanExtra("isXuzuOrtiqian", false));
											intent.putExtra("changeOverTime", getIntent().getStringExtra("changeOverTime"));
											intent.putExtra("returnAddress", getIntent().getStringExtra("returnAddress"));
											intent.putExtra("orderNo", orderNo);
											intent.setClass(BindCardSelectActivity.this, ChangeReturnTimeSuccessActivity.class);
											startActivity(intent);
										}
									}
									
									finish();
								} else {
									DIALOG_LOAD.dismiss();
									// A refusal shows the server description directly, without
									// going through case 20.
									dialogMsg.show(result.description);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								DIALOG_LOAD.dismiss();
								handler.sendEmptyMessage(1000);
							}
							super.onSuccess(t);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			DIALOG_LOAD.dismiss();
			handler.sendEmptyMessage(1000);
		}
	}
	
	/**
	 * 智能订单提交
	 */
	private void submitOrder() {
		// Creates the booking from the cheliangyuding fields and the chosen card.
		if (!NetworkUtil.isNetworkAvail(this)) {
			handler.sendEmptyMessage(1000);
		} else {
			try {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);

				params.put("vcarBrandId", cheliangyudingVcarBrandId);// 车型id 
				params.put("startTime", cheliangyudingStarttime);	//预计开始用车时间
				params.put("endTime",cheliangyudingEndtime); // 预计结束用车时间
				params.put("takeCityCode",cheliangyudingTakeCitycode);
				params.put("takeCarCityName",cheliangyudingTakeCityname);
				params.put("takeCarCountyCode",cheliangyudingTakeCountyCode);
				params.put("takeCarCountyName",cheliangyudingTakeCountyName);
				params.put("fromLatitude",cheliangyudingFromLatitude);
				params.put("fromLongitude",cheliangyudingFromLongtitude);
				params.put("fromAddress",cheliangyudingFromAddress);
				params.put("returnCityCode",cheliangyudingReturnCitycode);
				params.put("returnCarCityName",cheliangyudingReturnCityname);
				params.put("returnCarCountyCode",cheliangyudingReturnCountyCode);
				params.put("returnCarCountyName",cheliangyudingReturnCountyName);
				params.put("toLatitude",cheliangyudingToLatitude);
				params.put("toLongitude",cheliangyudingToLongtitude);
				params.put("toAddress",cheliangyudingToAddress);
				params.put("flightNo",cheliangyudingFlightno);
				
				params.put("creditCardId",creditCardId);
				params.put("vouchersNo",cheliangyudingVouchersno);
				// The insurance flag is sent as the text true or false.
				params.put("icdInsuranceBought",cheliangyudingInsuranceBought+"");

				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/selfdrive/car-rental!create.action", params,
						new AjaxCallBack<String>() {
							
							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// Failure posts 20 without setting errorDesc; case 20 substitutes
								// the submit-failure text when errorDesc is null or blank.
								DIALOG_LOAD.dismiss();
								handler.sendEmptyMessage(20);
							}

							@Override
							public void onSuccess(String t) {
								
								DIALOG_LOAD.dismiss();
								try {
									if(t != null){
										Gson gson  =new Gson();
										// The parsed response is kept in the field so case 70 can
										// read its order and payment numbers. Error code "0" means
										// created, and "70" means SMS verification is needed.
										result = gson.fromJson(t, Result.class);
										if(result.getErrorCode().equals("0")){
											handler.sendEmptyMessage(2);
										}else if(result.getErrorCode().equals("70")){
											handler.sendEmptyMessage(70);
										}else {
											errorDesc =result.getErrorMsg();
											handler.sendEmptyMessage(20);
										}
									}else {
										handler.sendEmptyMessage(20);
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									handler.sendEmptyMessage(20);
								}
								
								super.onSuccess(t);
							}
						});
			}catch (Exception e) {
				e.printStackTrace();
				DIALOG_LOAD.dismiss();
				errorDesc = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(20);
			}
		}
	}
	
	/**
	 * 购买团购券
	 */
	private void buyQuan(){
		// Buys the coupon for buyDays days with the chosen card; without network it only shows a
		// toast.
		if(!NetworkUtil.isNetworkAvail(this)){
			CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
		}else{
			try {
				errorDesc ="";
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("minDayBuy", buyDays);
				params.put("creditCardId", creditCardId);
				params.put("grouponCarId", quanId);
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/erp/payGrouponCar.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						errorDesc = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(20);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						
						try {
							Gson gson  =new Gson();
							Result result = gson.fromJson(t, Result.class);
							if(result !=null){
								// Here the status is read from errorCode with the values ACK and
								// NVC, unlike the numeric codes in submitOrder. ACK stores the
								// voucher number for case 3.
								if(result.getErrorCode() !=null && "ACK".equals(result.getErrorCode())){
									vouchersNo = result.getVouchersNo();
									handler.sendEmptyMessage(3);
								}else if(result.getErrorCode() != null && "NVC".equals(result.getErrorCode())){ // 无风控
									handler.sendEmptyMessage(71);
									orderNo = result.getOrderNo();
									paymentNo = result.getPaymentNo(); 
								}else {
									errorDesc = result.getDescription();
									handler.sendEmptyMessage(20);
								}
							}else {
								errorDesc = res.getString(R.string.card_select_pay_quan_fail_try_again);
								handler.sendEmptyMessage(20);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							errorDesc = res.getString(R.string.card_select_pay_quan_fail_try_again);
							handler.sendEmptyMessage(20);

						}
						
						
						super.onSuccess(t);
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
				errorDesc = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(20);
			}
		}
	}
	
	/**
	 * 绑卡成功后请求接口，提交送车人垫款订单
	 */
	private void sendVehicleMoneySubmit(){
		// Pays the delivery deposit for the supplier and check form with the chosen card; ACK
		// leads to case 13 and NVC to 70.
		if(!NetworkUtil.isNetworkAvail(this)){
			CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
		}else{
			try {
				errorDesc ="";
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("supplierId", supplierId);
				params.put("creditCardId", creditCardId);
				params.put("carcheckFormId", carcheckFormId);
				params.put("paymentNo", "");
				params.put("captcha", "");
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/erp/userPayCarDeposit.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A network failure only shows a toast, without posting to the handler.
						CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
							try {
								Gson gson  =new Gson();
								BaseMessage result = gson.fromJson(t, BaseMessage.class);
								if(result !=null){
									if(result.retCode !=null && "ACK".equals(result.retCode)){
										handler.sendEmptyMessage(13);
									}else if(result.retCode != null && "NVC".equals(result.retCode)){ // 无风控
										handler.sendEmptyMessage(70);
									}else {
										errorDesc = result.description;
										handler.sendEmptyMessage(20);
									}
								}else {
									errorDesc = res.getString(R.string.card_select_pre_authorization_deposit_fail_try_again);
									handler.sendEmptyMessage(20);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = res.getString(R.string.card_select_pre_authorization_deposit_fail_try_again);
								handler.sendEmptyMessage(20);
							}
						super.onSuccess(t);
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
			}
		}
	}
	
	/**
	 * 查询订单状态
	 */
	private void getVehicleState(){
		// Cost-preview flow: the order status is checked first, before any payment is made.
		// Without network, it only shows a toast.
		if(!NetworkUtil.isNetworkAvail(this)){
			CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
		}else{
			try {
				errorDesc ="";
				// The order number comes from the cache under res_vehicle_orderNo, not from the
				// intent.
				orderNo =myAcache.getAsString("res_vehicle_orderNo");
				
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("orderNo",orderNo );
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/selfdrive/car-rental!orderstatus.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							Gson gson  = new Gson();
							VehiclecarSendStateMessage result =gson.fromJson(t, VehiclecarSendStateMessage.class);
							if(result !=null){
								// Error code "0" means the query worked. If the task state is
								// UNDERWAY_SUCCESS, no payment is made: the home order flag is
								// cleared and, once the message dialog closes, IndexActivity opens
								// on the itinerary tab. Any other state goes on to
								// returnVehicleMoneySubmit.
								if(result.errorCode !=null && "0".equals(result.errorCode)){
									if("UNDERWAY_SUCCESS".equals(result.getTaskState())){
										SharedPreferences.Editor sharedata1 = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
										sharedata1.putBoolean("home_order_have_no", false);
										sharedata1.commit();
										
										DIALOG_LOAD.dismiss();
										errorDesc = res.getString(R.string.card_select_not_pay_success_returncar_master_over_order);
										dialogMsg.show(errorDesc);
										dialogMsg.setOnDismissListener(new DialogInterface.OnDismissListener() {
											
											@Override
											public void onDismiss(DialogInterface dialog) {
												myAcache.put("currentTab", "itinerary");
												Intent intent = new Intent(BindCardSelectActivity.this,IndexActivity.class);
												startActivity(intent);
												finish();
											}
										});
									}else {
										returnVehicleMoneySubmit();
									}
								}else {//查询失败
									// Failed queries, null responses and bad JSON all reopen
									// ResCostActivity with the form, supplier, check data and
									// orderId parsed back to a long.
									DIALOG_LOAD.dismiss();
									CommonUtil.showToastAtCenter(context, res.getString(R.string.card_select_query_order_state_fail), 0);
									
									Intent inten = new Intent(BindCardSelectActivity.this,ResCostActivity.class);
									inten.putExtra("carcheckFormId", carcheckFormId);
									inten.putExtra("supplierId", supplierId);
									inten.putExtra("resCheck", resCheck);
									inten.putExtra("orderId", Long.parseLong(orderId));
									inten.putExtra("fromActivity", "BindCardSelectActivity");
									startActivity(inten);
									finish();
								}
							}else {
								DIALOG_LOAD.dismiss();
								CommonUtil.showToastAtCenter(context, res.getString(R.string.card_select_query_order_state_fail), 0);
								
								Intent inten = new Intent(BindCardSelectActivity.this,ResCostActivity.class);
								inten.putExtra("carcheckFormId", carcheckFormId);
								inten.putExtra("supplierId", supplierId);
								inten.putExtra("orderId", Long.parseLong(orderId));
								inten.putExtra("resCheck", resCheck);
								inten.putExtra("fromActivity", "BindCardSelectActivity");
								startActivity(inten);
								finish();
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							DIALOG_LOAD.dismiss();
							CommonUtil.showToastAtCenter(context, res.getString(R.string.card_select_query_order_state_fail), 0);
							
							Intent inten = new Intent(BindCardSelectActivity.this,ResCostActivity.class);
							inten.putExtra("carcheckFormId", carcheckFormId);
							inten.putExtra("supplierId", supplierId);
							inten.putExtra("resCheck", resCheck);
							inten.putExtra("orderId", Long.parseLong(orderId));
							inten.putExtra("fromActivity", "BindCardSelectActivity");
							startActivity(inten);
							finish();
						}
						super.onSuccess(t);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
			}
		}
	}
	
	/**
	 * 还车结算支付
	 */
	private void returnVehicleMoneySubmit(){
		// Pays the return settlement with the chosen card. A coupon number cached under
		// quanMoneyNo is sent as couponNo; otherwise couponNo is sent empty.
		if(!NetworkUtil.isNetworkAvail(this)){
			CommonUtil.showToastAtCenter(context, res.getString(R.string.network_not_work_wait), 0);
		}else{
			try {
				errorDesc ="";
				String quanMoneyNo = myAcache.getAsString("quanMoneyNo");
				
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("supplierId", supplierId);
				params.put("creditCardId", creditCardId);
				params.put("carcheckFormId", carcheckFormId);
				params.put("paymentNo", "");
				params.put("captcha", "");
				if(UtilString.isNotEmpty(quanMoneyNo)){
					params.put("couponNo", quanMoneyNo);
				}else {
					params.put("couponNo", "");
				}
				
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/erp/payRetrieveForm.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DIALOG_LOAD.dismiss();
						CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							Gson gson = new Gson();
							// Stored in the field because handler case 14 and payDebt read and
							// update it.
							result_return_vehicle = gson.fromJson(t, VehiclecarReturnMessage.class);
							if(result_return_vehicle != null){
								if(result_return_vehicle.retCode !=null && "ACK".equals(result_return_vehicle.retCode)){
									// On ACK, the home_order_have_no preference is set to false
									// before case 14 runs.
									SharedPreferences.Editor sharedata = getSharedPreferences("data", Context.MODE_PRIVATE).edit();
									sharedata.putBoolean("home_order_have_no", false);
									sharedata.commit();
									
									handler.sendEmptyMessage(14);
								}else if(result_return_vehicle.retCode != null && "NVC".equals(result_return_vehicle.retCode)){ // 无风控
									handler.sendEmptyMessage(70);
								}else {
									errorDesc = result_return_vehicle.description;
									handler.sendEmptyMessage(20);
								}
							}else {
								errorDesc = res.getString(R.string.card_select_pay_return_vehicle_fail_try_again);
								handler.sendEmptyMessage(20);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							errorDesc = res.getString(R.string.card_select_pay_return_vehicle_fail_try_again);
							handler.sendEmptyMessage(20);
						}
						super.onSuccess(t);
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
			}
		}
	}
	
	/**
	 * 支付欠款
	 * @param whichString 支付类型：orderDebt 或 all
	 */
	private void payDebt(final String whichString){
		// Pays order debt by orderId with the chosen card; network and parse errors go through
		// case 20.
		if(!NetworkUtil.isNetworkAvail(this)){
			errorDesc = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(20);
		}else{
			try {
				errorDesc ="";
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("orderId",orderId+"" );
				params.put("creditCardId", creditCardId);
				params.put("paymentNo", "");
				params.put("captcha", "");
				// whichString becomes payFor: "all" comes from the itinerary flow and ends in case
				// 16, while "orderDebt" comes from case 14 and leads back to it with the debt
				// zeroed.
				params.put("payFor", whichString);
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/erp/payOrderDebtMoney.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						errorDesc = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(20);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
							try {
								Gson gson = new Gson();
								BaseMessage result = gson.fromJson(t, BaseMessage.class);
								if(result != null){
									if(result.retCode !=null && "ACK".equals(result.retCode)){
										if("all".equals(whichString)){
											handler.sendEmptyMessage(16);
										}else {
											// Zeroing the stored debt is what makes the next pass
											// through case 14 open the result screen instead of
											// paying again.
											result_return_vehicle.setDebtMoney(0d);
											handler.sendEmptyMessage(14);
										}
									}else if(result.retCode != null && "NVC".equals(result.retCode)){ // 无风控
										handler.sendEmptyMessage(70);
									}else {
										errorDesc = result.description;
										handler.sendEmptyMessage(20);
									}
								}else {
									errorDesc = res.getString(R.string.card_select_pay_order_debt_fail_try_again);
									handler.sendEmptyMessage(20);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = res.getString(R.string.card_select_pay_order_debt_fail_try_again);
								handler.sendEmptyMessage(20);
							}
						super.onSuccess(t);
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
				errorDesc = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(20);
			}
		}
	}
	
	/**
	 * 支付车辆赔偿欠款
	 */
	private void payDebtSolve(){
		// Pays the damage settlement identified by solveId. ACK leads to case 15 and NVC to 70;
		// any other result goes to case 20 with the server's message or a local one.
		if(!NetworkUtil.isNetworkAvail(this)){
			errorDesc = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(20);
		}else{
			try {
				errorDesc ="";
				AjaxParams params =new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("solveId", solveId+"");
				params.put("creditCardId", creditCardId);
				params.put("paymentNo", "");
				params.put("captcha", "");
				
				FinalHttp finalHttp = new FinalHttp();
				finalHttp.configTimeout(12000);
				finalHttp.post("http://www.rental.example/cooperate/erp/payOrderSolve.action", params, new AjaxCallBack<String>() {
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						errorDesc = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(20);
						super.onFailure(t, errorNo, strMsg);
					}
					
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
							try {
								Gson gson = new Gson();
								BaseMessage result = gson.fromJson(t, BaseMessage.class);
								if(result != null){
									if(result.retCode !=null && "ACK".equals(result.retCode)){
										handler.sendEmptyMessage(15);
									}else if(result.retCode != null && "NVC".equals(result.retCode)){ // 无风控
										handler.sendEmptyMessage(70);
									}else {
										errorDesc = result.description;
										handler.sendEmptyMessage(20);
									}
								}else {
									errorDesc = res.getString(R.string.card_select_pay_car_damage_fail_try_again);
									handler.sendEmptyMessage(20);
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
								errorDesc = res.getString(R.string.card_select_pay_car_damage_fail_try_again);
								handler.sendEmptyMessage(20);
							}
						super.onSuccess(t);
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
				errorDesc = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(20);
			}
		}
	}
	
	/**
	 * Draws each card with its bank logo, number, name and a check mark; the activity's isSelected
	 * map decides which row is marked.
	 */
	private class MyBindcardListviewAdapter extends BaseAdapter {
		
		List<CreditCard> adapterList;

		public MyBindcardListviewAdapter(List<CreditCard> adapterList) {
			this.adapterList = adapterList;
		}

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return (adapterList != null && adapterList.size() > 0 ? adapterList.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so onItemClick reads the card through getItemAtPosition rather
			// than the id.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated once and reused through the tagged ViewHolder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.bindcard_listview_item, null);
				viewHolder.bankIv = (ImageView) convertView.findViewById(R.id.bindcard_listview_item_bank_iv);
				viewHolder.bankNumTv = (TextView) convertView.findViewById(R.id.bindcard_listview_item_bankNum_tv);
				viewHolder.bankNameTv = (TextView) convertView.findViewById(R.id.bindcard_listview_item_bank_name_tv);
				viewHolder.yanzhengTv = (TextView) convertView.findViewById(R.id.bindcard_listview_item_yanzheng_tv);
				viewHolder.selectedIv = (ImageView) convertView.findViewById(R.id.bindcard_listview_item_selected_iv);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			final CreditCard bean = adapterList.get(position);
			
			try {
				// The logo address is built from the card's bank code plus ".png" and handed to
				// finalBitmap together with the image view. Errors are only printed, and the row
				// still shows its text.
				String bankLogoPic = "http://www.rental.example/photos/bankLogo/" + bean.getBankCode() + ".png";
				finalBitmap.display(viewHolder.bankIv, bankLogoPic);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.bankNumTv.setText(bean.getCardNo());
			viewHolder.bankNameTv.setText(bean.getBankName());
			
			// Drawing a selected row also makes its card the current creditCardId, so a
			// preselected card counts as chosen without a click. Putting true again leaves the map
			// unchanged.
			if (isSelected.get(position)) {
				creditCardId = bean.getId();
				viewHolder.selectedIv.setVisibility(View.VISIBLE);
				isSelected.put(position, true);
			} else {
				viewHolder.selectedIv.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Cached child views of one row; yanzhengTv is looked up but never set here.
	 */
	class ViewHolder {
		ImageView bankIv;
		TextView bankNumTv;
		TextView bankNameTv;
		TextView yanzhengTv;
		ImageView selectedIv;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key: the delivery-deposit flow returns to its screen with the form, supplier and
		// amount but, unlike the toback button, without paymentPrice. Every other flow,
		// ResCostActivity included, just finishes. The method returns false without calling super,
		// so the default back handling does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("SendcarVehicleMoneyActivity".equals(fromActivity)){
				Intent inten = new Intent(BindCardSelectActivity.this,SendcarVehicleMoneyActivity.class);
				inten.putExtra("fromActivity", "BindCardSelectActivity");
				inten.putExtra("carcheckFormId", carcheckFormId);
				inten.putExtra("supplierId", supplierId);
				inten.putExtra("money", money);
				startActivity(inten);
				finish();
			}else {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
