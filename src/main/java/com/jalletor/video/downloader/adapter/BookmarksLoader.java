package com.jalletor.video.downloader.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.c.i;

import com.jalletor.video.downloader.database.DatabaseHelper;

/**
 * Loader that returns a cursor over all bookmarks from the application-wide DatabaseHelper.
 */
public class BookmarksLoader extends i {
	/**
	 * Instantiates a new bookmarks loader.
	 * 
	 * @param context
	 *            the context
	 */
	public BookmarksLoader(Context context) {
		super(context);
	}

	/**
	 * Loads the cursor.
	 * 
	 * @return the cursor
	 */
	@Override
	public Cursor h() {
		DatabaseHelper db = DatabaseHelper
				.getInstance(m().getApplicationContext());
		Cursor c = db
				.getBookmarksDao()
				.getAllBookmarks();
		return c;
	}

	/**
	 * Loads the cursor in the background.
	 * 
	 * @return the object
	 */
	@Override
	public Object d() {
		return h();
	}
}
