/*
 * Returns the 32-character lowercase hex MD5 of a string's UTF-8 bytes, or null for null.
 */
package com.dalvito.app.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 工具
 */
public class Md5Utils {

	/**
	 * 32位小写MD5摘要
	 */
	public static String getMd5Sum(String s) {
		return s == null ? null : DigestUtils.md5Hex(s);
	}
}
