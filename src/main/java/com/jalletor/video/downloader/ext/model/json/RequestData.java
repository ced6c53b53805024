/*
 * Gson binding for the "request" object, which holds the "files" object listing the streams.
 */
package com.jalletor.video.downloader.ext.model.json;

import com.google.gson.annotations.SerializedName;

public class RequestData {
	@SerializedName("files")
	private FilesData files;

	/**
	 * @return the files
	 */
	public FilesData getFiles() {
		return files;
	}

}
