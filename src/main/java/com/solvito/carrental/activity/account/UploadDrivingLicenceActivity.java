/*
 * Lets a registering user pick or take a driving-licence photo, uploads it, and then submits the
 * full registration with details carried over from the previous screen. Tapping the licence image
 * opens SelectPicPopupWindow, and its result goes through handlePic, which starts a simulated
 * progress thread and uploads the image on a background thread. Both threads report to the
 * main-thread handler through "count" messages, where 100 means success and 101 means failure. The
 * shared upload string works as a lock so that only one pick or upload runs at a time. Submission
 * is refused until resLicensepath holds the server's file name for the uploaded licence.
 */
package com.solvito.carrental.activity.account;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.carrental.config.Config;
import com.solvito.model.Result;
import com.solvito.util.BitmapUtil;
import com.solvito.util.CommonUtil;
import com.solvito.util.FileUploadUtil;
import com.solvito.util.NetworkUtil;
import com.solvito.view.DialogMsg;

import java.io.File;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 会员注册
 */
public class UploadDrivingLicenceActivity extends BaseActivity{

	@ViewInject(id = R.id.et_idcard_no)
	private EditText idcardNoET;
	/**
	 * The click attribute routes taps on this view, the licence image and the back arrow to
	 * click(View).
	 */
	@ViewInject(click = "click", id = R.id.rl_submin_btn)
	private RelativeLayout registerBtn;
	@ViewInject(id = R.id.btn_upload_img)
	private Button countDownBtn;
	@ViewInject(id = R.id.tv_agreement)
	private TextView agreementTV;
	@ViewInject(id = R.id.rl_foreginer)
	private RelativeLayout foreignerTV;
	/**
	 * Mobile and password come from the launching intent, go into the registration request, and
	 * are passed on to RegisterSuccessActivity.
	 */
	private String mobile;
	private String passwordVal;
	/**
	 * Server file name of the identity image from the earlier step, sent back unchanged as
	 * identityImg.
	 */
	private String residCardPath;//存储身份证图片地址.
	/**
	 * Set only by a successful upload; while it is null or empty, agreeRegister shows a prompt
	 * instead of submitting.
	 */
	private String resLicensepath;
	/**
	 * Any non-empty value means a pick or upload is in progress; it is cleared on cancel, on
	 * completion and on failure.
	 */
	private String upload;// 判断是否在上传时控制重复操作
	private String tempFilePath;
	private String userName;
	private String sex;
	private String birthday;	
	private String idCard;
	private String idaddress;
	/**
	 * Written by the network callbacks just before they post what 10, then read by the handler on
	 * the main thread.
	 */
	private String message;//返回给用户服务端相应报错信息
	@ViewInject(click = "click", id = R.id.img_license_card)
	private ImageView img_idcard;
	@ViewInject(click = "click", id = R.id.toback)
	private ImageView tobackIV;
	private Context context;
	private FinalBitmap finalBitmap;
	private Thread countDownThread;
	private DialogMsg dialogMsg;
	/**
	 * Built during construction on the main thread, so messages from the upload and progress
	 * threads are handled on the UI thread. The codes are 10 (error dialog), 1 (open the success
	 * screen) and 200 (upload progress).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				dialogMsg.show(message);
				break;
			case 1:
				Intent intent=new Intent(UploadDrivingLicenceActivity.this,RegisterSuccessActivity.class);
				intent.putExtra("mobile", mobile);
				intent.putExtra("password", passwordVal);
				startActivity(intent);
				finish();
				break;
			case 200:
				int count = msg.getData().getInt("count");
				// Counts 1 to 99 come from the progress thread, 100 marks a successful upload, and
				// any other value (101 is the one sent) is a failure.
				if (count > 0 && count < 100) {

					String uploadTip = count + "%";
					countDownBtn.setText(uploadTip);
				} else if (count == 100) {
					countDownTerminate();
					endUpload();
					// Swaps the preview from CENTER_INSIDE to FIT_CENTER once the upload has
					// succeeded.
					File file = new File(tempFilePath);
					if (file.exists()) {
						img_idcard.setScaleType(ScaleType.FIT_CENTER);
						finalBitmap.display(img_idcard, tempFilePath);
					}
					upload = "";
					CommonUtil.showToastAtCenter(context,
							res.getString(R.string.userinfo_papers_upload_success),
							Toast.LENGTH_SHORT);
				} else {
					endUpload();
					CommonUtil.showToastAtCenter(context,
							res.getString(R.string.userinfo_papers_upload_fail),
							Toast.LENGTH_SHORT);
					upload = "";
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// The window feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uplicense_details);
		dialogMsg=new DialogMsg(context);
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		passwordVal = intent.getStringExtra("password");
		residCardPath = intent.getStringExtra("identityImg");
		idCard=intent.getStringExtra("idCard");
		idaddress=intent.getStringExtra("idaddress");
		userName=intent.getStringExtra("name");
		birthday=intent.getStringExtra("birthday");
		sex=intent.getStringExtra("sex");
		upload = "";
		// Preview loader limited to 3 loading threads and bitmaps of at most 480x800, cached in
		// Config.FILE_CACHE_DIR.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configBitmapLoadThreadSize(3);
		finalBitmap.configBitmapMaxHeight(800);
		finalBitmap.configBitmapMaxWidth(480);
		finalBitmap.configDiskCachePath(Config.FILE_CACHE_DIR);
		finalBitmap.configMemoryCacheSize(5);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.toback:
			finish();
			break;
		case R.id.rl_submin_btn:
			agreeRegister();
			break;
		case R.id.img_license_card:
			// "idcard" matters only as a non-empty value that sets the upload lock.
			showActionSheet("idcard");
			break;
		}

	}

	/**
	 * 同意注册
	 */
	private void agreeRegister() {
		if (!NetworkUtil.isNetworkAvail(context)) {
			CommonUtil.showToastAtCenter(
							getApplicationContext(),
							res.getString(R.string.network_not_work_wait),
							Toast.LENGTH_SHORT);
			return;
		}
		if(resLicensepath == null || "".equals(resLicensepath)){
			dialogMsg.show(res.getString(R.string.userinfo_submit_driving));
			return;
		}
		try {
			AjaxParams params = new AjaxParams();
			// Login user fields are added first, then the registration fields.
			CommonUtil.setLoginUserInfo(context, params);
			params.put("mobile", mobile);
			params.put("password", passwordVal);
			// Always sent as "0" from this screen.
			params.put("isChinese", "0");
			params.put("idCard", idCard);
			params.put("idAddress", idaddress);
			params.put("userName", userName);
			params.put("identityImg", residCardPath);
			params.put("sex", sex);
			// Turns the Chinese date markers into dashes, so "1990年5月3日" becomes "1990-5-3".
			birthday = birthday.replace("年", "-");
			birthday = birthday.replace("月", "-");
			birthday = birthday.replace("日", "");
			params.put("birthDate", birthday);
			params.put("drivingLicenseImg", resLicensepath);
			FinalHttp http = new FinalHttp();
			// The request times out after 12000 ms and then reaches onFailure.
			http.configTimeout(12000);
			http.post("https://www.rentalhost.example/cooperate/app/appRegistration.action", params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							message = res.getString(R.string.network_not_work_wait);
							handler.sendEmptyMessage(10);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							Gson gson = new Gson();
							Result result = null;
							try {
								// On malformed JSON the result stays null, and the user sees the
								// network message.
								result = gson.fromJson(t, Result.class);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// Only retCode "ACK" counts as success; otherwise the server's
							// description is shown in the dialog.
							if (result != null && "ACK".equals(result.getRetCode())){
								message = res.getString(R.string.userinfo_register_success);
								handler.sendEmptyMessage(1);
							} else {
								message = result != null ? result.getDescription() : res.getString(R.string.network_not_work_wait);
								handler.sendEmptyMessage(10);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			message = res.getString(R.string.network_not_work_wait);
			handler.sendEmptyMessage(10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked. The picture is handled only while external storage is
		// mounted.
		if (resultCode == SelectPicPopupWindow.RESULT_PICTURE) {
			//用户拍照完毕，先获取用户图片，在上传图片
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				handlePic(data);
			}
		} else if (resultCode == SelectPicPopupWindow.RESULT_CANCEL) {
			// 解锁,可以再次选择相片
			upload = "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
	}

	public void showActionSheet(String opt) {
		// Refuses with a toast while an earlier pick or upload holds the lock.
		if (upload != null && !upload.equals("")) {
			CommonUtil.showToastAtCenter(context,
					res.getString(R.string.userinfo_pig_upload_now),
					Toast.LENGTH_SHORT);
		} else {
			upload = opt;
			Intent intent = new Intent(this, SelectPicPopupWindow.class);
			startActivityForResult(intent, 11);
		}
	}

	private void startUpload() {
		countDownBtn.setVisibility(View.VISIBLE);
	}

	private void endUpload() {
		countDownBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 从activity返回后，处理图片
	 * 
	 * @param intent
	 */
	private void handlePic(Intent intent) {
		Bitmap bitmap = null;
		try {	
			startUpload();
			// The simulated progress starts before the image is resolved, so the button shows
			// ticking percentages during decoding and upload.
			countDownThread = new Thread(new countDownThread());
			countDownThread.start();
			tempFilePath = intent.getStringExtra("takePicturePath");
			// A path extra means the picker already saved a file. Otherwise a content Uri is
			// decoded, or, failing that, a bitmap is taken from the "data" extra.
			if (tempFilePath == null || tempFilePath.equals("")) {
				Uri mImageCaptureUri = intent.getData();
				if (mImageCaptureUri != null) {
					try {
						bitmap = MediaStore.Images.Media.getBitmap(
								getContentResolver(), mImageCaptureUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bundle extras = intent.getExtras();
					if (extras != null) {
						bitmap = extras.getParcelable("data");
					}
				}
				if (bitmap == null) {
					countDownTerminate();
					sendUploadHandlerMessage(101);
					return;
				}
				try {
					// The decoded bitmap is saved to a file so that the upload and the preview
					// work from a path.
					tempFilePath = BitmapUtil.savePhotoToSDCard(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Every failure branch stops the progress thread and sends 101 so that the handler
			// hides the button and releases the lock.
			if (tempFilePath != null && !tempFilePath.trim().equals("")) {
				img_idcard.setScaleType(ScaleType.CENTER_INSIDE);
				finalBitmap.display(img_idcard, tempFilePath);
				uploadIdCardImage();
			} else {
				countDownTerminate();
				sendUploadHandlerMessage(101);
			}
		} catch (Exception e) {
			e.printStackTrace();
			countDownTerminate();
			sendUploadHandlerMessage(101);
		}
	}

	/**
	 * Runs the network upload off the main thread. The server's retCode decides whether 100 or 101
	 * is sent.
	 */
	private void uploadIdCardImage() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 获取文件名，对文件重新命名
					String fileType = tempFilePath.substring(tempFilePath
							.indexOf("."), tempFilePath.length());
					String fileName = BitmapUtil.createFileName(fileType);
					String requestUrl = "https://images.rentalhost.example/UploadServlet?fileType=appRegister";
					//上传图片到服务器
					String response = FileUploadUtil.uploadFile(requestUrl,
							tempFilePath, fileName);
					if (response == null || response.equals("")) {
						countDownTerminate();
						sendUploadHandlerMessage(101);
						return;
					}
					Gson gson = new Gson();
					// The upload response uses the same Result shape as registration; getFileName
					// holds the stored name.
					Result userInfo = gson.fromJson(response, Result.class);
					if (userInfo == null || userInfo.getRetCode() == null
							|| !"ACK".equals(userInfo.getRetCode())) {
						countDownTerminate();
						sendUploadHandlerMessage(101);
						return;
					} else {
						// Sends 100 without interrupting here; the handler's count 100 branch
						// stops the progress thread.
						resLicensepath = userInfo.getFileName();//存放驾驶证照
						sendUploadHandlerMessage(100);
						return;
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					upload = "";
					countDownTerminate();
					sendUploadHandlerMessage(101);
				}
			}
		}).start();
	}

	/**
	 * Interrupting wakes the progress thread from its sleep, and its catch block ends the loop.
	 */
	public void countDownTerminate() {
		if (countDownThread != null) {
			try {
				countDownThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every progress, success and failure update uses what 200 and passes the value under "count".
	 */
	public void sendUploadHandlerMessage(int countVal) {
		Message msg = new Message();
		msg.what = 200;
		Bundle bundleData = new Bundle();
		bundleData.putInt("count", countVal);
		msg.setData(bundleData);
		handler.sendMessage(msg);
	}

	public class countDownThread implements Runnable {

		public void run() {
			// Ticks once a second from 1 to 99 as a simulated percentage, independent of the real
			// transfer.
			int count = 1;
			while (count <= 99) {
				try {
					sendUploadHandlerMessage(count);
					Thread.sleep(1000);
					count++;
				} catch (InterruptedException e) {
					// 101 exceeds 99 and ends the loop; this value is never sent to the handler.
					count = 101;
				}
			}
		}
	}
}
