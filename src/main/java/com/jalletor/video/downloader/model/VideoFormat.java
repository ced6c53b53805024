/*
 * Lists video file extensions and uses them to judge whether a URL or string points at a video.
 * isVideoUrl first takes the extension that Android's MimeTypeMap extracts from the URL. Only when
 * that is blank does it parse the URL and test whether the last path segment ends with a known
 * extension. findFormat returns the first constant whose extension occurs anywhere in a string.
 */
package com.jalletor.video.downloader.model;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.jalletor.video.downloader.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Video formats handled by the app
 */
public enum VideoFormat {
	/**
	 * Named Threegp because a Java identifier cannot start with a digit, while its extension stays
	 * "3gp".
	 */
	Threegp("3gp"),
	avi("avi"),
	asf("asf"),
	divx("divx"),
	f4v("f4v"),
	flv("flv"),
	m2v("m2v"),
	m4v("m4v"),
	m3u8("m3u8"),
	mkv("mkv"),
	mp4("mp4"),
	mpeg("mpeg"),
	mpg("mpg"),
	mov("mov"),
	ogg("ogg"),
	rmvb("rmvb"),
	rm("rm"),
	vob("vob"),
	webm("webm"),
	wmv("wmv"),
	wtv("wtv");
	
	/**
	 * Filled lazily by loadExtensions, in declaration order and without locking.
	 */
	private static List<String> extensionList = null;
	private final String extension;
	private VideoFormat(String extension) {
		this.extension = extension;
	}
	
	public String getExtension() {
		return extension;
	}
	
	private static void loadExtensions() {
		if (extensionList == null) {
			extensionList = new ArrayList<String>();
			for (VideoFormat format : VideoFormat.values()) {
				extensionList.add(format.getExtension());
			}
		}
	}

	/**
	 * Test if a given url resolves to URL with a know video file extension 
	 * @param srcUrl url to test
	 */
	public static boolean isVideoUrl(String srcUrl) {
		boolean result = false;
		loadExtensions();
		
		if (srcUrl != null) {
			String extension = MimeTypeMap.getFileExtensionFromUrl(srcUrl);
			if (!StringUtils.isBlank(extension)) {
				// Lower-cased with Locale.US so the match ignores case, since every listed
				// extension is lower-case.
				if (extensionList.contains(extension.toLowerCase(Locale.US))) {
					result = true;
				}
			} else {
				String lastSegment = null;
				
				Uri uri =  Uri.parse(srcUrl);
				// A URL with no host, such as a bare relative path, is never treated as video on
				// this branch.
				if (uri != null && uri.getHost() != null) {
					lastSegment = uri.getLastPathSegment();
					if (lastSegment != null) {
						for (VideoFormat vf : VideoFormat.values()) {
							// Case-sensitive suffix test with no dot required, so "clip_mp4" also
							// matches.
							if (lastSegment.endsWith(vf.getExtension())) {
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Test if contains any of the video formats
	 */
	public static VideoFormat findFormat(String s) {
		VideoFormat result = null;
		
		if (!StringUtils.isBlank(s)) {
			for (VideoFormat format : VideoFormat.values()) {
				// Substring match where the first constant in declaration order wins, e.g.
				// "storm.webm" returns rm because "storm" contains "rm" and rm is declared before
				// webm.
				if (s.contains(format.getExtension())) {
					result = format;
					break;
				}
			}
		}
		
		return result;
	}
	
}
