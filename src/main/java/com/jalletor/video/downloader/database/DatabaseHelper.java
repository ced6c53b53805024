/*
 * Opens one shared SQLite database and hands out lazily built DAOs for downloads, sites and
 * bookmarks, all bound to that writable database. getInstance builds the single helper and opens
 * the database on its first call. onCreate builds all three tables for a new install, and
 * onUpgrade replays per-version steps for an older one.
 */
package com.jalletor.video.downloader.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 5;
	private static final String DATABASE_NAME = "videoDownloadDb";
	private static DatabaseHelper instance = null;
	private NewDownloadsTable newDownloadsTable = null;
	private BookmarksDao bookmarksDao = null;
	private SitesDao sitesDao = null;
	private DownloadsDao downloadsDao = null;
	private SQLiteDatabase writableDatabase = null;

	private Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context  = context;
	}

	/**
	 * The lock is taken only while instance is still null, and the null test is repeated inside it
	 * before the helper is built. The database is opened at once rather than on first DAO use.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
					instance.writableDatabase = instance.getWritableDatabase();
				}
			}
		}
		return instance;
	}


	/**
	 * Each DAO getter builds its DAO on the first call and returns that same object on later
	 * calls.
	 */
	public DownloadsDao getDownloadsDao() {
		if (downloadsDao == null) {
			downloadsDao = new DownloadsDao(instance.getWritableDatabase());
		}
		return downloadsDao;
	}

	public SitesDao getSitesDao() {
		if (sitesDao == null) {
			sitesDao = new SitesDao(instance.getWritableDatabase());
		}
		return sitesDao;
	}

	public BookmarksDao getBookmarksDao() {
		if (bookmarksDao == null) {
			bookmarksDao = new BookmarksDao(instance.getWritableDatabase());
		}
		return bookmarksDao;
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// create all the required tables.
		db.execSQL(DownloadsDao.CREATE_TABLE_SQL);
		db.execSQL(BookmarksDao.CREATE_TABLE_SQL);
		db.execSQL(SitesDao.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs one step for each version from oldVersion up to newVersion minus one. For example,
		// going from 1 to 5 runs i = 1 (bookmarks table), 2 (sites table), 3 (nothing) and 4
		// (clear downloads).
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i) {
			case 1:
				db.execSQL(BookmarksDao.CREATE_TABLE_SQL);
				break;
			case 2:
				db.execSQL(SitesDao.CREATE_TABLE_SQL);
				break;
			case 4:
				new DownloadsDao(db).clearDownloads();
				break;
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (writableDatabase != null) {
			writableDatabase.close();
		}
		if (instance != null) {
			instance.close();
		}
		super.finalize();
	}
}
