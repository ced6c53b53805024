package com.jalletor.video.downloader.model;

/**
 * List of supported video sites
 */
public enum VideoSite {
	YOUTUBE("youtube");
	
	private String siteName;

	private VideoSite(String siteName) {
		this.siteName = siteName;
	}

	/**
	 * Case-sensitive substring test against each site name, the same as matchesUrl. A null src
	 * throws NullPointerException.
	 */
	public static boolean isSupportedUrl(String src) {
		boolean result = false;
		
		for (VideoSite vs : VideoSite.values()) {
			if (src.contains(vs.siteName)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	/**
	 * Tests if src contains any of the values from the enumeration
	 * @param src the url to test
	 */
	public static boolean matchesUrl(String src) {
		boolean result = false;
		
		for (VideoSite vs : VideoSite.values()) {
			if (src.contains(vs.siteName)) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
}
