/*
 * Formats a date as year-month-day with one shared SimpleDateFormat, returning null for a null
 * date.
 */
package com.jalletor.video.downloader.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	public static String formatDate(Date date) {
		String result = null;
		
		if (date != null) {
			result = dateFormat.format(date);
		}
		
		return result;
	}

}
