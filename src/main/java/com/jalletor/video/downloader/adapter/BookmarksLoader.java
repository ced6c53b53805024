package com.jalletor.video.downloader.adapter;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.jalletor.video.downloader.database.DatabaseHelper;

/**
 * Loader that returns a cursor over all bookmarks from the application-wide DatabaseHelper.
 */
public class BookmarksLoader extends CursorLoader {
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
	public Cursor loadInBackground() {
		DatabaseHelper db = DatabaseHelper
				.getInstance(getContext().getApplicationContext());
		return db
				.getBookmarksDao()
				.getAllBookmarks();
	}
}
