/*
 * Null-tolerant string checks and conversions. The two validators match whole strings against
 * precompiled patterns.
 */
package com.solvito.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class UtilString {
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	/** null 或只含空白为空 */
	public static boolean isEmpty(Object value) {
		// Works on any object through toString. trim strips leading and trailing characters up to
		// space, so "  " counts as empty.
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	/** null 时用 defaultValue */
	public static String filterNullString(String value, String defaultValue) {
		return value == null ? defaultValue : value;
	}

	/** 转为整数，不是整数时为 0 */
	public static int getInt(String value) {
		try {
			// Catching RuntimeException covers both null input and NumberFormatException. " 12 "
			// gives 12, while "1.5", "abc" and out-of-range values such as "3000000000" all give
			// 0.
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean validateMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 密码：6 到 16 位，不含空白 */
	public static boolean validatePassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
