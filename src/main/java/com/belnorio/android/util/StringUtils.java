/*
 * One sentence of text checks built on a single blank test: text counts as present only once
 * trimmed, and an email is trimmed before it is matched against Android's address pattern.
 */
package com.belnorio.android.util;

import android.util.Patterns;

public class StringUtils {

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isValidEmail(String email) {
		return isNotBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}
}
