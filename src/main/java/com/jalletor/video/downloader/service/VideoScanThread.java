/*
 * Each run compares the web view's current video URI with the last one seen, so a video that stays
 * playing across many polls is reported only once. A new URI is resolved on a separate worker
 * thread, and the result is delivered back on the UI thread. The run always ends in
 * activity.startPolling, even when no URI or the same URI was seen.
 */
package com.jalletor.video.downloader.service;

import com.jalletor.video.downloader.MainActivity;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.util.ReflectiveUrlFinder;
import com.jalletor.video.downloader.util.VideoUriFinder;

/**
 * The poll task MainActivity posts below KitKat. Only posted to a handler, never started: each run
 * reads the URI of the video the web view plays, hands a new one to onVideoDetected, and posts
 * itself again.
 */
public class VideoScanThread extends Thread {
	private final MainActivity activity;
	/**
	 * Kept as text so URIs are compared by string value; it starts as null, so the first non-null
	 * URI always counts as new.
	 */
	private String lastUri = null;

	public VideoScanThread(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		Object uri = VideoUriFinder.getInstance().getVideoUri();
		if (uri != null && !uri.toString().equals(lastUri)) {
			lastUri = uri.toString();
			final String url = lastUri;
			// The item is built off the UI thread, because it makes network requests.
			new Thread(new Runnable() {
				@Override
				public void run() {
					final DownloadItem video = ReflectiveUrlFinder.createMediaInfo(url);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.onVideoDetected(video);
						}
					});
				}
			}).start();
		}
		activity.startPolling();
	}
}
