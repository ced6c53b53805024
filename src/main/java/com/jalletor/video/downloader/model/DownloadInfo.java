/*
 * Mutable bean that pairs a download id with its title, source file URL and local path, set and
 * read through plain accessors without checks.
 */
package com.jalletor.video.downloader.model;

public class DownloadInfo {

	/**
	 * Holds 0 until setDownloadId is called.
	 */
	private long downloadId;
	private String title;
	private String fileUrl;
	private String localPath;

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
}
