/*
 * Null-safe blank test in which null or whitespace-only strings count as blank.
 */
package com.jalletor.video.downloader.util;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() <= 0;
	}
}
