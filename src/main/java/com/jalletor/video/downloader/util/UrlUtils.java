package com.jalletor.video.downloader.util;

import android.net.Uri;

import java.util.Collection;

public class UrlUtils {

	public static boolean isKnownVideoUrl ( String urlToTest ) {
		boolean isKnown = false;
		// Case-sensitive substring checks; a null argument throws NullPointerException.
		if ( urlToTest.contains( "keek/video" ) || urlToTest.contains( "vr.tudou.com" )
				|| urlToTest.contains( "tcdn.ustream.tv" ) || urlToTest.contains( "player.vimeo.com" )
				|| urlToTest.contains( "blip.tv/play?" ) || urlToTest.contains( "k.youku.com/player" )
				|| urlToTest.contains( "player/metadata/video/" ) ) {
			isKnown = true;
		}
		return isKnown;
	}

	/**
	 * @see android.net.Uri#getLastPathSegment()
	 * @param src a valid Url
	 * @return the last segment, or null if Url is invalid
	 */
	public static String getLastPathSegment(String src) {
		String s = null;
		// A null src makes Uri.parse throw; that is caught here and null is returned.
		try {
			Uri uri = Uri.parse(src);
			if (uri != null) {
				s = uri.getLastPathSegment();
			}
		} catch (Throwable e) {
			// ignore any parse exception
		}
		return s;
	}

	/**
	 * Test if a Collection is either null or empty
	 */
	public static boolean isNullOrEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
	
	public static boolean isDailymotionUrl(String src) {
		// Requires an explicit http or https scheme and a lowercase host. Other subdomains return
		// false.
		return src.startsWith("http://dailymotion") ||
				src.startsWith("http://www.dailymotion") ||
				src.startsWith("https://dailymotion") ||
				src.startsWith("https://www.dailymotion");
	}

}
