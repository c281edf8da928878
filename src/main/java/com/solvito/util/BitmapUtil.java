/*
 * Small picture helpers. savePhotoToSDCard writes a bitmap as a JPEG into Config.FILE_CACHE_DIR
 * under a name from createFileName, and ReadBitmapById decodes a drawable resource at two bytes
 * per pixel.
 */
package com.solvito.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvito.carrental.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 图片工具：拍照图存文件、生成上传文件名、读资源图
 */
public class BitmapUtil {

	/** 把照片以 JPEG 存到缓存目录，返回文件的绝对路径 */
	public static String savePhotoToSDCard(Bitmap bitmap) throws IOException {
		File dir = new File(Config.FILE_CACHE_DIR);
		// The mkdirs result is not checked. If the folder cannot be made, the FileOutputStream
		// below throws and the IOException reaches the caller.
		dir.mkdirs();
		File file = new File(dir, createFileName(".jpg"));
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality is 90 on a 0 to 100 scale. The stream is closed in finally even when
			// compress or flush fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}

	/** 按时间加随机数生成不重复的文件名，fileType 为带点的后缀，如 ".jpg" */
	public static String createFileName(String fileType) {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		// nextInt(9000) gives 0 to 8999, so the suffix is always four digits, 1000 to 9999.
		// Together with the millisecond timestamp, two names match only if made in the same
		// millisecond with the same draw.
		return time + "_" + (new Random().nextInt(9000) + 1000) + fileType;
	}

	/** 以较省内存的方式（RGB_565）读取资源图片 */
	public static Bitmap ReadBitmapById(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 drops alpha and uses 2 bytes per pixel instead of the 4 of ARGB_8888, which
		// halves memory for opaque pictures.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}
}
