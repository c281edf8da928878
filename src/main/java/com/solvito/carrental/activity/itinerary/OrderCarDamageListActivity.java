/*
 * Shows the vehicle inspection records of one order as one flat list. onCreate reads the order
 * number from the intent and posts it with the user's login data; a reply that parses with return
 * code ACK sends message 2, and the handler then calls initView to turn each form's goods, parts
 * and surface entries into CarDamage rows. initView starts a background thread that fetches
 * missing image and sound files into local folders, then sends message 1 to dismiss the loading
 * dialog and refresh the adapter. Failures put text in message and send 20 to show it as a toast.
 */
package com.solvito.carrental.activity.itinerary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.adapter.OrderCarDamageAdapter;
import com.solvito.carrental.config.Config;
import com.solvito.model.CarDamage;
import com.solvito.model.CheckForm;
import com.solvito.model.CheckFormList;
import com.solvito.model.GoodsList;
import com.solvito.model.PartsList;
import com.solvito.model.SurfaceList;
import com.solvito.util.CommonUtil;
import com.solvito.util.DownData;
import com.solvito.util.NetworkUtil;
import com.solvito.util.UtilString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderCarDamageListActivity extends BaseActivity {
	private String orderNo;
	private Context context;
	private OrderCarDamageAdapter sendSurfaceAdapter;

	@ViewInject(id = R.id.list_sendcarapp_see)
	private ListView list_sendcarapp_see;// 验车单列表

	@ViewInject(id = R.id.toback, click = "click")
	private ImageView toback;

	/**
	 * Folder that seePhoto joins with a bare file name to build the path it opens.
	 */
	@SuppressLint("SdCardPath")
	private static String photoPath = "/sdcard/solvito/img/";
	/**
	 * Set by the request callback and read by initView after message 2.
	 */
	private CheckFormList checkFormList;
	/**
	 * Shared text between the request callbacks and handler case 20, which shows it as a toast.
	 */
	private String message;
	private List<SurfaceList> surfaceList = new ArrayList<SurfaceList>();
	/**
	 * Appended to by initView on the handler's thread and read by the download thread that
	 * initView starts.
	 */
	private List<CarDamage> carDamagesList;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 after downloads finish, 2 after a successful reply, 20 to show the current
			// message.
			switch (msg.what) {
			case 1:
				DIALOG_LOAD.dismiss();
				sendSurfaceAdapter.notifyDataSetChanged();
				super.handleMessage(msg);
				break;
			case 2:
				initView();
				break;
			case 20:
				CommonUtil.showToastAtCenter(context, message, 0);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_damage_list);
		context = OrderCarDamageListActivity.this;
		// Starts empty so case 20 never toasts a null string.
		message="";
		carDamagesList=new ArrayList<CarDamage>();
		orderNo = getIntent().getStringExtra("orderNo");
		getOrderCarDamage();
	}

	private void initView() {
		List<CheckForm> checkForms = checkFormList.getDataList();
		for (CheckForm cf : checkForms) {
			String plateNumber=cf.getPlateNumber();
			// A missing plate becomes an empty string so every row from this form carries a
			// non-null plate.
			if(plateNumber==null){
				plateNumber="";
			}
			List<GoodsList> goods=cf.getGoodsList();
			if(goods!=null&&goods.size()>0){
				for(GoodsList gl:goods){
					CarDamage cd=new CarDamage();
					cd.setPlateNumber(plateNumber);
					cd.setName(gl.getGoodsName());
					cd.setParentName(res.getString(R.string.car_state_with_car_goods));
					cd.setRetrieveCondition(gl.getRetrieveCondition());
					cd.setRetrieveDescription(gl.getRetrieveCondition());
					// Goods rows get empty media paths, so downData finds no image list to split
					// for them.
					cd.setRetrieveImgFile("");
					cd.setRetrievePhoneticFile("");
					
					carDamagesList.add(cd);
				}
			}
			
			List<PartsList> parts=cf.getPartsList();
			if(parts!=null&&parts.size()>0){
				for(PartsList gl:parts){
					CarDamage cd=new CarDamage();
					cd.setPlateNumber(plateNumber);
					cd.setName(gl.getPartsName());
					// Parts type 1, 2 or 3 picks the group heading; any other value leaves the
					// parent name unset.
					if(gl.getPartsType()==1){
						cd.setParentName(res.getString(R.string.car_state_driving_control));
					}else if(gl.getPartsType()==2){
						cd.setParentName(res.getString(R.string.car_state_driving_interiors));
					}else if(gl.getPartsType()==3){
						cd.setParentName(res.getString(R.string.car_state_with_car_tools));
					}
					cd.setRetrieveCondition(gl.getRetrieveCondition());
					cd.setRetrieveDescription(gl.getRetrieveDescription());
					cd.setRetrieveImgFile(gl.getRetrieveImgFile());
					cd.setRetrievePhoneticFile(gl.getRetrievePhoneticFile());
					parseFile(cd,gl.getRetrieveImgFile(),"img");
					parseFile(cd,gl.getRetrievePhoneticFile(),"vedio");
					carDamagesList.add(cd);
				}
			}
			
			List<SurfaceList> surfaces=cf.getSurfaceList();
			if(surfaces!=null&&surfaces.size()>0){
				for(SurfaceList gl:surfaces){
					CarDamage cd=new CarDamage();
					cd.setPlateNumber(plateNumber);
					cd.setName(gl.getSurfaceName());
					cd.setParentName(res.getString(R.string.car_state_car_appearance));
					cd.setRetrieveCondition(gl.getRetrieveCondition());
					cd.setRetrieveDescription(gl.getRetrieveDescription());
					cd.setRetrieveImgFile(gl.getRetrieveImgFile());
					cd.setRetrievePhoneticFile(gl.getRetrievePhoneticFile());
					parseFile(cd,gl.getRetrieveImgFile(),"img");
					parseFile(cd,gl.getRetrievePhoneticFile(),"vedio");
					carDamagesList.add(cd);
				}
			}
		}
		downData();
		sendSurfaceAdapter = new OrderCarDamageAdapter(context, carDamagesList,this);
		list_sendcarapp_see.setAdapter(sendSurfaceAdapter);
	}
	
	/**
	 * For "vedio" keeps the text after the last slash, so "a/b/c.amr" gives "c.amr"; for "img"
	 * splits a comma list the same way, so "x/1.jpg,y/2.jpg" gives ["1.jpg","2.jpg"]. Any other
	 * type, or an empty url string, leaves the row unchanged.
	 */
	private void parseFile(CarDamage cd,String urls,String type){
		if(type.equals("vedio")){
			if(UtilString.isNotEmpty(urls)){
				String soundName1=urls.substring(urls.lastIndexOf("/") + 1, urls.length());
				cd.setNewSound(soundName1);
			}
		}else if(type.equals("img")){
			if(UtilString.isNotEmpty(urls)){
				String[] arrimg=urls.split(",");
				List<String> imgs=new ArrayList<String>();
				for(int j=0;j<arrimg.length;j++){
					String oidName=arrimg[j];
					String imgName1=oidName.substring(oidName.lastIndexOf("/") + 1, oidName.length());
					// An entry ending in a slash yields an empty name and is dropped rather than
					// stored.
					if(imgName1==null||imgName1.equals("")){
						continue;
					}
					imgs.add(imgName1);
				}
				cd.setNewImg(imgs);
			}
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		default:
			break;
		}
	}

	public boolean seePhoto(String imgSeeName) {
		File fileSee = new File(photoPath + imgSeeName);
		boolean flag = false;
		if (fileSee != null) {
			Intent intentSee = new Intent();
			intentSee.setAction("android.intent.action.VIEW");
			intentSee.setDataAndType(Uri.fromFile(fileSee), "image/*");
			startActivity(intentSee);
			flag = true;
		}
		return flag;
	}

	private void downData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because each download blocks until the file is fetched.
				if (null != carDamagesList) {
					for (int i = 0; i < carDamagesList.size(); i++) {
						String imgInpths = carDamagesList.get(i).getRetrieveImgFile();
						// Images are fetched only when the condition parses to more than 1: "2"
						// downloads, while "1", null or non-numeric text gives 1 or 0 and skips
						// them.
						if (parseCondition(carDamagesList.get(i).getRetrieveCondition()) > 1) {
							if (imgInpths != null && !imgInpths.equals("")) {
								String[] imgInpth = imgInpths.split(",");
								for (String surc : imgInpth) {
									String imgName = surc.substring(surc.lastIndexOf("/") + 1, surc.length());
									File f = new File(Config.SDCARDIMG + imgName);
									// Files already on the card are skipped, so reopening the
									// screen does not fetch them again.
									if (f.exists()) {
										continue;
									} else {
										// The remote URL is the file server plus the stored path,
										// and the local copy is saved under the bare file name.
										DownData.download(Config.FILE_SERVER + surc, imgName, Config.SDCARDIMG);
									}
								}
							}

						}
						String soundName = carDamagesList.get(i).getRetrievePhoneticFile();
						if (soundName != null) {
							String sdName = soundName.substring(soundName.lastIndexOf("/") + 1, soundName.length());
							File f = new File(Config.SDCARDSOUND + sdName);
							if (f.exists()) {
								// The sound check is the last step for a row, so continue here
								// just moves on to the next row.
								continue;
							} else {
								DownData.download(Config.FILE_SERVER + soundName, sdName, Config.SDCARDSOUND);
							}
						}
					}
				}
				// Sent after the loop whatever the outcome, so the loading dialog is dismissed and
				// the list redrawn.
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Returns the parsed number, or 0 for null or non-numeric text, since Integer.parseInt throws
	 * NumberFormatException for both.
	 */
	private static int parseCondition(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	

	/**
	 * 获取订单验车单
	 */
	private void getOrderCarDamage() {
		try {
			// With no network only a toast is shown; no request is sent and initView never runs.
			if (!NetworkUtil.isNetworkAvail(OrderCarDamageListActivity.this)) {
				CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.network_not_work_wait), 0);
			} else {
				AjaxParams params = new AjaxParams();
				CommonUtil.setLoginUserInfo(this, params);
				params.put("orderNo", orderNo);
				FinalHttp finalHttp = new FinalHttp();
				// Request timeout, 12000 ms.
				finalHttp.configTimeout(12000);
				finalHttp.post("https://www.rental-host.example/cooperate/selfdrive/findCarDamageFormInfo.action", params, new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						message = res.getString(R.string.network_not_work_wait);
						handler.sendEmptyMessage(20);
					}

					@Override
					public void onSuccess(String t) {
						// Preset to the failure text so every non-ACK or parse-error path below
						// shows it; it is cleared only on ACK.
						message = res.getString(R.string.get_car_damage_fail_try_again);
						try {
							Gson gson = new Gson();
							checkFormList = gson.fromJson(t, CheckFormList.class);
							// A missing return code counts as failure, same as any code other than
							// ACK.
							if (null != checkFormList.getRetCode() && checkFormList.getRetCode().equals("ACK")) {
								message = "";
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(20);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(20);
						}
						// Called after the local handling, so the handler messages are already
						// queued before the base callback runs.
						super.onSuccess(t);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(20);
		}
	}
}
