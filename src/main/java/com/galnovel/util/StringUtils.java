/*
 * Static checks on strings, each of them tolerant of null.
 */
package com.galnovel.util;

import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * Anchored at both ends, so the whole string must match; the pattern is compiled once and
	 * shared by every call.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String s) {
		// trim makes a string of only whitespace count as empty, so "   " is empty just like null
		// or "".
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean isMobileNO(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}
}
