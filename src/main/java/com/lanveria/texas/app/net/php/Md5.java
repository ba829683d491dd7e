/*
 * Returns the MD5 of the string as 32 lowercase hex characters, using commons-codec DigestUtils.
 */
package com.lanveria.texas.app.net.php;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要
 */
public class Md5 {

	/**
	 * 字符串（UTF-8）的 MD5，小写十六进制
	 */
	public static String hash(String str) {
		return DigestUtils.md5Hex(str);
	}
}
