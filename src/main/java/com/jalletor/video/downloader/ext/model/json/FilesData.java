/*
 * Gson binding for the "files" object, whose "progressive" array maps to a list of VideoStream
 * entries.
 */
package com.jalletor.video.downloader.ext.model.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilesData {
	@SerializedName("progressive")
	private List<VideoStream> progressiveStreams;

	/**
	 * @return the progressiveStreams
	 */
	public List<VideoStream> getProgressiveStreams() {
		return progressiveStreams;
	}

}
