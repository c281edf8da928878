/*
 * Lets the user choose an ID photo from the camera or the gallery, running as its own screen. A
 * button starts the camera or gallery for a result. onActivityResult then passes that intent
 * straight back to the caller. Every other way out, whether the cancel button, the back key, a
 * cancelled picker or an empty result, goes through cancel(), so the caller always gets one of the
 * two result codes.
 */
package com.solvito.carrental.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 选择证件照片的弹出层：拍照 / 从相册选择 / 取消。
 * 选好后以结果码 15 原样带回相机或相册的结果：相册为图片的 Uri（getData），
 * 相机为 extras 里的 "data" 位图，调用方两种都读；取消以结果码 14 返回，调用方据此解除“正在上传”的锁定。
 */
public class SelectPicPopupWindow extends BaseActivity {
	/** 带回照片 */
	public static final int RESULT_PICTURE = 15;
	/** 取消选择 */
	public static final int RESULT_CANCEL = 14;
	/**
	 * onActivityResult never checks these codes, because both sources are handled the same way.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	@ViewInject(id = R.id.btn_take_photo, click = "click")
	private Button takePhotoBtn;
	@ViewInject(id = R.id.btn_pick_photo, click = "click")
	private Button pickPhotoBtn;
	@ViewInject(id = R.id.btn_cancel, click = "click")
	private Button cancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pic_popup);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// No output file is given, so the camera returns only a small bitmap in the "data"
			// extra of the result intent.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.btn_pick_photo:
			Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(album, REQUEST_ALBUM);
			break;
		case R.id.btn_cancel:
			cancel();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This covers a user who backs out of the camera or gallery, and a reply with no intent.
		// Both count as a cancel, so the caller's upload lock is released.
		if (resultCode != RESULT_OK || data == null) {
			cancel();
			return;
		}
		// The picker's intent goes back unchanged, so whatever Uri or extras it carried reach the
		// caller.
		setResult(RESULT_PICTURE, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		setResult(RESULT_CANCEL);
		finish();
	}
}
