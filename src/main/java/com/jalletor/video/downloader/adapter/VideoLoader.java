/*
 * Loads every video in external storage from MediaStore, with no selection, returning its id,
 * description, title, file path, modification date and size, ordered by descending _ID.
 */
package com.jalletor.video.downloader.adapter;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.provider.MediaStore;

public class VideoLoader extends CursorLoader {
	
	public VideoLoader(Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		String[] projection = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DESCRIPTION,
				MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DATE_MODIFIED,
				MediaStore.Video.Media.SIZE };

		return getContext().getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Video.VideoColumns._ID + " desc");
	}
}
