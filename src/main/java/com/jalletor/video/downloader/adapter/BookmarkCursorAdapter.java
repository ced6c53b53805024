/*
 * Shows bookmark rows from a cursor, reading each bookmark's text from its "name" column. newView
 * inflates a row and attaches a BookmarkHolder as its tag. bindView is called for new and recycled
 * rows alike and reads that holder back, so it depends on every row having come from newView.
 */
package com.jalletor.video.downloader.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletor.video.downloader.R;

public class BookmarkCursorAdapter extends CursorAdapter {
	private LayoutInflater inflater = null;

	@SuppressWarnings("deprecation")
	public BookmarkCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, false);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public BookmarkCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		BookmarkHolder holder = (BookmarkHolder) view.getTag();
		// The cursor position is kept in the holder and also set on the download image under its
		// own id key, so code that has only the image can find which row it belongs to.
		holder.position = cursor.getPosition();
		holder.url.setText(cursor.getString(cursor
				.getColumnIndex("name")));
		holder.downloadImage
				.setTag(R.id.bookmark_download_context_image, cursor.getPosition());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View result = null;
		BookmarkHolder holder = null;

		result = inflater.inflate(R.layout.bookmark_row_layout, null, false);
		holder = new BookmarkHolder(result);
		result.setTag(holder);

		return (result);
	}

	/**
	 * Caches the row's child views so bindView avoids repeated findViewById lookups.
	 */
	private static class BookmarkHolder {
		public int position;
		public ImageView favicon;
		public TextView url;
		public ImageView downloadImage;

		public BookmarkHolder(View row) {
			favicon = (ImageView) row
					.findViewById(R.id.bookmark_favicon);
			url = (TextView) row.findViewById(R.id.bookmark_url);
			downloadImage = (ImageView) row
					.findViewById(R.id.bookmark_download_context_image);
		}
	}
}
