package com.jalletor.video.downloader.util;

import java.text.DecimalFormat;

public class FileSizeFormatter {
	
	private static DecimalFormat decimalFormat = new DecimalFormat("0.00");
	private static float KILOBYTE = 1024;
	private static float MEGABYTE = KILOBYTE * KILOBYTE;
	
	/**
	 * Formats a size in bytes using KiloByte (for sizes below 1MB) and MegaByte (for larger sizes) units
	 * @param size in bytes
	 * @return formatted size in KB or MB accordingly
	 */
	public static String formatSize(long size) {
		String result = "";
		
		// Binary units: 1536 gives "1.50 KB" and 5242880 gives "5.00 MB". The decimal separator
		// follows the default locale.
		if (size < MEGABYTE) {
			result = decimalFormat.format(size / KILOBYTE) + " KB";
		} else {
			result = decimalFormat.format(size / MEGABYTE) + " MB";
		}
		
		return result;
	}
	
	public static String formatSize(String size) {
		String result = "";
		
		if (!StringUtils.isBlank(size)) {
			try {
				// Non-numeric, out-of-int-range or non-positive input yields "".
				int sz = Integer.parseInt(size);
				if (sz > 0) {
					result = formatSize(sz);

				}
			} catch (Throwable e) {
				//ignore exception
			}
		}
		
		return result;
	}
}
