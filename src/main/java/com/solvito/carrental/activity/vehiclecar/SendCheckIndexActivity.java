/*
 * Shows a vehicle delivery inspection form and lets the customer agree or disagree with it.
 * onCreate reads the launch extras, adds a fuel gauge view, then posts to the server for the form.
 * The JSON callback stores the form in sendCarCheck and fills the header, goods list, parts
 * groups, condition panels and operation footer in a fixed order, because later steps read fields
 * and lists set by earlier ones. Confirming agree or disagree sets resultCode and posts to one of
 * two endpoints. The Handler then routes the reply, by message code, to a result screen, the
 * payment screen or an error dialog.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.SendGoodsListAdater;
import com.solvito.model.GoodsList;
import com.solvito.model.PartsList;
import com.solvito.model.Result;
import com.solvito.model.SendCarCheck;
import com.solvito.model.SurfaceList;
import com.solvito.util.CommonUtil;
import com.solvito.util.DensityUtils;
import com.solvito.util.UtilDate;
import com.solvito.util.UtilString;
import com.solvito.util.ViewUtil;
import com.solvito.view.ClockView;
import com.solvito.view.DialogMsg;
import com.solvito.view.DialogSelect_2;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 送车验车单页
 * 
 */
public class SendCheckIndexActivity extends BaseActivity {
	/**
	 * Shows the fuel grade and fuel type in brackets, built in setViewTop from oilModel and
	 * oilType.
	 */
	@ViewInject(id = R.id.oilModel)
	private TextView	text_oilModel;
	/**
	 * Container that initView fills with the ClockView fuel gauge.
	 */
	@ViewInject(id = R.id.lin_clock_send)
	private LinearLayout lin_clock_send;
	@ViewInject(id = R.id.text_send_date_time)
	private TextView	sendDateTimeTv;												// 取车时间时间
	@ViewInject(id = R.id.text_send_date_date)
	private TextView	sendDateDateTv;												// 取车日期日期
	@ViewInject(id = R.id.text_mileage_value)
	private TextView	text_mileage_value;// 里程值
	@ViewInject(id = R.id.text_gasoline_volume)
	private TextView	text_gasoline_volume;// 汽油容量
	/**
	 * Second date/time pair, in the inspection section; the date here uses DATE_CN while
	 * sendDateDateTv uses MONTH_DAY_CN, and both time views get the same text.
	 */
	@ViewInject(id = R.id.start_check_send_time_date)
	private TextView	sendDateDateTv1;												// 取车日期日期
	@ViewInject(id = R.id.start_check_send_time_time)
	private TextView	sendDateTimeTv1;												// 取车时间时间
	
	/**
	 * Each check category has three views: an error panel, a text container and a normal panel.
	 * setSurfaceAndPartsType makes one of the two panels visible and adds a line to the text
	 * container for each damaged item.
	 */
	@ViewInject(id = R.id.lin_carcontrolerr)
	private LinearLayout	lin_carcontrolerr;// 车表故障
	@ViewInject(id = R.id.lin_carcontroltext)
	private LinearLayout	lin_carcontroltext;// 车表故障内容
	@ViewInject(id = R.id.lin_carcontrolsuccess)
	private LinearLayout	lin_carcontrolsuccess;// 车表正常
	@ViewInject(id = R.id.lin_carinteriorerr)
	private LinearLayout	lin_carinteriorerr;// 内饰瑕疵
	@ViewInject(id = R.id.lin_carinteriortext)
	private LinearLayout	lin_carinteriortext;// 内饰瑕疵内容
	@ViewInject(id = R.id.lin_carinteriorsuccess)
	private LinearLayout	lin_carinteriorsuccess;// 内饰正常
	@ViewInject(id = R.id.lin_cartoolserr)
	private LinearLayout	lin_cartoolserr;// 工具配件损坏
	@ViewInject(id = R.id.lin_cartoolstext)
	private LinearLayout	lin_cartoolstext;// 工具配件损坏内容
	@ViewInject(id = R.id.lin_cartoolssuccess)
	private LinearLayout	lin_cartoolssuccess;// 工具配件正常
	@ViewInject(id = R.id.lin_apperr)
	private LinearLayout	lin_apperr;// 外观损坏
	@ViewInject(id = R.id.lin_apptext)
	private LinearLayout	lin_apptext;// 外观损坏内容
	@ViewInject(id = R.id.lin_appsuccess)
	private LinearLayout	lin_appsuccess;// 外观正常
	
