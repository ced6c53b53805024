/*
 * Holds one navigation drawer row's title, icon resource id and counter text; the constructor
 * leaves the counter null, which isCounterVisible reports as hidden.
 */
package com.jalletor.video.downloader.model;

/**
 * One row of the navigation drawer: a title, an icon resource and an optional counter.
 */
public class DrawerItem {
	private String title;
	private int icon;
	private String counter = null;

	public DrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * The counter shows only when one has been given.
	 */
	public boolean isCounterVisible() {
		return counter != null;
	}

	public String getCounter() {
		return counter;
	}
}
