/*
 * Stores bookmarks in the bookmarks table of a database handed in by the caller. It maps fields of
 * a DownloadInfo onto the table's columns for insert and update, deletes rows by _id, and returns
 * a raw cursor over every row.
 */
package com.jalletor.video.downloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalletor.video.downloader.model.DownloadInfo;
import com.jalletor.video.downloader.util.StringUtils;

public class BookmarksDao {

	private static String SELECT_ALL_SQL = "Select * from bookmarks";
	public static String CREATE_TABLE_SQL = "CREATE TABLE bookmarks" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "name TEXT," + "url TEXT, faviconUrl TEXT)";
	private SQLiteDatabase database = null;

	public BookmarksDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * The title goes to name, the file URL to url and the local path to faviconUrl. The result is
	 * SQLiteDatabase.insert's new row id, or -1 on failure.
	 */
	public long insertBookmark(DownloadInfo downloadInfo) {
		ContentValues values = new ContentValues();
		values.put("name", downloadInfo.getTitle());
		values.put("url", downloadInfo.getFileUrl());
		values.put("faviconUrl", downloadInfo.getLocalPath());
		return database.insert("bookmarks", null, values);
	}

	public Cursor getAllBookmarks() {
		return database.rawQuery(SELECT_ALL_SQL, null);
	}

	public int deleteBookmark(long id) {
		return database.delete("bookmarks", "_id= ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Only a non-blank title and URL are written, so blank fields keep their stored values. If
	 * both are blank no update runs and 0 is returned. The download id selects the row by _id.
	 */
	public int updateBookmark(DownloadInfo downloadInfo) {
		int modified = 0;
		ContentValues values = new ContentValues();
		if (!StringUtils.isBlank(downloadInfo.getTitle())) {
			values.put("name", downloadInfo.getTitle());
		}
		if (!StringUtils.isBlank(downloadInfo.getFileUrl())) {
			values.put("url", downloadInfo.getFileUrl());
		}
		if (values.size() > 0) {
			modified = database.update("bookmarks", values, "_id=?",
					new String[] { String.valueOf(downloadInfo.getDownloadId()) });
		}
		return modified;
	}
}