	/**
	 * Agree/disagree bar; setOperateView hides it when the send state is "3" or "4".
	 */
	@ViewInject(id = R.id.startcheck_btn)
	private LinearLayout	btnLayout;// 提交按钮
	private SendGoodsListAdater	goodsAdapter;
	@ViewInject(id = R.id.startcheck_scroll)
	private ScrollView		checkScroll;	
	private ClockView clockView;
	private Context	context;
	/**
	 * Shows the server's error description when an agree request fails.
	 */
	private DialogMsg	dialogMsg;
	
	/**
	 * Each view with click = "click" is routed to click(View), which switches on the view id.
	 */
	@ViewInject(click = "click", id = R.id.sendCheckIndex_agree_btn)
	private Button		btn_yes;
	@ViewInject(click = "click", id = R.id.sendCheckIndex_not_agree_btn)
	private Button		btn_no;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView	toback;
	@ViewInject(click="click",id = R.id.sendCheckIndex_pay_btn)
	private Button payBtn;
	/**
	 * Payment bar; shown only in send state "4" while the task state is SEND_USER_CHECK.
	 */
	@ViewInject(id=R.id.pay_btn_layout)
	private LinearLayout payLayout;
	
	//footView
	@ViewInject(id=R.id.order_operate_message_relative)
	private RelativeLayout operateRelative;
	@ViewInject(id=R.id.order_operate_message_submit_tv)
	private TextView submitTv;
	@ViewInject(id=R.id.order_operate_message_operate_tv)
	private TextView operateTv;
	
	
	
	/**
	 * Stays empty when the activity is launched through the branch in initIntent that reads
	 * orderNo, so both requests then send an empty supplierId.
	 */
	private String	supplierId  	= "";			//供应商id;
	private String  carcheckFormId  = ""; 	//验车单Id
	/**
	 * The car fields below are filled by setCarDetil and rendered by setViewTop.
	 */
	private int seats;// 车座位数
	private String carLegendCode;    //车编码
	private String brand;                     //品牌
	private String model;					 // 车型号
	private String transmission;         //传动系统
	
	private String    plateNumber;			// 车牌号
	/**
	 * Code 1–6 maps to a fuel grade label in setViewTop; any other value leaves the label blank.
	 */
	private int oilModel;					// 油型
	private int oilL;//总容量
	private int oilType;					//油类型
	/**
	 * Rounded to a whole number, then shown as digit boxes padded to six digits.
	 */
	private int sendCarMileage;//里程
	private double sendOilDegree;    //油表液位
	private int sendOilL;//油量
	/**
	 * preSold and prePrice are rounded to whole units with DecimalFormat("0") in setCarDetil.
	 */
	private int preSold;//现售价
	private int prePrice;//车辆款金额
	
	/**
	 * These defaults are overwritten by setCarDetil before setSurfaceAndPartsType reads them.
	 */
	private boolean isSendSurfaceNomal=true;//外观是否正常
	private boolean isSendContrlNomal=true;  //车表是否正常
	private boolean isSendInteriorNomal=true;  //内饰是否正常
	private boolean isSendToolNomal=true;  //工具配件是否正常
	
	/**
	 * Replaced by the server's lists in onSuccess, then assigned again from the same form in
	 * setCarDetil.
	 */
	private ArrayList<GoodsList>  goodsList=new ArrayList<GoodsList>();           //商品小项
	private ArrayList<PartsList>  partsList=new ArrayList<PartsList>();           //零件小项
	private ArrayList<SurfaceList>  surfaceList=new ArrayList<SurfaceList>();   //外观小项
	/**
	 * colList, neiList and toolsList are filled by setPartsList from partsList, using partsType 1,
	 * 2 and 3. startType passes them to the parts detail screen.
	 */
	private ArrayList<PartsList> colList=new ArrayList<PartsList>();
	private ArrayList<PartsList>  neiList=new ArrayList<PartsList>();
	private ArrayList<PartsList>  toolsList= new ArrayList<PartsList>();
	private SendCarCheck sendCarCheck;
	
