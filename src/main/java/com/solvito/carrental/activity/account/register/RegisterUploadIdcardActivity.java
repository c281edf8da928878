/*
 * Lets the user pick or take an ID card photo, uploads it to an image server, and then submits the
 * file name the server returns to the user's account. Tapping the image sets the `upload` lock and
 * opens `SelectPicPopupWindow`. Its result goes to `handlePic`, which finds the image, previews it
 * and starts two threads: a one-tick-per-second progress counter and the upload itself. Both
 * threads report only through `sendUploadHandlerMessage`, whose count the handler reads on the
 * main thread: 1–99 show a percentage, and any other value hides the progress button and clears
 * the lock. Submitting is possible only after an upload stored `idCardPath`; an ACK reply shows a
 * dialog, and dismissing it returns to `IndexActivity` on the account tab.
 */
package com.solvito.carrental.activity.account.register;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solvito.carrental.activity.IndexActivity;
import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.account.SelectPicPopupWindow;
import com.solvito.carrental.activity.base.BaseActivity;
import com.solvito.model.IdCardDetails;
import com.solvito.model.Result;
import com.solvito.util.BitmapUtil;
import com.solvito.util.CommonUtil;
import com.solvito.util.FileUploadUtil;
import com.solvito.util.UtilString;
import com.solvito.view.DialogMsg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RegisterUploadIdcardActivity extends BaseActivity{

	/**
	 * Serves as the progress label: it is visible while an upload runs and its text is set to the
	 * current percentage.
	 */
	@ViewInject(id = R.id.register_upload_idcard_btn_upload_img)
	private Button uploadBtn;
	@ViewInject(id = R.id.register_upload_idcard_img_idcard, click = "click")
	private ImageView uploadImage;
	private String upload;//如果不为空，说明有照片正在上传，不能上新的照片。
	/**
	 * Local path of the chosen image, taken from the picker's `takePicturePath` extra or from
	 * saving the returned bitmap; the upload thread reads it later.
	 */
	private String tempFilePath;
	/**
	 * Progress counter thread; `countDownTerminate` interrupts it to stop the ticks early.
	 */
	private Thread countDownThread;
	@ViewInject(id = R.id.rl_submin_btn, click = "click")
	private Button rl_submin_btn;
	@ViewInject(id = R.id.toback, click = "click")
	private ImageView toback;
	private IdCardDetails idCardDetail;
	private DialogMsg msgDialog;
	/**
	 * Server-side file name stored by the upload thread after an ACK reply; `parseIDcard` does
	 * nothing while it is empty.
	 */
	private String idCardPath;
	/**
	 * Failure text set by the submit callbacks.
	 */
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_upload_idcard);
		msgDialog = new DialogMsg(this);
	}

	public void click(View view) {
		switch (view.getId()) {
			case R.id.toback:
				finish();
				break;
			case R.id.rl_submin_btn:
				parseIDcard();
				break;
			case R.id.register_upload_idcard_img_idcard:
				showActionSheet("idcard");
				break;
		}
	}

	/**
	 * 上传身份证证照片； 弹出层选择照片获取(拍照/本地获取) 区分证照类型 不能连续上传
	 */
	public void showActionSheet(String opt) {
		// A non-empty `upload` means a pick or upload is still running, so a second tap only shows
		// a toast.
		if (upload != null && !upload.equals("")) {
			CommonUtil.showToastAtCenter(getApplicationContext(), res.getString(R.string.userinfo_pig_upload_now), Toast.LENGTH_SHORT);
		} else {
			// The lock is set before the picker opens, so repeated taps are blocked until a result
			// comes back.
			upload = opt;
			Intent intent = new Intent(RegisterUploadIdcardActivity.this, SelectPicPopupWindow.class);
			// `onActivityResult` never checks request code 11; it acts on the result code alone.
			startActivityForResult(intent, 11);
		}

	}

	/**
	 * 选择图片回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SelectPicPopupWindow.RESULT_PICTURE) {
			// Picture handling is skipped unless external storage is mounted.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				handlePic(data);
			}
		} else if (resultCode == SelectPicPopupWindow.RESULT_CANCEL) {
			// A cancelled pick releases the lock so another photo can be chosen.
			upload = "";
		}

	}

	/**
	 * 开始上传
	 */
	private void startUpload() {
		uploadBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 上传结束
	 */
	private void endUpload() {
		uploadBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * 图片处理
	 */
	private void handlePic(Intent data) {
		try {
			// Progress starts before the image is resolved, so every failure path below must stop
			// the counter and send 101.
			startUpload();
			countDownThread = new Thread(new countDownThread());
			countDownThread.start();
			tempFilePath = data.getStringExtra("takePicturePath");
			Bitmap bitmap = null;
			// With no camera path, the image comes from the returned URI, or else from the `data`
			// bitmap extra, and is saved to get a path.
			if (tempFilePath == null || tempFilePath.equals("")) {
				Uri mImageCaptureUri = data.getData();
				if (mImageCaptureUri != null) {
					try {
						bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bundle extras = data.getExtras();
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
					tempFilePath = BitmapUtil.savePhotoToSDCard(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A blank or whitespace-only path counts as failure, just like a missing bitmap.
			if (tempFilePath != null && !tempFilePath.trim().equals("")) {
				uploadImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				finalBitmap.display(uploadImage, tempFilePath);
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
	 * 通知停止倒计时
	 */
	public void countDownTerminate() {
		// Interrupting the counter makes its `run` loop set the count to 101 and exit.
		if (countDownThread != null) {
			try {
				countDownThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The handler only handles `what` 200, so this empty 101 message changes nothing; callers
		// follow it with `sendUploadHandlerMessage(101)`, which resets the screen.
		handler.sendEmptyMessage(101);
	}

	/**
	 * 倒计时: 1-99,100:成功;101:失败
	 *
	 */
	public class countDownThread implements Runnable {

		@Override
		public void run() {
			// Sends 1, 2, … 99 one second apart, so it ends on its own after about 99 seconds. An
			// interrupt while it sleeps jumps to 101, which leaves the loop without sending
			// anything.
			int count = 1;
			while (count <= 99) {
				try {
					sendUploadHandlerMessage(count);
					Thread.sleep(1000);
					count++;
				} catch (InterruptedException e) {
					count = 101;
				}
			}

		}
	}

	/**
	 * Created during construction on the main thread, so `handleMessage` runs there and may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:// 倒计时
					int count = msg.getData().getInt("count");
					// For example, a count of 37 sets the button text to "37%".
					if (count > 0 && count < 100) {
						String uploadTip = new StringBuilder(String.valueOf(count)).append("%").toString();
						uploadBtn.setText(uploadTip);
					} else if (count == 100) {
						countDownTerminate();
						endUpload();
						upload = "";
					} else {
						endUpload();
						upload = "";
					}
					break;
			}

		}

	};

	/**
	 * Callable from any thread, because all UI work happens in the handler.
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
	 * 上传身份证文件
	 */

	private void uploadIdCardImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Result resultObj;
				try {
					// The extension runs from the first '.' to the end, so "photo.jpg" gives
					// ".jpg", which is passed to `createFileName`.
					int beginIndex = tempFilePath.indexOf(".");
					int endIndex = tempFilePath.length();
					String fileType = tempFilePath.substring(beginIndex, endIndex);
					String fileName = BitmapUtil.createFileName(fileType);
					String requestUrl = "https://images.carrental.example/UploadServlet?fileType=appRegister";
					String resultStr = FileUploadUtil.uploadFile(requestUrl,tempFilePath, fileName);
					if (resultStr != null && !resultStr.equals("")) {
						Gson gson = new Gson();
						resultObj = gson.fromJson(resultStr, Result.class);
						// Only a retCode of "ACK" counts as success; the file name in the reply
						// becomes `idCardPath`.
						if (resultObj != null && resultObj.getRetCode() != null && "ACK".equals(resultObj.getRetCode())) {
							idCardPath = resultObj.getFileName();
							sendUploadHandlerMessage(100);
						} else {
							countDownTerminate();
							sendUploadHandlerMessage(101);
						}
					} else {
						countDownTerminate();
						sendUploadHandlerMessage(101);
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
	//提交上传的身份证照片
	private void parseIDcard() {
		if (!UtilString.isEmpty(idCardPath)) {
			AjaxParams params = new AjaxParams();
			// The logged-in user's info goes into the request along with the image name.
			CommonUtil.setLoginUserInfo(getApplicationContext(), params);
			params.put("identityImg", idCardPath);
			FinalHttp fh = new FinalHttp();
			// The request times out after 12 000 ms, that is 12 seconds.
			fh.configTimeout(1000 * 12);
			try {
				fh.post("https://images.carrental.example/cooperate/app/user!editIdentityImg.action", params, new AjaxCallBack<String>() {
					/**
					 * 请求失败处理
					 */
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						message = res.getString(R.string.network_not_work_wait);
						sendUploadHandlerMessage(102);
					}

					@Override
					public void onSuccess(String t) {
						Gson gson = new Gson();
						idCardDetail = gson.fromJson(t, IdCardDetails.class);
						// A null body or a missing or non-ACK retCode falls through to the failure
						// branch.
						if (idCardDetail != null&& idCardDetail.getRetCode() != null&& idCardDetail.getRetCode().equals("ACK")) {
							msgDialog.show("照片上传成功");
							// The listener is attached after `show`; navigation happens only when
							// the user dismisses the dialog.
							msgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(DialogInterface dialog) {
									myAcache.put("currentTab", "account");
									Intent intent = new Intent(RegisterUploadIdcardActivity.this, IndexActivity.class);
									startActivity(intent);
									finish();
								}
							});
						} else {
							// Uses the server's description when a reply was parsed, otherwise the
							// generic network message.
							message = idCardDetail != null ? idCardDetail.getDescription() : res.getString(R.string.network_not_work_wait);
							sendUploadHandlerMessage(102);
						}
						super.onSuccess(t);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
				message = res.getString(R.string.network_not_work_wait);
				sendUploadHandlerMessage(102);
			}
		}
	}
}
