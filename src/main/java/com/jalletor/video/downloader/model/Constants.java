package com.jalletor.video.downloader.model;

import java.util.regex.Pattern;

public class Constants {
	/**
	 * <p>Wether or not software is enabled.</p>
	 */
	public static final boolean FLAG_ENABLED = Boolean.TRUE;
	
	/**
	 * <p>Wether or not debug mode is switched on.</p>
	 */
	public static final boolean FLAG_DEBUG = Boolean.TRUE;
	
	/**
	 * Anchored with ^ and $, so matches() and find() agree on the whole input.
	 */
	public static final Pattern IP_ADDRESS_PATTERN = 
		Pattern.compile(
				"^\\d+\\.\\d+\\.\\d+\\.\\d+$");
}