	private String fromActivity="";
	/**
	 * Set only when a confirm dialog is accepted. It picks the endpoint in getResultTask and the
	 * branch taken in the Handler.
	 */
	private String resultCode="not_agree";  //同意 agree 不同意 not_agree
	private String orderNo="";
	/**
	 * Reused for both confirm dialogs; each listener dismisses whichever dialog is current.
	 */
	private DialogSelect_2 dialog_select2=null;
	/**
	 * First built from the fetched form, holding the payment number and price. A reply to
	 * getResultTask replaces it, and the payment screen receives whichever object is current.
	 */
	private Result resultMessage=null;
	private String errorDesc="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startcheck);
		context = this;
		// initIntent must run first, because initView calls gotoData, which sends supplierId and
		// carcheckFormId.
		initIntent();
		initView();
	}
	
	private void initIntent() {
		Intent	intent = getIntent();
		carcheckFormId=intent.getStringExtra("carcheckFormId");
		fromActivity=intent.getStringExtra("fromActivity");
		// The literal "JPush" launch path supplies orderNo instead of supplierId; the orderNo is
		// also stored under "vehicle_orderNo" in the inherited myAcache.
		if (!"JPush".equals(fromActivity)) {
			supplierId = intent.getStringExtra("supplierId");
		}else{
			orderNo=intent.getStringExtra("orderNo");
			myAcache.put("vehicle_orderNo", orderNo);
		}
	}
	
	/**
	 * 初始化界面
	 * 
	 */
	@SuppressLint("CommitPrefEdits")
	private void initView() {
		
		dialogMsg = new DialogMsg(this);

		int clockFace = R.drawable.clock_dial;               //获取表盘
		int clockPoint = R.drawable.pointer;                       //获取表针
		// The gauge is drawn from the dial and pointer drawables. Its needle angle is set later,
		// in setCarDetil, once the form arrives.
		clockView = new ClockView(context,null, clockFace, clockPoint);
		lin_clock_send.addView(clockView);
		
		gotoData();
	}
	
	
	/**
	 * 获取发车单信息
	 */
	private void gotoData() {
		// The loading dialog is dismissed on every callback path: failure, empty reply, or parsed
		// reply.
		DIALOG_LOAD.show();
		
		AjaxParams  params=new AjaxParams();
		CommonUtil.setLoginUserInfo(context, params);
		params.put("supplierId", supplierId);
		params.put("carcheckFormId", carcheckFormId);
		
		FinalHttp fh = new FinalHttp();
		// Timeout of 12000 ms, so 12 seconds.
		fh.configTimeout(12000);	
		fh.post("https://www.carrental-service.example/cooperate/erp/findSendCarcheckForm.action", params, new AjaxCallBack<String>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed fetch closes the screen, since there is no form to show.
				DIALOG_LOAD.dismiss();
                CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),0);
                finish();
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onSuccess(String t) {
				// An empty body keeps the screen open with only a toast; nothing is filled in.
				if(UtilString.isNotEmpty(t)){
					// 解析返回json
					Gson  gson=new Gson();
					sendCarCheck=gson.fromJson(t, SendCarCheck.class);
					resultMessage = new Result();
					if(sendCarCheck!=null){
						// The payment number and prepaid fee count are copied only when a payment
						// number exists; the payment price is always copied.
						if(UtilString.isNotEmpty(sendCarCheck.getPaymentNo())){
							resultMessage.setPaymentNo(sendCarCheck.getPaymentNo());
							resultMessage.setPrePayFeeNum(sendCarCheck.getPrePayFeeNum());
						}
						
						resultMessage.setPaymentPrice(sendCarCheck.getPaymentPrice());
						goodsList=sendCarCheck.getGoodsList();
						partsList=sendCarCheck.getPartsList();
						surfaceList=sendCarCheck.getSurfaceList();
						// Order matters here. setCarDetil sets the fields and flags that
						// setViewTop and setSurfaceAndPartsType read, and setPartsList must group
						// the parts before setSurfaceAndPartsType iterates the groups.
						// setOperateView reads the send and task states.
						setCarDetil();
						setViewTop();
						setGoods();
						setPartsList();
						setSurfaceAndPartsType();
						setOperateView();
					}
					DIALOG_LOAD.dismiss();
				}else {
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.getdata_fail), 0);
				}
				super.onSuccess(t);
			}
		});
	}
	
	/**
	 * Only parts with sendCondition above 0 are kept, and partsType values other than 1–3 are
	 * dropped. For example, a part with condition 2 and type 3 goes into toolsList. The groups are
	 * appended to, not cleared.
	 */
	private void setPartsList() {
		for(int i=0;i<partsList.size();i++){
			PartsList part = partsList.get(i);
			if (part.getSendCondition()>0) {
				if(part.getPartsType() == 1){
					colList.add(part);
				}
				if(part.getPartsType() == 2){
					neiList.add(part);
				}
				if(part.getPartsType() == 3){
					toolsList.add(part);
				}
			}
		}
	}
	
	/**
	 * A category's items are listed only when its flag is false. Surfaces are listed when
	 * sendCondition is above 1, while parts are listed only when it equals exactly 2. So a surface
	 * with condition 3 appears, but a part with condition 3 does not.
	 */
	private void setSurfaceAndPartsType(){
		if(isSendSurfaceNomal){
			lin_appsuccess.setVisibility(View.VISIBLE);
		}else{
			lin_apperr.setVisibility(View.VISIBLE);
			for(int i = 0;i<surfaceList.size();i++){
				SurfaceList surface = surfaceList.get(i);
				if(surface.getSendCondition()>1){
					String errText = surface.getSurfaceName();
					// Each damaged item becomes a 12sp black line: the item name followed by the
					// "destroy" string.
					TextView tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setText(errText+res.getString(R.string.destroy));
					tv.setTextColor(getResources().getColor(R.color.black));
					lin_apptext.addView(tv);
				}
			}
		}
		
		if(isSendContrlNomal){
			lin_carcontrolsuccess.setVisibility(View.VISIBLE);
		}else{
			lin_carcontrolerr.setVisibility(View.VISIBLE);
			for (int i = 0; i < colList.size(); i++) {
				PartsList part = colList.get(i);
				if(part.getSendCondition() == 2){
					String partErr = part.getPartsName();
					TextView tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setText(partErr+res.getString(R.string.destroy));
					tv.setTextColor(getResources().getColor(R.color.black));
					lin_carcontroltext.addView(tv);
				}
			}
		}
		
		if(isSendInteriorNomal){
			lin_carinteriorsuccess.setVisibility(View.VISIBLE);
		}else{
			lin_carinteriorerr.setVisibility(View.VISIBLE);
			for (int i = 0; i < neiList.size(); i++) {
				PartsList part = neiList.get(i);
				if(part.getSendCondition() == 2){
					String partErr = part.getPartsName();
					TextView tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setText(partErr+res.getString(R.string.destroy));
					tv.setTextColor(getResources().getColor(R.color.black));
					lin_carinteriortext.addView(tv);
				}
			}
		}
		
		if(isSendToolNomal){
			lin_cartoolssuccess.setVisibility(View.VISIBLE);
		}else{
			lin_cartoolserr.setVisibility(View.VISIBLE);
			for(int i = 0;i<toolsList.size();i++){
				PartsList part = toolsList.get(i);
				if(part.getSendCondition() == 2){
					String partErr = part.getPartsName();
					TextView tv = new TextView(context);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					tv.setText(partErr+res.getString(R.string.destroy));
					tv.setTextColor(getResources().getColor(R.color.black));
					lin_cartoolstext.addView(tv);
				}
			}
		}
	}
	
	/**
	 * 显示商品小项
	 */
	private void setGoods(){
		// A missing goods list leaves the ListView without an adapter.
		if(goodsList!=null){
			goodsAdapter = new SendGoodsListAdater(context, goodsList);
			lsit_goods.setAdapter(goodsAdapter);
			ViewUtil.setListView(lsit_goods,0,getApplicationContext());
		}	
	}
	
	private void setOperateView(){
		// Fresh layout params put the scroll view below the nav bar. The bottom margin is then
		// chosen by state: 60dp when a bottom bar (buttons or pay) is visible, 0 otherwise.
		RelativeLayout.LayoutParams paramsS =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsS.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
		paramsS.addRule(RelativeLayout.BELOW,R.id.nav);
		// In state "3" the form is already handled: the footer is shown, the buttons are hidden,
		// and there is no bottom bar.
		if("3".equals(sendCarCheck.getSendState())){
			paramsS.setMargins(0, 0, 0, 0);
			operateRelative.setVisibility(View.VISIBLE);
			btnLayout.setVisibility(View.GONE);
			setSendVehicleMessage();
		}else if("4".equals(sendCarCheck.getSendState())){
			btnLayout.setVisibility(View.GONE);
			operateRelative.setVisibility(View.VISIBLE);
			setSendVehicleMessage();
			if("SEND_USER_CHECK".equals(sendCarCheck.getTaskState()) ) {
				payLayout.setVisibility(View.VISIBLE);
				paramsS.setMargins(0, 0, 0,DensityUtils.dp2px(getApplicationContext(), 60));
			}else{
				payLayout.setVisibility(View.GONE);
				paramsS.setMargins(0, 0, 0, 0);
			}
		}else{
			// In any state other than "3" or "4", the footer is hidden and the buttons stay, above
			// the 60dp margin.
			paramsS.setMargins(0, 0, 0,DensityUtils.dp2px(getApplicationContext(), 60));
			operateRelative.setVisibility(View.GONE);
		}
		
		checkScroll.setLayoutParams(paramsS);
	}
	
	private void setSendVehicleMessage(){
		// Assumes sendCarTime starts with a dash-separated date in its first ten characters.
		// Elements [1] and [2] give month and day, and the text from index 11 onward is shown as
		// the time.
		String[] time = sendCarCheck.getSendCarTime().substring(0, 10).split("-");
		String sendName;
		// Names longer than four characters are cut to four plus "..."; a six-character name keeps
		// its first four.
		if(UtilString.isNotEmpty(sendCarCheck.getSendCarDriver()) && sendCarCheck.getSendCarDriver().length()>4){
			sendName =sendCarCheck.getSendCarDriver().substring(0, 4)+"...";
		}else{
			sendName =sendCarCheck.getSendCarDriver();
		}
		String submitMessage = time[1]+"月"+time[2]+"日"+sendCarCheck.getSendCarTime().substring(11, sendCarCheck.getSendCarTime().length())+" "+sendName+res.getString(R.string.submit);
		submitTv.setText(submitMessage);
		String userName;
		if(UtilString.isNotEmpty(sendCarCheck.getUser()) && sendCarCheck.getUser().length()>4){
			userName =sendCarCheck.getUser().substring(0,4)+"...";
		}else{
			userName =sendCarCheck.getUser();
		}
		String userOpinion = res.getString(R.string.not_agree);
		// An opinion of 1 means agree; any other value is shown as not agree.
		if(sendCarCheck.getUserOpinion()==1){
			userOpinion = res.getString(R.string.agree);
		}else{
			userOpinion = res.getString(R.string.not_agree);
		}
		String operateMessage;
		// Without an accept time, the footer shows a placeholder time before the user name and
		// opinion.
		if(UtilString.isNotEmpty(sendCarCheck.getUserAcceptTime())){
			String[] time1 = sendCarCheck.getUserAcceptTime().substring(0, 10).split("-");
			operateMessage = time1[1]+"月"+time1[2]+"日"+sendCarCheck.getUserAcceptTime().substring(11, sendCarCheck.getUserAcceptTime().length())+" "+userName+userOpinion;
		}else{
			operateMessage = "xx月xx日 xx:xx"+userName + userOpinion;
		}
		operateTv.setText(operateMessage);
	}
	
	
	/**
	 * 设置车辆详情
	 */
	private void setCarDetil(){
		// 发车单提车信息
		String sendCarDateDate1 = UtilDate.timestringToOtherTimestring(sendCarCheck.getActualStartDate(),
				UtilDate.SOMEDATEANDTIME_EN1, UtilDate.DATE_CN);
		// The same start date is converted three ways: full Chinese date, month-day, and
		// hour-minute.
		String sendCarDateDate = UtilDate.timestringToOtherTimestring(sendCarCheck.getActualStartDate(),
				UtilDate.SOMEDATEANDTIME_EN1, UtilDate.MONTH_DAY_CN);
		String sendCarDateTime = UtilDate.timestringToOtherTimestring(sendCarCheck.getActualStartDate(),
				UtilDate.SOMEDATEANDTIME_EN1, UtilDate.TIME_WITHOUT_SECOND_EN);
		sendDateDateTv.setText(sendCarDateDate);
		sendDateTimeTv.setText(sendCarDateTime);
		// 验车单提车信息
		sendDateDateTv1.setText(sendCarDateDate1);
		sendDateTimeTv1.setText(sendCarDateTime);
		
		carLegendCode= sendCarCheck.getCarLegendCode();
		plateNumber= sendCarCheck.getPlateNumber();//车牌号码
		brand = sendCarCheck.getBrand(); //品牌
		model = sendCarCheck.getModel(); //型号
		seats = sendCarCheck.getSeats();
		transmission = sendCarCheck.getTransmission();
		double oilLs = sendCarCheck.getOilL();
		// DecimalFormat("0") rounds half-even by default, so 45.5 becomes 46 and 44.5 becomes 44
		// before parsing back to int.
		oilL = Integer.parseInt(new java.text.DecimalFormat("0").format(oilLs));  //总容量
		oilModel = sendCarCheck.getOilModel();
		oilType = sendCarCheck.getOilType();
		double sendCarMileages = sendCarCheck.getSendCarMileage();
		sendCarMileage = Integer.parseInt(new java.text.DecimalFormat("0").format(sendCarMileages));//里程数
		sendOilDegree = sendCarCheck.getSendOilDegree();//油表液位
		double sendOilLs = sendCarCheck.getSendOilL();
		sendOilL = Integer.parseInt(new java.text.DecimalFormat("0").format(sendOilLs));   //车油量
		
		//解析油量
		if (oilLs == 0) {
			clockView.initangle=0;
		}else{
			clockView.initangle = Integer.parseInt(new java.text.DecimalFormat("0").format((sendOilLs/oilLs)*180));//车油量和总容量的比值,范围0~180
		}
		// postInvalidate may be called off the UI thread; it schedules a redraw so the new
		// initangle is drawn.
		new Thread(new Runnable() {
			@Override
			public void run() {
				clockView.postInvalidate();
			}
		}).start();
		
		double sendPreSold = sendCarCheck.getPreSold();
		preSold = Integer.parseInt(new java.text.DecimalFormat("0").format(sendPreSold));   //现售价
		double sendPrePrice = sendCarCheck.getPaymentPrice();
		prePrice = Integer.parseInt(new java.text.DecimalFormat("0").format(sendPrePrice));       //车辆款
		
		
		// These flags decide, in setSurfaceAndPartsType, whether each category shows its normal
		// panel or its damage list.
		isSendSurfaceNomal = sendCarCheck.isSendSurfaceNomal();
		isSendContrlNomal = sendCarCheck.isSendContrlNomal();
		isSendInteriorNomal = sendCarCheck.isSendInteriorNomal();
		isSendToolNomal = sendCarCheck.isSendToolNomal();
		
		surfaceList=sendCarCheck.getSurfaceList();
		goodsList=sendCarCheck.getGoodsList();
		partsList=sendCarCheck.getPartsList();
	}
	
	/**
	 * 打开外观或零件检查详情
	 * @param soure
	 */
	public void startType(View soure){
		// The clicked view's content description selects the target. "surface" opens the surface
		// screen with carType 1. "control", "interior" and "tools" open the parts screen with the
		// matching group and partType 1, 2 or 3. Any other text opens the parts screen with no
		// list.
		String desCon = (String) soure.getContentDescription();
		Intent	intent = new Intent();
		Bundle bundle = new Bundle();
		if(desCon.equals("surface")){
			intent.setClass(context, SendSurfaceIndexActitity.class);
			intent.putExtra("carType", 1);
			intent.putExtra("carLegendCode", carLegendCode);
			bundle.putSerializable("surfaceList", surfaceList);
		}else {
			intent.setClass(context, SendPartsListActicity.class);
			if(desCon.equals("control")){
				bundle.putSerializable("partsList", colList);
				intent.putExtra("partType", 1);
			}
			if(desCon.equals("interior")){
				bundle.putSerializable("partsList", neiList);
				intent.putExtra("partType", 2);
			}
			if(desCon.equals("tools")){
				bundle.putSerializable("partsList", toolsList);
				intent.putExtra("partType", 3);
			}
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * 设置界面头部
	 */
	private void setViewTop(){
		// Title is brand, model and transmission, then the seat count followed by the seats
		// string.
		verting_car_title.setText(brand + model +transmission+" "+ seats+res.getString(R.string.seats));
		license_plate.setText(plateNumber);
		String soilModel;
		switch (oilModel) {
				case 1:
						soilModel="92号";
						break;
				case 2:
						soilModel="95号";
						break;
				case 3:
						soilModel="98号";
						break;
				case 4:
						soilModel="90号";
						break;
				case 5:
						soilModel="93号";
						break;
				case 6:
						soilModel="97号";
						break;
				default:
						soilModel="";
						break;
				}
		
				String soilType;
				switch (oilType) {
				case 1:
						soilType=res.getString(R.string.diesel_oil);//"柴油";
						break;
				case 2:
						soilType=res.getString(R.string.gasoline_oil);//"汽油";
						break;
				default:
						soilType="";
						break;
				}
				// An unmatched grade or type contributes an empty string, so "[]" shows when
				// neither code is known.
				text_oilModel.setText("["+soilModel+soilType+"]");
				// With zero capacity, the label is shown without a number.
				if (oilL == 0) {
					text_gasoline_volume.setText("（总容量 升）");
				}else{
					text_gasoline_volume.setText("（总容量"+oilL+"升）");
				}
				oilsize.setText(sendOilL+"");
				
				text_mileage_value.setText(sendCarMileage+"");
				// Mileage is left-padded with zeros to six digits, so 1234 becomes "001234" and
				// yields six boxes. A longer value is kept whole, still with one box per digit.
				String mileageString = sendCarMileage+"";
				int num =mileageString .length();
				StringBuffer append=new StringBuffer();
				if(num<6){
					for (int i = 0; i < 6-num; i++) {
						append.append("0");
					}
					append.append(mileageString);
					mileageString=append.toString();
				}
				
				for (int i = 0; i < mileageString.length(); i++) {
					char ss = mileageString.charAt(i);
					TextView textView = new TextView(context);
					textView.setText(ss+"");
					textView.setGravity(Gravity.CENTER);
					textView.setBackgroundResource(R.drawable.shape_carmileage_private);
					// Each digit box gets 2dp padding and a 3dp left margin, converted by dip2px.
					textView.setPadding(dip2px(context, 2),dip2px(context, 2),dip2px(context, 2),dip2px(context, 2));
					LinearLayout.LayoutParams params =
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(dip2px(context,3), 0, 0, 0);
					textView.setLayoutParams(params);
					textView.setTextColor(getResources().getColor(R.color.white));
					lin_mileage.addView(textView);
				}
				
	}
	@ViewInject(id = R.id.oilsize)
	private TextView oilsize;
	@ViewInject(id = R.id.lin_mileage)
	private LinearLayout lin_mileage;
	@ViewInject(id = R.id.verting_car_title)
	private TextView  verting_car_title;
	@ViewInject(id = R.id.license_plate)
	private TextView license_plate;
	@ViewInject(id = R.id.lsit_goods)
	private ListView lsit_goods;
	 
	public void click(View v) {
		switch(v.getId()){
		case R.id.toback:
				finish();
			break;
		case R.id.sendCheckIndex_not_agree_btn:
			dialog_select2=new DialogSelect_2( this, res.getString(R.string.sendcar_check_not_agree_this_check),
					null, res.getString(R.string.datetime_ensure1),
					res.getString(R.string.datetime_cancle), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the confirm button sends the request; any button click closes the
					// dialog.
					if (v.getId() == R.id.tv_confirm) {
						resultCode="not_agree";
						getResultTask();
					}
					dialog_select2.dismiss();
				}
			});
			dialog_select2.show();
			break;
		case R.id.sendCheckIndex_agree_btn:
			dialog_select2=new DialogSelect_2( this, res.getString(R.string.sendcar_check_agree_this_check),
					null, res.getString(R.string.datetime_ensure1),
					res.getString(R.string.datetime_cancle), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.tv_confirm) {
						resultCode="agree";
						getResultTask();
					}
					dialog_select2.dismiss();
				}
			});
			dialog_select2.show();
			break;
		case R.id.sendCheckIndex_pay_btn:
			intentSendcarMoney();
			break;
		default:
			break;
		}
	}

	/**
	 * Converts dp to pixels, rounding by adding 0.5 before truncating. At density 1.5, 3dp gives
	 * 4.5 + 0.5 = 5px.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * 向服务器提交是否同意送车验车单
	 */
	private void getResultTask(){
		DIALOG_LOAD.show();
		AjaxParams  params=new AjaxParams();
		CommonUtil.setLoginUserInfo(context, params);
		// Card, payment number and captcha are sent empty; payment happens on a separate screen.
		params.put("supplierId", supplierId+"");
		params.put("carcheckFormId", carcheckFormId+"");
		params.put("creditCardId", "");
		params.put("paymentNo", "");
		params.put("captcha", "");
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(12000);	
		String path = "";
		// resultCode picks the endpoint: agree posts to the V2 affirm action, anything else to the
		// no-affirm action.
		if("agree".equals(resultCode)){
			path = "https://www.carrental-service.example/cooperate/erp/userAffirmSendFormV2.action";
		}else {
			path = "https://www.carrental-service.example/cooperate/erp/userNoAffirmSendForm.action";
		}
		fh.post(path, params, new AjaxCallBack<String>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				DIALOG_LOAD.dismiss();
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait),0);
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String t) {
				if (UtilString.isNotEmpty(t)) {
					Gson gson = new Gson();
					resultMessage = gson.fromJson(t, Result.class);
					// "ACK" posts message 1, "NPA" posts message 2 (payment needed), and any other
					// code posts 10. For 10, the server description is kept, or a fixed message is
					// used when it is empty.
					if ("ACK".equals(resultMessage.getRetCode())) { // 成功
						handler.sendEmptyMessage(1);
					}else if("NPA".equals(resultMessage.getRetCode())){  //跳到付款界面
						// The reply replaced resultMessage, so the form's payment price is copied
						// back for the payment screen.
						resultMessage.setPaymentPrice(sendCarCheck.getPaymentPrice());
						handler.sendEmptyMessage(2);
					}else { // 操作失败
						if (UtilString.isNotEmpty(resultMessage.getDescription())) {
							errorDesc = resultMessage.getDescription();
						}else {
							errorDesc = "您的发车验车单操作失败，请重新操作！";
						}
						handler.sendEmptyMessage(10);
					}
				}else {
					// An empty reply only shows a toast; resultMessage keeps its previous value.
					DIALOG_LOAD.dismiss();
					CommonUtil.showToastAtCenter(getApplicationContext(), "您的操作失败，请重试", 0);
				}
				super.onSuccess(t);
			}
		});
	}
	
	/**
	 * Created with the no-argument Handler constructor during activity construction, so messages
	 * run on the thread that built the activity. Each message code matches one outcome in
	 * getResultTask.
	 */
	private Handler		handler						= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Success on agree opens the success result screen and closes this one; success on
				// disagree opens the disagree result screen.
				if("agree".equals(resultCode)){
					Intent intent = new Intent(SendCheckIndexActivity.this, ResultCheckActivity.class);
					intent.putExtra("witchImage", "agreeImage");
					intent.putExtra("tipString", "送车成功");
					intent.putExtra("titleString", "送车验车");
					intent.putExtra("desString", "您的用车时间从发车验车单提交时开始计算，祝您用车愉快！");
					intent.putExtra("btnString", "知道了");
					intent.putExtra("btnImage", "green");
					intent.putExtra("boolean", "true");
					intent.putExtra("checkIndexToRes_sendOrReturn", "send");
					startActivity(intent);
					finish();
				}else {
					setDisagreeResult();
				}
				DIALOG_LOAD.dismiss();
				break;
			case 10:
				// A failed agree shows the error dialog and stays open. A failed disagree still
				// moves to the disagree result screen, which shows the server description.
				if ("agree".equals(resultCode)) {
					dialogMsg.show(errorDesc);
				}else {
					setDisagreeResult();
				}
				DIALOG_LOAD.dismiss();
				break;
			case 2:
				//跳转到付款界面
				intentSendcarMoney();
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * 跳转到付款界面
	 */
	private void intentSendcarMoney(){
		// Opened from the pay button or after an "NPA" reply. It passes the current resultMessage,
		// form id and supplier id, then closes this screen.
		Intent intent = new Intent();
		intent.putExtra("payResult", resultMessage);
		intent.putExtra("carcheckFormId", carcheckFormId);
		intent.putExtra("supplierId", supplierId);
		intent.setClass(this, SendcarVehicleMoneyActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void setDisagreeResult(){
		Intent	intent = new Intent(SendCheckIndexActivity.this, ResultCheckActivity.class);
		intent.putExtra("witchImage", "disagreeImage");
		intent.putExtra("tipString", "未同意送车验车单");
		intent.putExtra("titleString", "送车验车");
		// The server description is shown only when it is non-empty and the code is not "ACK";
		// otherwise a fixed hint asks the user to raise the dispute with the driver.
		if (UtilString.isNotEmpty(resultMessage.getDescription()) &&!"ACK".equals(resultMessage.getRetCode())) {
			intent.putExtra("desString", resultMessage.getDescription());
		}else{
			intent.putExtra("desString", "请将争议事宜告知送车师傅，师傅将会重新验车。");
		}
		intent.putExtra("btnString", "回到行程单");
		intent.putExtra("btnImage", "login");
		intent.putExtra("boolean", "true");
		intent.putExtra("checkIndexToRes_sendOrReturn", "send");
		startActivity(intent);
		finish();
	}

}
