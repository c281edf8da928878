/*
 * Lets a foreign user attach a passport photo and a driving-licence photo, then submits
 * registration with the server-side names of both images. Tapping an image opens
 * SelectPicPopupWindow; onActivityResult hands the picked picture to handlePic, which previews it
 * and starts uploadIdCardImage on a background thread. A ticker thread and the upload thread both
 * post what=200 messages to the main-thread handler, which shows percentages and records success
 * or failure. The upload field acts as a one-at-a-time lock and says which document is in flight.
 * After registration succeeds, the handler triggers auto-login and then the navigation to the next
 * screen.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.activity.miji.CheatsDetailActivity;
import com.solvito.carrental.activity.util.LoginUtil;
import com.solvito.carrental.config.Config;
import com.solvito.model.Result;
import com.solvito.util.BitmapUtil;
import com.solvito.util.CommonUtil;
import com.solvito.util.FileUploadUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogMsg;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/*
 * 上传外国人护照和驾驶证界面
 */
public class UploadForeignerPassportActivity extends BaseActivity {

	@ViewInject(id=R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id=R.id.et_idcard_no)
	private EditText idcardNoET; //个人帐户号码
	@ViewInject(id=R.id.btn_upload_img2)
	private Button driverLicenceBtn;
	@ViewInject(id=R.id.btn_upload_img)
	private Button passportBtn;
	@ViewInject(id=R.id.foreigner_idcard_safe_line_layout)
	private LinearLayout safeLineLayout;
	@ViewInject(id=R.id.foreigner_idcard_safe_message_layout)
	private LinearLayout safeMessageLayout;
	
	@ViewInject(id=R.id.tv_agreement)
	private TextView agreementTV;
	
	//驾驶证照片
	@ViewInject(click = "click", id = R.id.img_license_card)
	private ImageView img_license_card;
	//护照照片
	@ViewInject(click = "click", id = R.id.img_card)
	private ImageView img_idcard;
	
	@ViewInject(click = "click", id = R.id.rl_go_back)
	private RelativeLayout tobackIV; //返回
    
	@ViewInject(click = "click", id = R.id.rl_goto_home)
	private RelativeLayout gotoHomeRL; //去首页
	@ViewInject(click = "click", id = R.id.rl_submin_btn)
	private Button registerBtn; //提交并验证
	
	@ViewInject(click = "click", id = R.id.rl_foreginer)
	private RelativeLayout foreignerTV; //中国驾驶证
	
	@ViewInject(click = "click", id = R.id.tv_agree_licence)
	private TextView agreeLicenceTV; //同意法律声明
	
	private Context context;
	private DialogMsg dialogMsg;
	private Thread countDownThread;
	
	private String message;
	private String mobile;
	private String passwordVal;
	private String drivingLicenceImgPath; // 中国驾驶证
	
