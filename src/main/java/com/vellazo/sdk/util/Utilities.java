/*
 * Converts strings to and from UTF-8 bytes through one shared Charset, looked up once when the
 * class loads.
 */
package com.vellazo.sdk.util;

import java.nio.charset.Charset;

/**
 * 请求体与应答体的 UTF-8 编解码
 */
public class Utilities {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] getUTF8Bytes(String string) {
		return string.getBytes(UTF8);
	}

	public static String getUTF8String(byte[] data) {
		return new String(data, UTF8);
	}
}
