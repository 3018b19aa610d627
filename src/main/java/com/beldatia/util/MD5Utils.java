/*
 * Returns the MD5 digest of the UTF-8 bytes as 32 lower-case hex digits.
 */
package com.beldatia.util;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Utils {

	public static String createMD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps each negative byte to two hex digits.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
