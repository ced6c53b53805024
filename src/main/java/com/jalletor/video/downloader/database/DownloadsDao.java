/*
 * Keeps a local record of downloads in the donwloads table, one row per download id holding a
 * status code and a text timestamp. Rows are added as pending and their status is rewritten later.
 * They can be read back one at a time or as a list, optionally only the pending ones. Reads
 * rebuild DownloadRecord objects from columns by position.
 */
package com.jalletor.video.downloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalletor.video.downloader.model.DownloadStatus;
import com.jalletor.video.downloader.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadsDao {

	public static String CREATE_TABLE_SQL = "CREATE TABLE donwloads" + "(id INTEGER PRIMARY KEY," + "status INTEGER,"
			+ "timestamp TEXT )";
	private SQLiteDatabase database = null;

	public DownloadsDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Column positions follow CREATE_TABLE_SQL: 0 is id, 1 is status and 2 is timestamp. Returns
	 * null when no row has the given id.
	 */
	public DownloadRecord getDownload(long id) {
		String selectQuery = "SELECT  * FROM " + "donwloads" + " where id ='" + id + "'";
		Cursor cursor = database.rawQuery(selectQuery, null);

		DownloadRecord downloadItem = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				downloadItem = new DownloadRecord(Integer.parseInt(cursor.getString(0)) /*
																					 * id
																					 */, cursor.getString(2),
						DownloadStatus.fromCode(cursor.getInt(1)));
			}
		}
		cursor.close();
		return downloadItem;
	}

	public List<DownloadRecord> listDownloads(boolean pendingOnly) {
		List<DownloadRecord> downloadItems = new ArrayList<DownloadRecord>();
		String selectQuery = null;
		if (pendingOnly) {
			selectQuery = "SELECT  * FROM " + "donwloads" + " where status ='"
					+ DownloadStatus.STATUS_PENDING.getCode() + "'";
		} else {
			selectQuery = "SELECT  * FROM " + "donwloads";
		}
		Cursor cursor = database.rawQuery(selectQuery, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					DownloadRecord downloadItem = new DownloadRecord(Integer.parseInt(cursor.getString(0)) /* id */,
							cursor.getString(2), DownloadStatus.fromCode(cursor.getInt(1)));
					downloadItems.add(downloadItem);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return downloadItems;
	}

	/**
	 * The record's own status is not read. Every new row starts as STATUS_PENDING, stamped with
	 * the current time through DateFormatter.
	 */
	public void insertDownload(DownloadRecord downloadItem) {
		ContentValues values = new ContentValues();
		values.put("id", downloadItem.getId());
		values.put("timestamp", DateFormatter.formatDate(new Date()));
		values.put("status", DownloadStatus.STATUS_PENDING.getCode());
		database.insert("donwloads", null, values);
	}

	/**
	 * Only the status column changes. The result is the number of rows matched, so 0 means no row
	 * had that id.
	 */
	public int updateStatus(DownloadRecord downloadItem) {
		ContentValues values = new ContentValues();
		values.put("status", downloadItem.getStatus().getCode());
		return database.update("donwloads", values, "id = ?", new String[] { String.valueOf(downloadItem.getId()) });
	}

	/**
	 * Returns true only when at least one row with the id was removed.
	 */
	public boolean deleteDownload(long id) {
		ContentValues values = new ContentValues();
		values.put("status", id);
		return database.delete("donwloads", "id = ?", new String[] { String.valueOf(id) }) > 0;
	}

	public void clearDownloads() {
		// deleting all the downloads.
		database.delete("donwloads", null, null);
	}

}
