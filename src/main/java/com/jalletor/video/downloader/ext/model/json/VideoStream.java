/*
 * Gson binding for one progressive stream entry, carrying its URL and its height, which is read as
 * a string.
 */
package com.jalletor.video.downloader.ext.model.json;

import com.google.gson.annotations.SerializedName;

public class VideoStream {
	@SerializedName("height")
	private String height;
	@SerializedName("url")
	private String url;

	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	public String getUrl() {
		return url;
	}
}
