/*
 * Shows a vehicle inspection result and the car-damage deposit it requires, all read from the
 * ResCheckForm passed in the launching Intent. onCreate sets the layout, then initdate fills the
 * deposit message and the goods list. It then splits the parts into exterior-control, interior and
 * tool lists and sets one new-damage flag per group. setErrView reads those flags and lists, so it
 * must run last. click opens detail screens for each group and handles the back button, which can
 * relaunch the inspection screen this page came from.
 */
package com.solvito.carrental.activity.vehiclecar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.adapter.ResGoodsSeeAdapter;
import com.solvito.model.ResCheckForm;
import com.solvito.model.ResGoodsList;
import com.solvito.model.ResPartsList;
import com.solvito.model.ResSurfaceList;
import com.solvito.util.ViewUtil;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 *	车况及车损保证金页面
 *
 */
public class CarStateActivity extends BaseActivity {
	/**
	 * The click attribute routes taps on this view to click(View); the other clickable fields
	 * below work the same way.
	 */
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView toback;
	
	/**
	 * Tapping this opens a page that explains the damage-deposit compensation process.
	 */
	@ViewInject(click = "click",id = R.id.what_chesun_money_layout)
	private LinearLayout whatChesun;
	
	/**
	 * Shows the damage count, damage level and deposit amount, with the count and amount coloured
	 * green in initdate.
	 */
	@ViewInject(id = R.id.carstate_chesun_message_tv)
	private TextView carStateMsgTv;
	
	@ViewInject(id = R.id.list_resgoods)
	private ListView list_resgoods;
	
	/**
	 * Each group has a start and an end container: start receives the "damaged" rows shown when
	 * sending for repair failed, and end receives the "has new damage" rows.
	 */
	@ViewInject(id = R.id.lin_carapp_start)
	private LinearLayout lin_carapp_start;
	@ViewInject(id = R.id.lin_carapp_end)
	private LinearLayout lin_carapp_end;
	
	@ViewInject(id = R.id.lin_carcontrol_start)
	private LinearLayout lin_carcontrol_start;
	@ViewInject(id = R.id.lin_carcontrol_end)
	private LinearLayout lin_carcontrol_end;
	
	@ViewInject(id = R.id.lin_carinterior_start)
	private LinearLayout lin_carinterior_start;
	@ViewInject(id = R.id.lin_carinterior_end)
	private LinearLayout lin_carinterior_end;
	
	@ViewInject(id = R.id.lin_cartools_start)
	private LinearLayout lin_cartools_start;
	@ViewInject(id = R.id.lin_cartools_end)
	private LinearLayout lin_cartools_end;
	
	/**
	 * Layouts come in err/success pairs per group: suffix 1 shows the send-for-repair status,
	 * suffix 2 the new-damage status, and setErrView makes exactly one of each pair visible.
	 */
	@ViewInject(id = R.id.lay_carapperr1)
	private RelativeLayout lay_carapperr1;
	@ViewInject(id = R.id.lay_carapp_success1)
	private RelativeLayout lay_carapp_success1;
	@ViewInject(id = R.id.lay_carapp_err2)
	private RelativeLayout lay_carapp_err2;
	@ViewInject(id = R.id.lay_carapp_success2)
	private RelativeLayout lay_carapp_success2;
	@ViewInject(id = R.id.lay_carcontrolerr1)
	private RelativeLayout lay_carcontrolerr1;
	@ViewInject(id = R.id.lay_carcontrol_success1)
	private RelativeLayout lay_carcontrol_success1;
	@ViewInject(id = R.id.lay_carcontrol_err2)
	private RelativeLayout lay_carcontrol_err2;
	@ViewInject(id = R.id.lay_carcontrol_success2)
	private RelativeLayout lay_carcontrol_success2;
	@ViewInject(id = R.id.lay_carinterior_err1)
	private RelativeLayout lay_carinterior_err1;
	@ViewInject(id = R.id.lay_carinterior_success1)
	private RelativeLayout lay_carinterior_success1;
	@ViewInject(id = R.id.lay_carinterior_err2)
	private RelativeLayout lay_carinterior_err2;
	@ViewInject(id = R.id.lay_carinterior_success2)
	private RelativeLayout lay_carinterior_success2;
	@ViewInject(id = R.id.lay_cartools_err1)
	private RelativeLayout lay_cartools_err1;
	@ViewInject(id = R.id.lay_cartools_success1)
	private RelativeLayout lay_cartools_success1;
	@ViewInject(id = R.id.lay_cartools_err2)
	private RelativeLayout lay_cartools_err2;
	@ViewInject(id = R.id.lay_cartools_success2)
	private RelativeLayout lay_cartools_success2;
	
