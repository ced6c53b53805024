/*
 * Wires the WebView to two inner clients. VideoWebViewClient checks every loaded resource URL and
 * passes matches to detectVideo. VideoChromeClient drives the progress bar, forwards page titles
 * to the activity and swaps the full-screen view in and out. customView and customViewCallback are
 * the shared state: onShowCustomView sets them together, and hideCustomView clears the view and
 * then invokes the saved callback.
 */
package com.jalletor.video.downloader.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalletor.video.downloader.MainActivity;
import com.jalletor.video.downloader.model.DownloadItem;
import com.jalletor.video.downloader.model.VideoFormat;
import com.jalletor.video.downloader.util.ReflectiveUrlFinder;
import com.jalletor.video.downloader.util.UrlUtils;

/**
 * The browser. Pages load in place; every resource a page loads that looks like a video is turned
 * into a download item off the UI thread and handed to MainActivity.onVideoDetected. A full-screen
 * video is shown in the video container in place of the web view container until it is hidden.
 */
@SuppressLint("SetJavaScriptEnabled")
public class VideoWebView extends WebView {
	private final MainActivity activity;
	private final FrameLayout webViewContainer;
	private final FrameLayout videoContainer;
	private final ProgressBar progressBar;
	private View customView = null;
	private WebChromeClient.CustomViewCallback customViewCallback = null;

	public VideoWebView(MainActivity activity, FrameLayout webViewContainer, FrameLayout videoContainer, ProgressBar progressBar) {
		super(activity);
		this.activity = activity;
		this.webViewContainer = webViewContainer;
		this.videoContainer = videoContainer;
		this.progressBar = progressBar;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new VideoWebViewClient());
		setWebChromeClient(new VideoChromeClient());
	}

	public boolean isCustomViewShowing() {
		return customView != null;
	}

	/**
	 * Precondition: a custom view is showing, as isCustomViewShowing reports, because the callback
	 * saved with that view is invoked at the end.
	 */
	public void hideCustomView() {
		videoContainer.removeView(customView);
		videoContainer.setVisibility(View.GONE);
		webViewContainer.setVisibility(View.VISIBLE);
		customView = null;
		customViewCallback.onCustomViewHidden();
	}

	/**
	 * Each call starts its own thread, so a page that loads several video resources starts one
	 * thread per resource; the result is handed over on the UI thread, where the activity may
	 * touch its views.
	 */
	private void detectVideo(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final DownloadItem video = ReflectiveUrlFinder.createMediaInfoFiltered(url, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.onVideoDetected(video);
					}
				});
			}
		}).start();
	}

	private class VideoWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			// Dailymotion metadata and m3u8 addresses are caught by the two checks as well.
			if (VideoFormat.isVideoUrl(url) || UrlUtils.isKnownVideoUrl(url)) {
				detectVideo(url);
			}
		}
	}

	private class VideoChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Progress runs from 0 to 100, and the bar hides only at 100; for example, 99 keeps it
			// visible.
			progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			activity.setCurrentUrl(title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one full-screen view is shown at a time: a second request is dismissed at once
			// through its own callback, and the first view stays in place.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			customViewCallback = callback;
			videoContainer.addView(view);
			videoContainer.setVisibility(View.VISIBLE);
			// The two containers always have opposite visibility; hideCustomView reverses these
			// three steps.
			webViewContainer.setVisibility(View.GONE);
		}

		@Override
		public void onHideCustomView() {
			// The guard ignores hide requests when nothing is showing, because hideCustomView uses
			// the saved view and callback.
			if (customView != null) {
				hideCustomView();
			}
		}
	}
}
