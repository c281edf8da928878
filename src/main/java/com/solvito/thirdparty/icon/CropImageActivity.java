/*
 * Decodes the image from the "path" extra at a reduced size and shows it. On confirm it writes the
 * image's centred square to the cache directory and returns that path. Any failure, or a cancel,
 * ends with RESULT_CANCELED. The decoded bitmap is kept in a field between onCreate and the button
 * click.
 */
package com.solvito.thirdparty.icon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.solvito.carrental.activity.R;
import com.solvito.carrental.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 头像裁剪：显示 "path" 指向的图片，确定后取中间的正方形存成 PNG，
 * 以 RESULT_OK 和新文件的 "path" 返回；取消则 RESULT_CANCELED。
 */
public class CropImageActivity extends BaseActivity {
	/** 解码时长边不超过此像素，避免大图占满内存 */
	private static final int MAX_SIDE = 1024;

	@ViewInject(id = R.id.crop_image)
	private ImageView imageIV;
	@ViewInject(id = R.id.crop_ok, click = "click")
	private Button okBtn;
	@ViewInject(id = R.id.crop_cancel, click = "click")
	private Button cancelBtn;

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the sample size can be chosen without
		// allocating any pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until the long side fits. Example: 4000 x 3000 goes from 1 to 2
		// (2000), then to 4 (1000), and stops at 4. If the bounds pass fails, the dimensions are
		// -1 and the loop never runs.
		while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, opts);
		// A null result covers missing or undecodable files; the screen closes at once instead of
		// showing nothing.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		imageIV.setImageBitmap(bitmap);
	}

	/**
	 * Bound to both buttons through the ViewInject click attribute, and branches on the view id.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.crop_ok:
			String cropped = crop();
			if (cropped != null) {
				setResult(RESULT_OK, new Intent().putExtra("path", cropped));
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			break;
		case R.id.crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 取图片中间的正方形存到缓存目录，返回文件路径；写文件失败返回 null
	 */
	private String crop() {
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square. For 800 x 600 the side is 600 at x 100, y 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// The timestamp gives each crop its own file name.
		File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			// PNG is lossless, so the quality argument has no effect here.
			square.compress(Bitmap.CompressFormat.PNG, 100, fos);
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closing in finally releases the stream whether compress succeeded or threw.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