	/**
	 * Tapping these rows opens the detail screen for body surface, exterior-control parts,
	 * interior parts or tools.
	 */
	@ViewInject(click = "click", id = R.id.lay_carapp2)
	private RelativeLayout lay_carapp2;
	@ViewInject(click = "click", id = R.id.lay_carcontrol2)
	private RelativeLayout lay_carcontrol2;
	@ViewInject(click = "click", id = R.id.lay_carinterior2)
	private RelativeLayout lay_carinterior2;
	@ViewInject(click = "click", id = R.id.lay_cartools2)
	private RelativeLayout lay_cartools2;
	
	/**商品列表*/
	private ArrayList<ResGoodsList> resGoodsList = new ArrayList<ResGoodsList>();
	/**
	 * Created only when the goods list from the form is non-null.
	 */
	private ResGoodsSeeAdapter resGoodsAdapter;
	
	

	/**
	 * The single source of everything this page shows; it is read from the "resCheck" extra, which
	 * must be present or initdate fails on first use.
	 */
	private ResCheckForm resCheck;
	/**
	 * Replaced in initdate by the form's lists, so these initial empty lists matter only if that
	 * step is skipped.
	 */
	private ArrayList<ResSurfaceList> resSurfaceList = new ArrayList<ResSurfaceList>();
	private ArrayList<ResPartsList> resPartsList = new ArrayList<ResPartsList>();
	
	/**外部控制零件*/
	private ArrayList<ResPartsList> corlList = new ArrayList<ResPartsList>();
	/**车厢内部零件*/
	private ArrayList<ResPartsList> neiList = new ArrayList<ResPartsList>();
	/**随车工具*/
	private ArrayList<ResPartsList> toolsList = new ArrayList<ResPartsList>();
	
	/**车身是否无新损*/
	private boolean isResSurface = true;
	/**外部控制零件是否无新损*/
	private boolean isResControl = true;
	/**车厢内部零件是否无新损*/
	private boolean isResInterior = true;
	/**随车工具是否无新损*/
	private boolean isResTools = true;
	
	/**
	 * 车身送修是否正常
	 */
	private boolean isSendSurface;
	/**
	 * 外部控制零件送修是否正常
	 */
	private boolean isSendControl;
	/**
	 * 车厢内部零件送修是否正常
	 */
	private boolean isSendInterior;
	/**
	 * 随车工具送修是否正常
	 */
	private boolean isSendTools;
	/**
	 * Only forwarded, with carcheckFormId, to the inspection screen when going back.
	 */
	private String supplierId = "";
	
