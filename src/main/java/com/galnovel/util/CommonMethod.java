package com.galnovel.util;

public class CommonMethod {

	/** The request time, ReqTime: milliseconds since the epoch. */
	public static String getCurrentTimeMillis() {
		return String.valueOf(System.currentTimeMillis());
	}
}
