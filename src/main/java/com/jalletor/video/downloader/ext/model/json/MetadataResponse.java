/*
 * Root Gson binding of the metadata JSON, whose "request" object leads to files and then to
 * progressive streams.
 */
package com.jalletor.video.downloader.ext.model.json;

import com.google.gson.annotations.SerializedName;

public class MetadataResponse {
	@SerializedName("request")
	private RequestData request;

	/**
	 * @return the request
	 */
	public RequestData getRequest() {
		return request;
	}
	
}
