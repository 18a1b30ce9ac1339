/*
 * MD5 helpers that create a digest, feed it UTF-8 text and turn the bytes into lowercase hex.
 */
package com.yi.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Helper {
	public static MessageDigest getMd5Ins() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so the checked exception is rethrown
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

	public static void updateString(MessageDigest digest, String str) {
		digest.update(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String byteArrToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The 0xff mask stops sign extension, so each byte gives exactly two digits, e.g. -1
			// gives "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