	private String passportImgPath; // 外国护照
	private String upload; // 上传证件的照片类型
	private String tempFilePath; // 图片在本地的地址
	private FinalBitmap finalBitmap; // 图片显示插件
	/**
	 * Runs on the main thread; background threads only post messages here so that every view
	 * change happens on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 注册成功
				// Both non-QuanDetailActivity branches open RegisterSuccessActivity; only a
				// QuanDetailActivity origin goes home with the account tab preselected.
				String fromActivity= myAcache.getAsString("fromActivity_login");
				if("QuanDetailActivity".equals(fromActivity)){
					myAcache.put("currentTab","account");
					Intent intent = new Intent(UploadForeignerPassportActivity.this,IndexActivity.class);
					startActivity(intent);
				}else if("SearchCarCarDetailActivity".equals(fromActivity)){
					Intent intent = new Intent(context,RegisterSuccessActivity.class);
					startActivity(intent);	
				}else{
					Intent intent = new Intent(context,RegisterSuccessActivity.class);
					startActivity(intent);
				}	
				close();
				
				break;
			case 2:// 注册成功后自动登录
				// Passes this handler to LoginUtil.login so the login can report back through the
				// same message cases.
				LoginUtil.login(DIALOG_LOAD,context, mobile, passwordVal, handler);
				break;
			case 10:// 注册失败
		    	dialogMsg.show(message);
				break;
			case 200: // 循环显示上传百分比
				int count = msg.getData().getInt("count");
				// Values 1 to 99 come from the ticker thread, 100 from a successful upload and 101
				// from any failure, so 101 (or 0) lands in the failure branch.
				if (count > 0 && count < 100) {
					String uploadTip = count + "%";
					if (upload.equals("drivingLicence")) {
						driverLicenceBtn.setText(uploadTip);
					} else {
						passportBtn.setText(uploadTip);
					}
				} else if (count == 100) {
					// 上传成功
					countDownTerminate();
					endUpload();
					// Clearing upload releases the lock that showActionSheet checks, allowing the
					// next photo to be picked.
					upload="";
					CommonUtil.showToastAtCenter(context,
							res.getString(R.string.userinfo_papers_upload_success), 0);
				} else {
					// 上传失败
					endUpload();
					CommonUtil.showToastAtCenter(context,
							res.getString(R.string.userinfo_papers_upload_fail), 0);
					upload="";
				}
				break;
			}
		}
	};

	/*
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_upload_foreigner_idcard_img);
		MobclickAgent.onEvent(this, "UploadForeignerPassportActivity");
		context = this;
		
		dialogMsg = new DialogMsg(context);
		FinalActivity.initInjectedView(this);
		Intent it = getIntent();
		mobile = it.getStringExtra("mobile");
		passwordVal = it.getStringExtra("password");
		
		// On re-upload the credentials come from the saved preferences rather than the intent
		// extras.
		boolean isReUpload = it.getBooleanExtra("reupload",false);		
		if(isReUpload){
			tv_title.setText(res.getString(R.string.userinfo_submit_again));
			mobile = sharedata.getString("mobile", "");
			passwordVal = sharedata.getString("loginpassword", "");
		}	
		
		// Previews are decoded on 3 threads and capped at 800 by 480 pixels, with a disk cache
		// under Config.FILE_CACHE_DIR.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configBitmapLoadThreadSize(3);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		finalBitmap.configDiskCachePath(Config.FILE_CACHE_DIR);
		finalBitmap.configMemoryCacheSize(5);
	}

	/**
	 * 点击事件
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.rl_go_back: // 返回
			this.finish();
			break;
		case R.id.rl_goto_home: // 去首页
			Intent intent3 = new Intent(this,IndexActivity.class);
        	startActivity(intent3);
			this.finish();
			break;
		case R.id.rl_submin_btn:
			register();
			break;
			
		case R.id.img_card:
			showActionSheet("passport");
			break;
		case R.id.img_license_card: //中国驾驶证
			showActionSheet("drivingLicence");
			break;
		case R.id.tv_agree_licence:
			Intent it = new Intent(UploadForeignerPassportActivity.this, CheatsDetailActivity.class);
			it.putExtra("tag", res.getString(R.string.cheats_agreement));
			it.putExtra("title", res.getString(R.string.title_agreement));
			startActivity(it);
			break;
		default:
			break;
		}
	}


	/**
	 * 核对注册信息并提交注册
	 */
	private void register()  {
		if (!NetworkUtil.isNetworkAvail(this)) {
			CommonUtil.showToastAtCenter(getApplicationContext(),res.getString(R.string.network_not_work_wait), 0);
		} else if (passportImgPath==null||"".equals(passportImgPath)) {
			dialogMsg.show(res.getString(R.string.userinfo_submit_passport));
		} else if (drivingLicenceImgPath == null || "".equals(drivingLicenceImgPath)) {
				dialogMsg.show(res.getString(R.string.userinfo_submit_china_driving));
		}else{
			try{
				//提交注册信息
					AjaxParams params = new AjaxParams();
				
					// A logged-in user is identified by stored login info; otherwise the mobile
					// and password from the previous step are sent with the partner fields.
					if(CommonUtil.isLogin(context)){
						CommonUtil.setLoginUserInfo(context,params);
					}else{
						CommonUtil.setPartner(params);
						params.put("mobile", mobile);
						params.put("password", passwordVal);
					}
					

					params.put("isChinese", "1");
					params.put("identityImg", passportImgPath);
					params.put("drivingLicenseImg", drivingLicenceImgPath);

					FinalHttp finalHttp = new FinalHttp();
					// Timeout is 12 * 1000 ms, so 12 seconds.
					finalHttp.configTimeout(12 * 1000);
					finalHttp.post("https://www.carrental.example/cooperate/app/appRegistration.action",
							params, new AjaxCallBack<String>() {
								public void onFailure(Throwable t, int errorNo,
										String strMsg) {

									message = res.getString(R.string.network_not_work_wait);
									handler.sendEmptyMessage(10);
									// 这里可能是网络错误
									super.onFailure(t, errorNo, strMsg);
								}

								public void onSuccess(String t) {

									Gson gson = new Gson();
									Result result = null;
									try {
										// A malformed body leaves result null, which falls into
										// the failure branch below with the generic network
										// message.
										result = gson.fromJson(t, Result.class);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
									super.onSuccess(t);
									if (result != null
											&& result.getRetCode() != null
											&& "ACK".equals(result.getRetCode())) {
										// 注册成功
										// 保存注册密码
										SharedPreferences.Editor sharedata = context
												.getSharedPreferences("data",
														0).edit();
										// The password is saved before auto-login so that a later
										// re-upload can read it back from preferences.
										sharedata.putString("loginpassword",
												passwordVal);
										sharedata.commit();
										handler.sendEmptyMessage(2);
									} else {
										message = result != null ? result.getDescription()
												: res.getString(R.string.network_not_work_wait);
										handler.sendEmptyMessage(10);
									}

								}
							});
			}catch (Exception e) {
				e.printStackTrace();
				message = res.getString(R.string.network_not_work_wait);
				handler.sendEmptyMessage(10);
			}
		}
	}
	//=============================================================================
	//=====================上面为提交注册信息及注册后的验证===============================
	//=============================================================================

	
	/**
	 * 通过onActivityForResult传递参数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a picture result with mounted external storage proceeds, because handlePic may
		// write the photo to the SD card.
		if (resultCode == SelectPicPopupWindow.RESULT_PICTURE) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				handlePic(data);
			}
		}else if(resultCode == SelectPicPopupWindow.RESULT_CANCEL){
			// Cancelling the picker releases the upload lock taken in showActionSheet.
			upload="";
		}
	}

	
	/**
	 * 上传证件照片
	 * 
	 * @param opt
	 */
	public void showActionSheet(String opt) {
		// A non-empty upload means a photo is still uploading, so a second pick is refused with a
		// toast.
		if (upload != null && !upload.equals("")) {
			CommonUtil.showToastAtCenter(context, res.getString(R.string.userinfo_pig_upload_now), 0);
		} else {
			// Recording the document type before the picker opens lets handlePic and
			// uploadIdCardImage know which preview and which path field to fill.
			upload = opt;
			Intent intent = new Intent(context, SelectPicPopupWindow.class);
			startActivityForResult(intent, 11);
		}

	}

	private void startUpload() {
		if (upload.equals("drivingLicence")) {
			driverLicenceBtn.setVisibility(View.VISIBLE);
		} else {
			passportBtn.setVisibility(View.VISIBLE);
		}
	}

	private void endUpload() {
		if (upload.equals("drivingLicence")) {
			driverLicenceBtn.setVisibility(View.INVISIBLE);
		} else {
			passportBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Accepts the picture in one of three forms, tried in order: a saved file path in
	 * takePicturePath, a content Uri, or a bitmap under the "data" extra. The last two are written
	 * to the SD card so that the upload always works from a file.
	 */
	private void handlePic(Intent intent) {

		try {
			startUpload();
			// 设置一个百分比显示过程
			countDownThread = new Thread(new countDownThread());
			countDownThread.start();

			// 获取图片uri
			Bitmap image = null;
			tempFilePath = intent.getStringExtra("takePicturePath");
			if (tempFilePath == null || tempFilePath.equals("")) {

				Uri mImageCaptureUri = intent.getData();
				if (mImageCaptureUri != null) {
					try {
						image = MediaStore.Images.Media.getBitmap(
								this.getContentResolver(), mImageCaptureUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					Bundle extras = intent.getExtras();
					if (extras != null) {
						image = extras.getParcelable("data");
					}
				}

				// With no bitmap from either source there is nothing to upload, so the ticker
				// stops and 101 reports failure.
				if (image == null) {
					// 图片上传失败
					countDownTerminate();
					sendUploadHandlerMessage(101);
					return;
				}
				try {
					// 将图片写到文件里
					tempFilePath = BitmapUtil.savePhotoToSDCard(image);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Saving can fail and leave the path null, which takes the failure branch instead of
			// uploading.
			if (tempFilePath != null && !tempFilePath.trim().equals("")) {

				if (upload.equals("drivingLicence")) {
					img_license_card.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					finalBitmap.display(img_license_card, tempFilePath);
				} else {
					img_idcard.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					finalBitmap.display(img_idcard, tempFilePath);
				}

				// 上传图片
				uploadIdCardImage();
			} else {
				// 图片上传失败
				countDownTerminate();
				sendUploadHandlerMessage(101);
			}
		} catch (Exception e) {
			// 图片上传失败
			e.printStackTrace();
			countDownTerminate();
			sendUploadHandlerMessage(101);
		}

	}

	/**
	 * 分步骤上传身份证图片和驾驶证
	 */
	private void uploadIdCardImage() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The extension runs from the first dot to the end, e.g. "/cache/img1.jpg"
					// gives ".jpg", and is used to build a fresh server file name.
					String fileType = tempFilePath.substring(
							tempFilePath.indexOf("."), tempFilePath.length());
					String fileName = BitmapUtil.createFileName(fileType);
					String requestUrl = "https://images.carrental.example/UploadServlet?fileType=appRegister";
					String response = FileUploadUtil.uploadFile(requestUrl,
							tempFilePath, fileName);

					if (response == null || response.equals("")) {
						countDownTerminate();
						sendUploadHandlerMessage(101);
					} else {
						// 将返回信息转换成jsonObject
						Gson gson = new Gson();
						Result result = gson.fromJson(response, Result.class);

						// Anything but an ACK return code counts as a failed upload.
						if (result == null || result.getRetCode() == null
								|| !"ACK".equals(result.getRetCode())) {
							countDownTerminate();
							sendUploadHandlerMessage(101);
						} else {
							// The returned server file name is what register later sends as
							// identityImg or drivingLicenseImg.
							if (upload.equals("drivingLicence")) {
								drivingLicenceImgPath = result.getFileName();
							} else {
								passportImgPath = result.getFileName();
							}
							// The ticker is stopped by the handler when it receives 100, not here.
							sendUploadHandlerMessage(100);
						}
					}

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					upload="";
					countDownTerminate();
					sendUploadHandlerMessage(101);
				}

			};
		}).start();

	}

	/**
	 * 停止上传进度显示线程
	 */
	public void countDownTerminate() {
		// Null before the first upload; interrupting makes the ticker's sleep throw so its loop
		// ends.
		if (countDownThread != null) {
			try {
				countDownThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Wraps a progress value in a what=200 message so it can be posted from any thread to the UI
	 * handler.
	 */
	public void sendUploadHandlerMessage(int countVal) {
		Message msg = new Message();
		msg.what = 200;
		Bundle bundleData = new Bundle();
		bundleData.putInt("count", countVal);
		msg.setData(bundleData);
		handler.sendMessage(msg);
	}

	/**
	 * Fakes progress by posting 1 through 99 once a second, so a slow upload stalls at 99% until
	 * the real result arrives.
	 */
	public class countDownThread implements Runnable {
		@Override
		public void run() {
			for (int count = 1; count <= 99; count++) {
				try {
					sendUploadHandlerMessage(count);
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// Setting count past 99 ends the loop once the thread is interrupted.
					count = 101;
				}
			}
		}
	}
	
  /**
   * Broadcasts "finishActivity" so any receivers for that action can close their screens, then
   * finishes this one.
   */
  private void close(){
	  	// 发送关闭页面的广播
		Intent intent = new Intent();
		intent.setAction("finishActivity");
		sendBroadcast(intent);
		finish();
  }
	
}
