/*
 * Encrypts a string with Triple DES under a fixed app key and returns the result as one Base64
 * line.
 */
package com.solvito.util;

import android.util.Base64;

import com.solvito.carrental.config.Config;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 绑卡资料的 3DES 加密，服务器按同样的约定解密：
 * <ul>
 * <li>算法：Cipher "DESede/ECB/PKCS5Padding"（ECB，无 IV）</li>
 * <li>密钥：Config.DES3_KEY 的 UTF-8 字节的前 24 个字节（不足 24 字节时不补齐，加密失败）</li>
 * <li>明文：UTF-8 字节</li>
 * <li>输出：Base64，不换行（android.util.Base64.NO_WRAP）</li>
 * </ul>
 */
public class Des3Utils {
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	/** 加密并 Base64 编码 */
	public static String encode(String plainText) throws Exception {
		byte[] key = Config.DES3_KEY.getBytes("UTF-8");
		// A new Cipher is made on every call, so concurrent calls share no cipher state.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// Only bytes 0 to 23 of the key are used, and any bytes after the 24th are ignored.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"));
		byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
