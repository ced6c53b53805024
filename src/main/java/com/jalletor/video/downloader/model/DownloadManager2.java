package com.jalletor.video.downloader.model;

import com.jalletor.video.downloader.util.StringUtils;
import com.jalletor.video.downloader.util.UrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Download manager singleton.
 * 
 * Keeps track of active downloads
 */
public class DownloadManager2 {
	
	/**
	 * Singleton instance field
	 */
	private static DownloadManager2 instance = new DownloadManager2();
	
	/**
	 * Actual download list
	 */
	private Map<String, DownloadItem> activeDownloads = new HashMap<String, DownloadItem>();
	/**
	 * Finshed download list
	 */
	private Map<String, DownloadItem> finishedDownloads = new HashMap<String, DownloadItem>();
	/**
	 * Source of the status sequence numbers; the first added item gets 1.
	 */
	private int nextId = 0;
	
	/**
	 * Private constructor
	 */
	private DownloadManager2() {
		//do nothing
	}
	
	/**
	 * Get the download manager singleton
	 */
	public static DownloadManager2 getInstance() {
		return DownloadManager2.instance;
	}	
	
	public synchronized void clear() {
		activeDownloads.clear();
		finishedDownloads.clear();
	}

	/**
	 * Archived items still block re-adding their URLs until clearFinished runs.
	 */
	public synchronized void archiveActive() {
		if (!activeDownloads.isEmpty()) {
			finishedDownloads.putAll(activeDownloads);
			activeDownloads.clear();
		}
	}
	
	public synchronized DownloadItem getDownload(Integer status) {
		DownloadItem result = null;
		
		Collection<DownloadItem> downloads =  activeDownloads.values();
		if (!UrlUtils.isNullOrEmpty(downloads)) {
			for (DownloadItem d : downloads) {
				// addDownload gives each item a distinct number, so at most one item added there
				// matches. Iteration follows HashMap order.
				if (d.getStatus().equals(status)) {
					result = d;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Add download
	 * @return true if the download was inserted
	 */
	public synchronized boolean addDownload(String title, DownloadItem d) {
		boolean result = false;

		if (d != null) {
			// URLs that are already active or finished are refused.
			if (!isKnown(d.getUrl(), true)) {
				if (StringUtils.isBlank(d.getTitle())) {
					// Title fallback order is the item title, then the title argument, then the
					// last URL path segment, then the whole URL.
					if (title == null || title.length() <= 0) {
						title = UrlUtils.getLastPathSegment(d.getUrl());
						if (StringUtils.isBlank(title)) {
							title = d.getUrl();
						}
					}
					d.setTitle(title);
				}
				
				// Uses the title variable, which still holds the argument unchanged when the item
				// already had a title.
				if (d.getFileName() == null) {
					d.setFileName(title);
				}
				
				// This sequence number drives getDownloads ordering, which therefore follows add
				// order.
				d.setStatus(++nextId);
				activeDownloads.put(d.getUrl(), d);
				// Emptying the finished list lets previously removed or archived URLs be added
				// again.
				clearFinished();

				result = true;
			}
		}
		
		return result;
	}

	/**
	 * Test if a download item is already in the download list for the current session
	 * @return true if download has already been added
	 */
	public synchronized boolean hasDownload(String url) {
		return isKnown(url, true);
	}
	
	
	public synchronized boolean hasDownload(String url, boolean removeIfPresent) {
		return isKnown(url, false);
	}
	
	public synchronized int getCount() {
		return activeDownloads.size();
	}

	public synchronized List<DownloadItem> getDownloads() {
		List<DownloadItem> result = null;
		
		Collection<DownloadItem> items = activeDownloads.values();
		if (items != null) {
			result = new ArrayList<DownloadItem>(items);
			// A copy sorted by status number, so callers can change it without touching the map.
			Collections.sort(result);
		}
		
		return result;
	}

	private boolean isKnown(String url, boolean checkFinished) {
		return url != null && (activeDownloads.containsKey(url) || (checkFinished && finishedDownloads.containsKey(url)));
	}

	public synchronized void clearFinished() {
		finishedDownloads.clear();
	}

	/**
	 * Remove the download from the active downloads
	 * @return true if download was removed
	 */
	public synchronized boolean removeDownload(DownloadItem item) {
		boolean result = false;
		
		if (item != null && activeDownloads.containsKey(item.getUrl())) {
			// Moves the stored instance, not the argument, looked up by URL.
			item = activeDownloads.remove(item.getUrl());
			finishedDownloads.put(item.getUrl(), item);
			result = true;
		}
		
		return result;
	}
	
}
