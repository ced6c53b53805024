/*
 * Keeps a list of site names in the sites table, with an insert, an exact-name lookup, a substring
 * search and a delete of all rows.
 */
package com.jalletor.video.downloader.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SitesDao {

	public static String CREATE_TABLE_SQL = "CREATE TABLE sites"  
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "name TEXT)";
	private SQLiteDatabase database = null;
	
	public SitesDao(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * With checkExists set, a name already stored is not inserted again, and 0 is returned in
	 * place of a row id.
	 */
	public long insertSite(String siteName, boolean checkExists){
		long id;
		if (checkExists && hasSite(siteName)) {
			id = 0;
		} else {
			ContentValues values = new ContentValues();
			values.put("name", siteName);
			id = database.insert("sites", null, values);
		}
		return id;
	}

	public int clearSites() {
		// deleting all the records.
		return database.delete("sites", null, null);
	}

	public Cursor searchSites(String name) {
		// Wraps the term in % so any name containing it matches; for example, "abc" finds "xabcx".
		return database.query("sites", null, "name like ?", new String[] { "%" + name + "%" }, null, null, null);
	}

	public boolean hasSite(String name) {
		boolean exists = false;
		String[] colsToRetrieve = { "name" };
		Cursor cursor = database.query("sites", colsToRetrieve, "name =? ", new String[] { name }, null, null, "name");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

}
