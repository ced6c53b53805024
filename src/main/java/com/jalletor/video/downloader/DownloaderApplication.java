/*
 * Initializes the Universal Image Loader singleton with its default configuration when the
 * application process starts, so every later ImageLoader.getInstance() call finds it ready.
 */
package com.jalletor.video.downloader;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the image loader once, before any screen shows a thumbnail.
 */
public class DownloaderApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
