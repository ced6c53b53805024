package com.jalletor.video.downloader.model;

import com.jalletor.video.downloader.util.StringUtils;

/**
 * Download item bean
 */
public class DownloadItem implements Comparable {
	/**
	 * Application status (from 1 till n for every added download). Used for sorting download list
	 */
	private Integer status = 0;
	/**
	 * Download file name
	 */
	private String fileName;
	/**
	 * Web url
	 */
	private String url;
	/**
	 * Download title
	 */
	private String title;
	/**
	 * Mime type
	 */
	private String mimeType;
	/**
	 * Description
	 */
	private String description;
	/**
	 * Video thumbnail
	 */
	private String thumbnailUrl;
	/**
	 *  The file total size, if known
	 */
	private Integer totalSize = null;
	
	/**
	 * Test if download was completed or failed
	 * @return true if download was finished
	 */
	public boolean isFinished() {
		// Paused and cancelled items do not count as finished.
		return completed || failed;
	}
	
	/**
	 * Download progress value. Also used for sorting downloaded video qualities
	 */
	private Integer progress = 0;
	/**
	 * Wether download is already paused and can be resumed
	 */
	private boolean paused = false;
	/**
	 * Wether download has started and can be canceled
	 */
	private boolean started = false;
	/**
	 * Wether download was/has been cancelled
	 */
	private boolean cancelled = Boolean.FALSE;
	/**
	 * Wether download was completed successfully
	 */
	private boolean completed = Boolean.FALSE;
	/**
	 * Wether download has failed
	 */
	private boolean failed = Boolean.FALSE;
	
	private String localPath = null;

	public DownloadItem ( ) {
		
	}
	
	public DownloadItem ( String title, String mimeType ) {
		this.title = title;
		this.mimeType = mimeType;
	}
	
	public Integer getProgress() {
		return progress;
	}
	
	/**
	 * Stored as given. DailymotionParser uses it as a quality rank, where lower sorts first.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	
	/**
	 * DailymotionParser stores the quality key here, for example 720, rather than a byte count.
	 */
	public Integer getTotalSize() {
		return totalSize;
	}
	
	public void setTotalSize(Integer totalSize) {
		this.totalSize = totalSize;
	}
	
	public boolean isFailed ( ) {
		return failed;
	}
	
	public void setFailed ( boolean failed ) {
		this.failed = failed;
	}
	
	public boolean isCompleted ( ) {
		return completed;
	}
	
	public void setCompleted ( boolean completed ) {
		this.completed = completed;
	}
	
	public Integer getStatus ( ) {
		return status;
	}
	
	/**
	 * DownloadManager2.addDownload sets this to the add sequence number.
	 */
	public void setStatus ( int status ) {
		this.status = status;
	}
	
	public boolean isStarted ( ) {
		return started;
	}
	
	public void setStarted ( boolean started ) {
		this.started = started;
	}
	
	public String getFileName ( ) {
		return fileName;
	}
	
	public void setFileName ( String fileName ) {
		this.fileName = fileName;
	}
	
	public boolean isPaused ( ) {
		return paused;
	}
	
	public void setPaused ( boolean paused ) {
		this.paused = paused;
	}
	
	public String getUrl ( ) {
		return url;
	}
	
	public void setUrl ( String url ) {
		this.url = url;
	}
	
	public String getDescription ( ) {
		// Never null: blank text, including whitespace only, comes back as "".
		return StringUtils.isBlank( description ) ? "" : description;
	}
	
	public void setDescription ( String description ) {
		this.description = description;
	}
	
	public String getThumbnailUrl ( ) {
		return StringUtils.isBlank( thumbnailUrl ) ? "" : thumbnailUrl;
	}
	
	public void setThumbnailUrl ( String thumbnailUrl ) {
		this.thumbnailUrl = thumbnailUrl;
	}
	
	public String getTitle ( ) {
		return title;
	}
	
	public void setTitle ( String title ) {
		this.title = title;
	}
	
	public String getMimeType ( ) {
		return mimeType;
	}
	
	public void setMimeType ( String mimeType ) {
		this.mimeType = mimeType;
	} 
	
	@Override
	public boolean equals ( Object other ) {
		// Identity is the URL. equals and hashCode throw NullPointerException when this item's URL
		// is null, and compareTo can return 0 for items that are not equal.
		return other instanceof DownloadItem ? ( this.getUrl().equals( ( ( DownloadItem ) other ).getUrl() ) ) : super
				.equals( other );
	}
	
	@Override
	public int hashCode ( ) {
		return this.getUrl().hashCode();
	}
	
	@Override
	public String toString ( ) {
		// StringBuilder(String) throws NullPointerException when title is null.
		return new StringBuilder( title ) .append( "\n" ) .append( url ) .toString();
	}

	@Override
	public int compareTo(Object another) {
		// Raw Comparable: a non-DownloadItem argument throws ClassCastException. Ordering is by
		// status number, ascending.
		return compareStatus((DownloadItem) another);
	}
	
	public int compareStatus(DownloadItem another) {
		return status.compareTo(another.getStatus());
	}
	
}