	/** 巡检单ID*/
	private String carcheckFormId;
	/**
	 * Names the screen that opened this one; only "ResCheckIndexActivity" changes back-button
	 * behaviour.
	 */
	private String fromActivity = "";
	
	
	/**
	 * initdate writes to the injected views, so it runs only after the layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_state);
		initdate();
	}
	
	/**
	 * 数据初始化
	 */
	private void initdate() {
		Intent intent = getIntent();
		resCheck = (ResCheckForm) intent.getSerializableExtra("resCheck");
		fromActivity = intent.getStringExtra("fromActivity");
		carcheckFormId = intent.getStringExtra("carcheckFormId");
		supplierId = intent.getStringExtra("supplierId");
		
		// The text starts with a four-character prefix and ends with the one-character currency
		// unit, which the span offsets below depend on; intValue drops any fractional part of the
		// price.
		carStateMsgTv.setText("您当前有" + resCheck.getCarDamageNum() + "处新车损，属于" + resCheck.getDamageLevelName() + "，需支付\n" + "车损保证金：" + resCheck.getCarDamagePrice().intValue() + "元");
		SpannableStringBuilder style = new SpannableStringBuilder(carStateMsgTv.getText().toString());  
		int moneyLong = carStateMsgTv.getText().toString().length();
		ForegroundColorSpan whiteSpan = new ForegroundColorSpan(getResources().getColor(R.color.sd_bg_color_green));
		ForegroundColorSpan whiteSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.sd_bg_color_green));
		// Colours the damage count, which starts right after the four-character prefix: for a
		// count of "3" the span is [4, 5).
		style.setSpan(whiteSpan, 4,resCheck.getCarDamageNum().length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Colours the price digits that end just before the final character; for a price of 500 in
		// a 40-character text, the span is [36, 39).
		style.setSpan(whiteSpan1, moneyLong-1-String.valueOf(resCheck.getCarDamagePrice().intValue()).length(), moneyLong-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		carStateMsgTv.setText(style);  
		resPartsList = resCheck.getPartsList();
		resSurfaceList = resCheck.getSurfaceList();
		// Send-for-repair statuses come straight from the form, while the new-damage flags are
		// computed from the lists below.
		isSendSurface = resCheck.isSendSurfaceNomal();
		isSendControl = resCheck.isSendContrlNomal();
		isSendInterior = resCheck.isSendInteriorNomal();
		isSendTools = resCheck.isSendToolNomal();
		// Order matters: getDataList and getSurfaceListErr fill the part lists and clear the
		// new-damage flags that setErrView reads.
		resGoodsList = resCheck.getGoodsList();
		setGoodsAdapter(resGoodsList);
		getDataList();
		getSurfaceListErr();
		
		setErrView();
	}
	
	/**
	 * A single handler for every clickable view, dispatched on view id.
	 */
	public void click(View v) {
		Intent inten;
		switch (v.getId()) {
		case R.id.toback:
			// Relaunches the inspection screen with its form and supplier ids only when this page
			// was opened from it; in every case this page then finishes.
			if("ResCheckIndexActivity".equals(fromActivity)){ //从巡检管家过来
				inten = new Intent(CarStateActivity.this, ResCheckIndexActivity.class);
				inten.putExtra("carcheckFormId", carcheckFormId);
				inten.putExtra("supplierId", supplierId);
				startActivity(inten);
			}
			finish();
			break;
			
			
		case R.id.lay_carapp2://车身详情
			inten = new Intent();
			inten.setClass(CarStateActivity.this, SendSurfaceIndexActitity.class);
			Bundle bundleApp = new Bundle();
			// The whole surface list goes to the detail screen, not only the damaged entries.
			bundleApp.putSerializable("ressurfaceList", resSurfaceList);
			inten.putExtras(bundleApp);
			inten.putExtra("carLegendCode", resCheck.getCarLegendCode());
			// Along with carLegendCode, carType tells the surface screen which mode to use; this
			// page always passes 2.
			inten.putExtra("carType", 2);
			startActivity(inten);
			break;

		case R.id.lay_carcontrol2://外部控制零件
			inten = new Intent();
			inten.setClass(CarStateActivity.this, ResPartsListActivity.class);
			Bundle bundle = new Bundle();
			// Only exterior-control parts with a non-zero send condition are passed, as collected
			// by getDataList; partType below selects the group.
			bundle.putSerializable("partsList", corlList);
			inten.putExtras(bundle);
			inten.putExtra("partType", 1);//外部控制零件
			startActivity(inten);
			break;

		case R.id.lay_carinterior2://车厢内部零件
			inten = new Intent();
			inten.setClass(CarStateActivity.this, ResPartsListActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("partsList", neiList);
			inten.putExtras(bundle2);
			inten.putExtra("partType", 2);//车厢内部零件
			startActivity(inten);
			break;

		case R.id.lay_cartools2://随车工具
			inten = new Intent();
			inten.setClass(CarStateActivity.this, ResPartsListActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("partsList", toolsList);
			inten.putExtras(bundle3);
			inten.putExtra("partType", 3);//随车工具
			startActivity(inten);
			break;
			
		case R.id.what_chesun_money_layout:
			// The title and tag both come from string resources and select which article the
			// detail page shows.
			Intent it1 = new Intent(new Intent(CarStateActivity.this, CheatsDetailActivity.class));
			it1.putExtra("title", getResources().getString(R.string.title_compensation_process));
			it1.putExtra("tag", getResources().getString(R.string.cheats_compensation_process));
			startActivity(it1);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sorts parts with a non-zero send condition into three lists by partsType 1, 2 or 3; parts of
	 * other types, or with condition 0, are dropped. Any kept part that has new damage clears its
	 * group's flag. For example, parts (type 1, condition 2, new damage) and (type 3, condition 0,
	 * new damage) add one entry to corlList and set isResControl false, while isResTools stays
	 * true. The form's parts list is iterated without a null check.
	 */
	private void getDataList() {
		for (int i = 0; i < resPartsList.size(); i++) {
			ResPartsList pars = resPartsList.get(i);
			if (pars.getSendCondition() != 0) {
				if (pars.getPartsType() == 1) {
					if (pars.isPartsIsNewDamage()) {
						isResControl = false;
					}
					corlList.add(pars);
				}
				if (pars.getPartsType() == 2) {
					if (pars.isPartsIsNewDamage()) {
						isResInterior = false;
					}
					neiList.add(pars);
				}
				if (pars.getPartsType() == 3) {
					if (pars.isPartsIsNewDamage()) {
						isResTools = false;
					}
					toolsList.add(pars);
				}
			}
		}

	}

	/**
	 * A null list leaves the ListView without an adapter; ViewUtil.setListView is called only
	 * after an adapter is set.
	 */
	private void setGoodsAdapter(ArrayList<ResGoodsList> resGoodsList) {
		if (resGoodsList != null) {
			resGoodsAdapter = new ResGoodsSeeAdapter( getApplicationContext(),resGoodsList);
			list_resgoods.setAdapter(resGoodsAdapter);
			ViewUtil.setListView(list_resgoods, 0, getApplicationContext());
		}
	}

	/**
	 * A single surface with new damage is enough to mark the body as damaged; a null list leaves
	 * the flag true.
	 */
	private void getSurfaceListErr() {
		if (resSurfaceList != null) {
			for (int i = 0; i < resSurfaceList.size(); i++) {
				boolean ressur = resSurfaceList.get(i).isSurfaceIsNewDamage();
				if (ressur) {
					isResSurface = false;// 车身有新损
				}
			}
		}

	}

	/*
	 * view布局
	 */
	private void setErrView() {
		// Each group toggles its two err/success pairs independently. Rows are appended to the
		// containers, not replaced, so each call adds a full set.
		if (isSendSurface) {// 车身没问题
			lay_carapperr1.setVisibility(View.GONE);
			lay_carapp_success1.setVisibility(View.VISIBLE);
		} else {// 车身问题
			lay_carapperr1.setVisibility(View.VISIBLE);
			lay_carapp_success1.setVisibility(View.GONE);
			if (resSurfaceList != null) {
				for (int s = 0; s < resSurfaceList.size(); s++) {
					ResSurfaceList pasrs = resSurfaceList.get(s);
					// For the body, any send condition above 1 counts as damaged, while the part
					// groups below require exactly 2. Size unit 2 is scaled pixels (sp).
					if (pasrs.getSendCondition() > 1) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getSurfaceName() + "损坏了");
						tv.setTextColor(getResources().getColor(R.color.gray));
						lin_carapp_start.addView(tv);
					}
				}
			}
		}
		// Rows come from the full surface list, so every surface flagged as new damage is listed.
		if (isResSurface) {// 车身检查无新损
			lay_carapp_err2.setVisibility(View.GONE);
			lay_carapp_success2.setVisibility(View.VISIBLE);
		} else {// 车身检查有新损
			lay_carapp_err2.setVisibility(View.VISIBLE);
			lay_carapp_success2.setVisibility(View.GONE);
			if (resSurfaceList != null) {
				for (int s = 0; s < resSurfaceList.size(); s++) {
					ResSurfaceList pasrs = resSurfaceList.get(s);
					if (pasrs.isSurfaceIsNewDamage()) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getSurfaceName() + "有新损");
						tv.setTextColor(getResources().getColor(R.color.black));
						lin_carapp_end.addView(tv);
					}
				}
			}
		}
		if (isSendControl) {// 外部控制零件送修正常
			lay_carcontrolerr1.setVisibility(View.GONE);
			lay_carcontrol_success1.setVisibility(View.VISIBLE);
		} else {// 外部控制零件送修不正常
			lay_carcontrolerr1.setVisibility(View.VISIBLE);
			lay_carcontrol_success1.setVisibility(View.GONE);
			// corlList holds only parts whose send condition is not 0, so parts with condition 0
			// never appear here even if damaged.
			if (corlList != null) {
				for (int i = 0; i < corlList.size(); i++) {
					ResPartsList pasrs = corlList.get(i);
					if (pasrs.getSendCondition() == 2) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getPartsName() + "损坏了");
						tv.setTextColor(getResources().getColor(R.color.gray));
						lin_carcontrol_start.addView(tv);

					}
				}
			}
		}
		// When isResControl is false, this loop finds at least one new-damage part in corlList,
		// because getDataList cleared the flag for exactly such a part.
		if (isResControl) {// 如果都没问题
			lay_carcontrol_err2.setVisibility(View.GONE);
			lay_carcontrol_success2.setVisibility(View.VISIBLE);
		} else {// 外部控制零件有新损
			lay_carcontrol_err2.setVisibility(View.VISIBLE);
			lay_carcontrol_success2.setVisibility(View.GONE);
			if (corlList != null) {
				for (int s = 0; s < corlList.size(); s++) {
					ResPartsList pasrs = corlList.get(s);
					if (pasrs.isPartsIsNewDamage()) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getPartsName() + "有新损");
						tv.setTextColor(getResources().getColor(R.color.black));
						lin_carcontrol_end.addView(tv);
					}
				}
			}
		}
		// Same pattern for interior parts: grey rows for condition 2 when sending failed, black
		// rows for new damage.
		if (isSendInterior) {// 车厢内部零件送修正常
			lay_carinterior_err1.setVisibility(View.GONE);
			lay_carinterior_success1.setVisibility(View.VISIBLE);
		} else {// 车厢内部零件送修不正常
			lay_carinterior_err1.setVisibility(View.VISIBLE);
			lay_carinterior_success1.setVisibility(View.GONE);
			if (neiList != null) {
				for (int k = 0; k < neiList.size(); k++) {
					ResPartsList pasrs = neiList.get(k);
					if (pasrs.getSendCondition() == 2) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getPartsName() + "损坏了");
						tv.setTextColor(getResources().getColor(R.color.gray));
						lin_carinterior_start.addView(tv);
					}
				}
			}
		}
		if (isResInterior) {// 都没问题
			lay_carinterior_err2.setVisibility(View.GONE);
			lay_carinterior_success2.setVisibility(View.VISIBLE);
		} else {// 车厢内部零件有新损
			lay_carinterior_err2.setVisibility(View.VISIBLE);
			lay_carinterior_success2.setVisibility(View.GONE);
			if (neiList != null) {
				for (int m = 0; m < neiList.size(); m++) {
					ResPartsList pasrs = neiList.get(m);
					if (pasrs.isPartsIsNewDamage()) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getPartsName() + "有新损");
						tv.setTextColor(getResources().getColor(R.color.black));
						lin_carinterior_end.addView(tv);
					}
				}
			}
		}
		// Same pattern for tools, using toolsList from getDataList.
		if (isSendTools) {// 随车工具送修正常
			lay_cartools_err1.setVisibility(View.GONE);
			lay_cartools_success1.setVisibility(View.VISIBLE);
		} else {// 随车工具送修不正常
			lay_cartools_err1.setVisibility(View.VISIBLE);
			lay_cartools_success1.setVisibility(View.GONE);
			if (toolsList != null) {
				for (int n = 0; n < toolsList.size(); n++) {
					ResPartsList pasrs = toolsList.get(n);
					if (pasrs.getSendCondition() == 2) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getPartsName() + "损坏了");
						tv.setTextColor(getResources().getColor(R.color.gray));
						lin_cartools_start.addView(tv);
					}
				}
			}
		}
		// Black rows mark new damage and grey rows mark failed sending for repair, in every group.
		if (isResTools) {// 随车工具无新损
			lay_cartools_err2.setVisibility(View.GONE);
			lay_cartools_success2.setVisibility(View.VISIBLE);
		} else {// 随车工具有新损
			lay_cartools_err2.setVisibility(View.VISIBLE);
			lay_cartools_success2.setVisibility(View.GONE);
			if (toolsList != null) {
				for (int l = 0; l < toolsList.size(); l++) {
					ResPartsList pasrs = toolsList.get(l);
					if (pasrs.isPartsIsNewDamage()) {
						TextView tv = new TextView(this);
						tv.setTextSize(2, 12);
						tv.setText(pasrs.getPartsName() + "有新损");
						tv.setTextColor(getResources().getColor(R.color.black));
						lin_cartools_end.addView(tv);
					}
				}
			}
		}
	}

}
