package com.galnovel.util;

import java.security.MessageDigest;

public class MD5 {

	/** The lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The sign's form of a digest: upper case. */
	public static String StringChange(String s) {
		return s.toUpperCase();
	}
}
