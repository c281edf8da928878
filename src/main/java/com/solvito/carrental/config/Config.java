/*
 * Holds the app's fixed file paths and two settings read from system properties. Everything is
 * computed once, when the class is first loaded.
 */
package com.solvito.carrental.config;

import android.os.Environment;

/**
 * 全局配置：本地文件目录
 */
public class Config {
	/**
	 * The path is read when the class loads, so the external storage directory must already be
	 * available then.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/carrental/";
	/** 图片缓存目录 */
	public static final String FILE_CACHE_DIR = ROOT + "cache/";
	/** 下载的车辆检查图片 */
	public static final String SDCARDIMG = ROOT + "img/";
	/** 下载的录音 */
	public static final String SDCARDSOUND = ROOT + "sound/";
	/** 验车图片、录音所在的文件服务器；由设置 carrental.file.server 给出 */
	public static final String FILE_SERVER = System.getProperty("carrental.file.server", "http://192.168.1.125/");
	/** 绑卡资料 3DES 加密的密钥，与服务器共用；由设置 carrental.des3.key 给出 */
	public static final String DES3_KEY = System.getProperty("carrental.des3.key");
}
