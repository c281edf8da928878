package com.solvito.carrental.config;

import android.os.Environment;

/**
 * 全局配置：本地文件目录
 */
public class Config {
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/carrental/";
	/** 图片缓存目录 */
	public static final String FILE_CACHE_DIR = ROOT + "cache/";
	/** 下载的车辆检查图片 */
	public static final String SDCARDIMG = ROOT + "img/";
	/** 下载的录音 */
	public static final String SDCARDSOUND = ROOT + "sound/";
}
