/*
 * Holds SQL text only: the schema of the newdownloads table and two queries that filter rows by
 * two or three status codes. The two-status query lists the newest _id first.
 */
package com.jalletor.video.downloader.database;

public class NewDownloadsTable {

	public static String CREATE_TABLE_SQL = "CREATE TABLE newdownloads" + "(_id INTEGER PRIMARY KEY,"
			+ "status INTEGER," + "timestamp TEXT, " + "title TEXT, " + "filename TEXT, " + "localpath TEXT, "
			+ "reason TEXT, " + "sizeInBytes INTEGER, " + "downloadedsofar INTEGER, " + "remoteuri TEXT,"
			+ "retrycount INTEGER )";

	private static String SELECT_TWO_STATUSES_SQL = "SELECT  * FROM newdownloads "
			+ "where status IN (?,?) order by _id desc";

	private static String SELECT_THREE_STATUSES_SQL = "SELECT  * FROM newdownloads "
			+ "where status IN (?,?,?)";

}
